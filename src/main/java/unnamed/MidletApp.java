package unnamed;

import android.app.Activity;

import com.evsazo.android.AndroidBridgeActivity;

import java.util.Map;

/**
 * Application base that reads descriptor properties and ends the Android activity on exit.
 */
public abstract class MidletApp {

    private Map properties;
 
	public MidletApp() {
    	DisplayState.ignore(this);

    	/*
    	 * Initializes the MediaCache with the current application
    	 */
    	MediaCache.initCache(
    			this.getProperty("MIDlet-Name"),
    			this.getProperty("MIDlet-Version"));
    }
	
	public abstract void onStart();
	public abstract void onStop();
	
	/**
	 * Does nothing when no activity is attached.
	 */
	public final void exit() {
        Activity activity = DisplayState.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

	/**
	 * Replaces the application properties.
	 */
    public final void setProperties(Map props) {
        properties = props;
    }
 
 /**
  * Returns the value of an application descriptor property.
  */
    public final String getProperty(String key) {
        if (key == null) {
            throw new NullPointerException("The key must not be null");
        }
 
        /*
         * Loads the descriptor properties on first use.
         */
        if (properties == null) {
        	// Loaded lazily once; setProperties can replace them at any time.
        	properties = AndroidBridgeActivity.getDescriptor();
        }
        // Returns null for a key that is not present.
        return (String)properties.get(key);
    }
    
    public abstract void setPaused(boolean paused);

}
