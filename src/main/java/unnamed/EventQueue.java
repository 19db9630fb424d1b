package unnamed;

/**
 * Handles input events and provides methods to retrieve queued presses and releases.
 */
public final class EventQueue {
	/**
	 * queueLock guards the ring buffer and counters; regionLock guards the input rectangle. The
	 * per-pointer arrays are touched outside both.
	 */
	private static final Object queueLock = new Object();
	private static final Object regionLock = new Object();
	private static boolean enabled;
	private static int regionX;
	private static int regionY;
	private static int regionWidth;
	private static int regionHeight;
	private static int configWidth;
	private static int configHeight;
	private static int readIndex;
	private static int writeIndex;
	private static GlyphHeader[] events;
	private static boolean[] pressed;
	private static final long startTime = System.currentTimeMillis();
	private static long[] timestamps;
	private static int[] lastX;
	private static int[] lastY;
	private static long[] lastEventTime;
	private static boolean[] lastFlags;
	private static boolean active;
	private static boolean paused;
	private static boolean suspended;
	private static int originX;
	private static int originY;
	private static int queueCount;
	private static int currentX;
	private static int currentY;
	private static byte currentAction;
	private static long currentTime;
	private static byte currentId;

	private EventQueue() {
	}

	/**
	 * Dispatches an input event into the queue.
	 * @param pointerId pointer identifier
	 * @param x absolute x coordinate
	 * @param y absolute y coordinate
	 * @param type action type
	 * @param timestamp event timestamp
	 */
	public static void dispatch(byte pointerId, int x, int y, byte type, long timestamp) {
		if (suspended) {
			return;
		}

		// Only pointer 0 is accepted while inactive; the arrays from init have one slot, so other
		// ids need larger arrays.
		if (active || pointerId == 0) {
			x -= originX;
			y -= originY;
			boolean enqueue;
			synchronized (regionLock) {
				enqueue = x >= regionX && y >= regionY && x < regionX + regionWidth && y < regionY + regionHeight;
				// A held pointer leaving the region is clamped to the nearest edge and turned into
				// a release (3) so no press stays open.
				if (!enqueue && pressed[pointerId]) {
					if (x < regionX) {
						x = regionX;
					} else if (x >= regionX + regionWidth) {
						x = regionX + regionWidth - 1;
					}

					if (y < regionY) {
						y = regionY;
					} else if (y >= regionY + regionHeight) {
						y = regionY + regionHeight - 1;
					}

					type = 3;
					enqueue = true;
				}
			}

			if (enqueue) {
				if (!pressed[pointerId]) {
					// Types: 1 press, 2 drag, 3 release. A release without a press is dropped and
					// a drag without a press becomes a press.
					if (type == 3) {
						return;
					}

					if (type == 2) {
						type = 1;
					}
				}

				// A new press while still pressed first emits a release at the last known position
				// to keep pairs balanced.
				if (type == 1 && pressed[pointerId]) {
					enqueue(pointerId, lastX[pointerId], lastY[pointerId], (byte) 3, lastEventTime[pointerId]);
				}

				enqueue(pointerId, x, y, type, timestamp);
			}

		}
	}

	/**
	 * Indicates whether the event queue is enabled.
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Updates region information from the GameCanvas.
	 */
	public static void updateRegion() {
		// Negative config sizes mean follow the view, so they are reapplied to pick up the current
		// view size.
		if (configWidth < 0 || configHeight < 0) {
			configure(regionX, regionY, configWidth, configHeight);
		}

		setOrigin(GameCanvas.instance.getOffsetX(), GameCanvas.instance.getOffsetY());
	}

	/**
	 * Retrieves the next queued event into the current snapshot.
	 */
	public static boolean poll() {
		boolean result = false;
		// queueCount is read outside the lock as a fast check and is checked again under it, with
		// enabled, since reset may have emptied the queue meanwhile.
		if (queueCount > 0 && !paused) {
			synchronized (queueLock) {
				if (enabled && queueCount > 0) {
					GlyphHeader event = events[readIndex];
					currentX = event.width;
					currentY = event.height;
					currentAction = event.mode;
					// Times are stored as int offsets from class load and restored here; the
					// offset overflows after about 24.8 days.
					currentTime = event.dataOffset + startTime;
					currentId = event.type;
					--queueCount;
					readIndex = (readIndex + 1) % events.length;
					result = true;
				}

			}
		}

		return result;
	}

	/**
	 * Advances the write index; when the queue is full, drops the oldest events
	 * while keeping press and release events paired.
	 */
	private static void advanceQueue() {
		writeIndex = (writeIndex + 1) % events.length;
		// Full ring: writeIndex caught up with readIndex, so the oldest events are dropped before
		// overwriting.
		if (queueCount > 0 && writeIndex == readIndex) {
			int index = readIndex;
			byte type = events[index].mode;
			boolean flag = false;
			// A leading release is kept: it is skipped over, then swapped back to the front after
			// removal.
			if (type == 3) {
				flag = true;
				++index;
				index %= events.length;
				type = events[index].mode;
			}

			int removed = 1;
			// A press followed by its release is dropped as a pair; otherwise the press swaps
			// forward and the following event is dropped instead.
			if (type == 1) {
				int next = (index + 1) % events.length;
				if (events[next].mode == 3) {
					removed = 2;
				} else {
					swapEvents(index, next);
				}
			}

			if (flag) {
				int offset = removed == 2 ? (index + 1) % events.length : index;
				swapEvents(readIndex, offset);
			}

			readIndex = (readIndex + removed) % events.length;
			queueCount -= removed;
		}

	}

