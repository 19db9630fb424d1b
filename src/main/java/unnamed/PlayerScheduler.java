/*
 * Keeps an array of Player slots with one active index and at most one pending switch, and drives
 * them from tick, which is called with a Graphics context. requestSwitch and scheduleSwitch only
 * record the target; the next tick deactivates the old slot, activates the new one and optionally
 * renders it. When no switch is pending, a deadline taken from the active slot's timeoutMs makes
 * tick overlay and re-render that slot and then re-arm the timer. setControlState and
 * removeControl set or clear one bit of the active slot's counter, and they are ignored while a
 * switch is pending. init must run before the other methods, because each one checks slots for
 * null.
 */
package unnamed;

public class PlayerScheduler
{
	int savedLevel = -1;
	public Player[] slots = null;
	private int activeIndex = -1;
	private int pendingIndex = -1;
	private boolean pendingStart = false;
	private boolean starting = false;
	/**
	 * Set to -1 when no timer runs. tick only checks the deadline when it is 0 or more.
	 */
	private long deadline = -1L;

	private void setDeadline()
	{
		// Requires a valid, non-null active slot. For example, a timeoutMs of 500 sets the
		// deadline 500 ms from now.
		deadline = System.currentTimeMillis() + slots[activeIndex].settings.timeoutMs;
	}

	private void clearDeadline()
	{
		deadline = -1L;
	}

	public void tick(Graphics g)
	{
		if (slots != null)
		{
			if (starting)
			{
				if ((activeIndex >= 0) && (pendingIndex < 0))
				{
					if (slots[activeIndex] != null)
					{
						slots[activeIndex].onFocusChanged(true);
						if (slots[activeIndex].settings.autoStart)
						{
							slots[activeIndex].counter = 0;
							slots[activeIndex].active = true;
						}
						if (slots[activeIndex].settings.enabled)
						{
							slots[activeIndex].onRender(g);
							setDeadline();
						}
					}
				}
				starting = false;
			}
			else if (pendingIndex >= 0)
			{
				// The old slot's timer is cleared first so it cannot fire for the incoming slot.
				clearDeadline();
				if ((activeIndex >= 0) && (slots[activeIndex] != null))
				{
					if (slots[activeIndex].settings.visible)
					{
						slots[activeIndex].setActive(false);
					}
					// A looping slot is destroyed and its entry emptied, so returning to it
					// requires a new setSlot.
					if (slots[activeIndex].settings.looping)
					{
						slots[activeIndex].destroy();
						slots[activeIndex] = null;
					}
				}
				// An out-of-range or empty target leaves activeIndex unchanged, but the pending
				// request is still dropped.
				if ((pendingIndex < slots.length) && (slots[pendingIndex] != null))
				{
					// Records the index being left, which is -1 when nothing was active.
					slots[pendingIndex].lastState = activeIndex;
					activeIndex = pendingIndex;
					if (slots[pendingIndex].settings.autoStart)
					{
						slots[pendingIndex].counter = 0;
						slots[pendingIndex].active = true;
					}
					if (slots[pendingIndex].settings.visible)
					{
						slots[pendingIndex].onFocusChanged(false);
					}
					if (pendingStart)
					{
						slots[pendingIndex].onRender(g);
						setDeadline();
					}
				}
				pendingIndex = -1;
			}
			else if ((activeIndex >= 0) && (deadline >= 0L))
			{
				long currentTime = System.currentTimeMillis();
				// Comparing the difference with 0 detects expiry once the current time passes the
				// deadline.
				if (deadline - currentTime < 0L)
				{
					slots[activeIndex].onOverlay(g);
					if (slots[activeIndex].settings.enabled)
					{
						slots[activeIndex].onRender(g);
						setDeadline();
					}
					else
					{
						clearDeadline();
					}
					if (slots[activeIndex].active)
					{
						slots[activeIndex].onReset();
					}
				}
			}
		}
	}

	public void removeControl(int state)
	{
		if (slots != null)
		{
			if ((pendingIndex < 0) && (activeIndex >= 0) && (slots[activeIndex] != null))
			{
				// Shift binds tighter than XOR, so the mask is ~(1 << (state - 16)). For state 18
				// the mask is ~4, which clears bit 2. Java uses only the low five bits of a shift
				// count.
				slots[activeIndex].counter &= (1 << (state - 16) ^ 0xFFFFFFFF);
				slots[activeIndex].onStateChanged(state);
			}
		}
	}

	public void setSlot(int index, Player p, PlayerSettings defaultSettings)
	{
		// Null players, indexes out of range and re-adding the same player (by equals) are
		// ignored.
		if ((slots != null) && (p != null) && (index >= 0) && (index < slots.length) && (!p.equals(slots[index])))
		{
			p.state = index;
			if (slots[index] != null)
			{
				slots[index].destroy();
				slots[index] = null;
			}
			slots[index] = p;
			if (defaultSettings != null)
			{
				// The defaults are copied into the player's own settings object, so later changes
				// to defaultSettings do not reach it.
				p.settings.copyFrom(defaultSettings);
			}
		}
	}

	public void init(int size, Object defaultTarget)
	{
		// Only the first call has an effect, and later calls keep the original array and statics.
		if (slots == null)
		{
			Player.delegate = this;
			Player.sharedValue = defaultTarget;
			slots = new Player[size];
		}
	}

	void scheduleSwitch(int index, boolean autoStart)
	{
		pendingIndex = index;
		pendingStart = autoStart;
	}

	public int getActiveIndex()
	{
		return (slots != null) && (activeIndex >= 0) ? activeIndex : -1;
	}

	public void requestSwitch(int index, boolean autoStart)
	{
		pendingIndex = index;
		pendingStart = autoStart;
	}

	public void setControlState(int controlId)
	{
		if (slots != null)
		{
			if ((pendingIndex < 0) && (activeIndex >= 0) && (slots[activeIndex] != null))
			{
				savedLevel = controlId;
				// For example, controlId 18 sets bit 2 (value 4). savedLevel keeps the last id
				// even after removeControl clears the bit.
				slots[activeIndex].counter |= 1 << (controlId - 16);
				slots[activeIndex].onProgress(controlId);
			}
		}
	}

	/**
	 * Unlike the switch path in tick, this re-arms the timer without an immediate render.
	 */
	public void resume()
	{
		if (slots != null)
		{
			if ((pendingIndex < 0) && (activeIndex >= 0) && (slots[activeIndex] != null))
			{
				slots[activeIndex].onFocusChanged(true);
				if (slots[activeIndex].settings.autoStart)
				{
					slots[activeIndex].counter = 0;
					slots[activeIndex].active = true;
				}
				if (slots[activeIndex].settings.enabled)
				{
					setDeadline();
				}
			}
		}
	}

	public void suspend()
	{
		if (slots != null)
		{
			if ((pendingIndex < 0) && (activeIndex >= 0) && (slots[activeIndex] != null))
			{
				clearDeadline();
				slots[activeIndex].setActive(true);
			}
		}
	}
}
