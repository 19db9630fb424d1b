/*
 * Drives a portrait-only game canvas. While showingSplash is set, each onPaint runs one
 * runLoadStep stage, advances GameScreen2.loadStep and draws a loading bar. At 100 percent,
 * painting passes to the PlayerScheduler in scenes. onUpdate polls EventQueue once per update and
 * routes presses to onPress, and moving drags and releases to onRelease. Those two test the point
 * against slots laid out by initSlots and turn hits into scheduler control states. changePhase
 * measures the screen and pauses or resumes sound and scenes. Most state is static and shared with
 * the scene classes.
 */
package unnamed;

import main.GameMIDlet;

public class GameScene extends GameCanvas
{
    /**
     * Set by the constructor to the most recently built instance.
     */
    public static GameScene current;

    /**
     * Gates playSoundEffect and resumeMusicIfNeeded; it is not assigned in this class.
     */
    public static boolean inputEnabled;

    /**
     * While set, onPaint draws the rotate message screen instead of the game, and the next
     * onUpdate requests state 2 and resets keys. onUpdate clears it after that check on every
     * update.
     */
    public static boolean pendingReset;

    /**
     * onPress does nothing while this is set; onUpdate clears it on every update before polling
     * touch events.
     */
    public static boolean ignoreInput;

    public static byte nextLevel;

    public static Image spriteSheet;

    /**
     * Top edge of each lane, indexed by lane. isOnLane reads it, and onPress walks its full length
     * in playState 2. It is not assigned here, so it must be filled before such a press.
     */
    public static int[] laneY;

    /**
     * Copied into selectedTarget when lane 0 is tapped on level 1 or the language screen.
     */
    public static byte chosenSlot;

    /**
     * Shared text renderer that switches between the frameSetA and frameSetB glyphs before each
     * use. It is null until load step 6, which is why onPaint falls back to a system font.
     */
    public static TextRenderer titleImage;

    /**
     * When true, onPaint shows only the paused text, and onPress spends the next tap on resuming
     * the scenes.
     */
    public static boolean paused;

    /**
     * Set by phase 1 while the splash still shows; cleared by the constructor.
     */
    public static boolean resumePending;

    /**
     * The three frame sets are loaded together in load step 5. A and B also serve as glyph sets
     * for titleImage.
     */
    public static Sprite[] frameSetA;

    public static Sprite[] frameSetB;

    public static Sprite[] frameSetC;

    /**
     * Looked up by index (46, 64, 65) for the pause and rotate texts; it is not assigned here.
     */
    public static StringPool textTable;

    public static MenuController uiController;

    /**
     * In playState 7, a press sets this to the last slot hit and sets itemSelected; onRelease
     * clears itemSelected.
     */
    public static byte selectedItem;

    public static boolean itemSelected;

    /**
     * Coordinates of the latest press, drag or release; resetTouch zeroes both.
     */
    public static int touchX;

    public static int touchY;

    /**
     * x of the previous moving drag. A drag event whose x equals it does not count as dragging.
     */
    public static int lastTouchX;

    /**
     * Point where the current press began; it is zeroed on release. isSlotHit compares x against
     * it to detect 20 px swipes for slots 2 and 3.
     */
    public static int pressStartX;

    public static int pressStartY;

    /**
     * True only while successive drag events change x. onRelease uses it to keep control 2 or 5
     * set during a swipe and to remove it on the final release.
     */
    boolean isDragging;

    byte touchAction;

    /**
     * Lane index hit in playState 2, or chosenSlot when lane 0 is hit on level 1 or the language
     * screen.
     */
    public static int selectedTarget;

    /**
     * Top-left corners of the touch slots, indexed by the SLOT_ constants. initSlots moves only
     * SLOT_0 and SLOT_1 off the origin; every other entry starts at 0.
     */
    public static int[] slotX;

    public static int[] slotY;

    /**
     * Sizes slotX and slotY; it matches the nineteen SLOT_ indices 0 to 18.
     */
    public static int slotCount = 19;

    /**
     * SLOT_0 to SLOT_18 are indices into slotX and slotY; onPress also stores SLOT_6 to SLOT_16 in
     * selectedItem.
     */
    public static byte SLOT_0 = 0;

    public static byte SLOT_1 = 1;

    public static byte SLOT_2 = 2;

    public static byte SLOT_3 = 3;

    public static byte SLOT_4 = 4;

    public static byte SLOT_5 = 5;

    public static byte SLOT_6 = 6;

    public static byte SLOT_7 = 7;

    public static byte SLOT_8 = 8;

    public static byte SLOT_9 = 9;

    public static byte SLOT_10 = 10;

    public static byte SLOT_11 = 11;

    public static byte SLOT_12 = 12;

    public static byte SLOT_13 = 13;

    public static byte SLOT_14 = 14;

    public static byte SLOT_15 = 15;