	/**
	 * Resets the event queue and status.
	 */
	public static void reset() {
		synchronized (queueLock) {
			queueCount = 0;
			// 19 is the last slot of the 20-entry ring, so the first advanceQueue writes slot 0.
			writeIndex = 19;
			readIndex = 0;
			currentX = 0;
			currentY = 0;
			currentAction = 0;
			currentTime = -1;
		}

	}

	/**
	 * Enqueues an event into the pending queue.
	 * @param pointerId pointer identifier
	 * @param x relative x coordinate
	 * @param y relative y coordinate
	 * @param type event action type
	 * @param timestamp event timestamp
	 */
	private static void enqueue(byte pointerId, int x, int y, byte type, long timestamp) {
		synchronized (queueLock) {
			if (enabled) {
				// The write slot is advanced first, since writeIndex points at the last written
				// event.
				advanceQueue();
				++queueCount;
				GlyphHeader event = events[writeIndex];
				event.width = (short) x;
				event.height = (short) y;
				event.mode = type;
				event.type = pointerId;
				event.dataOffset = (int) (timestamp - startTime);
			}
		}

		// Pointer state updates even when the queue is disabled, so press tracking stays correct.
		pressed[pointerId] = type == 1 || type == 2;
		lastX[pointerId] = x;
		lastY[pointerId] = y;
		lastEventTime[pointerId] = timestamp;
	}

	/**
	 * Returns the x coordinate of the most recent pointer event.
	 */
	public static int getCurrentX() {
		return currentX;
	}

	/**
	 * Returns the y coordinate of the most recent pointer event.
	 */
	public static int getCurrentY() {
		return currentY;
	}

	/**
	 * Returns the most recent action identifier.
	 */
	public static byte getCurrentAction() {
		return currentAction;
	}

	/**
	 * Returns the pointer identifier of the most recent event.
	 */
	public static byte getCurrentId() {
		return currentId;
	}

	/**
	 * Allocates internal state and initializes default range settings.
	 */
	public static void init() {
		// -1 marks the region as view-sized so updateRegion refreshes it.
		configWidth = -1;
		configHeight = -1;
		regionWidth = GameCanvas.instance.getViewWidth();
		regionHeight = GameCanvas.instance.getViewHeight();
		timestamps = new long[1];
		lastX = new int[1];
		lastY = new int[1];
		lastEventTime = new long[1];
		lastFlags = new boolean[1];
		pressed = new boolean[1];
	}

	/**
	 * Ensures all active touches are closed.
	 */
	public static void flushPressed() {
		long timestamp = System.currentTimeMillis();
		for (int i = 0; i < pressed.length; i++) {
			if (pressed[i]) {
				// Emits a release for every held pointer, as when input is lost.
				enqueue((byte) i, lastX[i], lastY[i], (byte) 3, timestamp);
			}
		}

	}

	/**
	 * Sets the input region; a negative width or height uses the view size.
	 */
	public static boolean configure(int x, int y, int width, int height) {
		synchronized (regionLock) {
			configWidth = width;
			configHeight = height;
			regionX = x;
			regionY = y;
			if (width < 0) {
				regionWidth = GameCanvas.instance.getViewWidth();
			} else {
				regionWidth = width;
			}

			if (height < 0) {
				regionHeight = GameCanvas.instance.getViewHeight();
			} else {
				regionHeight = height;
			}

			return true;
		}
	}

	/**
	 * Enables or disables the event queue.
	 * @param value true to enable; false to disable
	 */
	public static boolean setEnabled(boolean value) {
		synchronized (queueLock) {
			if (enabled != value) {
				enabled = value;
				if (enabled) {
					// The ring is allocated only on enable and freed on disable; poll and enqueue
					// check enabled before touching it.
					events = new GlyphHeader[20];

					for (int i = events.length - 1; i >= 0; --i) {
						events[i] = new GlyphHeader();
					}

					// Calls reset, which locks queueLock again; Java monitors are reentrant so
					// this does not deadlock.
					reset();
					return true;
				}

				events = null;
				queueCount = 0;
			}

			return true;
		}
	}

	/**
	 * Computes the logical negation of the provided state.
	 * @param state initial boolean value
	 * @return inverted boolean
	 */
	public static boolean invert(boolean state) {
		return !state;
	}

	/**
	 * Controls pause state for queue reading.
	 * @param value true to pause processing
	 */
	public static void setPaused(boolean value) {
		paused = value;
	}

	/**
	 * Suspends or resumes event handling.
	 * @param value true to cause incoming events to be ignored
	 */
	public static void setSuspended(boolean value) {
		suspended = value;
	}

	/**
	 * Updates coordinate origin used during translation.
	 * @param x x offset
	 * @param y y offset
	 */
	public static void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	/**
	 * Swaps two events in the queue.
	 * @param a index of the first event
	 * @param b index of the second event
	 */
	private static void swapEvents(int a, int b) {
		GlyphHeader temp = events[a];
		events[a] = events[b];
		events[b] = temp;
	}
}
