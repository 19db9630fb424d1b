/*
 * Base for screens with empty hooks that subclasses override; only setLevel acts, handing the
 * switch to the shared static delegate when one is set.
 */
package unnamed;

public class Player {
	static PlayerScheduler delegate;
	int state = 0;
	int lastState = -1;
	boolean active=true;
	int counter=0;
	protected PlayerSettings settings = new PlayerSettings();
	public static Object sharedValue;



	protected void onReset()
	{
	}

	protected Object getSharedValue()
	{
		return sharedValue;
	}

	protected void onStateChanged(int newState)
	{

	}
	protected void onRender(Graphics g)
	{

	}

	protected void onOverlay(Graphics g)
	{

	}
	protected void setActive(boolean v)
	{
	}
	public void setLevel(int index, boolean autoStart)
	{
		if(Player.delegate!=null)
			Player.delegate.scheduleSwitch(index,autoStart);
		// The index is always recorded, cast to a byte, so 200 becomes -56.
		GameScreen2.levelIndex = (byte) index;
	}
	protected void onFocusChanged(boolean hasFocus)
	{
	}
	public void destroy()
	{
	}

    protected void onProgress(int progress) {
    }
}