    public static byte SLOT_16 = 16;

    public static byte SLOT_17 = 17;

    public static byte SLOT_18 = 18;

    /**
     * Unpadded slot size used by isSlotHitRadius; a radius pads it on every side.
     */
    public static int slotWidth = 80;

    public static int slotHeight = 60;

    public static byte slotSpacing = 12;

    /**
     * Lane width outside level 2. Read at class load and again in initSlots, which runs after the
     * screen size is stored.
     */
    public static int screenW = GameScreen2.screenWidth;

    /**
     * laneHeight takes glyphHeightA, the glyph height set in load step 6.
     */
    public static int laneHeight = GameScreen2.glyphHeightA;

    /**
     * Sleep applied by the last throttled game frame.
     */
    public static int frameSleep = 0;

    public static int buttonWidth = 70;

    /**
     * Also used as SLOT_1's distance from the right screen edge.
     */
    public static int buttonHeight = 50;

    /**
     * Bottom slots sit this far above the screen bottom.
     */
    public static int slotMargin = 32;

    /**
     * Left edge shared by every lane in isOnLane.
     */
    public static int laneLeft = 0;

    public ScrollText hud;

    /**
     * Scene placed in scheduler slot 0 with frameTimer in load step 9.
     */
    public GameScene2 stageLayer;

    /**
     * A press calls onPress only while this is true and clears it; phases 0 and 2 and each painted
     * game frame set it again. This allows at most one handled press per frame.
     */
    boolean needRedraw;

    /**
     * Loading-bar images, fetched lazily by onPaint during the splash and released when it ends.
     */
    public Image loadingCapLeft;

    public Image loadingBar;

    public Image loadingCapRight;

    /**
     * Settings given with stageLayer to slot 0: enabled, looping, 70 ms timeout.
     */
    PlayerSettings frameTimer;

    int frameTime;

    /**
     * Set when a level 2 playState 4 press hits a stage target; cleared on each onRelease.
     */
    public static boolean actionTaken;

    int leftMargin;

    /**
     * Dot size, computed once as 4 percent of the screen width on the first drawLoadingDots call.
     */
    int blockSize;

    long lastFrameTime = 0;

    long currentTime = 0;

    /**
     * Number of dots drawn this frame, cycling 0 to dotCount.
     */
    int dotIndex = 0;

    int dotCount = 3;

    int pendingSoundId;

    /**
     * Created lazily as a KeySoundManager with 7 by initSoundEffects.
     */
    private Overlay soundPlayer;

    /**
     * Scheduler built with six slots in load step 4. Slots 0 to 2 are filled in step 9, and slot 2
     * must stay a GameScreen for steps 10 to 38.
     */
    public PlayerScheduler scenes;

    public GameScreen2 gameState;

    /**
     * Set by the final load step; gates touch handling in onUpdate and game painting.
     */
    private boolean running;

    /**
     * Cleared in the final load step; game frames tick only while it is false.
     */
    private boolean gameOver;

    /**
     * Set with paused when phase 1 suspends the scenes; lets phase 1 lift the pause when active
     * scene 2 regains sound.
     */
    private boolean wasSuspended;

    /**
     * loadStep * 100 / 40, capped at 100.
     */
    int percentLoaded;

    /**
     * Bar position step: it grows by 5 each splash frame and resets when percentLoaded is a
     * multiple of 50.
     */
    int loadingOffset;

    /**
     * True from construction until the loading percentage reaches 100.
     */
    boolean showingSplash;

    public GameScene(MidletApp midlet)
    {
        super(midlet);
        current = this;
        showingSplash = true;
        resumePending = false;
        GameScreen2.loadStep = 0;
        nextLevel = 1;
    }

    private void resumeMusicIfNeeded()
    {
        if (inputEnabled && !paused)
        {
            if (scenes.getActiveIndex() == 0 && GameScene2.screen == GameScene2.INTRO_SCREEN_3)
                playSoundEffect((byte) 0);

            if (scenes.getActiveIndex() == 1 && IntroScene.currentScene == 0)
                playSoundEffect((byte) 0);
        }
    }

    public static void resetTouch()
    {
        touchY = touchX = 0;
    }

    public static void initSlots()
    {
        slotX = new int[slotCount];
        slotY = new int[slotCount];
        slotX[SLOT_2] = 0;
        slotY[SLOT_2] = 0;
        slotX[SLOT_3] = 0;
        slotY[SLOT_3] = 0;
        slotX[SLOT_0] = 0;
        slotY[SLOT_0] = GameScreen2.screenHeight - slotMargin;
        slotX[SLOT_1] = (GameScreen2.screenWidth - buttonHeight);
        slotY[SLOT_1] = GameScreen2.screenHeight - slotMargin;
        slotX[SLOT_4] = 0;
        slotY[SLOT_4] = 0;
        slotX[SLOT_5] = 0;
        slotY[SLOT_5] = 0;
        screenW = GameScreen2.screenWidth;
        laneHeight = GameScreen2.glyphHeightA;
    }

