/*
 * Passes input and window events of the hosted application to its current ViewSurface. The view
 * registers itself as its own SurfaceHolder callback, and key, touch, trackball, focus, visibility
 * and size events are translated and forwarded through WidgetUtil. The displayable is fetched
 * lazily from the owning activity, since it may be set after the view is built. surfaceCreated and
 * surfaceDestroyed publish the holder to DisplayState and toggle surfaceReady, which setVisible
 * checks before showing. AndroidBridgeActivity.teardown later unhooks this view by nulling its
 * displayable and activity and removing it as a callback.
 */
package com.evsazo.android;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import unnamed.DisplayState;
import unnamed.KeyCodeMap;
import unnamed.ViewSurface;
import unnamed.WidgetUtil;

public class AndroidBridgeView extends SurfaceView 
implements SurfaceHolder.Callback {
	protected ViewSurface displayable;
	private AudioManager audioManager;
	private float trackballX;
	private float trackballY;
	private boolean surfaceReady;
	protected AndroidBridgeActivity activity;

	public AndroidBridgeView(Context ctx) {
		super(ctx);
        DisplayState.ignore(this);
		SurfaceHolder surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The context must be an AndroidBridgeActivity; any other context fails this cast.
        activity = (AndroidBridgeActivity)ctx;
	}

	private boolean hasSize() {
		return (this.getWidth() > 0 && this.getHeight() > 0);
	}

	/**
	 * Gaining focus or visibility calls show and losing it calls hide; the gaining side acts only
	 * once the surface exists and has a size.
	 */
	private void setVisible(boolean yes) {
		if (yes) {
			if (surfaceReady) {
				if (hasSize()) {
					WidgetUtil.show(this.getDisplayable());
				}
			}
		} else {
			WidgetUtil.hide(this.getDisplayable());
		}
	}

	/**
	 * Only the two volume keys act here, stepping the music stream one notch with the system
	 * volume UI shown. The AudioManager is looked up once and cached. Every key, volume or not,
	 * still goes on to the displayable in onKeyDown.
	 */
	public void handleVolumeKey(int keyCode) {
		// Volume keys
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || 
				keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (audioManager == null) {
				audioManager = (AudioManager)
						DisplayState.getActivity().getSystemService(Context.AUDIO_SERVICE);
			}
			int dir = keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? 
					AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE;
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, dir, 
					AudioManager.FLAG_SHOW_UI);
		}
	}
	
	public void setDisplayable(ViewSurface displayable) {
		this.displayable = displayable;
	}

	public void setActivity(AndroidBridgeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Falls back to the activity's displayable; after teardown sets activity to null it returns
	 * null, which WidgetUtil ignores, so callbacks of the window's removal do not throw.
	 */
	public ViewSurface getDisplayable() {
		if (displayable == null && activity != null) {
			displayable = activity.getDisplayable();
		}
		return displayable;
	}

	
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    	setVisible(gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	handleVolumeKey(keyCode);
    	// KeyCodeMap turns the Android code into the displayable's key code. The 35 ms sleep
    	// blocks the UI thread before the event is reported as handled.
    	WidgetUtil.keyDown(getDisplayable(), KeyCodeMap.mapKeyCode(keyCode, event));
    	try {
			Thread.sleep(35);
		} catch (InterruptedException e) {
		}
    	return true;
    }

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	WidgetUtil.keyUp(getDisplayable(), KeyCodeMap.mapKeyCode(keyCode, event));
    	try {
			Thread.sleep(35);
		} catch (InterruptedException e) {
		}
    	return true;
	}

    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		WidgetUtil.pointerDown(this.getDisplayable(), w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (displayable == null) {
            if (activity != null) {
                displayable = activity.getDisplayable();
            }
        }
        // Raw coordinates are relative to the screen, not to this view, and are rounded to whole
        // pixels. Actions other than down, up and move are ignored but still consumed.
        int x = Math.round(event.getRawX());
        int y = Math.round(event.getRawY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			WidgetUtil.pointerDrag(displayable, x, y);
			break;
		case MotionEvent.ACTION_UP:
			WidgetUtil.pointerUp(displayable, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
        	WidgetUtil.pointerMove(displayable, x, y);
            break;
		}
        Thread.yield();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
        return true;
    }

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// key codes: -1 up, -2 down, -3 left, -4 right, -5 trackball press
		int key;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
        	WidgetUtil.keyDown(getDisplayable(), -5);
			break;
		case MotionEvent.ACTION_UP:
        	WidgetUtil.keyUp(getDisplayable(), -5);
			break;
		case MotionEvent.ACTION_MOVE:
			// emulate directional keys using the trackball
			float dx = event.getX() + trackballX;
			float dy = event.getY() + trackballY;
			if (dx > 0.75f || dx < -0.75f) {
				boolean right = dx > 0;
				key = right ? -4 : -3;
		    	WidgetUtil.keyDown(getDisplayable(), key);
		    	WidgetUtil.keyUp(getDisplayable(), key);
				if (right) {
					trackballX = dx - 0.75f;
				} else {
					trackballX = dx + 0.75f;
				}
			} else {
				trackballX = dx;
			}
			if (dy > 0.75f || dy < -0.75f) {
				boolean down = dy > 0;
				key = down ? -2 : -1;
		    	WidgetUtil.keyDown(getDisplayable(), key);
		    	WidgetUtil.keyUp(getDisplayable(), key);
				if (down) {
					trackballY = dy - 0.75f;
				} else {
					trackballY = dy + 0.75f;
				}
			} else {
				trackballY = dy;
			}
			break;
		}
    	try {
			Thread.sleep(35);
		} catch (InterruptedException e) {
		}
        return true;
    }
	

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		setVisible(hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		setVisible(visibility == View.VISIBLE);
		super.onWindowVisibilityChanged(visibility);
	}
	
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        DisplayState.setState(format);
        WidgetUtil.pointerDown(getDisplayable(), w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Publishing the holder lets teardown find it and remove this view as its callback.
        // Setting surfaceReady before setVisible lets a view that already has a size be shown at
        // once.
        DisplayState.setSurfaceHolder(getHolder());	
        surfaceReady = true;
        setVisible(true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	DisplayState.setSurfaceHolder(null);
		// Clearing surfaceReady first means that later focus or visibility gains do nothing until
		// a new surface is created.
		surfaceReady = false;
		setVisible(false);
    }

}
