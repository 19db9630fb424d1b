/*
 * Runs a game on its own thread until a shared static state reaches 4. The constructor starts
 * run(), which waits for onShow. Each active frame then calls throttleFrame, flushTasks, the
 * subclass's onUpdate, the optional gameLoop, and drawFrame into the offscreen buffer. UI-thread
 * input callbacks update per-slot key counters under keyLock, and swapKeyState turns those into a
 * per-frame snapshot. Pause and resume requests reach the loop through pendingState, guarded by
 * the game thread object's monitor. Static helpers serialize big-endian values through shared
 * buffers; other methods load a string table, persist byte arrays in files, and centre a viewport.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public abstract class GameCanvas extends OffscreenView implements Runnable
{
    /**
     * Each read and write helper advances the matching cursor in place; the caller sets the array
     * and starting position before a run of calls.
     */
    public static byte[] readBuffer;
    public static byte[] writeBuffer;
    public static int readPos;
    public static int writePos;
    /**
     * Key codes whose press does not set dirty; null means no key is suppressed.
     */
    private static int[] suppressedKeys;
    /**
     * Set by the constructor and cleared when run() leaves its loop after teardown.
     */
    public static GameCanvas instance;
    static Thread gameThread;
    /**
     * Set to 0 at construction, 3 once run() enters its loop, and 4 by teardown; 4 ends the loop
     * and makes requestState ignore further requests.
     */
    private static volatile byte state;
    /**
     * Set by onShow; run() polls it every 50 ms before doing any work.
     */
    private static volatile boolean started;
    private static int screenHeight;
    private static int screenWidth;
    /**
     * Maps key slot 1..63 to a platform key code; entries left at 0 never match, because updateKey
     * returns early on code 0.
     */
    private static final int[] keyCodeMap;
    private static byte defaultMask;
    private static int startDelay;
    private boolean destroyed;
    boolean pendingDestroy;
    private boolean pendingSave;
    private boolean pendingStop;
    private boolean resizePending;
    /**
     * stringData and stringOffsets hold the raw table read by loadStringResource; buildStringTable
     * replaces them with the decoded strings array.
     */
    private byte[] stringData;
    private char[] stringOffsets;
    private String[] strings;
    private TextRenderer displayInfo;
    private volatile boolean keyInputEnabled;
    private boolean dirty;
    private boolean lastDirty;
    private volatile boolean keyLatched;
    private long lastTime;
    KeySoundManager gameLoop;
    private Vector pendingTasks;
    private volatile boolean hasTasks;
    private volatile boolean hasPendingBuffer;
    private volatile int pendingCode;
    private volatile byte[] pendingData;
    private Object taskLock;
    /**
     * Per-frame copy of needsRepaint, so drawFrame paints the bars only on frames that follow a
     * repaint request.
     */
    private volatile boolean letterbox;
    private volatile boolean needsRepaint;
    /**
     * Time of the last pause or resume request; a resume is applied only 750 ms after it.
     */
    private volatile long pauseStamp;
    /**
     * True for the loop iteration in which handlePauseResume entered phase 1, so that iteration
     * still updates and draws once.
     */
    private boolean resumed;
    /**
     * Typed-character state written by processKey on the input thread; latchKeyState copies
     * keyState, keyChar and keyTyped into the prev fields and clears the current char and typed
     * flag each frame.
     */
    private volatile int lastKeyCode;
    private volatile int keyRepeatCount;
    private volatile long lastKeyTime;
    private volatile int keyState;
    private volatile char keyChar;
    private volatile boolean keyTyped;
    private volatile int prevKeyState;
    private volatile char prevKeyChar;
    private volatile boolean prevKeyTyped;
    private boolean resetTimer;
    /**
     * Accumulated milliseconds the loop ran ahead of minFrameDelay, kept within -500..500 by
     * throttleFrame.
     */
    private int frameDebt;
    private boolean profileReset;
    private boolean profilingEnabled;
    /**
     * Indices 1..5 hold elapsed time, time slept, sleep shortfall, oversleep and the chosen frame
     * delay; written only when profilingEnabled is set.
     */
    private int[] profileSamples;
    private int viewWidth;
    private int viewHeight;
    private int offsetX;
    private int offsetY;
    private Object keyLock;
    /**
     * keyStatePrevious collects input events from updateKey, and keyStateCurrent is the frame
     * snapshot read by getKeyState; swapKeyState exchanges them.
     */
    private byte[] keyStateCurrent;
    private byte[] keyStatePrevious;
    private int tickA;
    private int tickB;
    private int tickC;
    private final Object pauseLock;
    /**
     * frameDelay is the last measured frame time clamped to minFrameDelay..maxFrameDelay;
     * configMin and configMax are the raw bounds that computeFrameDelays orders.
     */
    private int frameDelay;
    private int minFrameDelay;
    private int maxFrameDelay;
    private int configMin;
    private int configMax;
    /**
     * A value of -1 (or any non-positive value) makes setViewport use the full screen dimension.
     */
    private int requestedWidth;
    private int requestedHeight;
    /**
     * -1 means no request, 1 a pause request from onHide, and 2 a resume request from onShow.
     */
    private volatile int pendingState;
    /**
     * 1 while paused and 2 while running; run() skips updates in phase 1.
     */
    private int phase;
    private long startTime;
    protected MidletApp platform;
    
    /**
     * Starts the game thread before the frame delays and screen size are set, but run() spins
     * until onShow sets started, so the thread stays idle meanwhile.
     */
    public GameCanvas(final MidletApp midletApp) {
        super(false);
        this.keyLock = new Object();
        this.keyStateCurrent = new byte[64];
        this.keyStatePrevious = new byte[64];
        this.tickA = 1;
        this.tickB = 1;
        this.tickC = 1;
        this.pauseLock = new Object();
        this.frameDelay = 10;
        this.minFrameDelay = 10;
        this.maxFrameDelay = 100;
        this.configMin = this.minFrameDelay;
        this.configMax = this.maxFrameDelay;
        this.requestedWidth = -1;
        this.requestedHeight = -1;
        this.pendingState = -1;
        this.phase = 2;
        this.refresh(true);
        this.startTime = System.currentTimeMillis();
        GameCanvas.instance = this;
        this.platform = midletApp;
        GameCanvas.state = 0;
        GameCanvas.started = false;
        // The thread starts before the frame delays and screen size below are set.
        GameCanvas.gameThread = new Thread(this);
        GameCanvas.gameThread.start();
        // Orders and clamps the configured delays before the first frame can read them.
        this.computeFrameDelays();
        this.onStart();
        // Fills the static screen size and the viewport from the canvas size and the default -1
        // request.
        this.updateScreenSize();
    }
    
    /**
     * A null Graphics only sets needsRepaint so the next frame tries again. Otherwise, when the
     * view is smaller or larger than the screen, it may paint the bars and then translates the
     * origin to the view offset, so onPaint always works in view coordinates.
     */
    private void drawFrame(final Graphics graphics) {
        if (graphics == null) {
            this.needsRepaint = true;
            return;
        }
        this.getScreenWidth();
        this.getScreenHeight();
        if (GameCanvas.screenWidth != this.viewWidth || GameCanvas.screenHeight != this.viewHeight) {
            if (this.letterbox) {
                // Black bars around the centred viewport
                final int barHeight = GameCanvas.screenHeight - this.viewHeight + 1 >>> 1;
                graphics.setColor(-16777216);
                if (barHeight > 0) {
                    if (this.offsetY > 0) {
                        graphics.fillRect(0, 0, GameCanvas.screenWidth, this.offsetY);
                    }
                    graphics.fillRect(0, GameCanvas.screenHeight - barHeight, GameCanvas.screenWidth, barHeight);
                }
                // Same rounding for the right bar; the side bars span only the view's height,
                // because the top and bottom bars already cover the corners.
                final int barWidth = GameCanvas.screenWidth - this.viewWidth + 1 >>> 1;
                if (barWidth > 0) {
                    if (this.offsetX > 0) {
                        graphics.fillRect(0, this.offsetY, this.offsetX, this.viewHeight);
                    }
                    graphics.fillRect(GameCanvas.screenWidth - barWidth, this.offsetY, barWidth, this.viewHeight);
                }
            }
            // The translate runs whether or not bars were painted, so any size mismatch shifts
            // drawing by the centring offset.
            graphics.translate(this.offsetX, this.offsetY);
        }
        this.clipToView(graphics);
        this.onPaint(graphics);
    }
    
    /**
     * Asks ImageLoader to release memory both before and after building the image, around the
     * allocation of the pixel data.
     */
    public static Image createImage(final int[] array, final int width, final int height, final boolean processAlpha) {
        ImageLoader.releaseMemory();
        final Image rgbImage = Image.createRGBImage(array, width, height, processAlpha);
        ImageLoader.releaseMemory();
        return rgbImage;
    }
    
    public static void fillRect(final Graphics graphics, final int x, final int y, final int width, final int height) {
        graphics.fillRect(x, y, width, height);
    }
    
    public static void appendInt(final StringBuffer sb, final int value) {
        appendIntPadded(sb, value, 0);
    }
    
    /**
     * Appends at the current end by inserting at sb.length().
     */
    public static void appendIntPadded(final StringBuffer sb, final int value, final int minDigits) {
        insertInt(sb, value, minDigits, sb.length());
    }
    
    /**
     * Inserts the decimal form of value at position, zero-padded to at least minDigits digits, with
     * the sign placed before the padding.
     */
    public static void insertInt(final StringBuffer sb, int value, int minDigits, int position) {
        if (value < 0) {
            sb.insert(position, '-');
            value = -value;
            ++position;
        }
        // Values of 65536 or more go straight to StringBuffer.insert(int), so minDigits is not
        // applied to them.
        if (value < 65536) {
            while (true) {
                // value / 10 by multiply and shift, exact for values below 65536
                final int quotient = 52429 * value >>> 19;
                // Digit = value - 10*quotient, with 10*quotient formed as quotient*8 + quotient*2;
                // each digit is inserted at position, so digits come out in the right order while
                // working from the lowest.
                sb.insert(position, (char)(value - ((quotient << 3) + (quotient << 1)) + 48));
                // With value 7 and minDigits 3, one digit '7' is inserted, quotient is 0, and two
                // '0' characters go in front of it, giving "007".
                --minDigits;
                if (quotient == 0) {
                    while (minDigits > 0) {
                        --minDigits;
                        sb.insert(position, '0');
                    }
                    return;
                }
                value = quotient;
            }
        }
        sb.insert(position, value);
    }
    
    /**
     * Replaces the thread whose monitor requestState, handlePauseResume and waitForDestroy
     * synchronize on.
     */
    public static void setGameThread(final Thread gameThread) {
        GameCanvas.gameThread = gameThread;
    }
    
    /**
     * Writes the high byte first, matching readShort.
     */
    public static void writeShort(final short value) {
        GameCanvas.writeBuffer[GameCanvas.writePos] = (byte)(value >> 8);
        ++GameCanvas.writePos;
        GameCanvas.writeBuffer[GameCanvas.writePos] = (byte)value;
        ++GameCanvas.writePos;
    }
    
    private boolean isKeyFlagSet(final byte key, final byte mask) {
        // getKeyState returns 0 for keys outside 1..63, so this is false for them.
        return (this.getKeyState(key) & mask) != 0x0;
    }
    
    private Object getTaskLock() {
        if (this.taskLock == null) {
            this.taskLock = new Object();
        }
        return this.taskLock;
    }
    
    /**
     * Each reader advances readPos by the bytes it consumes, so values must be read in the order
     * they were written.
     */
    public static byte readByte() {
        return GameCanvas.readBuffer[GameCanvas.readPos++];
    }
    
    public static short readShort() {
        // The high byte keeps its sign and the low byte is masked to 0..255, giving a signed
        // 16-bit big-endian value.
        return (short)(GameCanvas.readBuffer[GameCanvas.readPos++] << 8 | (GameCanvas.readBuffer[GameCanvas.readPos++] & 0xFF));
    }
    
    public static char readChar() {
        return (char)readShort();
    }
    
    public static int readInt() {
        // The top byte needs no mask because shifting by 24 discards its sign extension; the lower
        // three are masked so their sign bits do not spread.
        return GameCanvas.readBuffer[GameCanvas.readPos++] << 24 | (GameCanvas.readBuffer[GameCanvas.readPos++] & 0xFF) << 16 | (GameCanvas.readBuffer[GameCanvas.readPos++] & 0xFF) << 8 | (GameCanvas.readBuffer[GameCanvas.readPos++] & 0xFF);
    }
    
    public static long readLong() {
        // The low half is masked to 64 bits so a negative low int does not set the high 32 bits.
        return (long)readInt() << 32 | (readInt() & 0xFFFFFFFFL);
    }
    
    /**
     * Reads a 16-bit unsigned length and then one byte per character, each taken as 0..255; this
     * is the format writeString produces.
     */
    public static String readString() {
        final char length = readChar();
        final char[] value = new char[length];
        for (int i = 0; i < length; ++i) {
            value[i] = (char)(GameCanvas.readBuffer[GameCanvas.readPos + i] & 0xFF);
        }
        GameCanvas.readPos += length;
        return new String(value);
    }
    
    /**
     * Maps the activity's requested orientation value 0 to 2 and 1 to 1, and any other value to 0;
     * setOrientation applies the reverse mapping.
     */
    private int readOrientation() {
        int orientation = 0;
        switch (DisplayState.getActivity().getRequestedOrientation()) {
            case 0: {
                orientation = 2;
                break;
            }
            case 1: {
                orientation = 1;
                break;
            }
            default: {
                orientation = 0;
                break;
            }
        }
        return orientation;
    }
    
    /**
     * Both comparisons are always false, so requested is always -1 and no orientation change is
     * made.
     */
    private void applyOrientation() {
        final boolean portrait = "PORTRAIT".equalsIgnoreCase("NONE");
        final boolean landscape = "LANDSCAPE".equalsIgnoreCase("NONE");
        int requested = 0;
        if (portrait) {
            requested = 1;
        }
        else if (landscape) {
            requested = 0;
        }
        else {
            requested = -1;
        }
        if (requested >= 0) {
            // Requested 0 becomes orientation 2 and requested 1 becomes orientation 1, the codes
            // setOrientation and getOrientation use.
            final int orientation = (requested != 0) ? 1 : 2;
            this.setOrientation(orientation);
            final long deadline = System.currentTimeMillis() + 250L;
            // Wait up to 250 ms for the orientation to take effect
            do {
                if (System.currentTimeMillis() >= deadline) {
                    return;
                }
                sleep(20);
            } while (this.getOrientation() != orientation);
            if (0 != orientation) {
                // After the orientation matches, waits within the same deadline for resizePending,
                // which onPointerDown sets.
                while (System.currentTimeMillis() < deadline && !this.resizePending) {
                    sleep(20);
                }
            }
        }
    }
    
    /**
     * Hook called by checkResize after a pending resize has been handled; empty here.
     */
    private void onResizeDone() {
    }
    
    /**
     * Decodes every entry through getString while the raw arrays are still set, then drops them so
     * later lookups use the cached array.
     */
    private void buildStringTable() {
        // strings must be null during decoding, because getString returns from the cache when it
        // is set.
        this.strings = null;
        if (this.stringData != null) {
            final String[] strings = new String[this.stringOffsets.length - 1];
            for (int i = 0; i < strings.length; ++i) {
                strings[i] = this.getString(i);
            }
            this.strings = strings;
            this.stringData = null;
            this.stringOffsets = null;
        }
    }
    
    /**
     * Zero or negative durations return at once; an interrupt ends the sleep early and is not
     * reported.
     */
    public static void sleep(final int millis) {
        if (millis > 0) {
            if (millis >= 50) {
                Thread.yield();
            }
            try {
                Thread.sleep(millis);
            }
            catch (InterruptedException ex) {}
        }
    }
    
    /**
     * Big-endian, four bytes; readInt reads the same layout.
     */
    public static void writeInt(final int value) {
        GameCanvas.writeBuffer[GameCanvas.writePos] = (byte)(value >> 24);
        ++GameCanvas.writePos;
        GameCanvas.writeBuffer[GameCanvas.writePos] = (byte)(value >> 16);
        ++GameCanvas.writePos;
        GameCanvas.writeBuffer[GameCanvas.writePos] = (byte)(value >> 8);
        ++GameCanvas.writePos;
        GameCanvas.writeBuffer[GameCanvas.writePos] = (byte)value;
        ++GameCanvas.writePos;
    }
    
    /**
     * Codes other than 0, 1 and 2 change nothing and return false; code 0 passes -1 to the
     * activity.
     */
    private boolean setOrientation(final int orientation) {
        boolean applied = false;
        switch (orientation) {
            case 0: {
                DisplayState.getActivity().setRequestedOrientation(-1);
                applied = true;
                break;
            }
            case 1: {
                DisplayState.getActivity().setRequestedOrientation(1);
                applied = true;
                break;
            }
            case 2: {
                DisplayState.getActivity().setRequestedOrientation(0);
                applied = true;
                break;
            }
        }
        return applied;
    }
    
    /**
     * Returns keyCode itself for 1..63 and -1 for anything else, including 0.
     */
    private int keyIndex(final int keyCode) {
        return (keyCode != 0 && keyCode < 64 && keyCode >= 0) ? ((keyCode < 0) ? (63 - keyCode) : keyCode) : -1;
    }
    
    /**
     * Identity mapping used by onKeyDown and onKeyUp before any other handling.
     */
    private int mapKey(final int keyCode) {
        return keyCode;
    }
    
    /**
     * Records the character a key produces and resets repeat tracking; it does nothing unless
     * keyInputEnabled is set and the code is nonzero.
     */
    private void processKey(final int keyCode) {
        if (!this.keyInputEnabled || keyCode == 0) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        boolean matched = false;
        // Table of (entry length, key code, character) entries; empty here
        for (int i = 0; i < "".length(); i += 0 + (short)"".charAt(i + 0)) {
            if ((short)"".charAt(i + 1) == keyCode) {
                this.keyChar = "".charAt(i + 0 + 2);
                // A nonzero keyState turns a lowercase letter into uppercase by subtracting 32,
                // e.g. 'a' (97) becomes 'A' (65).
                if (this.keyChar >= 'a' && this.keyChar <= 'z' && this.keyState != 0) {
                    this.keyChar -= ' ';
                }
                if (!this.keyLatched && this.keyState == 1) {
                    this.keyState = 0;
                }
                matched = true;
                break;
            }
        }
        // Printable ASCII 32..127, backspace 8 and newline 10 become the character with the same
        // code.
        if (!matched && (keyCode >= 32 && keyCode <= 127 || keyCode == 8 || keyCode == 10)) {
            this.keyChar = (char)keyCode;
            this.keyLatched = false;
            this.keyTyped = false;
            if (this.keyChar >= 'a' && this.keyChar <= 'z' && this.keyState != 0) {
                this.keyChar -= ' ';
            }
            if (this.keyState == 1) {
                this.keyState = 0;
            }
        }
        // Repeat tracking is reset on every accepted key, whether or not it produced a character.
        this.lastKeyCode = keyCode;
        this.keyRepeatCount = 0;
        this.lastKeyTime = currentTimeMillis;
    }
    
    /**
     * Single byte at writePos; no length prefix.
     */
    public static void writeByte(final byte value) {
        GameCanvas.writeBuffer[GameCanvas.writePos] = value;
        ++GameCanvas.writePos;
    }
    
    /**
     * Copies the canvas size into the static fields, then recomputes the viewport with the last
     * requested size. It returns true unconditionally, so checkResize always reports a phase
     * change.
     */
    private boolean updateScreenSize() {
        final int width = this.getWidth();
        final int height = this.getHeight();
        GameCanvas.screenWidth = width;
        GameCanvas.screenHeight = height;
        this.setViewport(this.requestedWidth, this.requestedHeight);
        return true;
    }
    
    private void teardown() {
        // State is set to 4 before resources are released, so the loop and requestState stop
        // acting on further frames and requests.
        GameCanvas.state = 4;
        ImageLoader.releaseAll();
        if (this.gameLoop != null) {
            this.gameLoop.shutdown();
        }
    }
    
    /**
     * Runs on the game thread and keeps looping while a pause or resume request is pending. The
     * first pass of a pause suspends the event queue and enters phase 1. A pause request is then
     * cleared. A resume request waits until the canvas is shown and 750 ms have passed since the
     * request, then restores phase 2 and the event queue.
     */
    private void handlePauseResume() {
        while (this.pendingState != -1) {
            // The phase test keeps the suspend and changePhase(1) from repeating while already
            // paused.
            if (this.phase != 1) {
                EventQueue.setSuspended(true);
                EventQueue.flushPressed();
                EventQueue.setPaused(false);
                this.changePhase(1);
                this.phase = 1;
                this.resumed = true;
            }
            // Local copy, because setGameThread can replace the field while this method runs.
            final Thread gameThread = GameCanvas.gameThread;
            if (gameThread == null) {
                break;
            }
            // Locks the same object as requestState, so a request that arrives at this moment is
            // not cleared by mistake.
            synchronized (gameThread) {
                if (this.pendingState == 1) {
                    this.pendingState = -1;
                }
            }
            while (this.pendingState == 2 && !this.isShown()) {
                sleep(50);
            }
            while (this.pendingState == 2 && this.isShown()) {
                // With a resume requested at time t and checked at t+300, the loop sleeps 250 ms
                // and retries; from t+750 onward it proceeds.
                if ((int)(System.currentTimeMillis() - this.pauseStamp) < 750) {
                    sleep(250);
                    continue;
                }
                synchronized (gameThread) {
                    // A different request replaced the resume while this thread slept, so the
                    // outer loop handles it instead.
                    if (this.pendingState != 2) {
                        continue;
                    }
                    this.pendingState = -1;
                }
                // changePhase(2) resets the timer, key state and repaint flag; the shown
                // changePhase has no branch for 5, so that call does nothing here unless a
                // subclass overrides it.
                this.changePhase(2);
                EventQueue.setPaused(false);
                EventQueue.setSuspended(false);
                this.phase = 2;
                this.changePhase(5);
            }
        }
    }
    
    private final void beforeTick() {
    }
    
    private final void afterTick() {
    }
    
    public static Thread getGameThread() {
        return GameCanvas.gameThread;
    }
    
    /**
     * At startup, if a request is already pending, polls every 100 ms until a resume request
     * arrives, which it clears, or until the state reaches 4; a pending pause request keeps it
     * waiting.
     */
    private void waitForDestroy() {
        if (this.pendingState != -1) {
            while (GameCanvas.state != 4) {
                synchronized (GameCanvas.gameThread) {
                    if (this.pendingState == 2) {
                        this.pendingState = -1;
                        return;
                    }
                }
                sleep(100);
            }
        }
    }
    
    private void prepareKeyState() {
    }
    
    private void clearKeyEvents() {
    }
    
    /**
     * Releases the latch 750 ms after the last key, then moves this frame's character state into
     * the prev fields and clears the current character and typed flag for the next frame.
     */
    private void latchKeyState() {
        if (this.keyInputEnabled) {
            if (this.keyLatched && this.lastTime - this.lastKeyTime >= 750L) {
                this.keyLatched = false;
                if (this.keyState == 1) {
                    this.keyState = 0;
                }
            }
            this.prevKeyState = this.keyState;
            this.prevKeyChar = this.keyChar;
            this.keyChar = '\0';
            this.prevKeyTyped = this.keyTyped;
            this.keyTyped = false;
        }
    }
    
    private void onFrameEnd() {
    }
    
    /**
     * Initializes EventQueue before the first frame.
     */
    private void startAudio() {
        EventQueue.init();
    }
    
    /**
     * Asks EventQueue to update its region after the viewport changes.
     */
    private void resumeAudio() {
        EventQueue.updateRegion();
    }
    
    private void onPauseHook() {
    }
    
    /**
     * Orders the configured bounds and keeps the minimum at least 0 and the maximum at least 1;
     * configMin 100 with configMax 10 gives min 10 and max 100.
     */
    private void computeFrameDelays() {
        this.minFrameDelay = Math.min(this.configMin, this.configMax);
        this.minFrameDelay = Math.max(this.minFrameDelay, 0);
        this.maxFrameDelay = Math.max(this.configMin, this.configMax);
        this.maxFrameDelay = Math.max(this.maxFrameDelay, 1);
    }
    
    private long now() {
        return System.currentTimeMillis();
    }
    
    /**
     * Measures the time since the last frame and sleeps to make up time when frames run faster
     * than minFrameDelay. Each frame shorter than the minimum adds the shortfall to frameDebt.
     * Once the debt passes 40, the elapsed time is added, the thread sleeps debt/8 ms, and the
     * measured frame time is subtracted. With min 10, elapsed 4 and debt 36: debt becomes 42, then
     * 46, the sleep is 5 ms, the measured time is 9, and the debt becomes 37.
     */
    private void throttleFrame() {
        long now = this.now();
        // After a reset, the next frame starts with no debt, and the pause or gap before it is not
        // measured.
        if (this.resetTimer) {
            this.resetTimer = false;
            this.frameDelay = this.minFrameDelay;
            this.frameDebt = 0;
            if (this.profilingEnabled) {
                this.profileReset = true;
            }
        }
        else {
            int elapsed = (int)(now - this.lastTime);
            int frameTime;
            if (elapsed < this.minFrameDelay) {
                frameTime = this.minFrameDelay;
            }
            else {
                frameTime = elapsed;
            }
            if (this.profilingEnabled) {
                this.profileSamples[1] = elapsed;
            }
            // A clock that went backwards has already produced frameTime equal to minFrameDelay;
            // elapsed is clamped only for the debt step.
            if (elapsed < 0) {
                elapsed = 0;
            }
            // debtStep is zero whenever the frame took at least minFrameDelay, because frameTime
            // then equals elapsed.
            int debtStep = frameTime - elapsed;
            if (debtStep > 250) {
                debtStep = 250;
            }
            else if (debtStep < -250) {
                debtStep = -250;
            }
            this.frameDebt += debtStep;
            if (this.frameDebt > 500) {
                this.frameDebt = 500;
            }
            else if (this.frameDebt < -500) {
                this.frameDebt = -500;
            }
            if (this.frameDebt > 40) {
                this.frameDebt -= -elapsed;
                sleep(this.frameDebt / 8);
                now = this.now();
                final int measured = Math.max((int)(now - this.lastTime), 0);
                if (this.profilingEnabled) {
                    int slept = this.frameDebt / 8;
                    final int expected = this.profileSamples[1] + slept;
                    if (measured >= expected) {
                        this.profileSamples[4] = measured - expected;
                        this.profileSamples[3] = 0;
                    }
                    else {
                        this.profileSamples[4] = 0;
                        this.profileSamples[3] = expected - measured;
                        // Shortens the recorded sleep by how much less time passed than planned.
                        slept -= expected - measured;
                    }
                    this.profileSamples[2] = slept;
                }
                this.frameDebt += -measured;
            }
            else if (this.profilingEnabled) {
                this.profileSamples[2] = 0;
                this.profileSamples[4] = 0;
                this.profileSamples[3] = 0;
            }
            // frameDelay reports the frame time capped at maxFrameDelay, and is never below
            // minFrameDelay.
            if (frameTime > this.maxFrameDelay) {
                this.frameDelay = this.maxFrameDelay;
            }
            else {
                this.frameDelay = frameTime;
            }
            if (this.profilingEnabled) {
                this.profileSamples[5] = this.frameDelay;
            }
        }
        // After a sleep this is the post-sleep time, so the sleep counts toward the next frame's
        // elapsed time.
        this.lastTime = now;
    }
    
    private final void beforeRunFrame() {
    }
    
    private void onStart() {
    }
    
    private void beforeFrame() {
    }
    
    private void onBegin() {
    }
    
    /**
     * Acts only on the resizePending flag set by onPointerDown; the shown changePhase has no
     * branch for 4.
     */
    private void checkResize() {
        if (this.resizePending) {
            if (this.updateScreenSize()) {
                this.changePhase(4);
            }
            this.resizePending = false;
            this.onResizeDone();
        }
    }
    
    public static void writeLong(final long value) {
        // High word first, matching readLong.
        writeInt((int)(value >> 32));
        writeInt((int)value);
    }
    
    /**
     * Reads the frame snapshot, not the live accumulator, so a value stays stable for the whole
     * frame.
     */
    private byte getKeyState(final byte key) {
        final int keyIndex = this.keyIndex(key);
        return (keyIndex < 0) ? 0 : this.keyStateCurrent[keyIndex];
    }
    
    public static void writeChar(final char c) {
        // Stores the char as its 16-bit code; readChar restores it.
        writeShort((short)c);
    }
    
    /**
     * Called on the input thread under keyLock. A press of any key not in suppressedKeys marks
     * input as seen. Every slot mapped to keyCode is updated, so a code listed twice, such as -8
     * in slots 4 and 7, updates both.
     */
    private void updateKey(final int keyCode, final boolean pressed) {
        if (keyCode == 0) {
            return;
        }
        synchronized (this.keyLock) {
            if (pressed) {
                boolean suppressed = false;
                if (GameCanvas.suppressedKeys != null) {
                    for (int i = GameCanvas.suppressedKeys.length - 1; i >= 0; --i) {
                        if (keyCode == GameCanvas.suppressedKeys[i]) {
                            suppressed = true;
                            break;
                        }
                    }
                }
                if (!suppressed) {
                    this.dirty = true;
                }
            }
            for (int j = 1; j < 64; ++j) {
                // A press is ignored while the slot is still marked held, so auto-repeat does not
                // add to the count. Slots 48..57 are skipped while keyInputEnabled is set.
                if (GameCanvas.keyCodeMap[j] == keyCode && (!this.keyInputEnabled || j < 48 || j > 57) && (!pressed || (this.keyStatePrevious[j] & 0x40) == 0x0)) {
                    this.updateKeyFlag(j, pressed);
                }
            }
        }
    }
    
    /**
     * Called on the game thread by flushTasks with the pending code and buffer; empty by default.
     */
    public void onDataLoaded(final int code, final byte[] data) {
    }
    
    /**
     * A press adds to the count, which stops at 63, and sets the held bit. A release of a held
     * slot clears held and sets the released bit; for example, 0x42 (two presses, held) becomes
     * 0x82.
     */
    private void updateKeyFlag(final int slot, final boolean pressed) {
        // Low 6 bits count presses, 0x40 marks held, 0x80 marks released
        byte keyStatePrevious = (byte)(this.keyStatePrevious[slot] & 0x3F);
        if (pressed) {
            if ((keyStatePrevious & 0x3F) < 63) {
                ++keyStatePrevious;
                this.keyStatePrevious[slot] = (byte)(keyStatePrevious | 0x40);
                this.dirty = true;
            }
            else {
                this.keyStatePrevious[slot] = (byte)(keyStatePrevious | 0x40);
                this.dirty = true;
            }
        }
        else if ((this.keyStatePrevious[slot] & 0x40) != 0x0) {
            // 0xFFFFFF80 cast to byte is 0x80; OR with the 6-bit count keeps the count and drops
            // the held bit.
            this.keyStatePrevious[slot] = (byte)(keyStatePrevious | 0xFFFFFF80);
        }
    }
    
    /**
     * Writes a 16-bit length and then each char's low 8 bits, so readString restores the same text
     * only when every char is 255 or below.
     */
    public static void writeString(final String s) {
        final int length = s.length();
        writeChar((char)length);
        for (int i = 0; i < length; ++i) {
            GameCanvas.writeBuffer[GameCanvas.writePos] = (byte)s.charAt(i);
            ++GameCanvas.writePos;
        }
    }
    
    @Override
    public final void onHide() {
        // Hiding records a pause request for the game thread to apply.
        this.requestState(1);
    }
    
    public void clipToView(final Graphics graphics) {
        // Set after the translate in drawFrame, so the clip covers exactly the view rectangle.
        graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
    }
    
    /**
     * Showing sets started as well, which lets the game thread leave its initial wait.
     */
    @Override
    public final void onShow() {
        this.requestState(2);
        GameCanvas.started = true;
    }
    
    /**
     * Called on the game thread once per active frame, after throttling and task flushing and
     * before gameLoop and drawing.
     */
    public abstract void onUpdate();
    
    /**
     * Dispatches a position to EventQueue as kind 1 when it is enabled; onPointerDrag passes time
     * 0.
     */
    final void recordKeyEvent(final int x, final int y, final int unused, final long time) {
        if (EventQueue.isEnabled()) {
            EventQueue.dispatch((byte)0, x, y, (byte)1, time);
        }
    }
    
    public void saveState(final OutputStream outputStream) {
    }
    
    /**
     * Slot counters are updated before the typed character is recorded, and the superclass sees
     * the mapped code.
     */
    @Override
    protected void onKeyDown(final int keyCode) {
        final int mapKey = this.mapKey(keyCode);
        this.updateKey(mapKey, true);
        this.processKey(mapKey);
        super.onKeyDown(mapKey);
    }
    
    @Override
    protected void onKeyUp(final int keyCode) {
        final int mapKey = this.mapKey(keyCode);
        this.updateKey(mapKey, false);
        super.onKeyUp(mapKey);
    }
    
    /**
     * Phase 3 tears down and exits the platform once, and does nothing once the state is already
     * 4. Phases 0, 1 and 2 request a repaint, restart frame timing and clear key state. Other
     * values have no effect here.
     */
    public void changePhase(final int phase) {
        if (phase == 3) {
            if (GameCanvas.state == 4) {
                return;
            }
            this.teardown();
            this.platform.exit();
        }
        if (phase == 0 || phase == 1 || phase == 2) {
            this.needsRepaint = true;
            this.resetTimer = true;
            this.resetKeyState();
            this.onPauseHook();
        }
    }
    
    /**
     * Same as recordKeyEvent but with kind 3, used for pointer release.
     */
    final void recordPointerEvent(final int x, final int y, final int unused, final long time) {
        if (EventQueue.isEnabled()) {
            EventQueue.dispatch((byte)0, x, y, (byte)3, time);
        }
    }
    
    public void loadState(final InputStream inputStream) {
    }
    
    /**
     * Runs on the game thread each active frame. It first hands any pending buffer to
     * onDataLoaded, then runs the queued Runnables in FIFO order, all under the task lock. The
     * volatile flags let the common case skip the lock.
     */
    void flushTasks() {
        if (this.hasPendingBuffer || this.hasTasks) {
            synchronized (this.getTaskLock()) {
                if (this.hasPendingBuffer) {
                    this.hasPendingBuffer = false;
                    this.onDataLoaded(this.pendingCode, this.pendingData);
                    // The buffer reference is dropped once delivered, so the same data is not
                    // handed over twice.
                    this.pendingData = null;
                }
                if (this.hasTasks && this.pendingTasks != null) {
                    while (!this.pendingTasks.isEmpty()) {
                        final Runnable runnable = (Runnable)this.pendingTasks.elementAt(0);
                        this.pendingTasks.removeElementAt(0);
                        runnable.run();
                    }
                    this.hasTasks = false;
                }
            }
        }
    }
    
    /**
     * Reads the orientation currently requested from the activity, not the physical screen
     * orientation.
     */
    public int getOrientation() {
        return this.readOrientation();
    }
    
    /**
     * Created on first use and reused afterward.
     */
    public TextRenderer getDisplayInfo() {
        if (this.displayInfo == null) {
            this.displayInfo = new TextRenderer();
        }
        return this.displayInfo;
    }
    
    public int getDisplayHeight() {
        return this.getDisplayInfo().getHeight();
    }
    
    /**
     * Reads the whole file for id byte by byte into memory. It returns null if the file cannot be
     * opened or reading fails; in that case the stream is still closed.
     */
    public byte[] readPersistedData(final int id) {
        final String fileName = "JgDataPersistence" + id;
        byte[] data = null;
        try {
            final BufferedInputStream input = new BufferedInputStream(DisplayState.getActivity().openFileInput(fileName));
            final int available = input.available();
            // available() only sizes the initial buffer; 1024 is used when it reports 0.
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream((available > 0) ? available : 1024);
            try {
                int read;
                while ((read = input.read()) != -1) {
                    byteArrayOutputStream.write(read);
                }
                data = byteArrayOutputStream.toByteArray();
            }
            catch (IOException ex) {
                data = null;
            }
            input.close();
            byteArrayOutputStream.close();
        }
        catch (IOException ex2) {
            data = null;
        }
        return data;
    }
    
    public boolean setOrientationMode(final int orientation) {
        final boolean applied = this.setOrientation(orientation);
        // Short pause to give the request time to take effect before returning.
        sleep(20);
        return applied;
    }
    
    /**
     * Uses the cache once buildStringTable has run. Otherwise it decodes the UTF-8 bytes between
     * consecutive offsets, removing 2 bytes from each length when the first offset is nonzero, and
     * returns null if decoding fails.
     */
    public final String getString(final int index) {
        if (this.strings != null) {
            return this.strings[index];
        }
        final char offset = this.stringOffsets[index];
        int length = this.stringOffsets[index + 1] - offset;
        if (this.stringOffsets[0] != '\0') {
            length -= 2;
        }
        try {
            return new String(this.stringData, offset, length, "UTF-8");
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Reads a 16-bit count N, then N entries, each a 16-bit length followed by that many bytes.
     * For two entries "ab" and "c", the resource is 9 bytes; stringOffsets has 3 slots holding 0,
     * 2 and 3; stringData gets 9 - 6 = 3 bytes. Resource id -1 only clears the table. Exceptions
     * are swallowed, and whatever was read is still passed to buildStringTable.
     */
    public final void loadStringResource(final int resourceId) {
        this.strings = null;
        this.stringData = null;
        this.stringOffsets = null;
        ImageLoader.releaseMemory();
        if (resourceId != -1) {
            try (final DataInputStream stream = ImageLoader.openResource(resourceId)) {
                this.stringOffsets = new char[stream.readShort() + 1];
                // Resource size minus 2 bytes for the count and 2 per length field leaves exactly
                // the string bytes.
                this.stringData = new byte[ImageLoader.getSize(resourceId) - (this.stringOffsets.length << 1)];
                char offset = '\0';
                int index = 0;
                while (index < this.stringOffsets.length - 1) {
                    this.stringOffsets[index] = offset;
                    final int length = stream.readShort();
                    if (length > 0) {
                        stream.readFully(this.stringData, offset, length);
                    }
                    offset += length;
                    ++index;
                }
                // The final slot holds the end offset, so each entry's length is the difference of
                // adjacent slots.
                this.stringOffsets[index] = offset;
            }
            catch (Exception ex) {}
            this.buildStringTable();
        }
    }
    
    /**
     * Ignored after teardown. Code 3 goes to changePhase; codes 1 and 2 are recorded for the game
     * thread; any other code goes to changePhase directly.
     */
    public void requestState(final int requested) {
        if (GameCanvas.state == 4) {
            return;
        }
        if (requested == 3) {
            this.changePhase(requested);
            return;
        }
        if (requested == 1 || requested == 2) {
            // While the loop runs, both a pause and a resume stop gameLoop; only a pause also
            // pauses the event queue.
            if (GameCanvas.state == 3) {
                if (requested == 1) {
                    if (this.gameLoop != null) {
                        this.gameLoop.stop(-1);
                    }
                    EventQueue.setPaused(true);
                }
                else if (this.gameLoop != null) {
                    this.gameLoop.stop(-1);
                }
            }
            if (GameCanvas.gameThread == null) {
                this.pendingState = requested;
                this.pauseStamp = System.currentTimeMillis();
            }
            else {
                // Request and timestamp are set together under the game thread's monitor, so
                // handlePauseResume never sees a new request paired with an old time.
                synchronized (GameCanvas.gameThread) {
                    this.pendingState = requested;
                    this.pauseStamp = System.currentTimeMillis();
                }
            }
            return;
        }
        this.changePhase(requested);
    }
    
    final void recordMotionEvent(final int x, final int y, final int unused, final long time) {
        if (EventQueue.isEnabled()) {
            EventQueue.dispatch((byte)0, x, y, (byte)2, time);
        }
    }
    
    /**
     * Draws in view coordinates, with the clip set to the view rectangle.
     */
    public abstract void onPaint(final Graphics p0);
    
    /**
     * Turns the events gathered since the last call into the snapshot getKeyState reads. The
     * accumulator restarts with only each slot's held bit. Any slot with presses is also marked
     * held in the snapshot. For example, a press and release within one frame leave 0x81; the
     * snapshot becomes 0xC1, so isKeyDown is true for that frame and false after the next swap.
     */
    public void swapKeyState() {
        synchronized (this.keyLock) {
            this.prepareKeyState();
            final byte[] keyStateCurrent = this.keyStateCurrent;
            this.keyStateCurrent = this.keyStatePrevious;
            this.keyStatePrevious = keyStateCurrent;
            for (int i = 0; i < 64; ++i) {
                this.keyStatePrevious[i] = (byte)(this.keyStateCurrent[i] & 0x40);
                if ((this.keyStateCurrent[i] & 0x3F) != 0x0) {
                    this.keyStateCurrent[i] |= 0x40;
                }
            }
            // lastDirty tells whether any input arrived during the frame just taken.
            this.lastDirty = this.dirty;
            this.dirty = false;
            this.tickA = 1;
            this.tickB = 1;
            this.tickC = 1;
            this.latchKeyState();
            this.clearKeyEvents();
        }
    }
    
    /**
     * Clears the snapshot. A key the snapshot showed as held becomes released (0x80) in the
     * accumulator, and every other slot becomes 0; in both cases the held bit is clear, so the
     * next press counts.
     */
    public void resetKeyState() {
        synchronized (this.keyLock) {
            for (int i = 1; i < 64; ++i) {
                if ((this.keyStateCurrent[i] & 0x40) != 0x0) {
                    this.keyStatePrevious[i] = Byte.MIN_VALUE;
                }
                else {
                    this.keyStatePrevious[i] = 0;
                }
                this.keyStateCurrent[i] = 0;
            }
            this.lastDirty = false;
            this.dirty = false;
            this.tickA = 1;
            this.tickB = 1;
            this.tickC = 1;
        }
    }
    
    public int getFrameDelay() {
        return this.frameDelay;
    }
    
    public void resetFrameDelay() {
        // The timer reset also zeroes frameDebt on the next throttleFrame call.
        this.frameDelay = this.minFrameDelay;
        this.resetTimer = true;
    }
    
    public int getScreenWidth() {
        return GameCanvas.screenWidth;
    }
    
    public int getScreenHeight() {
        return GameCanvas.screenHeight;
    }
    
    public int getViewWidth() {
        return this.viewWidth;
    }
    
    public int getViewHeight() {
        return this.viewHeight;
    }
    
    public int getOffsetX() {
        return this.offsetX;
    }
    
    public int getOffsetY() {
        return this.offsetY;
    }
    
    public void requestRepaint() {
        this.needsRepaint = true;
    }
    
    public boolean isKeyDown(final byte key) {
        // Mask 63 tests the press count, so the result is true for any slot pressed during the
        // last swapped frame.
        return this.isKeyFlagSet(key, (byte)63);
    }
    
    /**
     * Null data deletes the stored file; the result is false if a write, close or delete fails.
     */
    public boolean saveData(final int id, final byte[] data) {
        boolean saved = true;
        final String fileName = "JgDataPersistence" + id;
        if (data != null) {
            try {
                final FileOutputStream fileOutputStream = DisplayState.getActivity().openFileOutput(fileName, 0);
                try {
                    fileOutputStream.write(data);
                }
                catch (IOException ex) {
                    saved = false;
                }
                fileOutputStream.close();
            }
            catch (IOException ex2) {
                saved = false;
            }
        }
        else {
            saved = DisplayState.getActivity().deleteFile(fileName);
        }
        return saved;
    }
    
    @Override
    protected void onPointerDown(final int x, final int y) {
        // Records no event; it requests a repaint and has the loop recompute the screen size on
        // its next iteration.
        this.requestRepaint();
        this.resizePending = true;
    }
    
    @Override
    protected void onPointerDrag(final int x, final int y) {
        this.recordKeyEvent(x, y, 0, 0L);
        super.onPointerDrag(x, y);
    }
    
    @Override
    protected void onPointerUp(final int x, final int y) {
        this.recordPointerEvent(x, y, 0, 0L);
        super.onPointerUp(x, y);
    }
    
    @Override
    protected void onPointerMove(final int x, final int y) {
        this.recordMotionEvent(x, y, 0, 0L);
        super.onPointerMove(x, y);
    }
    
    synchronized void markDestroyed(final boolean unused) {
        // Only the first call sets the pending flags; later calls change nothing.
        if (!this.destroyed) {
            this.destroyed = true;
            this.pendingDestroy = true;
            this.pendingSave = true;
            this.pendingStop = true;
        }
    }
    
    public boolean platformRequest(final String url) {
        return this.handlePlatformRequest(url);
    }
    
    /**
     * Stops gameLoop and reports success without using the URL.
     */
    public boolean handlePlatformRequest(final String url) {
        if (this.gameLoop != null) {
            this.gameLoop.stop(-1);
        }
        return true;
    }
    
    /**
     * Game loop: ends when the state becomes 4, and is checked again after the update and the loop
     * step so no frame is drawn after teardown; the event queue is then reset for a later start.
     */
    @Override
    public final void run() {
        while (!GameCanvas.started) {
            sleep(50);
        }
        this.applyOrientation();
        this.startAudio();
        this.onBegin();
        this.onFrameEnd();
        // At startup, blocks while a pause or resume request is pending, until a resume arrives or
        // the state reaches 4.
        this.waitForDestroy();
        // Cleared because the next line recomputes the size anyway.
        this.resizePending = false;
        this.updateScreenSize();
        // State 3 makes requestState stop gameLoop on later pause and resume requests.
        GameCanvas.state = 3;
        // Phase 0 requests a repaint and resets timing and key state for the first frame.
        this.changePhase(0);
        System.gc();
        System.runFinalization();
        System.gc();
        System.runFinalization();
        while (GameCanvas.state != 4) {
            this.checkResize();
            this.resumed = false;
            this.beforeTick();
            this.handlePauseResume();
            // A frame runs when the canvas is shown and not paused, or once more in the iteration
            // where a pause just began.
            if (this.isShown() && this.phase != 1 || this.resumed) {
                this.throttleFrame();
                this.afterTick();
                this.beforeFrame();
                this.flushTasks();
                this.onUpdate();
                if (GameCanvas.state == 4) {
                    break;
                }
                // gameLoop is skipped on that last frame of a pause, so only the update and
                // drawing happen.
                if (this.gameLoop != null && this.isShown() && this.phase != 1 && !this.resumed) {
                    this.beforeRunFrame();
                    this.gameLoop.run();
                }
                if (GameCanvas.state == 4) {
                    break;
                }
                if (this.isShown() && this.phase != 1 || this.resumed) {
                    // Bars are painted only on frames that follow a repaint request.
                    this.letterbox = this.needsRepaint;
                    this.needsRepaint = false;
                    this.drawFrame(this.getBufferGraphics());
                    this.flushBuffer();
                }
            }
            else {
                sleep(100);
                // The idle time spent hidden or paused must not count as frame time, so the timer
                // restarts.
                this.resetTimer = true;
            }
            Thread.yield();
        }
        // Resets and releases EventQueue so a later start begins unpaused and unsuspended.
        if (GameCanvas.state == 4) {
            EventQueue.reset();
            EventQueue.setSuspended(false);
            EventQueue.setPaused(false);
            GameCanvas.instance = null;
        }
    }
    
    /**
     * Non-positive requests use the full screen dimension. The offsets centre the view and are
     * halved toward zero: screen 321 with view 240 gives offsetX 40, and screen 100 with view 105
     * gives -5, which becomes -4 and then -2.
     */
    public void setViewport(int requestedWidth, int requestedHeight) {
        this.needsRepaint = true;
        this.requestedWidth = requestedWidth;
        this.requestedHeight = requestedHeight;
        final int screenWidth = this.getScreenWidth();
        final int screenHeight = this.getScreenHeight();
        if (requestedWidth <= 0) {
            requestedWidth = screenWidth;
        }
        if (requestedHeight <= 0) {
            requestedHeight = screenHeight;
        }
        this.viewWidth = requestedWidth;
        this.viewHeight = requestedHeight;
        this.offsetX = screenWidth - requestedWidth;
        this.offsetY = screenHeight - requestedHeight;
        if (this.offsetX < 0) {
            ++this.offsetX;
        }
        if (this.offsetY < 0) {
            ++this.offsetY;
        }
        this.offsetX >>= 1;
        this.offsetY >>= 1;
        // Tells EventQueue to update its region after the geometry changes.
        this.resumeAudio();
    }
    
    static {
        // Slots 16..25 map to codes 48..57; codes -1 through -5 and -8 appear in two slots each.
        // Slots 0, 26, 28, 38 and 41..63 stay 0 and never match a key.
        keyCodeMap = new int[64];
        GameCanvas.keyCodeMap[1] = -1;
        GameCanvas.keyCodeMap[2] = -3;
        GameCanvas.keyCodeMap[3] = 35;
        GameCanvas.keyCodeMap[4] = -8;
        GameCanvas.keyCodeMap[5] = -4;
        GameCanvas.keyCodeMap[6] = -2;
        GameCanvas.keyCodeMap[7] = -8;
        GameCanvas.keyCodeMap[8] = -5;
        GameCanvas.keyCodeMap[9] = -10;
        GameCanvas.keyCodeMap[10] = 42;
        GameCanvas.keyCodeMap[11] = -16;
        GameCanvas.keyCodeMap[12] = -17;
        GameCanvas.keyCodeMap[13] = -13;
        GameCanvas.keyCodeMap[14] = -14;
        GameCanvas.keyCodeMap[15] = -9;
        for (int i = 0; i < 10; ++i) {
            GameCanvas.keyCodeMap[i + 16] = i + 48;
        }
        GameCanvas.keyCodeMap[27] = -6;
        GameCanvas.keyCodeMap[29] = -7;
        GameCanvas.keyCodeMap[30] = -1;
        GameCanvas.keyCodeMap[31] = -2;
        GameCanvas.keyCodeMap[32] = -3;
        GameCanvas.keyCodeMap[33] = -4;
        GameCanvas.keyCodeMap[34] = -5;
        GameCanvas.keyCodeMap[35] = -23;
        GameCanvas.keyCodeMap[36] = -20;
        GameCanvas.keyCodeMap[37] = -21;
        GameCanvas.keyCodeMap[39] = -22;
        GameCanvas.keyCodeMap[40] = -15;
        GameCanvas.defaultMask = 63;
        GameCanvas.startDelay = 1;
    }
}
