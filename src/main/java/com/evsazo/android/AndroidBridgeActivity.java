/*
 * Hosts a MIDlet-style application inside an Android activity. onCreate registers the activity and
 * a new AndroidBridgeView with DisplayState, merges the MANIFEST.MF and javaDistrib.jad assets
 * into one descriptor, and instantiates the class named in its MIDlet-1 entry. onPause and
 * onResume forward to the midlet's onStop and onStart. onDestroy pauses the midlet and waits in
 * the subclass's joinWorker. Then teardown clears the media cache, the view's links and the
 * DisplayState references, so none of them outlives the activity.
 */
package com.evsazo.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.DisplayState;
import unnamed.MediaCache;
import unnamed.MidletApp;
import unnamed.ScreenManager;
import unnamed.ViewSurface;

public abstract class AndroidBridgeActivity extends Activity {
	protected ViewSurface displayable;
	protected MidletApp midlet;
	protected View view;	

	public AndroidBridgeActivity() {
		DisplayState.ignore(this);
	}

	/**
	 * Parses a text asset into a key/value map, splitting each line at its first colon so that
	 * values may themselves contain colons. Lines without a colon are skipped, and trim also drops
	 * a trailing carriage return. A later repeated key overwrites an earlier one. Failure to open
	 * the asset becomes a RuntimeException.
	 */
	private static Map readAssetProperties(String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		InputStream s;
		byte[] data;
		try {
			s = DisplayState.getActivity().getAssets().open(name);
			data = readStream(s);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to open file " + name);
		}
		try {
			s.close();
		} catch (IOException ignored) {}
		String content = new String(data);
		String[] lines = content.split("\n");
		for (String next : lines) {
			int idx = next.indexOf(':');
			if (idx != -1) {
				String key = next.substring(0, idx).trim();
				String value = next.substring(idx + 1).trim();
				map.put(key, value);
			}
		}
		return map;
	}
	
	/**
	 * Reads the stream to its end one byte at a time. Wrapping it in BufferedInputStream keeps
	 * those single-byte reads off the underlying stream, while an in-memory ByteArrayInputStream
	 * is used as is. available() only sizes the buffer, which falls back to 1024 when it reports
	 * zero or less. Any exception makes the method return null instead of partial data.
	 */
	public static byte[] readStream(InputStream is) {
		try {
			if (!(is instanceof ByteArrayInputStream)) {
				is = new BufferedInputStream(is);
			}
			int size = is.available();
			ByteArrayOutputStream bos = new ByteArrayOutputStream(size <= 0 ? 1024 : size);
			for (;;) {
				int data = is.read();
				if (data == -1)
					break;
				bos.write(data);
			}
			return bos.toByteArray();
		} catch (Exception ignored) {}
		return null;
	}
	
	public static Map getDescriptor() {
		// read the manifest
		Map map = readAssetProperties("MANIFEST.MF");
		// read the jad
		Map mapJad = readAssetProperties("javaDistrib.jad");
		// properties in the JAD override any properties in the MANIFEST
		map.putAll(mapJad);
		return map;
	}
	
	protected void teardown() {
		MediaCache.clearCache();
		ScreenManager.getInstance(midlet).setDisplay(null);
		if (view != null) {
			AndroidBridgeView v = (AndroidBridgeView)view;
			v.setDisplayable(null);
			v.setActivity(null);
			SurfaceHolder surfaceHolder = DisplayState.getSurfaceHolder();
			if (surfaceHolder != null) surfaceHolder.removeCallback(v);
		}
		midlet = null;
		displayable = null;
		view = null;
		DisplayState.setActivity(null);
		DisplayState.setView(null);
		DisplayState.setSurfaceHolder(null);
		DisplayState.clear();
	}
	
	protected abstract void joinWorker();

	public void setDisplayable(ViewSurface displayable) {
		this.displayable = displayable;
	}
	
	public ViewSurface getDisplayable() {
		return displayable;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity must be registered before getDescriptor runs, because readAssetProperties
		// opens assets through DisplayState.getActivity().
		DisplayState.setActivity(this);
		View view = new AndroidBridgeView(this);
		this.view = view;
		DisplayState.setView(view);
		Map descriptor = getDescriptor();
		// the MIDlet class name is the third comma-separated field of "MIDlet-1"
		String midletClass = (String)descriptor.get("MIDlet-1");
		// Drops anything up to the first colon, if there is one, then takes field 2 of the comma
		// list. For a value like "Game, /icon.png, pkg.Main" the class is pkg.Main, and a value
		// with fewer than three fields throws.
		midletClass = midletClass.substring(midletClass.indexOf(":") + 1);
		midletClass = midletClass.split(",")[2].trim();
		try {
			midlet = (MidletApp)Class.forName(midletClass).newInstance();
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to create an instance of MIDlet class " + midletClass);
		}
		midlet.setProperties(descriptor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (midlet != null) {
			midlet.setPaused(true);
			joinWorker();
			teardown();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		midlet.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		midlet.onStart();
	}

	public void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
}