    public static boolean isInsideRect(int px, int py, int rx, int ry, int rw, int rh)
    {
        return px >= rx && px <= rx + rw && py >= ry && py <= ry + rh;
    }

    private boolean isOnLane(int px, int py, int laneIndex)
    {
        if (GameScreen2.levelIndex == 2)
        {
            return (GameScreen.selectedSlot == 3) ? (false) : (isInsideRect(px, py,
                                                                            laneLeft,
                                                                            laneY[laneIndex],
                                                                            GameScreen2.screenWidth,
                                                                            laneHeight));
        } else
        {
            return (isInsideRect(px, py, laneLeft, laneY[laneIndex], screenW, laneHeight << 1));
        }
    }

    private boolean isSlotHit(int px, int py, int slotIndex)
    {
        if (slotIndex == 4)
            return isInsideRect(px,
                                py,
                                GameScreen.anchorX[slotIndex] - (30 >> 1),
                                GameScreen.anchorY[slotIndex] - (30 >> 1),
                                GameScreen.playerWidth + 30,
                                GameScreen.playerHeight + 30);

        else if (slotIndex == 5)
            return isInsideRect(px,
                                py,
                                GameScreen.anchorX[slotIndex] - (30 >> 1),
                                GameScreen.anchorY[slotIndex] - (30 >> 1),
                                GameScreen.sprites[0].width + 30,
                                GameScreen.sprites[0].height + 30);

        else if (slotIndex == 2)
            return pressStartX - px > 20;
        else if (slotIndex == 3)
            return px - pressStartX > 20;
        else
            return false;
    }

    private boolean isSlotHitRadius(int px, int py, int slotIndex, int radius)
    {
        return isInsideRect(px,
                            py,
                            slotX[slotIndex] - radius,
                            slotY[slotIndex] - radius,
                            slotWidth + (radius * 2),
                            slotHeight + (radius * 2));
    }

    private boolean isSlotSquareHit(int px, int py, int slotIndex, int size)
    {
        return isInsideRect(px,
                            py,
                            slotX[slotIndex] - size,
                            slotY[slotIndex] - size,
                            size * 2,
                            size * 2);
    }

    public static void destroy()
    {
        GameMIDlet.getInstance().setPaused(false);
    }

