/*
 * Defines the shared lifecycle of a media player whose states use the codes stateName knows: 0
 * closed, 100 unrealized, 200 realized, 300 prefetched, 400 started. Subclasses report the state
 * through getState and supply the doStart, doStop, doDeallocate and doClose hooks, which start,
 * stop and close wrap with state checks and event posting. Each outcome is reported to registered
 * PlayerListener objects through postEvent. Failures during start are rethrown as unchecked
 * PlayerException, while failures in stop and close are only posted as "error" events.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayer implements MediaControl
{
	protected volatile int currentState = 1;

	private List spareListeners = new ArrayList();

	/**
	 * Guarded by its own monitor: postEvent reads it only while holding that lock.
	 */
	private final List listeners = new ArrayList();

	protected final String contentType;

	protected final int uid;

	protected BasePlayer(String contentType, int uid)
	{
		this.contentType = contentType;
		this.uid = uid;
	}

	private void setState(int newState)
	{
	}

	/**
	 * Any code outside 0, 100, 200, 300 and 400 maps to "Unknown", so toString works for any
	 * value.
	 */
	public static String stateName(int state)
	{
		String name;
		switch (state)
		{
			case 0:
				name = "CLOSED";
				break;
			case 100:
				name = "UNREALIZED";
				break;
			case 200:
				name = "REALIZED";
				break;
			case 300:
				name = "PREFETCHED";
				break;
			case 400:
				name = "STARTED";
				break;
			default:
				name = "Unknown";
		}
		return name;
	}

	protected abstract void doClose();

	protected void throwError(Exception e)
	{
		throwError(e, null);
	}

	/**
	 * The message joins the cause's toString, the optional extra text and this player's toString,
	 * for example "java.io.IOException: x extra on Player mimeType:...".
	 */
	protected void throwError(Exception e, String extra)
	{
		try
		{
			throw new PlayerException(e.toString() + ((extra != null) ? (" " + extra) : "") + " on " + this);
		}
		catch (Throwable t)
		{
			// The declared RuntimeException return lets this line use throw, so the compiler
			// treats the path as ending here.
			throw rethrowUnchecked(t);
		}
	}

	protected void postEvent(String type, Object event)
	{
		if (event instanceof Throwable)
		{
		}
		PlayerListener singleListener;
		List listenersCopy;
		// Listeners are picked under the lock but called after it is released, so a listener can
		// add or remove listeners without the list changing mid-loop. One listener is used
		// directly and needs no copy.
		synchronized (listeners)
		{
			int listenerCount = listeners.size();
			if (listenerCount == 1)
			{
				singleListener = (PlayerListener) listeners.get(0);
				listenersCopy = null;
			}
			else if (listenerCount > 1)
			{
				listenersCopy = new ArrayList(listeners);
				singleListener = null;
			}
			else
			{
				singleListener = null;
				listenersCopy = null;
			}
		}
		if (singleListener != null)
		{
			singleListener.playerUpdate(this, type, event);
		}
		else if (listenersCopy != null)
		{
			for (PlayerListener listener : (List<PlayerListener>) listenersCopy)
			{
				listener.playerUpdate(this, type, event);
			}
		}
	}

	/**
	 * Rejects the call when closed or started; in any other state only a loop count of 0 is
	 * refused.
	 */
	protected void checkLoopCount(int loopCount)
	{
		if (getState() != 0)
		{
			if (getState() != 400)
			{
				if (loopCount != 0)
				{
					return;
				}
				throw new IllegalArgumentException("loop count invalid: " + loopCount);
			}
			throw new IllegalStateException("STARTED state does not support setLoopCount");
		}
		throw new IllegalStateException("CLOSED state does not support setLoopCount");
	}

	protected abstract void doDeallocate();

	protected abstract void doStart();

	protected abstract void doStop();

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	/**
	 * Only UNREALIZED and CLOSED are refused; every other state returns without checks.
	 */
	protected void checkMediaTime(long time)
	{
		if (getState() != 100)
		{
			if (getState() == 0)
			{
				throw new IllegalStateException("CLOSED state does not support setMediaTime");
			}
		}
		else
		{
			throw new IllegalStateException("UNREALIZED state does not support setMediaTime");
		}
	}

	@Override
	public void close()
	{
		if (getState() != 0)
		{
			// Each step has its own try, so a failing stop still lets deallocation and close run,
			// and every failure is only posted as an "error" event.
			try
			{
				try
				{
					stop();
				}
				catch (Exception e)
				{
					postEvent("error", e);
				}
				try
				{
					doDeallocate();
				}
				catch (Exception e)
				{
					postEvent("error", e);
				}
				try
				{
					doClose();
				}
				catch (Exception e)
				{
					postEvent("error", e);
				}
				setState(0);
				postEvent("closed", null);
			}
			finally
			{
			}
		}
	}

	public String getContentType()
	{
		return contentType;
	}

	@Override
	public abstract int getState();

	@Override
	public void start()
	{
		// Calling start while already STARTED does nothing. On failure the error is posted first,
		// then rethrown unchecked.
		if (getState() != 400)
		{
			try
			{
				try
				{
					doStart();
					setState(400);
					postEvent("started", 0);
				}
				catch (Exception e)
				{
					postEvent("error", e);
					throwError(e);
				}
			}
			finally
			{
			}
		}
	}

	@Override
	public void stop()
	{
		try
		{
			// Only a STARTED player is stopped. It moves back to PREFETCHED (300), and failures
			// are posted but never thrown.
			if (getState() == 400)
			{
				try
				{
					doStop();
					setState(300);
					postEvent("stopped", -1L);
				}
				catch (Exception e)
				{
					postEvent("error", e);
				}
			}
		}
		finally
		{
		}
	}

	@Override
	public String toString()
	{
		return "Player mimeType:" + getContentType() + ", state:" + stateName(getState()) + ", object@" + System.identityHashCode(this);
	}

	// throws the given exception without a throws clause on the caller
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// Because of erasure, the cast to T is not checked at runtime, so the original Throwable
		// propagates unchanged.
		throw (T) thrown;
	}
}
