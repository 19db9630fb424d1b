package unnamed;

/**
 * Tracks elapsed time between frames and the frame rate.
 */
public class FrameTimer {
	/**
	 * Window length in ms over which fps is averaged; setSpeed(2) gives 2000.
	 */
	private int targetInterval;
	private int frameCount;
	private long windowStart;
	private long lastTime;
	private int frameTimeMs;
	private int lastDelta;
	private int fps;
	private long windowElapsed;
	/** Number of milliseconds per second (base interval unit). */
	private int baseInterval = 1000;
	public boolean needsRedraw;

	/**
	 * Constructs and initializes the timer.
	 */
	public FrameTimer() {
		setSpeed(1);
		reset();
	}

	/**
	 * Returns the most recent frame time in milliseconds.
	 */
	public int getFrameTime() {
		return frameTimeMs;
	}

	/**
	 * Sets the interval, in seconds, over which the frame rate is measured.
	 */
	public void setSpeed(int speed) {
		targetInterval = baseInterval * speed;
	}

	/**
	 * Resets internal timing state.
	 */
	public void reset() {
		frameCount = 0;
		windowStart = lastTime = System.currentTimeMillis();
		needsRedraw = false;
		windowElapsed = 0;
	}

	/**
	 * Updates the frame time and recomputes the frame rate once per interval.
	 */
	public void update() {
		long currentTime = System.currentTimeMillis();
		frameCount++;
		windowElapsed = currentTime - windowStart;
		// fps is recomputed only after a full window: 61 frames in 1016 ms gives 61*1000/1016 =
		// 60.
		if (windowElapsed > targetInterval) {
			long elapsed = currentTime - windowStart;
			if (elapsed > 0) {
				fps = (int) ((frameCount * baseInterval) / elapsed);
			}

			frameCount = 0;
			windowStart = currentTime;
		}

		// Frame time is measured from the previous update, independent of the fps window.
		frameTimeMs = (int) (currentTime - lastTime);
		lastDelta = frameTimeMs;
		lastTime = currentTime;
	}
}
