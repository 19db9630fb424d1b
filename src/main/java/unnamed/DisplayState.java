package unnamed;

import android.view.SurfaceHolder;
import android.view.View;

import com.evsazo.android.AndroidBridgeActivity;

/**
 * Holds the activity, surface holder, view and state shared by the display code.
 */
public class DisplayState {
	
	private static View view;
	private static AndroidBridgeActivity activity;
	
	/**
	 * volatile, so a value written under the lock can be read from another thread without locking.
	 */
	private static volatile int state;
	private static volatile SurfaceHolder surfaceHolder;
	
	public static void clear() {
	}

	public static void ignore(Object o) {
	}

	public static void setActivity(AndroidBridgeActivity activity) {
		DisplayState.activity = activity;
	}
	public static synchronized void setState(int state) {
		DisplayState.state = state;
	}
	public static synchronized void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		DisplayState.surfaceHolder = surfaceHolder;
 	}
	
	public static AndroidBridgeActivity getActivity() {
		return activity;
	}
	public static synchronized SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}
	/***
	 * @return the view
	 */
	public static View getView() {
		return view;
	}

	/***
	 * @param view the view to set
	 */
	public static void setView(View view) {
		DisplayState.view = view;
	}
 }