    @Override
    public void onUpdate()
    {
        // Width sampled at the start of this update for the comparison below.
        int oldWidth = getWidth();

        // Key 15 during the splash turns touch handling off and requests state 3.
        if (isKeyDown((byte) 15) && showingSplash)
        {
            System.out.println("tickGameLogic");

            running = false;
            requestState(3);
        }

        if (pendingReset)
        {
            requestState(2);
            resetKeyState();
        }

        pendingReset = false;
        ignoreInput = false;

        if (running)
        {
            if (getWidth() < oldWidth)
                return;

            // In playState 10, key state is discarded and no touch event is polled.
            if (GameScreen2.playState == 10)
            {
                resetKeyState();
            } else
            {
                swapKeyState();

                if (isKeyDown((byte) 15))
                {
                    // Key 15 during play becomes control state 15 on the scheduler.
                    scenes.setControlState(15);
                }

                // At most one touch event is taken per update.
                if (EventQueue.poll())
                {
                    touchAction = EventQueue.getCurrentId();

                    // 1 = press, 2 = drag, 3 = release
                    switch (EventQueue.getCurrentAction())
                    {
                        case 1:
                            touchX = EventQueue.getCurrentX();
                            touchY = EventQueue.getCurrentY();
                            pressStartX = touchX;
                            pressStartY = touchY;
                            // The press position is recorded even when needRedraw blocks onPress,
                            // so later swipe tests still measure from it.
                            if (needRedraw)
                            {
                                needRedraw = false;
                                onPress(touchX, touchY);
                            }
                            break;

                        case 2:
                            touchX = EventQueue.getCurrentX();
                            touchY = EventQueue.getCurrentY();

                            // Only horizontal movement counts; a purely vertical drag leaves
                            // isDragging false and calls nothing.
                            if (lastTouchX != touchX)
                            {
                                isDragging = true;
                                // Moving drags go through onRelease, so held bottom controls are
                                // released and swipe controls are updated mid-drag.
                                onRelease(touchX, touchY);

                                lastTouchX = touchX;
                            } else
                            {
                                isDragging = false;
                            }
                            break;

                        case 3:
                            touchX = EventQueue.getCurrentX();
                            touchY = EventQueue.getCurrentY();
                            isDragging = false;

                            onRelease(touchX, touchY);

                            pressStartX = 0;
                            pressStartY = 0;
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * onPaint calls this once per splash frame before incrementing loadStep, so stages run in
     * rising order, and step numbers with no branch pass as empty frames. Later stages need
     * earlier ones: scenes from step 4 is filled in step 9, frame sets from step 5 feed the glyphs
     * in step 6, and steps 10 to 38 cast scenes.slots[2], created in step 9.
     */
    public void runLoadStep()
    {
        if (GameScreen2.loadStep == 4)
        {
            // The layout is picked from the width stored by changePhase phase 0.
            LayoutConfig.selectLayout(GameScreen2.screenWidth);
            wasSuspended = false;
            paused = false;
            gameState = new GameScreen2();
            scenes = new PlayerScheduler();
            scenes.init(6, gameState);
        }
        if (GameScreen2.loadStep == 5)
        {
            frameSetB = ImageLoader.loadFrameSet(3072);
            frameSetA = ImageLoader.loadFrameSet(2048);
            frameSetC = ImageLoader.loadFrameSet(26624);
        }
        if (GameScreen2.loadStep == 6)
        {
            titleImage = new TextRenderer();
            titleImage.setGlyphs(frameSetB);
            // glyphHeightB is measured with frameSetB and glyphHeightA with frameSetA, leaving
            // titleImage on frameSetA.
            GameScreen2.glyphHeightB = (byte) titleImage.getHeight();
            titleImage.setGlyphs(frameSetA);
            // Both glyph heights are needed before initSlots, which copies glyphHeightA.
            GameScreen2.glyphHeightA = (byte) titleImage.getHeight();

            // Touch events are enabled only from this step, after glyph heights and slots are
            // known.
            EventQueue.setEnabled(true);
            EventQueue.invert(false);
            initSlots();
        }
        if (GameScreen2.loadStep == 7)
        {
            uiController = new MenuController(this);
            gameState.loadResources();
            hud = new ScrollText(this);
        }
        if (GameScreen2.loadStep == 8)
        {
            initSoundEffects();
            frameTimer = new PlayerSettings();
            frameTimer.enabled = true;
            frameTimer.looping = true;
            frameTimer.timeoutMs = 70L;
        }
        if (GameScreen2.loadStep == 9)
        {
            stageLayer = new GameScene2();
            scenes.setSlot(0, stageLayer, frameTimer);
            scenes.setSlot(1, new IntroScene(), null);
            scenes.setSlot(2, new GameScreen(), null);
        }
        if (GameScreen2.loadStep == 10)
            ((GameScreen) scenes.slots[2]).loadImagesA();

        if (GameScreen2.loadStep == 12)
            ((GameScreen) scenes.slots[2]).loadImagesB();
        if (GameScreen2.loadStep == 14)
            ((GameScreen) scenes.slots[2]).loadBackdrops();
        if (GameScreen2.loadStep == 16)
            ((GameScreen) scenes.slots[2]).loadImagesC();
        if (GameScreen2.loadStep == 18)
            ((GameScreen) scenes.slots[2]).loadSprites();
        if (GameScreen2.loadStep == 22)
            ((GameScreen) scenes.slots[2]).loadPlatforms();
        if (GameScreen2.loadStep == 26)
            ((GameScreen) scenes.slots[2]).loadImagesD();
        if (GameScreen2.loadStep == 30)
            ((GameScreen) scenes.slots[2]).loadImagesE();
        if (GameScreen2.loadStep == 34)
            ((GameScreen) scenes.slots[2]).loadDoors();
        if (GameScreen2.loadStep == 38)
            ((GameScreen) scenes.slots[2]).initMenu();
        // The last stage run: after it, loadStep becomes 40, which gives 100 percent and ends the
        // splash. It switches the scheduler to scene 0 and turns on running.
        if (GameScreen2.loadStep == 39)
        {
            scenes.requestSwitch(0, true);
            GameScreen2.levelIndex = 0;
            gameOver = false;
            running = true;
        }
    }

    public void initSoundEffects()
    {
        if (soundPlayer == null)
            soundPlayer = new KeySoundManager(this, 7);

        if (!soundPlayer.isSelected(0))
            soundPlayer.setRegion(0, 7171, 1, 1);
        if (!soundPlayer.isSelected(1))
            soundPlayer.setRegion(1, 7168, 1, 1);
        if (!soundPlayer.isSelected(2))
            soundPlayer.setRegion(2, 7169, 1, 1);
        if (!soundPlayer.isSelected(3))
            soundPlayer.setRegion(3, 7172, 1, 1);
        if (!soundPlayer.isSelected(4))
            soundPlayer.setRegion(4, 7170, 1, 1);
        if (!soundPlayer.isSelected(1))
            soundPlayer.setRegion(1, 7168, 1, 1);
        ImageLoader.clearCache();
    }

    public void stopSound()
    {
        if (soundPlayer != null)
        {
            soundPlayer.setIndex(-1);
            soundPlayer.setEnabled(false);
        }
    }

    @Override
    public void changePhase(int phase)
    {
        // Phase 0 stores the screen size with width as the smaller side: a reported 320x240 is
        // stored as 240x320.
        if (phase == 0)
        {
            setOrientationMode(1);
            GameScreen2.screenWidth = (short) getWidth();
            GameScreen2.screenHeight = (short) getHeight();
            if (GameScreen2.screenWidth > GameScreen2.screenHeight)
            {
                GameScreen2.screenWidth = (short) getHeight();
                GameScreen2.screenHeight = (short) getWidth();
            }
            needRedraw = true;
        } else if (phase == 1)
        {
            // Phase 1 silences sound first.
            if (soundPlayer != null)
            {
                soundPlayer.setIndex(-1);
                soundPlayer.setEnabled(false);
            }
            // Outside the loading splashes, scenes stay suspended behind the paused screen when
            // focus returns, until a tap resumes them.
            if (!showingSplash && !GameScreen2.soundOn)
            {
                scenes.suspend();
                paused = wasSuspended = true;
            }

            // After a suspension, if sound is on again and scene 2 is active, the pause screen is
            // lifted. The scenes themselves are resumed by phase 2.
            if (wasSuspended && !showingSplash && GameScreen2.soundOn &&
                scenes.getActiveIndex() == 2)
                paused = false;

            if (showingSplash)
                resumePending = true;
        } else if (phase == 2)
        {
            // Phase 2 resumes scenes only when not paused, past the splash and not in playState
            // 10.
            resetFrameDelay();
            if (!paused && !showingSplash && GameScreen2.playState != 10)
                scenes.resume();

            needRedraw = true;
        } else if (phase == 5)
        {
            // Phase 5 only re-enables the player; it does not pick a sound.
            if (soundPlayer != null)
                soundPlayer.setEnabled(true);
        }
        // Every phase, handled or not, is passed on to the base canvas.
        super.changePhase(phase);
    }

    public void playSoundEffect(byte id)
    {
        if (inputEnabled)
        {
            if (soundPlayer == null)
            {
                initSoundEffects();
            }
            if (!soundPlayer.isVisible(0))
            {
                soundPlayer.setEnabled(true);
                soundPlayer.setPosition(0, id);
                pendingSoundId = id;
            }
        }
    }

    @Override
    public void onPaint(Graphics g)
    {
        try
        {
            if (!pendingReset && getHeight() >= getWidth())
            {
                if (!showingSplash)
                {
                    if (paused)
                    {
                        g.setColor(0);
                        g.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
                        titleImage.setGlyphs(frameSetB);
                        // Shift binds looser than minus, so y is (screenHeight - glyphHeightA) >>
                        // 1: 320 and 16 give 152.
                        titleImage.drawString(g, textTable.getText(46), GameScreen2.screenWidth >> 1, GameScreen2.screenHeight - GameScreen2.glyphHeightA >> 1, 17);
                    } else if (running && !gameOver)
                    {
                        scenes.tick(g);
                        frameTime = GameScreen2.stats.getFrameTime();
                        // Keep frames at least 80 ms apart.
                        if (frameTime > 0 && frameTime < 80)
                        {
                            frameSleep = 80 - frameTime;
                            try
                            {
                                Thread.sleep(frameSleep);
                            } catch (Exception e)
                            {
                            }
                        }
                        // Lets the next press reach onPress.
                        needRedraw = true;
                    }
                } else
                {
                    g.setColor(0x000000);
                    g.fillRect(0, 0, getWidth(), getHeight());

                    // The stage work runs before this frame's bar is drawn, on the painting
                    // thread.
                    runLoadStep();
                    if (loadingCapLeft == null)
                        loadingCapLeft = ImageLoader.getImage(19458);
                    if (loadingBar == null)
                        loadingBar = ImageLoader.getImage(19456);
                    if (loadingCapRight == null)
                        loadingCapRight = ImageLoader.getImage(19457);
                    g.setColor(0x222222);
                    g.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
                    g.drawImage(loadingCapLeft,
                                10,
                                (GameScreen2.screenHeight - (loadingCapLeft.getHeight())) >> 1,
                                20);
                    // loadStep stops at 100, though the splash ends at 40.
                    if (GameScreen2.loadStep < 100)
                    {
                        GameScreen2.loadStep++;
                    }

                    // Integer percentage of 40 steps: step 10 gives 25, step 20 gives 50 and step
                    // 21 gives 52.
                    percentLoaded = (GameScreen2.loadStep * 100) / 40;

                    // Offset returns to 0 at 50 and 100 percent.
                    if (percentLoaded % 50 == 0)
                    {
                        loadingOffset = 0;
                    } else
                    {
                        loadingOffset = loadingOffset + 5;
                    }
                    if (percentLoaded >= 100)
                    {
                        percentLoaded = 100;
                    }
                    g.setColor(0xffffff);
                    // The bar x equals ((w / 100) * 100 + 4) / 100 * loadingOffset plus both cap
                    // widths. With w = 240, the factor is 204 / 100 = 2, so x = 2 * offset + cap
                    // widths.
                    g.drawImage(loadingBar,
                                (((GameScreen2.screenWidth / 100) * 100) + 4) /
                                        100 *
                                        loadingOffset +
                                        (loadingCapRight.getWidth() + loadingCapLeft.getWidth()),
                                ((GameScreen2.screenHeight -
                                 (loadingCapLeft.getHeight())) >>
                                        1) +
                                        ((loadingBar.getHeight()) >>
                                        1),
                                20);
                    // The right cap shows only for offsets 0, 5 and 10.
                    if (loadingOffset >= 0 && loadingOffset <= 10)
                    {
                        g.drawImage(loadingCapRight,
                                    (loadingCapRight.getWidth() >> 1) + loadingCapLeft.getWidth() -
                                                                        2,
                                    ((GameScreen2.screenHeight - (loadingCapLeft.getHeight())) >>
                                     1) - 3,
                                    20);
                    }

                    drawLoadingDots(g);

                    // The splash ends here: loadStep goes back to 0 and the bar images are
                    // released.
                    if (percentLoaded >= 100)
                    {
                        showingSplash = false;
                        GameScreen2.loadStep = 0;
                        loadingCapLeft = null;
                        loadingBar = null;
                        loadingCapRight = null;
                    }
                }
            } else
            {
                // This local shadows the static screenW. The raw canvas size is used because the
                // stored screen size is always portrait.
                int screenW = getWidth();
                int screenH = getHeight();
                g.setClip(0, 0, screenW, screenH);
                g.setColor(0);
                g.fillRect(0, 0, screenW, screenH);
                g.setColor(0xffffff);
                g.setColor(255, 255, 255);
                // Before load step 6 there is no renderer, so a system font draws the prompt.
                if (titleImage != null)
                {
                    titleImage.setGlyphs(frameSetB);
                    titleImage.drawString(g,
                                          textTable.getText(64),
                                          screenW >> 1,
                                          (screenH >> 1) - GameScreen2.glyphHeightB,
                                          17);
                    titleImage.drawString(g,
                                          textTable.getText(65),
                                          screenW >> 1,
                                          (screenH >> 1) + GameScreen2.glyphHeightB,
                                          17);
                } else
                {
                    try
                    {
                        g.setFont(Font.getFont(0,
                                               0,
                                               8));
                        g.setColor(255, 255, 255);
                        g.drawString("Please rotate the screen",
                                     screenW >> 1,
                                     (screenH >> 1) - 10,
                                     17);
                        g.drawString("to view this application",
                                     screenW >> 1,
                                     (screenH >> 1) + 15,
                                     17);
                    } catch (Exception e)
                    {
                    }
                }
            }
            g.drawString(GameMIDlet.upsellUrl + "", 0, -100, 20);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void drawLoadingDots(Graphics g)
    {
        currentTime = System.currentTimeMillis();
        if (blockSize == 0)
        {
            blockSize = ((GameScreen2.screenWidth * 4) / 100);
        }
        leftMargin = (GameScreen2.screenWidth - blockSize * 2 * dotCount) >> 1;
        for (int i = 0; i < dotIndex; i++)
        {
            g.setColor(0xffffff);
            g.fillRect(leftMargin + blockSize + blockSize * 2 * i,
                       GameScreen2.screenHeight - blockSize * 4,
                       blockSize,
                       blockSize);
        }
        // Busy-waits until 200 ms after lastFrameTime, the time of the last dot step.
        while (currentTime - lastFrameTime < 200)
        {
            currentTime = System.currentTimeMillis();
        }
        lastFrameTime = currentTime;
        dotIndex = dotIndex + 1;
        // dotIndex cycles 0, 1, 2, 3, 0, so one frame in four shows no dots.
        if (dotIndex == dotCount + 1)
        {
            dotIndex = 0;
        }
    }

    public void onPress(int px, int py)
    {
        if (!showingSplash && !paused && !ignoreInput)
        {
            // On INTRO_SCREEN_3, any press sends control 21 and moves the screen to 10.
            if (GameScene2.screen == GameScene2.INTRO_SCREEN_3)
            {
                scenes.setControlState(21);
                GameScene2.screen = 10;
                return;
            } else if (GameScreen2.leftKey != -1)
            {
                // SLOT_0 needs leftKey set and any playState but 4; it is padded by 80 px.
                if (GameScreen2.playState != 4)
                {
                    if (isSlotHitRadius(px, py, SLOT_0, 80))
                    {
                        scenes.setControlState(27);
                        return;
                    }
                }
            }
            // SLOT_1 needs rightKey set and the same 80 px padding.
            if (GameScreen2.rightKey != -1 && isSlotHitRadius(px, py, SLOT_1, 80))
            {
                scenes.setControlState(29);
                return;
            }
            // Level 1 or the language screen. Targets depend on GameScreen2.selected: 0, 5 or 8
            // (or the language screen) use the slot 17/18 squares and lane 0; 2 or 3 use slots
            // 2/3; 6 uses slots 4/5.
            if (GameScreen2.levelIndex == 1 || GameScene2.screen == GameScene2.SELECT_LANG_SCREEN)
            {
                if (GameScreen2.selected == 0 ||
                    GameScreen2.selected == 5 ||
                    GameScreen2.selected == 8 ||
                    GameScene2.screen == GameScene2.SELECT_LANG_SCREEN)
                {
                    // size 50 + (60 >> 1) = 80 gives a 160 px square around each point.
                    if (isSlotSquareHit(px, py, SLOT_17, 50 + (slotHeight >> 1)))
                    {
                        scenes.setControlState(5);
                        return;
                    }
                    if (isSlotSquareHit(px, py, SLOT_18, 50 + (slotHeight >> 1)))
                    {
                        scenes.setControlState(2);
                        return;
                    }
                    if (isOnLane(px, py, 0))
                    {
                        selectedTarget = chosenSlot;
                        scenes.setControlState(27);
                        return;
                    }
                }
                // This check runs only when the branch above had no hit, and slots 2/3 get 20 px
                // of padding.
                if (GameScreen2.selected == 2 || GameScreen2.selected == 3)
                {
                    if (isSlotHitRadius(px, py, SLOT_2, 20))
                    {
                        scenes.setControlState(1);
                        return;
                    }
                    if (isSlotHitRadius(px, py, SLOT_3, 20))
                    {
                        scenes.setControlState(6);
                        return;
                    }
                }
                if (GameScreen2.selected == 6)
                {
                    if (isSlotHitRadius(px, py, SLOT_4, 10))
                    {
                        scenes.setControlState(2);
                        return;
                    }
                    if (isSlotHitRadius(px, py, SLOT_5, 10))
                    {
                        scenes.setControlState(5);
                        return;
                    }
                }
            }

            // Level 2: in playState 4, stage targets go through isSlotHit in the order 5, 0, 1, 2,
            // 3, 4, and each hit also sets the GameScreen stage and actionTaken.
            if (GameScreen2.levelIndex == 2)
            {
                if (GameScreen2.playState == 4)
                {
                    if (isSlotHit(px, py, 5))
                    {
                        scenes.setControlState(27);
                        GameScreen.setStage(5);
                        actionTaken = true;
                        return;
                    }
                    if (isSlotHit(px, py, 0))
                    {
                        scenes.setControlState(1);
                        GameScreen.setStage(0);
                        actionTaken = true;
                        return;
                    }
                    if (isSlotHit(px, py, 1))
                    {
                        scenes.setControlState(6);
                        GameScreen.setStage(1);
                        actionTaken = true;
                        return;
                    }
                    if (isSlotHit(px, py, 2))
                    {
                        scenes.setControlState(2);
                        GameScreen.setStage(2);
                        actionTaken = true;
                        return;
                    }
                    if (isSlotHit(px, py, 3))
                    {
                        scenes.setControlState(5);
                        GameScreen.setStage(3);
                        actionTaken = true;
                        return;
                    }
                    if (isSlotHit(px, py, 4))
                    {
                        scenes.setControlState(21);
                        GameScreen.setStage(4);
                        actionTaken = true;
                        return;
                    }
                    // A 100x100 top-left corner sends control 25 only while GameMIDlet.cheatActive
                    // is set.
                    if (isInsideRect(px, py, 0, 0, 100, 100) && GameMIDlet.cheatActive)
                    {
                        scenes.setControlState(25);
                        System.out.println("isInside(x, y, 0, 0, 100, 100)1" +
                                           isInsideRect(px, py, 0, 0, 100, 100));
                        System.out.println("GameMIDlet.bIsCheatActive1" + GameMIDlet.cheatActive);
                        return;
                    }
                }
                if (GameScreen2.playState == 2)
                {
                    // The first lane that contains the point wins, so overlapping lanes resolve to
                    // the lower index.
                    for (int i = 0; i < laneY.length; i++)
                    {
                        if (isOnLane(px, py, i))
                        {
                            selectedTarget = i;
                            scenes.setControlState(27);
                            return;
                        }
                    }
                    // Slots 2/3 with no padding are tried only when no lane matched and
                    // GameScreen.selectedSlot is 2.
                    if (GameScreen.selectedSlot == 2)
                    {
                        if (isSlotHitRadius(px, py, SLOT_2, 0))
                        {
                            scenes.setControlState(1);
                            return;
                        }
                        if (isSlotHitRadius(px, py, SLOT_3, 0))
                        {
                            scenes.setControlState(6);
                            return;
                        }
                    }
                }
            }
            if (GameScreen2.playState == 3)
            {
                if (isSlotHitRadius(px, py, SLOT_2, 0))
                {
                    scenes.setControlState(1);
                    return;
                }
                if (isSlotHitRadius(px, py, SLOT_3, 0))
                {
                    scenes.setControlState(6);
                    return;
                }
            }
            // There is no early return here: every matching slot sends its control in order, and
            // selectedItem ends as the last match.
            if (GameScreen2.playState == 7)
            {
                if (isSlotHitRadius(px, py, SLOT_15, 0))
                {
                    scenes.setControlState(16);
                    selectedItem = SLOT_15;
                    itemSelected = true;
                }
                if (isSlotHitRadius(px, py, SLOT_6, 0))
                {
                    scenes.setControlState(17);
                    selectedItem = SLOT_6;
                    itemSelected = true;
                }
                if (isSlotHitRadius(px, py, SLOT_7, 0))
                {
                    scenes.setControlState(18);
                    selectedItem = SLOT_7;
                    itemSelected = true;
                }

                if (isSlotHitRadius(px, py, SLOT_8, 0))
                {
                    scenes.setControlState(19);
                    selectedItem = SLOT_8;
                    itemSelected = true;
                }
                if (isSlotHitRadius(px, py, SLOT_9, 0))
                {
                    scenes.setControlState(20);
                    selectedItem = SLOT_9;
                    itemSelected = true;
                }
                if (isSlotHitRadius(px, py, SLOT_10, 0))
                {
                    scenes.setControlState(21);
                    selectedItem = SLOT_10;
                    itemSelected = true;
                }

                if (isSlotHitRadius(px, py, SLOT_11, 0))
                {
                    scenes.setControlState(22);
                    selectedItem = SLOT_11;
                    itemSelected = true;
                }
                if (isSlotHitRadius(px, py, SLOT_12, 0))
                {
                    scenes.setControlState(23);
                    selectedItem = SLOT_12;
                    itemSelected = true;
                }
                if (isSlotHitRadius(px, py, SLOT_13, 0))
                {
                    scenes.setControlState(24);
                    selectedItem = SLOT_13;
                    itemSelected = true;
                }
                if (isSlotHitRadius(px, py, SLOT_14, 0))
                {
                    scenes.setControlState(25);
                    selectedItem = SLOT_14;
                    itemSelected = true;
                }
                if (isSlotHitRadius(px, py, SLOT_16, 0))
                {
                    scenes.setControlState(3);
                    selectedItem = SLOT_16;
                    itemSelected = true;
                }
            }
        }
        // A tap while paused resumes the scenes and may restart sound 0.
        if (paused)
        {
            paused = false;
            scenes.resume();
            resumeMusicIfNeeded();
        }
    }

    public void onRelease(int px, int py)
    {
        actionTaken = false;
        itemSelected = false;
        // control stays 0 unless SLOT_0 or SLOT_1 was hit; the next call then removes control 0.
        // The two bottom slots take the same 80 px margin as their press.
        int control = 0;

        if (isSlotHitRadius(px, py, SLOT_0, 80))
        {
            // GameMIDlet.motoKeys swaps which control each bottom slot releases: 29 for SLOT_0 and
            // 27 for SLOT_1 when set.
            if (GameMIDlet.motoKeys)
                control = 29;
            else
                control = 27;
            scenes.removeControl(control);
        }

        if (isSlotHitRadius(px, py, SLOT_1, 80))
        {
            if (GameMIDlet.motoKeys)
                control = 27;
            else
                control = 29;
            scenes.removeControl(control);
        }

        // Removes control again; this is 0 when neither bottom slot was hit.
        if (GameScreen2.levelIndex == 1 || GameScene2.screen == GameScene2.SELECT_LANG_SCREEN)
            scenes.removeControl(control);

        if (GameScreen2.levelIndex == 2 && GameScreen2.playState == 4)
        {
            if (isSlotHit(px, py, 0))
                scenes.removeControl(1);
            else if (isSlotHit(px, py, 1))
                scenes.removeControl(6);
            else if (isSlotHit(px, py, 2))
            {
                // For example, a press at 100 dragged to 70 is more than 20 px left, so each
                // moving drag sets control 2. The final release at 70 arrives with isDragging
                // false and removes it.
                if (isDragging)
                {
                    scenes.setControlState(2);
                } else
                {
                    scenes.removeControl(2);
                }
            } else if (isSlotHit(px, py, 3))
            {
                if (isDragging)
                {
                    scenes.setControlState(5);
                } else
                {
                    scenes.removeControl(5);
                }
            }
        }
    }
}
