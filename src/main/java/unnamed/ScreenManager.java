/*
 * Single screen switcher tied to one MidletApp. getInstance rebuilds the singleton when asked for
 * a different display, which drops the remembered screen and popup. setScreen treats a ViewSurface
 * as the main screen and anything else as a Displayable popup shown over it. vibrate reaches the
 * system Vibrator through the bridge activity.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

import com.evsazo.android.AndroidBridgeActivity;

public class ScreenManager {
	private static ScreenManager instance;

	private MidletApp display;
	private ViewSurface currentScreen;
	private Displayable currentPopup;

	
	private ScreenManager() {
		DisplayState.ignore(this);
	}
	
	public static ScreenManager getInstance(MidletApp display) {
		// A different display discards the old instance together with its currentScreen and
		// currentPopup.
		if (instance != null && instance.getDisplay() != display)
			instance = null;

		if (instance == null) {
			instance = new ScreenManager();
			instance.setDisplay(display);
		}

		return instance;
	}

	private MidletApp getDisplay() {
		return display;
	}

	public void setScreen(DisplayElement screen) {
		// A ViewSurface replaces any popup. Only the first surface is attached to the activity;
		// later ones only show the current one again.
		if (screen instanceof ViewSurface) {
			if (currentPopup != null) {
				currentPopup.hide();
				currentPopup = null;
			}
		
			ViewSurface newScreen = (ViewSurface) screen;
			// Only this branch sets the activity's content view, so it requires DisplayState to
			// already hold the activity and view.
			if (currentScreen == null) {
				currentScreen = newScreen;
				AndroidBridgeActivity activity = DisplayState.getActivity();
				activity.setDisplayable(newScreen);
				activity.setContentView(DisplayState.getView());
			} else {
				currentScreen.onShow();
			}
		} else {
			// Any non-ViewSurface screen is cast to Displayable, so another type throws
			// ClassCastException here. The main screen gets onHide before the popup shows.
			if (currentScreen != null) {
				currentScreen.onHide();
			}
			currentPopup = (Displayable) screen;
			currentPopup.show();
		}
	}

	public void setDisplay(MidletApp display) {
		this.display = display;
	}

	/**
	 * A duration of 0 cancels vibration; any other value is passed to Vibrator.vibrate. Returns
	 * true only when a Vibrator was obtained and the call did not throw. Exceptions are printed
	 * and yield false.
	 */
	public boolean vibrate(int duration) {
		boolean result = false;

		try {
			AndroidBridgeActivity activity = DisplayState.getActivity();
			Vibrator vibrator = (Vibrator) activity
					.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				if (duration == 0) {
					vibrator.cancel();
				} else {
					vibrator.vibrate(duration);
				}
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
