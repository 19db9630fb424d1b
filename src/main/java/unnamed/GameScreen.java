/*
 * Runs one game screen: a player at the bottom moves sideways while five kinds of object fall from
 * above, a side obstacle (door and enemy images, a drifting sign, or a flyer) approaches, and the
 * player can throw projectiles at it. The same class also drives the splash loader, the menu, and
 * the level-cleared, game-over, game-complete and name-entry states chosen by
 * GameScreen2.playState. onRender draws the splash while GameScreen2.soundOn is set; otherwise
 * drawState paints the current state, and in state 4 drawGameplay calls updateGame (speeds,
 * animation, spawning, level end) before drawing, after which updateState moves the side obstacle
 * and projectile and resolves falling-object hits. Input codes arrive through onProgress, which
 * routes them to onKeyMenu in state 2 and to onKeyGame otherwise, while onStateChanged clears held
 * movement flags. startLevel must run after the load methods, because resetLevel sizes every
 * rectangle from the loaded images.
 */
package unnamed;

import java.util.Random;

import main.GameMIDlet;

public class GameScreen extends Player {

    /**
     * Shared menu, created by initMenu or onFocusChanged(false) and dropped by setActive(false);
     * onKeyMenu, selectMenu and setMenuSlot dereference it, so menu input needs it to exist.
     */
    public static SelectionMenu menu;

    /**
     * Index of the open menu panel, written only by setMenuSlot. Panel 2 is the scrolling text
     * panel where up and down scroll app.hud instead of the menu; in state 2, panels 1 and 3 also
     * draw the game underneath.
     */
    public static int selectedSlot;

    public static int retries;

    /**
     * Index into sprites drawn by drawOverlay at the current stage anchor; setStage sets it to 1
     * for stage 2 and 5 for stage 3, and leaves it unchanged for other stages.
     */
    public static int bodyIndex;

    public static int anchorMode;

    /**
     * Frame set loaded once by loadSprites; computeLayout reads entries 0, 1 and 4, so the set
     * needs at least five entries before the first drawOverlay.
     */
    public static Sprite[] sprites;

    /**
     * Parallel to sprites: entry i is sprites[i].cloneWithFrame(170). drawOverlay draws entry 2 at
     * anchor 5.
     */
    public static Sprite[] scaledSprites;

    /**
     * Copies of HudLayout.width and height taken by each computeLayout call.
     */
    public static int playerWidth;

    public static int playerHeight;

    static int offsetX;

    static int offsetY;

    /**
     * Holds twice the height of sprite 0, as computed in computeLayout; used for the vertical
     * placement of anchors 2 and 3 and for the body offset in drawOverlay.
     */
    public static int sprite0Width;

    /**
     * Twice the width of sprite 4; anchor 3 is placed this far plus a margin from the right edge.
     */
    public static int sprite4Width;

    public static int sprite1Width;

    public static int sprite1Height;

    /**
     * Index into anchorX/anchorY where drawOverlay places bodyIndex; drawOverlay skips that draw
     * when it is 4.
     */
    public static int stage;

    /**
     * Source for randomRange; static, so every instance shares one sequence.
     */
    public static FastRandom random = new FastRandom();

    /**
     * Six anchor points; computeLayout fills entries 2 to 5 on every call (4 follows the player),
     * and drawOverlay reads entries 5 and stage.
     */
    public static int[] anchorX = new int[6];

    public static int[] anchorY = new int[6];

    public static int maxLives = 10;

    public static int maxEnergy = 50;

    /**
     * Left edge of the loading dots row, recomputed on each drawLoading call from dotSize and
     * dotCount.
     */
    int dotsX;

    /**
     * Side of one loading dot, set lazily on the first drawLoading call to 4% of the screen width,
     * e.g. 240 px gives 9 px.
     */
    int dotSize;

    /**
     * Horizontal bar offset in drawSplash: reset to 0 when loadPercent is a multiple of 50,
     * otherwise grown by 5 per frame.
     */
    int fadeOffset;

    /**
     * Animation strip of LayoutConfig.obstacleBFrames frames shared by obstacleB and obstacleC;
     * its frame width and height size obstacleB's box.
     */
    Image enemyImageB;

    /**
     * Horizontal strip of GameConstants.playerFrames frames. One frame's width (width /
     * playerFrames) feeds maxX, centerX, HudLayout.width, the horizontal step and the projectile
     * start.
     */
    Image playerImage;

    /**
     * Drawn by drawPlayer in place of playerImage when the caller passes a non-zero pose, mirrored
     * according to moveDirSign.
     */
    Image playerJumpImage;

    /**
     * Centred background of the game-over state 19; picked by screen width in loadDoors.
     */
    Image titleImage;

    /**
     * Centred background of the game-complete state 20; picked by screen width in loadDoors.
     */
    Image endImage;

    /**
     * Created in onFocusChanged(false); spawnObstacles calls nextInt on it, so that focus change
     * has to happen before play starts.
     */
    Random randomGen;

    /**
     * Horizontal clamp for HudLayout.slotWidth, applied in drawWorld and again in drawGameplay;
     * set to 10 and to the right limit by resetLevel.
     */
    public short minX;

    public short maxX;

    /**
     * Set by input code 21 during play. updateAnimation counts slideFrame up on each step and
     * clears this flag plus slideB and slideC after slideFrame passes 5; while it is set the hit
     * timer does not advance.
     */
    public boolean slideA;

    /**
     * Number of spawn attempts this level; below level 3 its parity turns lanes 2 and 3 into lane
     * 0 or 1.
     */
    public short spawnCount;

    /**
     * Set on input code 1 while energy remains and not waiting; onStateChanged clears it on code
     * 1.
     */
    public boolean actionOne;

    public boolean actionSix;

    /**
     * Held-key flag set by codes 5 and 22; updateAnimation shifts the player right while it is
     * set, and onStateChanged clears it on every call.
     */
    public boolean moveRight;

    int previousSlot;

    /**
     * Guards onRender so the splash calls markFinished only once after GameScreen2.lastKey reaches
     * 10.
     */
    public boolean finished;

    public boolean menuOpen;

    /**
     * Image drawn at the origin by drawBackground under the HUD text; chosen by screen width in
     * loadPlatforms.
     */
    Image backgroundImage;

    /**
     * Image of the falling platformA; its width and height become platformA's collision size in
     * resetLevel.
     */
    Image platformImage;

    Image obstacleImageA;

    /**
     * Set by checkLevelEnd when a level (not the last) is cleared; while set, updateGame skips
     * game logic and updateState runs the waitCounter sequence instead of collisions.
     * initLevelVars clears it.
     */
    public boolean dying;

    /**
     * Set when energy runs out; with waiting also set, drawGameplay leaves the play branch for the
     * run-end animation and score banking.
     */
    public boolean levelDone;

    /**
     * Zero-based level, copied from GameScreen2.speed by initLevelVars. It adds to every fall
     * speed, sets the score threshold scorePerLevel*(level+1) and selects the side-obstacle types;
     * the HUD shows level + 1.
     */
    public short level;

    /**
     * Frame counter for the dying phase in updateState, advanced unless freezeFlag is set;
     * inMotion is cleared when it equals 80.
     */
    public short waitCounter;

    public short lastEnergy;

    public short jumpPower;

    /**
     * Running sum of the energyBonus banked at each cleared level; initLevelVars zeroes it.
     */
    public int totalScore;

    /**
     * Set once the last level (lastLevel - 1) is cleared, from checkLevelEnd or the state-20 key
     * handler; blocks the run-end branch of drawGameplay.
     */
    public boolean gameComplete;

    public boolean transitioning;

    public short flashTimer;

    public short spinCount;

    public short spinTimer;

    public int timerValue;

    /**
     * Amount energyScore gains per update step while energy remains; also the width of the window
     * that spawnObstacles tests the score remainder against. updateSpeeds rewrites it on each
     * step.
     */
    public short stepSpeed;

    /**
     * Resting y for the player: screen height minus the player image height. updateAnimation eases
     * HudLayout.slotHeight towards it by one pixel per step.
     */
    public int groundY;

    /**
     * x that centres one player frame on the screen; resetLevel starts the player there and the
     * climbStep logic compares the position against it.
     */
    public int centerX;

    /**
     * Held-key flag set by codes 2 and 20; updateAnimation shifts the player left while it is set,
     * and onStateChanged clears it on every call.
     */
    public boolean jumping;

    public boolean slideB;

    public boolean slideC;

    /**
     * Set by handleButtons on any falling-object overlap; updateAnimation clears it, together with
     * busy, once hitTimer passes 6.
     */
    public boolean hitFlag;

    /**
     * Which object overlapped last: 1 platform, 2 obstacleA, 3 obstacleB, 4 hazard, 5 obstacleC;
     * initLevelVars sets 8.
     */
    public short hitType;

    public short hitTimer;

    public boolean resetPending;

    public short scoreA;

    /**
     * Whole part of bonusCounter / 1000; bonusCounter grows by 100 per update step, so this rises
     * by 1 every 10 steps.
     */
    public short bonus;

    public short fallOffset;

    /**
     * Armed flags: set when the matching object spawns and cleared on its first contact, so each
     * spawn changes energy at most once.
     */
    public boolean obstacleBArmed;

    public boolean obstacleAArmed;

    public boolean platformArmed;

    public boolean hazardArmed;

    public boolean obstacleCArmed;

    public boolean busy;

    /**
     * Falling flags: while set, spawnObstacles moves the object down by its speed; cleared when it
     * nears the bottom, on first contact for some objects, and at level end.
     */
    public boolean obstacleAFalling;

    public boolean platformFalling;

    public boolean obstacleBFalling;

    public boolean hazardFalling;

    public boolean obstacleCFalling;

    Image runnerImage;

    Image energyBarImage;

    Image spikeImage;

    Image lifeImage;

    Image enemyImage;

    Image flyerImage;

    Image shadowImage;

    Image doorImage;

    Image signImage;

    Image slashImage;

    Image dangerImage;

    /**
     * Number of levels, set to 8 by onFocusChanged(false); clearing level lastLevel - 1 completes
     * the game.
     */
    int lastLevel;

    int levelCap;

    /**
     * Spawn counter and cap per lane, reset each level. The pairs map to lanes unevenly: A counts
     * lane 4, B lane 1, C lane 0, D lane 2 and E lane 3. A lane whose counter has reached its cap
     * spawns nothing.
     */
    int laneCountA;

    int laneLimitA;

    int laneCountB;

    int laneLimitB;

    int laneCountC;

    int laneLimitC;

    int laneCountD;

    int laneLimitD;

    int laneCountE;

    int laneLimitE;

    int stepA;

    int stepB;

    public boolean inMotion;

    /**
     * Points banked when a level ends: checkLevelEnd adds energyScore + energy, and hits on an
     * enemy or flyer add their bonus. updateExtra_ raises negative values to zero.
     */
    public int energyBonus;

    /**
     * Wrap-around step counters: timerA grows by stepSpeed and timerB by 1, each reset to 0 once
     * it reaches 10000.
     */
    public short timerA;

    public boolean reset;

    public boolean wasHit;

    public short timerB;

    /**
     * Latch that stops spawnObstacles spawning twice in one score window; it re-opens once the
     * remainder of energyScore / spawnGap exceeds stepSpeed.
     */
    public boolean spawnLatch;

    /**
     * Lane picked for this step's spawn: 0 obstacleA, 1 platformA, 2 obstacleB, 3 obstacleC, 4
     * hazard; 5 means nothing spawns.
     */
    public int lane;

    Image backdropImage;

    /**
     * Three images chosen by animState (0, 1, 2) in drawWorld and drawn centred above the ground
     * strip; the set depends on screen width.
     */
    Image cloudImage;

    Image cloudImageB;

    Image cloudImageC;

    /**
     * Strip of GameConstants.cloudFrames frames animated by drawCloud at y =
     * LayoutConfig.popupWidth; its height also places the clouds and the line in drawGameplay.
     */
    Image groundImage;

    /**
     * Transform passed to drawTiled for the player and the shadow: 0 or 2. The climbStep logic
     * sets it from the side of centreX the player is on.
     */
    int facing;

    /**
     * Set while a slash or danger animation plays in drawArrow; it also stops a second enemy or
     * flyer bonus while one animation is running.
     */
    boolean effectA;

    /**
     * Arms the flyer's reach-the-player check in drawGameplay; cleared when that check or a
     * projectile hit fires.
     */
    boolean effectB;

    /**
     * While set, drawObstacles draws the door, sign and enemy for types 0 and 1; the door-enemy
     * reach check clears it.
     */
    boolean effectC;

    boolean effectD;

    /**
     * Hides the flyer in drawObstacles once it has been hit or has reached the player; drawArrow
     * clears it when the animation ends.
     */
    boolean effectE;

    /**
     * Side-obstacle phase: 0 while approaching, 1 after a projectile hit (slash animation), -1
     * after it reached the player (danger animation). moveObstacles only advances the door and
     * enemy in phase 0.
     */
    int dirState;

    /**
     * Projectile direction: -1 left, 1 right, 0 none in flight. A throw is refused while it is
     * non-zero.
     */
    int throwDir;

    /**
     * Player pose: 0 normal, -1 or 1 throw pose drawn with playerJumpImage. drawGameplay resets it
     * to 0 once the projectile rises more than 10 px above the player's top.
     */
    int moveDirSign;

    /**
     * Projectile image; positionProjectile sizes playerRect from it, and drawHitEffect mirrors it
     * for right-hand throws.
     */
    Image explodeImage;

    /**
     * Set by a throw and cleared when the projectile hits; while set, drawGameplay draws the
     * projectile through drawHitEffect.
     */
    boolean landed;

    /**
     * When set, updateGame does nothing.
     */
    boolean paused;

    /**
     * Set by resetLevel so updateGame spends one step clearing it before any game logic runs.
     */
    boolean intro;

    /**
     * Image of the pickup thrown by a type 0 or 1 obstacle; touching it costs
     * GameConstants.impactCost energy.
     */
    Image pickupImage;

    /**
     * Screen position of the slash or danger animation drawn by drawArrow.
     */
    int impactX;

    int impactY;

    int effectFrame;

    int effectTick;

    /**
     * Width of one frame of dangerImage (width / impactFrames), the reach of a left-side impact.
     */
    int dangerFrameWidth;

    /**
     * Last side-obstacle type drawn among 0, 1, 4 and 5; drawArrow uses it to pick the side for
     * the danger animation.
     */
    int lastLevelType;

    Image hitImage;

    Image effectImage;

    /**
     * Projectiles left; a throw uses one, touching the platform refills it to
     * LayoutConfig.maxThrows, and drawLives shows one icon per throw.
     */
    int throwsLeft;

    /**
     * Spawn line, from LayoutConfig.fallOffset; parked objects wait above it and only an object at
     * or above it can spawn.
     */
    int lineY;

    /**
     * Fall speeds in px per step for obstacleA, obstacleB, obstacleC, platformA and hazard, each a
     * base speed plus level.
     */
    int speedA;

    int speedB;

    int speedC;

    int speedD;

    int speedE;

    /**
     * Set by checkLevelEnd when energy is 0; drawActors, the HUD and the runner stop drawing and
     * the run-end animation runs.
     */
    boolean gameOver;

    int spikeFrame;

    int spikeTick;

    /**
     * Set while the hit flash plays; hides the player sprite, blocks a second impact cost, and
     * triggers one vibration through actionDone. drawEffectA clears it when the flash ends.
     */
    boolean hitActive;

    /**
     * Holds the projectile's rectangle: positionProjectile sizes it from explodeImage,
     * moveProjectile moves it, and hideProjectile parks it off screen.
     */
    Bounds playerRect;

    Bounds enemyRect;

    Bounds flyerRect;

    /**
     * Door box, one enemy frame wide and one enemy image high; its y decides when the enemy stops
     * and the pickup starts moving.
     */
    Bounds doorRect;

    /**
     * Pickup box, sized from pickupImage and given the sign coordinates each frame in
     * drawObstacles.
     */
    Bounds pickupRect;

    Bounds hitRect;

    /**
     * Box of the current slash or danger animation, set by drawArrow and zeroed when it ends.
     */
    Bounds slashRect;

    /**
     * Active side-obstacle type 0 to 5: 0 and 1 bring door, enemy, sign and pickup from the left
     * or right; 2 and 3 only drift a sign; 4 and 5 drop a flyer. spawnObstacle picks it from the
     * level.
     */
    int levelType;

    /**
     * Door start x for types 0 and 1; resetLevel sets them from the door width and screen width.
     */
    int leftX;

    int rightX;

    /**
     * Pickup position, copied into pickupRect by drawObstacles and moved by moveObstacles and
     * drawArrow.
     */
    int signX;

    int signY;

    /**
     * Position of signImage for the current side obstacle.
     */
    int signOffsetX;

    int signOffsetY;

    /**
     * Pickup active; cleared when the pickup hits the player or falls below the screen.
     */
    boolean signShown;

    Image dustImage;

    /**
     * Tick and frame pairs for strip animations: A for the flyer, B for obstacleA, C for obstacleB
     * and obstacleC, D for the enemy. Each frame advances every third draw.
     */
    int tickA;

    int frameA;

    int tickB;

    int frameB;

    int tickC;

    int frameC;

    int tickD;

    int frameD;

    /**
     * 0 lets the next hit vibrate once; set to 1 after vibrating, and reset by spawnObstacle and
     * spawnObstacles.
     */
    int actionDone;

    int cooldownMax;

    /**
     * Splash progress in percent derived from GameScreen2.lastKey.
     */
    int loadPercent;

    /**
     * Set to 1 by drawSplash at 100%; onRender then calls startLevel, and resetLevel sets it back
     * to 0.
     */
    int loadDone;

    /**
     * Steps the door has spent at or below LayoutConfig.smallFontSize; from 2 to 15 the enemy uses
     * the animated drawFrame.
     */
    int idleTicks;

    int tauntX;

    int tauntOffset;

    /**
     * Start and offset of a vertical scroll, reset per level and zeroed when energy runs out.
     */
    int scrollStart = -GameScreen2.screenHeight;

    int scrollOffset = 0;

    public short hopHeight = 2;

    /**
     * Player collision box; updateState refreshes it from the static HudLayout position and size
     * before handleButtons.
     */
    HudLayout player = new HudLayout();

    /**
     * Collision boxes of the five falling objects. Their classes name the fields differently:
     * left/top, startX/startY with spanX/spanY, and srcX/srcY with srcWidth/srcHeight.
     */
    ShortBounds platformA = new ShortBounds();

    SwappedHitbox hazard = new SwappedHitbox();

    BoundsRect obstacleA = new BoundsRect();

    BoundsRect obstacleB = new BoundsRect();

    GlyphCoords obstacleC = new GlyphCoords();

    /**
     * Cycles from 1 to frameCount while energy remains.
     */
    public short frameIndex = 1;

    /**
     * Level progress score: grows by stepSpeed each step, drops 15 or 25 on hits, and ends the
     * level once it exceeds scorePerLevel*(level+1).
     */
    public int energyScore = 1;

    /**
     * Health from 0 to GameConstants.fullEnergy; 0 ends the run, and the HUD bar scales with it.
     */
    public short energy = 1000;

    public short frameCount = 8;

    public short slideFrame = 0;

    /**
     * While set, updateGame and updateState skip game logic; startLevel and resetLevel set it and
     * drawGameplay clears it one frame later unless resetPending.
     */
    public boolean splashDone = false;

    /**
     * Set when energy runs out or a state screen is shown; stops collisions, throws of some keys
     * and the play drawing branch.
     */
    public boolean waiting = false;

    public boolean enabled = true;

    public short comboCount = 1;

    public boolean pausedA = false;

    public boolean pausedB = false;

    public boolean introShown = false;

    public boolean canInput = false;

    public boolean idleFlag = false;

    public short spinIndex = 0;

    public short comboStep = 1;

    public boolean refreshFlag = true;

    public short multiplier = 1;

    public boolean updating = true;

    public short spawnRate = 5;

    public short spawnOffset = 0;

    public short spawnMin = 15;

    /**
     * Score interval between spawn attempts: 37 at each level start and GameConstants.spawnGapBase
     * - 2*speed after a level up.
     */
    public short spawnGap = 50;

    public short spawnHigh = 90;

    public boolean canUpdate = true;

    public int frameLimit = 20;

    /**
     * Accumulates 100 per update step; bonus is its thousandths.
     */
    int bonusCounter = 0;

    public boolean freezeFlag = false;

    /**
     * Frame and tick of the ground strip drawn by drawCloud.
     */
    int cloudFrame = 0;

    int cloudTick = 0;

    /**
     * Player frame index, kept between 0 and playerFrames - 1; it also offsets the shadow and the
     * line end and gates the horizontal step.
     */
    int climbStep = 0;

    /**
     * Three-state cycle 0, 1, 2 that advances every 2 update steps while energy remains; selects
     * the cloud image and the shadow frame.
     */
    public int animState = 0;

    int hitFrame = 0;

    int hitTick = 0;

    int dustFrame = 0;

    int dustTick = 0;

    boolean dustShown = false;

    /**
     * countA is the run-end dust frame and countB its tick counter in drawRunEffect.
     */
    int countA = 0;

    int countB = 0;

    /**
     * Set when the run-end dust animation finishes; drawGameplay then banks the score and moves to
     * state 19.
     */
    boolean runEnded = false;

    /**
     * Number of loading dots drawn now, cycling 0 to dotCount.
     */
    int dotIndex = 0;

    /**
     * Times used by drawLoading to space frames at least 200 ms apart.
     */
    long lastTime = 0L;

    long nowTime = 0L;

    int dotCount = 3;

    /**
     * Tick counter that flips climbStep between 0 and 1 every third drawPlayer call.
     */
    int stepTick = 0;

    int animTick = 0;

    /**
     * Shared GameScreen2 obtained at construction; used for frames and soft keys.
     */
    GameScreen2 gameRef = (GameScreen2) getSharedValue();

    GameScene app;

    public Image logoImage;

    public Image barImage;

    public Image capImage;

    public GameScreen() {
        settings.enabled = true;
        // Captures the current scene, whose sound, hud and effects the class uses throughout.
        app = GameScene.current;
        // Preloads the splash images; drawSplash reloads any that are null.
        logoImage = ImageLoader.getImage(19458);
        barImage = ImageLoader.getImage(19456);
        capImage = ImageLoader.getImage(19457);
    }

    /**
     * Recomputes the layout on each call so anchor 4 follows the player, draws scaled sprite 2 at
     * anchor 5, and, after an action and outside stage 4, draws the bodyIndex sprite centred on
     * the stage anchor.
     */
    public static void drawOverlay(Graphics graphics) {
        computeLayout();
        scaledSprites[2].draw(graphics, anchorX[5], anchorY[5], 0);
        scaledSprites[2].draw(graphics, anchorX[5], anchorY[5], 0);
        if (GameScene.actionTaken && stage != 4) {
            // Shifts left by half of (sprite1Width - sprite4Width) and up by half of
            // (sprite1Height - sprite0Width) to centre the body, e.g. widths 30 and 20 shift it 5
            // px left.
            sprites[bodyIndex].draw(graphics, anchorX[stage] - ((sprite1Width - sprite4Width) >> 1), anchorY[stage]
                - ((sprite1Height - sprite0Width) >> 1), anchorMode);
        }
    }

    /**
     * Stores the stage and, for stages 2 and 3, switches the body sprite to 1 or 5.
     */
    public static void setStage(int i) {
        GameScreen.stage = i;
        switch (i) {
        case 2:
            bodyIndex = 1;
            break;
        case 3:
            bodyIndex = 5;
            break;
        default:
            break;
        }
    }

    /**
     * Resolves contact between the player box and the five falling objects, using boxes refreshed
     * by updateState just before; obstacles cost energy and score, the platform refills throws and
     * the hazard restores energy.
     */
    private void handleButtons() {
        // Each falling object costs energy only once per spawn: its armed flag is consumed on first
        // contact. busy, hitFlag and hitType are still set on every overlapping frame.
        if (player.overlaps(obstacleA)) {
            if (obstacleAArmed) {
                obstacleAArmed = false;
                obstacleAFalling = false;
                hitActive = true;
                // Energy never goes below zero: e.g. energy 30 against a cost of 50 becomes 0, not
                // -20.
                energyScore -= 15;
                if (energy > GameConstants.obstacleACost) {
                    energy -= GameConstants.obstacleACost;
                } else {
                    energy = 0;
                }
            }
            busy = true;
            hitFlag = true;
            hitType = 2;
        }
        if (player.overlaps(obstacleB)) {
            if (obstacleBArmed) {
                obstacleBArmed = false;
                obstacleBFalling = false;
                hitActive = true;
                energyScore -= 15;
                if (energy > GameConstants.obstacleBCost) {
                    energy -= GameConstants.obstacleBCost;
                } else {
                    energy = 0;
                }
            }
            busy = true;
            hitFlag = true;
            hitType = 3;
        }
        if (player.overlaps(platformA)) {
            if (platformArmed) {
                // The platform shows the dust effect and refills throwsLeft to
                // LayoutConfig.maxThrows instead of costing energy.
                dustShown = true;
                platformArmed = false;
                throwsLeft = LayoutConfig.maxThrows;
                platformFalling = false;
            }
            busy = true;
            hitFlag = true;
            hitType = 1;
        }
        // This object restores energy rather than removing it, capped at fullEnergy.
        if (player.overlaps(hazard)) {
            if (hazardArmed) {
                dustShown = true;
                hazardArmed = false;
                hazard.startY = -11;
                hazardFalling = false;
                // Compares against fullEnergy - barHeight so the addition itself can never exceed
                // the cap.
                if (energy < GameConstants.fullEnergy - GameConstants.barHeight) {
                    energy += GameConstants.barHeight;
                } else {
                    energy = GameConstants.fullEnergy;
                }
            }
            hitFlag = true;
            hitType = 4;
        }
        if (player.overlaps(obstacleC)) {
            if (obstacleCArmed) {
                obstacleCArmed = false;
                hitActive = true;
                energyScore -= 25;
                if (energy > GameConstants.obstacleCCost) {
                    energy -= GameConstants.obstacleCCost;
                } else {
                    energy = 0;
                }
            }
            // Caps energy at fullEnergy on every overlapping frame.
            if (energy > GameConstants.fullEnergy) {
                energy = GameConstants.fullEnergy;
            }
            busy = true;
            hitFlag = true;
            hitType = 5;
        }
    }

    /**
     * One game step called from updateGame: runs the slide and hit timers, grows the score, eases
     * the player to groundY, checks for level end, advances counters, retracts objects after
     * energy runs out, then spawns and moves the player sideways.
     */
    private void updateAnimation() {
        if (slideA) {
            slideFrame++;
            if (slideFrame > 5) {
                slideFrame = 0;
                slideA = false;
                if (slideB) {
                    slideB = false;
                }
                if (slideC) {
                    slideC = false;
                }
            }
        } else if (hitFlag) {
            hitTimer++;
            if (hitTimer > 6) {
                hitTimer = 0;
                hitFlag = false;
                busy = false;
            }
        }
        // Eases slotHeight by 1 px per step towards groundY, e.g. from 300 to 296 in four steps.
        if (energy > 0) {
            energyScore += stepSpeed;
            if (HudLayout.slotHeight > groundY) {
                HudLayout.slotHeight--;
            }
            if (HudLayout.slotHeight < groundY) {
                HudLayout.slotHeight++;
            }
        }
        // Runs before spawning so a completed game has already set playState 20, which the spawn
        // guard below checks.
        checkLevelEnd();
        if (energy > 0) {
            if (frameIndex >= frameCount) {
                frameIndex = 1;
            } else {
                frameIndex++;
            }
        }
        if (energy > 0) {
            animTick++;
            if (animState == 0 && animTick >= 2) {
                animState = 1;
                animTick = 0;
            } else if (animState == 1 && animTick >= 2) {
                animState = 2;
                animTick = 0;
            } else if (animState == 2 && animTick >= 2) {
                animState = 0;
                animTick = 0;
            }
        } else {
            // The reset flag makes this block run once per run; initLevelVars clears it.
            if (!reset) {
                scrollStart = 0;
                scrollOffset = GameScreen2.screenHeight;
                updateExtra_();
                reset = true;
            }
            // Pulls each object up by its own speed each step until it is back above its parked
            // height, so the objects leave the screen upward after the run ends.
            if (platformA.top > -13) {
                platformA.top -= speedD;
            }
            if (hazard.startY > -11) {
                hazard.startY -= speedE;
            }
            if (obstacleA.srcY > -13) {
                obstacleA.srcY -= speedA;
            }
            if (obstacleB.srcY > -18) {
                obstacleB.srcY -= speedB;
            }
            if (obstacleC.srcY > -13) {
                obstacleC.srcY -= speedC;
            }
            // Pins the player to groundY and enters waiting, which sends drawGameplay to the
            // run-end branch.
            idleFlag = false;
            levelDone = true;
            HudLayout.slotHeight = (short) groundY;
            scrollStart = 0;
            scrollOffset = 0;
            fallOffset = 0;
            canInput = false;
            waiting = true;
        }
        // State 20 is the game-complete screen, so nothing spawns or moves there.
        if (energy > 0 && GameScreen2.playState != 20) {
            spawnObstacles();
            if (jumping) {
                if (climbStep >= 1) {
                    // Steps left by half a frame width once climbStep is 1 or more; e.g. a 160 px
                    // strip of 4 frames gives 40 px frames and 20 px steps.
                    HudLayout.slotWidth -= playerImage.getWidth() / GameConstants.playerFrames >> 1;
                }
                // Right of centre, moving left lowers climbStep towards 1 with facing 0; at or
                // left of centre it rises up to playerFrames - 1 with facing 2.
                if (climbStep > 1 && HudLayout.slotWidth >= centerX) {
                    climbStep--;
                    facing = 0;
                } else if (HudLayout.slotWidth <= centerX) {
                    // climbStep is capped at playerFrames - 1 so it stays a valid frame index in the
                    // player strip.
                    if (climbStep < GameConstants.playerFrames - 1) {
                        climbStep++;
                    }
                    facing = 2;
                }
            } else if (moveRight) {
                if (climbStep >= 1) {
                    HudLayout.slotWidth += playerImage.getWidth() / GameConstants.playerFrames >> 1;
                }
                if (HudLayout.slotWidth >= centerX) {
                    if (climbStep < GameConstants.playerFrames - 1) {
                        climbStep++;
                    }
                    facing = 0;
                } else if (climbStep > 1 && HudLayout.slotWidth <= centerX) {
                    climbStep--;
                    facing = 2;
                }
            }
        }
    }

    /**
     * Keeps energyBonus non-negative before it is banked or shown.
     */
    private void updateExtra_() {
        if (energyBonus < 0) {
            energyBonus = 0;
        }
    }

    /**
     * Recomputes all fall speeds as base + level on each step, e.g. a base of 3 at level 2 gives 5
     * px per step; hopHeight is level/2 + 2, so level 5 gives 4.
     */
    private void updateSpeeds() {
        speedA = LayoutConfig.obstacleASpeed + level;
        speedB = GameConstants.obstacleBSpeed + level;
        speedC = GameConstants.obstacleCSpeed + level;
        speedD = GameConstants.platformSpeed + level;
        speedE = GameConstants.baseStepSpeed + level;
        hopHeight = (short) ((level >> 1) + 2);
        frameCount = 8;
        // Speed 0..1 steps slightly faster than the baseStepSpeed, speeds 2..4 use the base, and
        // 5 and up use speedE.
        if (GameScreen2.speed <= 1) {
            // Speed 0 or 1 gives baseStepSpeed + 2, speeds 2 to 4 give baseStepSpeed, and 5 and up
            // give speedE, which is baseStepSpeed + level.
            stepSpeed = (short) (GameConstants.baseStepSpeed + 2);
        } else if (GameScreen2.speed > 1 && GameScreen2.speed < 5) {
            stepSpeed = (short) GameConstants.baseStepSpeed;
        } else {
            stepSpeed = (short) speedE;
        }
    }

    /**
     * Adds 100 per step while alive and not dying; bonus is the integer thousandths, e.g. after 25
     * steps 2500 gives 2.
     */
    private void updateTimer() {
        if (energy > 0 && !dying) {
            bonusCounter += 100;
            bonus = (short) (bonusCounter / 1000);
        }
    }

    private void updateExtra() {
    }

    /**
     * Derives sprite measures and anchor points from the loaded sprite set and screen size;
     * sprites must already be loaded or the first lookup fails.
     */
    public static void computeLayout() {
        playerWidth = HudLayout.width;
        playerHeight = HudLayout.height;
        sprite0Width = sprites[0].getHeight(0) << 1;
        sprite4Width = sprites[4].getWidth(4) << 1;
        sprite1Height = sprites[1].getHeight(1);
        sprite1Width = sprites[1].getWidth(1);
        offsetX = (sprites[4].width - sprites[4].width) / 2;
        offsetY = (sprites[4].height - sprites[4].height) / 2;
        // Anchors 2 and 3 sit at bottom left and bottom right, 4.5 sprite0Width units above the
        // bottom, e.g. sprite0Width 20 puts them 90 px up.
        anchorX[2] = (sprite1Height - sprite0Width) >> 1;
        anchorY[2] = GameScreen2.screenHeight - (sprite0Width << 2) - (sprite0Width >> 1);
        anchorX[3] = GameScreen2.screenWidth - sprite4Width - ((sprite1Height - sprite0Width) >> 1);
        anchorY[3] = GameScreen2.screenHeight - (sprite0Width << 2) - (sprite0Width >> 1);
        anchorX[4] = HudLayout.slotWidth;
        anchorY[4] = HudLayout.slotHeight;
        int k;
        // Three width classes, matching the 540 and 600 breakpoints of the image loaders, pick a
        // base k; anchor 5's x is then (screenWidth + k - 18) / 2.
        if (GameScreen2.screenWidth <= 540) {
            k = 514;
        } else if (GameScreen2.screenWidth <= 600) {
            k = 564;
        } else {
            k = 754;
        }
        anchorX[5] = ((GameScreen2.screenWidth - k - 18) >> 1) + k;
        anchorY[5] = 2;
    }

    /**
     * Returns a value in [i, j] inclusive: the remainder of nextInt by the span can be negative,
     * so abs folds it; e.g. (2, 5) gives a span of 4, remainders -3 to 3, abs 0 to 3, result 2 to
     * 5.
     */
    public static int randomRange(int i, int j) {
        return Math.abs(random.nextInt() % (j + 1 - i)) + i;
    }

    /**
     * Draws each falling object whose x is non-zero, so an object that has never been placed stays
     * hidden, then the side obstacle; nothing is drawn after the run ends.
     */
    public void drawActors(Graphics g) {
        if (!gameOver) {
            if (obstacleA.srcX != 0) {
                drawSlider(g);
            }
            if (obstacleB.srcX != 0) {
                drawSlider2(g);
            }
            if (obstacleC.srcX != 0) {
                // The third object has the second one's look, at its own place.
                drawClipped(g, enemyImageB, obstacleC.srcX, obstacleC.srcY, enemyImageB.getWidth() / LayoutConfig.obstacleBFrames
                    * frameC, 0, enemyImageB.getWidth() / LayoutConfig.obstacleBFrames, enemyImageB.getHeight());
            }
            if (platformA.left != 0) {
                g.drawImage(platformImage, platformA.left, platformA.top, 20);
            }
            if (hazard.startX != 0) {
                drawSpike(g);
            }
            drawObstacles(g);
        }
    }

    /**
     * Per-frame drawing for the play state (4), the game-over state (19) and the level-cleared
     * state (18). In play it advances the logic through updateGame, then draws the world, HUD and
     * player, and runs the side-obstacle and pickup hit tests.
     */
    void drawGameplay(Graphics graphics) {
        if (GameScreen2.playState == 4) {
            if (!splashDone) {
                updateGame();
            }
            // splashDone survives one frame after startLevel, so the first frame draws without
            // advancing; resetPending holds it longer.
            if (splashDone && !resetPending) {
                splashDone = false;
            }
            // While waiting is clear the round is live; once set, only the run-end branch below
            // runs.
            if (!waiting) {
                drawWorld(graphics);
                if (HudLayout.slotWidth >= maxX) {
                    HudLayout.slotWidth = maxX;
                }
                if (HudLayout.slotWidth <= minX) {
                    HudLayout.slotWidth = minX;
                }
                // Returns the player to the normal pose once the projectile has risen more than 10
                // px above the player's top.
                if (playerRect.y < HudLayout.slotHeight - playerRect.height - 10) {
                    moveDirSign = 0;
                }
                if (!gameOver) {
                    drawBackground(graphics);
                    drawProgressBar(graphics);
                    if (signShown && levelType <= 1) {
                        drawProjectile(graphics);
                    }
                    graphics.setColor(0);
                    // Draws a line from the screen's top centre, just under the ground strip, to a
                    // point on the player that shifts with climbStep and with the side of centre
                    // the player is on.
                    if (energy > 0) {
                        if (facing == 0 && HudLayout.slotWidth == centerX) {
                            graphics.drawLine(GameScreen2.screenWidth >> 1, LayoutConfig.popupWidth + groundImage.getHeight() - 36,
                                HudLayout.slotWidth + (HudLayout.width >> 1) - climbStep * 3, HudLayout.slotHeight
                                    + 20 + climbStep * 6);
                        } else if (HudLayout.slotWidth < centerX) {
                            graphics.drawLine(GameScreen2.screenWidth >> 1, LayoutConfig.popupWidth + groundImage.getHeight() - 36,
                                HudLayout.slotWidth + (HudLayout.width >> 1) + climbStep * 3, HudLayout.slotHeight + 10);
                        } else if (HudLayout.slotWidth > centerX) {
                            graphics.drawLine(GameScreen2.screenWidth >> 1, LayoutConfig.popupWidth + groundImage.getHeight() - 36,
                                HudLayout.slotWidth + (HudLayout.width >> 1) - 15, HudLayout.slotHeight + 10);
                        }
                    }
                    if (dustShown) {
                        drawEffectB(graphics);
                    }
                    if (hitActive) {
                        drawEffectA(graphics);
                    }
                    if (effectA) {
                        drawArrow(graphics);
                    }
                    if (!hitActive && !dustShown) {
                        if (moveDirSign == 0) {
                            drawPlayer(graphics, HudLayout.slotWidth, HudLayout.slotHeight, 0);
                        } else if (moveDirSign == -1) {
                            drawPlayer(graphics, HudLayout.slotWidth, HudLayout.slotHeight, 1);
                        } else if (moveDirSign == 1) {
                            drawPlayer(graphics, HudLayout.slotWidth, HudLayout.slotHeight, 1);
                        }
                    }
                    hitRect.x = HudLayout.slotWidth;
                    hitRect.y = HudLayout.slotHeight + playerImage.getHeight() >> 1;
                    hitRect.width = playerImage.getWidth() / GameConstants.playerFrames;
                    hitRect.height = playerImage.getHeight() >> 1;
                    // A flyer entering the player's band (from a quarter down to the bottom of the
                    // player box) while still approaching starts the danger animation at the
                    // bottom left for type 4 or bottom right for type 5.
                    if (dirState == 0 && effectB && (levelType == 4 || levelType == 5)
                        && flyerRect.y > HudLayout.slotHeight + (HudLayout.height >> 2)
                        && flyerRect.y < HudLayout.slotHeight + HudLayout.height) {
                        impactX = levelType == 4 ? 0 : GameScreen2.screenWidth - dangerImage.getWidth() / GameConstants.impactFrames;
                        impactY = GameScreen2.screenHeight - dangerImage.getHeight();
                        effectB = false;
                        effectA = true;
                        // Costs impactCost only if the player is on that side and no flash is
                        // playing: left means slotWidth < impactX + dangerFrameWidth, e.g. below
                        // 40 for a 40 px frame; right means slotWidth > impactX.
                        if (!hitActive
                            && ((impactX < GameScreen2.screenWidth >> 1 && HudLayout.slotWidth < impactX + dangerFrameWidth) || (impactX > GameScreen2.screenWidth >> 1 && HudLayout.slotWidth > impactX))) {
                            hitActive = true;
                            if (energy > GameConstants.impactCost) {
                                energy -= GameConstants.impactCost;
                            } else {
                                energy = 0;
                            }
                        }
                        dirState = -1;
                        effectE = true;
                        effectD = false;
                    } else if (dirState == 0
                        && (levelType == 0 || levelType == 1)
                        && enemyRect.y > HudLayout.slotHeight + (HudLayout.height >> 2)
                        && enemyRect.y < HudLayout.slotHeight + HudLayout.height) {
                        impactX = levelType == 0 ? 0 : GameScreen2.screenWidth - dangerImage.getWidth() / GameConstants.impactFrames;
                        impactY = GameScreen2.screenHeight - dangerImage.getHeight();
                        dirState = -1;
                        effectB = false;
                        effectC = false;
                        effectA = true;
                        if (!hitActive
                            && ((impactX < GameScreen2.screenWidth >> 1 && HudLayout.slotWidth < impactX + dangerFrameWidth) || (impactX > GameScreen2.screenWidth >> 1 && HudLayout.slotWidth > impactX))) {
                            hitActive = true;
                            if (energy > GameConstants.impactCost) {
                                energy -= GameConstants.impactCost;
                            } else {
                                energy = 0;
                            }
                        }
                        effectD = false;
                    }
                    if (levelType == 0 || levelType == 1) {
                        // A projectile hit on the enemy adds enemyBonus when no animation is
                        // playing, starts the slash at the enemy and parks the projectile off
                        // screen.
                        if (overlaps(enemyRect, playerRect)) {
                            if (!effectA) {
                                energyBonus += GameConstants.enemyBonus;
                            }
                            landed = false;
                            impactX = enemyRect.x;
                            impactY = doorRect.y + (slashImage.getHeight() >> 1);
                            effectA = true;
                            dirState = 1;
                            effectB = false;
                            effectC = false;
                            effectD = false;
                            hideProjectile();
                        }
                        // A fresh box of the whole player, since playerRect holds the projectile;
                        // the pickup costs energy once and then disappears.
                        Bounds rect = new Bounds();
                        rect.x = HudLayout.slotWidth;
                        rect.y = HudLayout.slotHeight;
                        rect.width = HudLayout.width;
                        rect.height = HudLayout.height;
                        if (signShown && !hitActive && overlaps(pickupRect, rect)) {
                            signShown = false;
                            hitActive = true;
                            effectB = false;
                            effectD = false;
                            if (energy > GameConstants.impactCost) {
                                energy -= GameConstants.impactCost;
                            } else {
                                energy = 0;
                            }
                        }
                    }
                    if (levelType == 4 || levelType == 5) {
                        // Only the flyer's lower half counts for a projectile hit.
                        Bounds rect = new Bounds();
                        rect.x = flyerRect.x;
                        rect.width = flyerRect.width;
                        rect.y = flyerRect.y + (flyerImage.getHeight() >> 1);
                        rect.height = flyerImage.getHeight() >> 1;
                        if (overlaps(rect, playerRect)) {
                            if (!effectA) {
                                energyBonus += GameConstants.flyerBonus;
                            }
                            landed = false;
                            effectE = true;
                            impactX = flyerRect.x;
                            impactY = flyerRect.y;
                            effectA = true;
                            dirState = 1;
                            effectB = false;
                            effectD = false;
                            hideProjectile();
                        }
                    }
                    if (landed) {
                        drawHitEffect(graphics);
                    }
                    // Vibrates once per hit; actionDone stays 1 until a new spawn resets it.
                    if (hitActive && actionDone == 0) {
                        vibrate(cooldownMax);
                        actionDone = 1;
                    }
                }
            } else if (levelDone && !gameComplete && !transitioning) {
                if (!introShown) {
                    canInput = false;
                    introShown = true;
                }
                idleFlag = false;
                if (gameOver) {
                    if (!runEnded) {
                        drawWorld(graphics);
                        drawRunEffect(graphics);
                    } else {
                        // After the run-end animation, the banked score is energyScore plus twice
                        // fullEnergy, and the state moves to 19.
                        energyBonus = energyScore + GameConstants.fullEnergy * 2;
                        GameScreen2.playState = 19;
                        app.playSoundEffect((byte) 1);
                    }
                }
            }
            // The overlay is drawn on every state-4 frame, live or not.
            drawOverlay(graphics);
        } else if (GameScreen2.playState == 19) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
            graphics.drawImage(titleImage, GameScreen2.screenWidth >> 1, GameScreen2.screenHeight >> 1, 3);
            GameScene.titleImage.setGlyphs(GameScene.frameSetC);
            GameScene.uiController.setText(GameScene.titleImage, GameScene.textTable.getText(68), GameScreen2.screenWidth - (SelectionMenu.titleMargin << 2));
            // The text box height is twice (line height × line count) plus twice the margin, e.g.
            // 10 px lines, 3 lines and margin 6 give 72; the text starts a quarter of the spare
            // height below titleY.
            SelectionMenu.titleHeight = (GameScene.titleImage.stringHeight("A") * GameScene.uiController.getLineCount()
                << 1) + (SelectionMenu.titleMargin << 1);
            SelectionMenu.titleY = ((GameScreen2.screenHeight - SelectionMenu.titleHeight) >> 1) - (GameScene.titleImage
                .getHeight() << 1) - (GameScene.titleImage.getHeight() >> 1);
            GameScene.uiController.draw(graphics, SelectionMenu.titleMargin, SelectionMenu.titleY + ((SelectionMenu.titleHeight - GameScene.titleImage
                .stringHeight("A")
                * GameScene.uiController.getLineCount()) >> 2), 17);
            waiting = true;
        } else if (GameScreen2.playState == 18) {
            // Level-cleared screen: shows the running total GameScreen2.startTime appended to the
            // message in a frame centred on the screen.
            graphics.drawImage(backdropImage, GameScreen2.screenWidth >> 1, GameScreen2.screenHeight >> 1, 3);
            GameScene.titleImage.setGlyphs(GameScene.frameSetB);
            GameScene.uiController.setText(GameScene.titleImage,
                GameScene.textTable.getText(66) + GameScreen2.startTime,
                GameScreen2.screenWidth - (SelectionMenu.titleMargin << 2));
            SelectionMenu.titleHeight = (GameScene.titleImage.stringHeight("A") * GameScene.uiController.getLineCount()
                << 1) + (SelectionMenu.titleMargin << 1);
            SelectionMenu.titleY = (GameScreen2.screenHeight - SelectionMenu.titleHeight) >> 1;
            gameRef.drawFrame(graphics, 0, SelectionMenu.titleY - SelectionMenu.titleMargin, GameScreen2.screenWidth,
                SelectionMenu.titleHeight, 0);
            GameScene.uiController.draw(graphics, SelectionMenu.titleMargin, SelectionMenu.titleY + ((SelectionMenu.titleHeight - GameScene.titleImage
                .stringHeight("A")
                * GameScene.uiController.getLineCount()) >> 2), 17);
        }
    }

    @Override
    public void onStateChanged(int i) {
        jumping = false;
        moveRight = false;
        switch (GameScreen2.playState) {
        case 4:
            switch (i) {
            case 1:
                if (actionOne) {
                    actionOne = false;
                }
                return;
            case 2:
            case 20:
                jumping = false;
                return;
            case 5:
            case 22:
                moveRight = false;
                return;
            case 6:
                if (actionSix) {
                    actionSix = false;
                }
                break;
            case 8:
            case 21:
                break;
            default:
                return;
            }
            updating = true;
            moveDirSign = 0;
            break;
        default:
            break;
        }
    }

    @Override
    public void onRender(Graphics g) {
        if (GameScreen2.soundOn) {
            drawSplash(g);
            if (GameScreen2.lastKey == 10 && !finished) {
                GameScreen2.inputHandler.resetCounter();
                markFinished();
                finished = true;
            }
            // Puts the progress bar a quarter of the way down the screen.
            LayoutConfig.progressBarY = GameScreen2.screenHeight >> 2;
        } else {
            if (loadDone == 1) {
                startLevel();
            }
            drawState(g);
            updateState();
        }
    }

    /**
     * Draws the sub-rectangle at source (srcX,srcY) with size width×height of image at screen
     * (x,y). It clips to that size, shrunk so the clip never runs past the image's right or bottom
     * edge. Negative source offsets are treated as 0. The clip is reset to the full screen
     * afterwards, replacing any clip the caller had set.
     */
    public void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        if (srcX < 0) {
            srcX = 0;
        }
        if (srcY < 0) {
            srcY = 0;
        }
        // The clip shrinks when the source runs past the image, e.g. a 100 px image with srcX 80
        // and width 40 clips to 20 px.
        graphics.setClip(x, y, (srcX + width > image.getWidth() ? image.getWidth() - srcX : width),
            (srcY + height > image.getHeight() ? image.getHeight() - srcY : height));
        graphics.drawImage(image, x - srcX, y - srcY, 20);
        graphics.setClip(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
    }

    /**
     * Draws a word-wrapped message in a frame centred on the screen with soft keys 2 and 3.
     */
    public void drawMessage(Graphics graphics, String s) {
        GameScene.uiController.setText(GameScene.titleImage, s, GameScreen2.screenWidth - (SelectionMenu.titleMargin << 1));
        GameScene.titleImage.setGlyphs(GameScene.frameSetB);
        SelectionMenu.titleHeight = (GameScene.titleImage.stringHeight("A") * GameScene.uiController.getLineCount()
            << 1) + (SelectionMenu.titleMargin << 1);
        SelectionMenu.titleY = (GameScreen2.screenHeight - SelectionMenu.titleHeight) >> 1;
        gameRef.drawFrame(graphics, 0, SelectionMenu.titleY - SelectionMenu.titleMargin, GameScreen2.screenWidth,
            SelectionMenu.titleHeight, 0);
        GameScene.uiController.draw(graphics, SelectionMenu.titleMargin, SelectionMenu.titleY + ((SelectionMenu.titleHeight - GameScene.titleImage
            .stringHeight("A")
            * GameScene.uiController.getLineCount()) >> 2), 17);
        gameRef.drawSoftKeys(2, 3, graphics, false);
    }

    @Override
    public void setActive(boolean flag) {
        app.stopSound();
        if (!flag && menu != null) {
            menu = null;
        }
    }

    /**
     * Inclusive edges: boxes that only touch count as overlapping, e.g. a box at x 0 width 10 and
     * one at x 10 overlap, since 0 + 10 < 10 is false.
     */
    public boolean overlaps(Bounds rect, Bounds other) {
        return !((((rect.y > other.y + other.height) || (rect.y + rect.height < other.y)) || (rect.x > other.x
            + other.width)) || (rect.x + rect.width < other.x));
    }

    public void resetTime() {
        GameScreen2.elapsedTime = 0L;
    }

    public void vibrate(int i) {
        // Only vibrates once GameMIDlet.started is set.
        if (GameMIDlet.started) {
            GameMIDlet.gameLauncher.vibrate(i);
        }
    }

    public void loadImagesA() {
        effectImage = ImageLoader.getImage(11265);
        dustImage = ImageLoader.getImage(9216);
        slashImage = ImageLoader.getImage(13312);
        dangerImage = ImageLoader.getImage(14336);
    }

    public void loadImagesB() {
        doorImage = ImageLoader.getImage(43009);
        signImage = ImageLoader.getImage(43008);
        hitImage = ImageLoader.getImage(11264);
        playerImage = ImageLoader.getImage(18432);
    }

    /**
     * Three size classes by screen width (up to 540, up to 600, larger) select the backdrop and
     * cloud images; the ground strip is the same for all.
     */
    public void loadBackdrops() {
        if (GameScreen2.screenWidth <= 540) {
            backdropImage = ImageLoader.getImage(35840);
            cloudImage = ImageLoader.getImage(33792);
            cloudImageB = ImageLoader.getImage(33793);
            cloudImageC = ImageLoader.getImage(33794);
        } else if (GameScreen2.screenWidth <= 600) {
            backdropImage = ImageLoader.getImage(46080);
            cloudImage = ImageLoader.getImage(44032);
            cloudImageB = ImageLoader.getImage(45056);
            cloudImageC = ImageLoader.getImage(45057);
        } else {
            backdropImage = ImageLoader.getImage(53249);
            cloudImage = ImageLoader.getImage(52224);
            cloudImageB = ImageLoader.getImage(52225);
            cloudImageC = ImageLoader.getImage(53248);
        }
        groundImage = ImageLoader.getImage(34816);
    }

    public void loadImagesC() {
        enemyImage = ImageLoader.getImage(38912);
        flyerImage = ImageLoader.getImage(41984);
        explodeImage = ImageLoader.getImage(40960);
        pickupImage = ImageLoader.getImage(12288);
    }

    public void loadSprites() {
        // Loads the frame set once; later calls keep the existing arrays.
        if (sprites != null) {
            return;
        }
        sprites = ImageLoader.loadFrameSet(28672);
        scaledSprites = new Sprite[sprites.length];
        for (int i = 0; i < sprites.length; i++) {
            scaledSprites[i] = sprites[i].cloneWithFrame(170);
        }
    }

    public void loadPlatforms() {
        if (GameScreen2.screenWidth <= 540) {
            backgroundImage = ImageLoader.getImage(16384);
        } else if (GameScreen2.screenWidth <= 600) {
            backgroundImage = ImageLoader.getImage(58368);
        } else {
            backgroundImage = ImageLoader.getImage(58369);
        }
        platformImage = ImageLoader.getImage(38913);
        obstacleImageA = ImageLoader.getImage(39936);
        enemyImageB = ImageLoader.getImage(40961);
    }

    public void loadImagesD() {
        playerJumpImage = ImageLoader.getImage(20480);
        energyBarImage = ImageLoader.getImage(36865);
        lifeImage = ImageLoader.getImage(37889);
    }

    public void loadImagesE() {
        runnerImage = ImageLoader.getImage(36864);
        shadowImage = ImageLoader.getImage(21504);
        spikeImage = ImageLoader.getImage(37888);
    }

    public void loadDoors() {
        if (GameScreen2.screenWidth <= 540) {
            titleImage = ImageLoader.getImage(4096);
            endImage = ImageLoader.getImage(25600);
        } else if (GameScreen2.screenWidth <= 600) {
            titleImage = ImageLoader.getImage(50176);
            endImage = ImageLoader.getImage(50177);
        } else {
            titleImage = ImageLoader.getImage(56321);
            endImage = ImageLoader.getImage(57344);
        }
    }

    public void initMenu() {
        // Creates the menu sized for the number of locales and opens panel 0.
        menu = new SelectionMenu(gameRef, GameMIDlet.localeIds.length);
        menu.loadFont();
        menu.allocate(8, 4);
        setMenuSlot(0, true);
        retries = 0;
    }

    /**
     * Order matters: the state is set first, initLevelVars resets score and energy from
     * GameScreen2.speed, and resetLevel then sizes rectangles from the loaded images and spawns
     * the first side obstacle.
     */
    public void startLevel() {
        GameScreen2.playState = 4;
        initLevelVars();
        splashDone = true;
        resetLevel();
        gameOver = false;
    }

    /**
     * Resets all per-round positions, counters and rectangles from the loaded images; every image
     * used here has to be loaded first.
     */
    public void resetLevel() {
        actionDone = 0;
        cooldownMax = 100;
        climbStep = 0;
        facing = 0;
        tickA = 0;
        frameA = 0;
        tickB = 0;
        frameB = 0;
        tickC = 0;
        frameC = 0;
        tickD = 0;
        frameD = 0;
        idleTicks = 0;
        tauntX = 0;
        tauntOffset = 0;
        loadDone = 0;
        jumping = false;
        moveRight = false;
        lineY = LayoutConfig.fallOffset;
        energy = GameConstants.fullEnergy;
        // Keeps the player's frame (image width / playerFrames) 10 px from the right edge.
        maxX = (short) (GameScreen2.screenWidth - playerImage.getWidth() / GameConstants.playerFrames - 10);
        minX = 10;
        dangerFrameWidth = dangerImage.getWidth() / GameConstants.impactFrames;
        groundY = GameScreen2.screenHeight - playerImage.getHeight();
        // The shift binds last, so this is (screenWidth - frameWidth) / 2, e.g. 240 and 40 give
        // 100.
        centerX = (short) (GameScreen2.screenWidth - playerImage.getWidth() / GameConstants.playerFrames >> 1);
        playerRect = new Bounds();
        enemyRect = new Bounds();
        flyerRect = new Bounds();
        doorRect = new Bounds();
        pickupRect = new Bounds();
        hitRect = new Bounds();
        slashRect = new Bounds();
        intro = true;
        // Enemy and door share the frame width of one enemy frame (width / enemyFrames).
        enemyRect.width = enemyImage.getWidth() / LayoutConfig.enemyFrames;
        doorRect.width = enemyImage.getWidth() / LayoutConfig.enemyFrames;
        // Starts the projectile box one enemy frame left of the screen, out of play.
        playerRect.x = -(enemyImage.getWidth() / LayoutConfig.enemyFrames);
        enemyRect.height = enemyImage.getHeight();
        doorRect.height = enemyImage.getHeight();
        impactX = 0;
        impactY = 0;
        flyerRect.width = flyerImage.getWidth() / LayoutConfig.flyerFrames;
        flyerRect.height = flyerImage.getHeight();
        dirState = 0;
        hitActive = false;
        pickupRect.width = pickupImage.getWidth();
        pickupRect.height = pickupImage.getHeight();
        effectE = false;
        multiplier = 1;
        spinIndex = 0;
        spawnGap = 37;
        comboStep = 1;
        updating = true;
        splashDone = true;
        // Fields are crossed here and crossed back by setBounds(left, top, bottom, right) in
        // updateState, so the box ends up image-wide and image-high.
        platformA.right = (short) platformImage.getHeight();
        platformA.bottom = (short) platformImage.getWidth();
        HudLayout.width = (short) (playerImage.getWidth() / GameConstants.playerFrames);
        HudLayout.height = (short) playerImage.getHeight();
        hazard.spanX = (short) (spikeImage.getWidth() / GameConstants.spikeFrames);
        hazard.spanY = (short) spikeImage.getHeight();
        HudLayout.slotWidth = (short) centerX;
        HudLayout.slotHeight = (short) groundY;
        timerValue = 300;
        obstacleA.srcWidth = (short) (obstacleImageA.getWidth() / LayoutConfig.obstacleAFrames);
        obstacleA.srcHeight = (short) obstacleImageA.getHeight();
        obstacleB.srcWidth = (short) (enemyImageB.getWidth() / LayoutConfig.obstacleBFrames);
        obstacleB.srcHeight = (short) enemyImageB.getHeight();
        // e.g. a 240 px screen and an 80 px door give leftX -10 and rightX 180.
        leftX = (doorImage.getWidth() >> 3) - 20;
        rightX = (GameScreen2.screenWidth + doorImage.getWidth() >> 1) + 20;
        throwDir = 0;
        moveDirSign = 0;
        animState = 0;
        dustTick = 0;
        dustFrame = 0;
        stepA = 0;
        stepB = 0;
        spikeFrame = 0;
        spikeTick = 0;
        hitFrame = 0;
        hitTick = 0;
        hitActive = false;
        signShown = false;
        landed = false;
        signX = 0;
        signY = 0;
        effectFrame = 0;
        effectTick = 0;
        effectA = false;
        effectB = true;
        effectC = true;
        effectD = true;
        dustShown = false;
        countB = 0;
        countA = 0;
        runEnded = false;
        throwsLeft = LayoutConfig.maxThrows;
        // Parks each falling object above the spawn line by its own height.
        obstacleA.srcY = (short) (lineY - obstacleImageA.getHeight());
        obstacleB.srcY = (short) (lineY - enemyImageB.getHeight());
        platformA.top = (short) (lineY - platformImage.getHeight());
        hazard.startY = (short) (lineY - spikeImage.getHeight());
        cloudFrame = 0;
        cloudTick = 0;
        spawnObstacle();
    }

    /**
     * Chooses the side obstacle by level (0 to 2 pick types 2 to 5, 3 and 4 pick 0 to 3, 5 to 7
     * pick 0 to 5; other levels keep the previous type), sets its start position and re-arms the
     * effect flags.
     */
    public void spawnObstacle() {
        switch (level) {
        case 0:
        case 1:
        case 2:
            levelType = randomRange(2, 5);
            break;
        case 3:
        case 4:
            levelType = randomRange(0, 3);
            break;
        case 5:
        case 6:
        case 7:
            levelType = randomRange(0, 5);
            break;
        default:
            break;
        }
        switch (levelType) {
        case 0:
            doorRect.x = leftX;
            if (levelType == 4) {
                doorRect.x = GameScreen2.screenWidth - flyerImage.getWidth() / LayoutConfig.flyerFrames;
            }
            // The enemy starts 120 px left of the door plus half an enemy frame.
            enemyRect.x = doorRect.x + (enemyRect.width >> 1) - 120;
            signX = LayoutConfig.hudY;
            signY = LayoutConfig.hudSpacing + 0;
            // Unary minus binds before the shift, so the door starts half its height above the
            // top, e.g. 60 px gives -30.
            doorRect.y = -doorImage.getHeight() >> 1;
            enemyRect.y = -(doorRect.y / 2 + enemyImage.getHeight()) + 20;
            signOffsetX = GameScreen2.screenWidth - signImage.getWidth() + 5;
            signOffsetY = -signImage.getHeight();
            signShown = true;
            break;
        case 1:
            doorRect.x = rightX;
            enemyRect.x = doorRect.x;
            signX = LayoutConfig.hudWidth;
            signY = LayoutConfig.hudHeight + 0;
            doorRect.y = -doorImage.getHeight() / 2;
            enemyRect.y = -(doorRect.y / 2 + enemyImage.getHeight());
            signOffsetX = 0;
            signOffsetY = -signImage.getHeight();
            signShown = true;
            break;
        case 2:
            signOffsetX = GameScreen2.screenWidth - signImage.getWidth() - (signImage.getWidth() >> 1);
            signOffsetY = -signImage.getHeight();
            break;
        case 3:
            signOffsetX = signImage.getWidth() >> 1;
            signOffsetY = -signImage.getHeight();
            break;
        case 4:
            flyerRect.x = flyerImage.getWidth() / (LayoutConfig.flyerFrames - 1) + 15;
            flyerRect.y = -flyerImage.getHeight();
            break;
        case 5:
            flyerRect.x = GameScreen2.screenWidth - (flyerImage.getWidth() / LayoutConfig.flyerFrames << 1) - 45;
            flyerRect.y = -flyerImage.getHeight();
            break;
        default:
            break;
        }
        // Types with an enemy or flyer re-enable the hit vibration.
        if (levelType == 0 || levelType == 1 || levelType == 4 || levelType == 5) {
            actionDone = 0;
        }
        effectA = false;
        effectB = true;
        effectC = true;
        effectD = true;
    }

    /**
     * Moves the side obstacle one step. Types 0 and 1 slide door and enemy diagonally while
     * approaching and above the player's middle, then move the pickup once the door is past
     * smallFontSize; types 2 and 3 drift the sign and respawn when it leaves the bottom; 4 and 5
     * drop the flyer diagonally.
     */
    public void moveObstacles() {
        switch (levelType) {
        case 0:
            if (doorRect.y < HudLayout.slotHeight + (HudLayout.height >> 1)) {
                if (dirState == 0) {
                    signOffsetY += LayoutConfig.animFrames + 5;
                    doorRect.y += LayoutConfig.animFrames;
                    enemyRect.y += LayoutConfig.animFrames;
                    doorRect.x -= LayoutConfig.soundFlag;
                    enemyRect.x -= LayoutConfig.soundFlag;
                    signOffsetX += 3;
                }
                if (doorRect.y >= LayoutConfig.smallFontSize) {
                    idleTicks++;
                    signY += LayoutConfig.enemyRows;
                    signX += LayoutConfig.shotDelay;
                    // The pickup is dropped once it falls below the screen.
                    if (signY > GameScreen2.screenHeight) {
                        signShown = false;
                    }
                } else {
                    idleTicks = 0;
                }
            }
            break;
        case 1:
            if (doorRect.y < HudLayout.slotHeight + (HudLayout.height >> 1)) {
                if (dirState == 0) {
                    signOffsetY += LayoutConfig.hitRadius + 5;
                    doorRect.y += LayoutConfig.hitRadius;
                    enemyRect.y += LayoutConfig.hitRadius;
                    doorRect.x += LayoutConfig.soundFlag;
                    enemyRect.x += LayoutConfig.soundFlag;
                    signOffsetX -= 3;
                }
                if (doorRect.y >= LayoutConfig.smallFontSize) {
                    idleTicks++;
                    signY += LayoutConfig.bulletSpeed;
                    signX -= LayoutConfig.enemyColumns;
                    if (signY > GameScreen2.screenHeight) {
                        signShown = false;
                    }
                } else {
                    idleTicks = 0;
                }
            }
            break;
        case 2:
            if (signOffsetY > GameScreen2.screenHeight) {
                spawnObstacle();
            } else {
                signOffsetY += LayoutConfig.animFrames;
                signOffsetX++;
            }
            break;
        case 3:
            if (signOffsetY > GameScreen2.screenHeight) {
                spawnObstacle();
            } else {
                signOffsetY += LayoutConfig.animFrames;
                signOffsetX--;
            }
            break;
        case 4:
            flyerRect.y += LayoutConfig.animFrames;
            flyerRect.x--;
            break;
        case 5:
            flyerRect.y += LayoutConfig.animFrames;
            flyerRect.x++;
            break;
        default:
            break;
        }
    }

    /**
     * Places the projectile just above the player: at its left edge for a left throw, at its right
     * edge for a right throw.
     */
    public void positionProjectile() {
        playerRect.width = explodeImage.getWidth();
        playerRect.height = explodeImage.getHeight();
        if (throwDir == -1) {
            playerRect.x = HudLayout.slotWidth;
        } else if (throwDir == 1) {
            playerRect.x = HudLayout.slotWidth + playerImage.getWidth() / GameConstants.playerFrames;
        }
        playerRect.y = HudLayout.slotHeight - playerRect.height;
    }

    /**
     * Moves the projectile 7 px sideways and 5 px up per step; it ends when it passes the left
     * limit (minus half the door width) or the right screen edge.
     */
    public void moveProjectile() {
        if (throwDir == -1) {
            if ((playerRect.x + playerRect.width) > -doorImage.getWidth() >> 1) {
                playerRect.x -= 7;
                playerRect.y -= 5;
            } else {
                throwDir = 0;
            }
        } else if (throwDir == 1) {
            if ((playerRect.x + playerRect.width) < GameScreen2.screenWidth) {
                playerRect.x += 7;
                playerRect.y -= 5;
            } else {
                throwDir = 0;
                hideProjectile();
            }
        }
    }

    /**
     * Post-draw logic for state 4: moves the side obstacle and projectile, then either resolves
     * falling-object hits or runs the dying sequence, and advances the wrap-around timers.
     */
    public void updateState() {
        switch (GameScreen2.playState) {
        case 4:
            if (!splashDone) {
                moveObstacles();
                if (throwDir != 0) {
                    moveProjectile();
                }
                if (!dying) {
                    if (canUpdate) {
                        canInput = true;
                        if (!waiting) {
                            // The boxes must be refreshed before handleButtons, which reads them.
                            player.setBounds(HudLayout.slotWidth, HudLayout.slotHeight, HudLayout.width,
                                HudLayout.height);
                            obstacleA.setBounds(obstacleA.srcX, obstacleA.srcY, obstacleA.srcWidth,
                                obstacleA.srcHeight);
                            obstacleB.setBounds(obstacleB.srcX, obstacleB.srcY, obstacleB.srcWidth,
                                obstacleB.srcHeight);
                            platformA.setBounds(platformA.left, platformA.top, platformA.bottom, platformA.right);
                            hazard.setBounds(hazard.startX, hazard.startY, hazard.spanX, hazard.spanY);
                            obstacleC.setBounds(obstacleC.srcX, obstacleC.srcY, obstacleC.srcWidth, obstacleC.srcHeight);
                            handleButtons();
                        }
                    }
                } else if (inMotion && waitCounter == 80 && !waiting) {
                    canInput = false;
                    inMotion = false;
                } else if (!waiting) {
                    canInput = false;
                    if (!introShown) {
                        introShown = true;
                        refreshFlag = true;
                    }
                    if (!freezeFlag) {
                        waitCounter++;
                    }
                } else if (waiting) {
                    inMotion = false;
                    idleFlag = false;
                    canInput = false;
                }
                if (timerA >= 10000) {
                    timerA = 0;
                } else {
                    timerA += stepSpeed;
                }
                if (timerB >= 10000) {
                    timerB = 0;
                    break;
                }
                timerB++;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Pauses GameScreen2 and saves records; called at level end, game end and after the splash.
     */
    public void markFinished() {
        GameScreen2.paused = true;
        GameScreen2.inputHandler.saveRecords();
        finished = true;
    }

    /**
     * Advances the game one step unless paused; the first step after a reset only clears intro,
     * and logic runs only when splashDone is clear, not dying and canUpdate.
     */
    public void updateGame() {
        if (!paused) {
            if (intro) {
                intro = false;
            } else if (updating) {
                if (!splashDone) {
                    if (!dying) {
                        if (canUpdate) {
                            updateSpeeds();
                            updateAnimation();
                            // Keeps energy at or below fullEnergy after a step that may have
                            // restored it.
                            if (energy > GameConstants.fullEnergy) {
                                energy = GameConstants.fullEnergy;
                            }
                            updateTimer();
                            updateExtra();
                        }
                    } else if (inMotion && !waiting) {
                        inMotion = false;
                    } else if (waiting) {
                        inMotion = false;
                    }
                }
                if (timerA >= 10000) {
                    timerA = 0;
                } else {
                    timerA += stepSpeed;
                }
            }
        }
    }

    /**
     * Parks the projectile at (-50, -50) so it misses on-screen boxes while its width and height
     * are under 50.
     */
    public void hideProjectile() {
        playerRect.x = -50;
        playerRect.y = -50;
    }

    /**
     * Resets per-level score, energy, spawn state and lane caps from GameScreen2.speed.
     */
    public void initLevelVars() {
        resetPending = false;
        updating = true;
        spinIndex = 0;
        transitioning = false;
        scrollStart = -GameScreen2.screenHeight;
        scrollOffset = 0;
        timerA = 1;
        obstacleBArmed = true;
        obstacleAArmed = true;
        platformArmed = true;
        hazardArmed = true;
        obstacleCArmed = true;
        frameIndex = 1;
        energy = GameConstants.fullEnergy;
        level = GameScreen2.speed;
        // Scoring continues from the level's starting threshold. For example, with a scorePerLevel of
        // 100 at level 2, the score starts at 200 and the level ends above 300 (see
        // checkLevelEnd).
        energyScore = (short) (level * LayoutConfig.scorePerLevel);
        inMotion = true;
        waiting = false;
        scoreA = 0;
        bonus = 0;
        bonusCounter = 0;
        levelCap = 6;
        slideFrame = 0;
        obstacleCFalling = false;
        hazardFalling = false;
        obstacleBFalling = false;
        platformFalling = false;
        obstacleAFalling = false;
        bonusCounter = 0;
        fallOffset = 0;
        levelDone = false;
        dying = false;
        gameComplete = false;
        laneCountA = 0;
        // Lane 4's cap drops half as fast below speed 5, e.g. base 6 gives 4 at speed 4 and 0 at
        // speed 6.
        if (GameScreen2.speed < 5) {
            laneLimitA = GameConstants.laneLimitABase - GameScreen2.speed / 2;
        } else {
            laneLimitA = GameConstants.laneLimitABase - GameScreen2.speed;
        }
        laneCountB = 0;
        laneLimitB = GameConstants.laneLimitBBase - GameScreen2.speed / 2;
        laneCountC = 0;
        laneLimitC = GameConstants.laneLimitCBase + (GameScreen2.speed + 2);
        laneCountD = 0;
        laneLimitD = GameConstants.laneLimitDBase + (GameScreen2.speed + 2);
        laneCountE = 0;
        laneLimitE = GameConstants.laneLimitEBase + (GameScreen2.speed + 2);
        canUpdate = true;
        flashTimer = 0;
        energyBonus = 0;
        reset = false;
        lastEnergy = energy;
        timerValue = 0;
        spawnCount = 0;
        spawnGap = 37;
        waitCounter = 0;
        stepSpeed = 1;
        totalScore = 0;
        wasHit = false;
        spinCount = 0;
        spinTimer = 0;
        spawnLatch = false;
        jumpPower = 4;
        multiplier = 1;
        hitType = 8;
    }

    /**
     * Sets gameOver at zero energy and handles a cleared level: the last level completes the game
     * (state 20), any other moves to state 18 with the next level's values.
     */
    public void checkLevelEnd() {
        if (energy == 0) {
            gameOver = true;
        }
        // The level ends once energyScore exceeds scorePerLevel*(level+1) while energy remains. The
        // score is clamped to that threshold, then energyScore + energy is banked into startTime
        // and totalScore.
        if (energy > 0 && energyScore > LayoutConfig.scorePerLevel * (level + 1)) {
            energyScore = (short) (LayoutConfig.scorePerLevel * (level + 1));
            lastEnergy = energy;
            if (energyScore < 0) {
                energyScore = 0;
            }
            energyBonus += energyScore + energy;
            GameScreen2.startTime += energyBonus;
            totalScore += energyBonus;
            updateExtra_();
            // With lastLevel 8, clearing level 7 completes the game and resets level and speed to
            // 0.
            if (level == lastLevel - 1) {
                GameScreen2.playState = 20;
                waiting = true;
                gameComplete = true;
                level = 0;
                GameScreen2.speed = 0;
                bonus = 0;
                app.playSoundEffect((byte) 4);
                markFinished();
            } else {
                GameScreen2.playState = 18;
                dying = true;
                app.playSoundEffect((byte) 4);
                level++;
                GameScreen2.speed = (byte) level;
                energy = GameConstants.fullEnergy;
                levelCap = GameConstants.levelCapBase + GameScreen2.speed / 2;
                timerA = 0;
                laneCountA = 0;
                laneLimitA = GameConstants.laneLimitABase - GameScreen2.speed / 2;
                laneCountB = 0;
                laneLimitB = GameConstants.laneLimitBBase - GameScreen2.speed / 2;
                laneCountC = 0;
                laneLimitC = GameConstants.laneLimitCBase + (GameScreen2.speed + 2);
                laneCountD = 0;
                laneLimitD = GameConstants.laneLimitDBase + (GameScreen2.speed + 2);
                laneCountE = 0;
                laneLimitE = GameConstants.laneLimitEBase + (GameScreen2.speed + 2);
                // e.g. a base of 50 at speed 3 gives a gap of 44.
                spawnGap = (short) (GameConstants.spawnGapBase - (GameScreen2.speed << 1));
                markFinished();
            }
            obstacleAFalling = false;
            platformFalling = false;
            obstacleBFalling = false;
            hazardFalling = false;
            obstacleCFalling = false;
        }
    }

    /**
     * Spawns one falling object when energyScore crosses a multiple of spawnGap, then moves all
     * falling objects. E.g. gap 37 and stepSpeed 3: score 74 leaves remainder 0 < 3 and spawns;
     * the latch blocks further spawns until the remainder exceeds 3.
     */
    public void spawnObstacles() {
        if (energy > 0) {
            if (energyScore % spawnGap < stepSpeed && !spawnLatch) {
                spawnLatch = true;
                spawnCount++;
                lane = randomGen.nextInt(5);
                if (lane < 0) {
                    lane *= -1;
                }
                // Below level 3, lanes 2 and 3 become lane 0 or 1 by spawnCount parity, so
                // obstacleB and obstacleC do not appear early.
                if ((lane == 2 || lane == 3) && level < 3) {
                    lane = spawnCount % 2 == 0 ? 0 : 1;
                }
                // A lane whose object is still on screen spawns nothing this time.
                if (hazard.startY > 0 && hazard.startY < GameScreen2.screenHeight && lane == 4) {
                    lane = 5;
                }
                if (platformA.top > 0 && platformA.top < GameScreen2.screenHeight && lane == 1) {
                    lane = 5;
                }
                if (obstacleA.srcY > 0 && obstacleA.srcY < GameScreen2.screenHeight) {
                    if (lane == 0) {
                        lane = 5;
                    }
                    actionDone = 0;
                }
                if (obstacleB.srcY > 0 && obstacleB.srcY < GameScreen2.screenHeight) {
                    if (lane == 2) {
                        lane = 5;
                    }
                    actionDone = 0;
                }
                if (obstacleC.srcY > 0 && obstacleC.srcY < GameScreen2.screenHeight) {
                    if (lane == 3) {
                        lane = 5;
                    }
                    actionDone = 0;
                }
                // each lane spawns only up to its per-level limit
                switch (lane) {
                case 0:
                    if (laneCountC < laneLimitC) {
                        laneCountC++;
                    } else {
                        lane = 5;
                    }
                    break;
                case 1:
                    if (laneCountB < laneLimitB) {
                        laneCountB++;
                    } else {
                        lane = 5;
                    }
                    break;
                case 2:
                    if (laneCountD < laneLimitD) {
                        laneCountD++;
                    } else {
                        lane = 5;
                    }
                    break;
                case 3:
                    if (laneCountE < laneLimitE) {
                        laneCountE++;
                    } else {
                        lane = 5;
                    }
                    break;
                case 4:
                    if (laneCountA < laneLimitA) {
                        laneCountA++;
                    } else {
                        lane = 5;
                    }
                    break;
                default:
                    break;
                }
            } else {
                lane = 5;
                if (energyScore % spawnGap > stepSpeed) {
                    spawnLatch = false;
                }
            }
            lineY = LayoutConfig.fallOffset;
            // Only a parked object (at or above lineY) can spawn, so a falling one is not
            // restarted.
            if (lane == 0 && obstacleA.srcY <= lineY) {
                // Spawns centred over the player's current frame (frame width is image width /
                // playerFrames).
                obstacleA.srcX = (short) (HudLayout.slotWidth + (playerImage.getWidth() / GameConstants.playerFrames >> 1));
                obstacleAArmed = true;
                obstacleAFalling = true;
            }
            // Falls by its speed each frame until within 10 px of the bottom, then parks above
            // lineY and frees its falling flag.
            if (obstacleA.srcY <= GameScreen2.screenHeight - 10 && obstacleAFalling) {
                obstacleA.srcY += speedA;
            } else {
                obstacleA.srcY = (short) (lineY - obstacleImageA.getHeight());
                obstacleAFalling = false;
            }
            if (lane == 2 && obstacleB.srcY <= lineY) {
                // obstacleB lands on the player's side: 2/3 of the width when the player is in the
                // right half, else 1/3, e.g. 160 or 80 on a 240 px screen.
                obstacleB.srcX = (short) (HudLayout.slotWidth > GameScreen2.screenWidth >> 1
                    ? GameScreen2.screenWidth * 2 / 3
                    : GameScreen2.screenWidth * 1 / 3);
                obstacleBArmed = true;
                obstacleBFalling = true;
            }
            if (obstacleB.srcY <= GameScreen2.screenHeight - 10 && obstacleBFalling) {
                obstacleB.srcY += speedB;
            } else {
                // Parks 18 px above lineY, the threshold the retraction in updateAnimation uses
                // for this object.
                obstacleB.srcY = (short) (lineY - 18);
                obstacleBFalling = false;
            }
            if (lane == 1 && platformA.top <= lineY) {
                // The platform and the hazard spawn on the side opposite the player.
                platformA.left = (short) (HudLayout.slotWidth < GameScreen2.screenWidth >> 1
                    ? GameScreen2.screenWidth * 2 / 3
                    : GameScreen2.screenWidth * 1 / 3);
                platformArmed = true;
                platformFalling = true;
            }
            if (platformA.top <= GameScreen2.screenHeight - 10 && platformFalling) {
                platformA.top += speedD;
            } else {
                platformA.top = (short) (lineY - 13);
                platformFalling = false;
            }
            if (lane == 4 && hazard.startY <= lineY) {
                hazard.startX = (short) (HudLayout.slotWidth < GameScreen2.screenWidth >> 1
                    ? GameScreen2.screenWidth * 2 / 3
                    : GameScreen2.screenWidth * 1 / 3);
                hazardArmed = true;
                hazardFalling = true;
            }
            if (hazard.startY <= GameScreen2.screenHeight - 10 && hazardFalling) {
                hazard.startY += speedE;
            } else {
                hazard.startY = (short) (lineY - 11);
                hazardFalling = false;
            }
            if (lane == 3 && obstacleC.srcY <= lineY) {
                obstacleC.srcX = (short) (HudLayout.slotWidth > GameScreen2.screenWidth >> 1
                    ? GameScreen2.screenWidth * 2 / 3
                    : GameScreen2.screenWidth * 1 / 3);
                obstacleCArmed = true;
                obstacleCFalling = true;
            }
            if (obstacleC.srcY <= GameScreen2.screenHeight - 10 && obstacleCFalling) {
                obstacleC.srcY += speedC;
            } else {
                obstacleC.srcY = (short) (lineY - 13);
                obstacleCFalling = false;
            }
        }
    }

    /**
     * In name entry (state 7) maps codes 16 to 25 to the character codes of '0' to '9' and 3 to
     * '#' with shift held, then forwards them; elsewhere handles play keys and state-screen
     * confirmations.
     */
    public void onKeyGame(int i) {
        if (GameScreen2.playState == 7) {
            switch (i) {
            case 29:
                IntroScene.currentScene = 0;
                GameScreen2.difficulty = 0;
                setLevel(1, true);
                break;
            default:
                // number keys are mapped to their character codes
                if (i == 16) {
                    i = 48;
                }
                if (i == 17) {
                    i = 49;
                }
                if (i == 18) {
                    i = 50;
                }
                if (i == 19) {
                    i = 51;
                }
                if (i == 20) {
                    i = 52;
                }
                if (i == 21) {
                    i = 53;
                }
                if (i == 22) {
                    i = 54;
                }
                if (i == 23) {
                    i = 55;
                }
                if (i == 24) {
                    i = 56;
                }
                if (i == 25) {
                    i = 57;
                }
                if (i == 3) {
                    i = 35;
                    GameScreen2.inputHandler.shiftHeld = true;
                }
                GameScreen2.inputHandler.onKeyPressed(i);
                break;
            }
        } else {
            switch (GameScreen2.playState) {
            case 4:
                switch (i) {
                case 1:
                    if (energy > 0 && !waiting) {
                        actionOne = true;
                    }
                    break;
                case 2:
                case 20:
                    if (energy > 0) {
                        jumping = true;
                    }
                    break;
                case 5:
                case 22:
                    if (energy > 0) {
                        moveRight = true;
                    }
                    break;
                case 6:
                    if (energy > 0 && !waiting) {
                        actionSix = true;
                    }
                    break;
                case 21:
                    if (energy > 0) {
                        slideA = true;
                    }
                    break;
                case 25:
                    if (GameMIDlet.cheatActive) {
                        // Code 25 runs the level-end check; with cheatActive it first sets
                        // energyScore to the level threshold.
                        energyScore = (level + 1) * LayoutConfig.scorePerLevel;
                    }
                    checkLevelEnd();
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
            // Navigation and confirmation codes, handled for every state after the play keys
            // above.
            switch (i) {
            case 1:
            case 18:
                if (GameScreen2.playState == 3) {
                    app.hud.scroll(true);
                }
                break;
            case 6:
            case 24:
                if (GameScreen2.playState == 3) {
                    app.hud.scroll(false);
                }
                break;
            case 8:
            case 21:
            case 27:
                switch (GameScreen2.playState) {
                case 3:
                    // Leaving the text screen (state 3) resumes play.
                    GameScreen2.playState = 4;
                    GameScreen2.leftKey = -1;
                    menuOpen = false;
                    break;
                case 4:
                    if (i == 27) {
                        setMenuSlot(0, true);
                        GameScreen2.playState = 2;
                    }
                    // A throw needs key 21 or 8, no projectile already in flight, and throwsLeft
                    // between 1 and maxThrows.
                    if ((i != 21 && i != 8) || throwDir != 0 || throwsLeft > LayoutConfig.maxThrows || throwsLeft <= 0) {
                        break;
                    }
                    // throw towards the side the current obstacle comes from
                    if (levelType != 4 && levelType != 0 && levelType != 3) {
                        if (levelType != 5 && levelType != 1 && levelType != 2) {
                            moveDirSign = 0;
                            throwDir = 0;
                        } else {
                            moveDirSign = 1;
                            throwDir = 1;
                        }
                    } else {
                        moveDirSign = -1;
                        throwDir = -1;
                    }
                    landed = true;
                    throwsLeft--;
                    positionProjectile();
                    if (throwsLeft >= 0) {
                        app.playSoundEffect((byte) 2);
                    }
                    break;
                case 15:
                    // In state 15 only code 27 gets here, and it returns to the splash.
                    if (i != 21 && i != 8) {
                        GameScreen2.soundOn = true;
                        GameScreen2.lastKey = 0;
                    }
                    break;
                case 16:
                    GameScreen2.labelMatched = false;
                    GameScreen2.playState = 7;
                    break;
                case 18:
                    app.stopSound();
                    moveRight = false;
                    jumping = false;
                    GameScreen2.playState = 4;
                    startLevel();
                    break;
                // Game over: banks energyBonus into the total and opens name entry with the total
                // plus elapsed time.
                case 19:
                    GameScreen2.startTime += energyBonus;
                    GameScreen2.inputHandler.startNameEntry(GameScreen2.startTime + GameScreen2.elapsedTime);
                    GameScreen2.playState = 7;
                    app.stopSound();
                    break;
                case 20:
                    // Game complete: resets the run at the last level and opens name entry when a
                    // total exists.
                    moveRight = false;
                    jumping = false;
                    app.stopSound();
                    if (level == lastLevel - 1) {
                        waiting = true;
                        gameComplete = true;
                        level = 0;
                        GameScreen2.speed = 0;
                        bonus = 0;
                    }
                    if (GameScreen2.startTime > 0L) {
                        GameScreen2.inputHandler.startNameEntry(GameScreen2.startTime);
                        GameScreen2.playState = 7;
                    }
                    break;
                default:
                    break;
                }
                break;
            case 29:
                switch (GameScreen2.playState) {
                // Confirm on state 15 clears the totals, restarts from level 0 and shows the
                // splash again.
                case 15:
                    GameScreen2.paused = false;
                    clearScore();
                    level = 0;
                    GameScreen2.startTime = 0L;
                    GameScreen2.speed = 0;
                    markFinished();
                    finished = false;
                    GameScreen2.soundOn = true;
                    GameScreen2.lastKey = 0;
                    break;
                case 17:
                    IntroScene.currentScene = 0;
                    GameScreen2.difficulty = 0;
                    resetTime();
                    setLevel(1, true);
                    break;
                case 19:
                    app.stopSound();
                    resetTime();
                    startLevel();
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Menu input: up and down move the selection or scroll the text panel, codes 21 and 27 select,
     * and 29 runs the panel's back action.
     */
    public void onKeyMenu(int i) {
        switch (i) {
        case 1:
        case 18:
            if (selectedSlot == 2) {
                app.hud.scroll(true);
            } else {
                menu.selectPrev(selectedSlot);
            }
            break;
        case 6:
        case 24:
            if (selectedSlot == 2) {
                app.hud.scroll(false);
            } else {
                menu.selectNext(selectedSlot);
            }
            break;
        case 21:
        case 27:
            selectMenu(i);
            break;
        case 29:
            menuAction();
            break;
        default:
            break;
        }
    }

    public void clearScore() {
        GameScreen2.startTime = 0L;
        GameScreen2.elapsedTime = 0L;
    }

    /**
     * Records the highlighted item on the open panel and acts on it, then opens the item's linked
     * panel unless play has just started.
     */
    public void selectMenu(int i) {
        menu.slots[selectedSlot].selected = (byte) (GameScene.selectedTarget + menu.visibleIndices[0]);
        boolean resetFlag = false;
        switch (selectedSlot) {
        case 0:
            if (menu.items[menu.slots[selectedSlot].selected].startIndex != -1
                && menu.items[menu.slots[selectedSlot].selected].startIndex != -2) {
                switch (menu.items[menu.slots[selectedSlot].selected].startIndex) {
                // Items 8 and 9 replace each other in panel 0's list through GameScreen2.score,
                // toggling inputEnabled and sound.
                case 8:
                    GameScreen2.score = 9;
                    GameScene.inputEnabled = false;
                    app.stopSound();
                    break;
                case 9:
                    GameScreen2.score = 8;
                    GameScene.inputEnabled = true;
                    app.stopSound();
                    app.playSoundEffect((byte) 3);
                    break;
                case 19:
                    GameScreen2.stats.reset();
                    menu.onLoad();
                    resetFlag = true;
                    GameScreen2.playState = 4;
                    GameScreen2.leftKey = -1;
                    break;
                default:
                    break;
                }
            }
            break;
        case 3:
            // Codes 8 and 21 do nothing on panel 3; other confirmations restart from the intro.
            if (i == 8 || i == 21) {
                return;
            }
            IntroScene.currentScene = 0;
            GameScreen2.difficulty = 0;
            setLevel(1, true);
            break;
        default:
            break;
        }
        if (!resetFlag && menu.hasIcon(selectedSlot)) {
            int target = menu.getIconIndex(selectedSlot);
            setMenuSlot(target, target != selectedSlot);
        }
    }

    /**
     * Draws the player at (i, j): pose 0 uses a playerImage frame with the facing transform, other
     * poses a playerJumpImage frame mirrored by moveDirSign. climbStep 0 and 1 alternate every
     * third call.
     */
    public void drawPlayer(Graphics graphics, int i, int j, int k) {
        try {
            if (climbStep == 0) {
                stepTick++;
                if (stepTick > 2) {
                    climbStep = 1;
                    stepTick = 0;
                }
            } else if (climbStep == 1) {
                stepTick++;
                if (stepTick > 2) {
                    climbStep = 0;
                    stepTick = 0;
                }
            }
            if (k == 0) {
                GameScreen2.hudLayout.drawTiled(graphics, playerImage, i, j, playerImage.getWidth()
                    / GameConstants.playerFrames * climbStep, 0, playerImage.getWidth()
                    / GameConstants.playerFrames, playerImage.getHeight(), facing, 0);
            } else if (moveDirSign == -1) {
                GameScreen2.hudLayout.drawTiled(graphics, playerJumpImage, i, j, playerJumpImage.getWidth()
                    / GameConstants.playerFrames * climbStep, 0, playerJumpImage.getWidth()
                    / GameConstants.playerFrames, playerJumpImage.getHeight(), 0, 0);
            } else if (moveDirSign == 1) {
                GameScreen2.hudLayout.drawTiled(graphics, playerJumpImage, i, j, playerJumpImage.getWidth()
                    / GameConstants.playerFrames * climbStep, 0, playerJumpImage.getWidth()
                    / GameConstants.playerFrames, playerJumpImage.getHeight(), 2, 0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            System.out.println("11111111111");
        }
    }

    @Override
    public void onFocusChanged(boolean flag) {
        GameScreen2.stats.reset();
        if (!flag) {
            if (menu == null) {
                menu = new SelectionMenu(gameRef, GameMIDlet.localeIds.length);
            }
            menu.allocate(8, 4);
            setMenuSlot(0, true);
            retries = 0;
            GameScreen2.lastKey = 0;
            app.stopSound();
            randomGen = new Random();
            levelCap = 5;
            lastLevel = 8;
            stepB = 0;
            throwsLeft = LayoutConfig.maxThrows;
        } else if (GameScreen2.playState == 4) {
            menu.loadFont();
            GameScreen2.playState = 2;
        }
        System.out.println("resumed ....");
    }

    /**
     * Opens panel i; -1 means panel 0 with a reset. flag resets the panel's selection before items
     * are laid out.
     */
    public void setMenuSlot(int i, boolean flag) {
        GameScene.titleImage.setGlyphs(GameScene.frameSetB);
        if (i == -1) {
            previousSlot = 0;
            selectedSlot = 0;
            i = 0;
            flag = true;
        }
        previousSlot = selectedSlot;
        selectedSlot = i;
        menu.setVisibleRows(4);
        menu.setLayoutMode(0);
        if (flag) {
            menu.slots[i].reset();
        }
        menu.layoutPanel(5);
        switch (i) {
        case 0: {
            // Panel 0 lists four items, the second taken from GameScreen2.score; actions -1, 0, 2
            // and 3 pair with them.
            int[] items = {
                19, GameScreen2.score, 12, 20
            };
            int[] actions = new int[4];
            actions[0] = -1;
            actions[2] = 2;
            actions[3] = 3;
            int j = items.length;
            menu.setSlotItems(i, items, actions, -1, -1, j, -1, -1, -1, -1);
            menu.layoutItems(i, items, j);
            break;
        }
        case 2: {
            // Rows of text that fit in the screen height minus 40 px, e.g. 320 px with 14 px
            // glyphs gives 19.
            int rows = (GameScreen2.screenHeight - GameScreen2.glyphHeightB - 40) / GameScreen2.glyphHeightB;
            String text = GameScene.textTable.getText(44);
            app.hud.setText(text, rows, false);
            menu.setSlotItems(i, null, null, 12, -1, 0, -1, 0, -1, 1);
            break;
        }
        case 3:
            GameScene.uiController.setText(GameScene.titleImage, GameScene.textTable.getText(39),
                GameScreen2.screenWidth - (SelectionMenu.titleMargin << 2));
            GameScene.titleImage.setGlyphs(GameScene.frameSetB);
            SelectionMenu.titleHeight = (GameScene.titleImage.stringHeight("A") * GameScene.uiController.getLineCount()
                << 1) + (SelectionMenu.titleMargin << 1);
            SelectionMenu.titleY = (GameScreen2.screenHeight - SelectionMenu.titleHeight) >> 1;
            menu.setSlotItems(i, null, null, -1, -1, 0, -1, 0, 2, 3);
            break;
        default:
            break;
        }
    }

    /**
     * Draws the loading dots, then busy-waits until 200 ms have passed since the last call,
     * blocking the calling thread; dotIndex cycles 0 to dotCount.
     */
    public void drawLoading(Graphics graphics) {
        nowTime = System.currentTimeMillis();
        if (dotSize == 0) {
            dotSize = GameScreen2.screenWidth * 4 / 100;
        }
        // Centres the row: (screenWidth - 2*dotSize*dotCount) / 2, e.g. 240, 9 and 3 give 93.
        dotsX = GameScreen2.screenWidth - (dotSize << 1) * dotCount >> 1;
        for (int i = 0; i < dotIndex; i++) {
            graphics.setColor(0xffffff);
            graphics.fillRect(dotsX + dotSize + (dotSize << 1) * i, GameScreen2.screenHeight - (dotSize << 2),
                dotSize, dotSize);
        }
        while (nowTime - lastTime < 200L) {
            nowTime = System.currentTimeMillis();
        }
        lastTime = nowTime;
        dotIndex++;
        if (dotIndex == dotCount + 1) {
            dotIndex = 0;
        }
    }

    /**
     * Draws the loader; each call adds 1 to GameScreen2.lastKey, and percent = lastKey*100/40, so
     * 40 calls reach 100, which starts play and sets loadDone.
     */
    public void drawSplash(Graphics graphics) {
        if (logoImage == null) {
            logoImage = ImageLoader.getImage(19458);
        }
        if (barImage == null) {
            barImage = ImageLoader.getImage(19456);
        }
        if (capImage == null) {
            capImage = ImageLoader.getImage(19457);
        }
        graphics.setColor(0x222222);
        graphics.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        graphics.drawImage(logoImage, 10, GameScreen2.screenHeight - logoImage.getHeight() >> 1, 20);
        loadPercent = GameScreen2.lastKey * 100 / 40;
        if (loadPercent % 50 == 0) {
            fadeOffset = 0;
        } else {
            fadeOffset += 5;
        }
        if (loadPercent >= 100) {
            loadPercent = 100;
        }
        graphics.setColor(0xffffff);
        graphics.drawImage(barImage, (GameScreen2.screenWidth / 100 * 100 + 4) / 100 * fadeOffset
            + (capImage.getWidth() + logoImage.getWidth()),
            (GameScreen2.screenHeight - logoImage.getHeight() >> 1) + (barImage.getHeight() >> 1), 20);
        if (fadeOffset >= 0 && fadeOffset <= 10) {
            graphics.drawImage(capImage, (capImage.getWidth() >> 1) + logoImage.getWidth() - 2,
                (GameScreen2.screenHeight - logoImage.getHeight() >> 1) - 3, 20);
        }
        drawLoading(graphics);
        if (loadPercent < 100) {
            GameScreen2.lastKey++;
        } else {
            GameScreen2.playState = 4;
            GameScreen2.soundOn = false;
            GameScreen2.lastKey = 0;
            loadDone = 1;
        }
    }

    @Override
    public void onProgress(int i) {
        if (!GameScreen2.soundOn) {
            if (i == 15 && i == 15) {
                if (GameScreen2.playState == 4) {
                    i = 27;
                } else if (selectedSlot == 0 && GameScreen2.playState == 2) {
                    GameScreen2.stats.reset();
                    GameScreen2.playState = 4;
                    GameScreen2.leftKey = -1;
                } else {
                    i = 29;
                }
            }
            switch (GameScreen2.playState) {
            case 2:
                onKeyMenu(i);
                break;
            default:
                onKeyGame(i);
                break;
            }
        }
    }

    /**
     * Text screen for state 3: a title at the top, app.hud's text below it, then the clip reset to
     * the full screen.
     */
    public void drawError(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        String text = GameScene.textTable.getText(12);
        GameScene.titleImage.setGlyphs(GameScene.frameSetA);
        GameScene.titleImage.drawString(graphics, text, GameScreen2.screenWidth >> 1, 8, 17);
        app.hud.drawText(graphics, GameScreen2.glyphHeightA + 10 + 8, true);
        graphics.setClip(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
    }

    /**
     * Picks what to draw for each playState; unknown states draw nothing.
     */
    void drawState(Graphics graphics) {
        switch (GameScreen2.playState) {
        case 1:
            drawGameplay(graphics);
            break;
        case 2:
            if (selectedSlot == 1 || selectedSlot == 3) {
                drawGameplay(graphics);
            }
            graphics.drawImage(backdropImage, GameScreen2.screenWidth >> 1, GameScreen2.screenHeight >> 1, 3);
            GameScene.titleImage.setGlyphs(GameScene.frameSetA);
            menu.paintMenu(graphics, selectedSlot);
            break;
        case 3:
            drawError(graphics);
            break;
        case 4:
            drawGameplay(graphics);
            break;
        case 7:
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
            GameScreen2.inputHandler.update();
            GameScreen2.inputHandler.renderNameEntry(graphics);
            break;
        case 15:
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
            drawMessage(graphics, GameScene.textTable.getText(10));
            break;
        case 16: {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
            GameScene.titleImage.setGlyphs(GameScene.frameSetB);
            GameScene.uiController.setText(GameScene.titleImage, GameScene.textTable.getText(49), GameScreen2.screenWidth);
            int i = GameScene.uiController.getHeight() + GameScene.titleImage.stringHeight("A");
            int j = (GameScreen2.screenHeight >> 1) - (i >> 1);
            gameRef.drawFrame(graphics, 0, j, GameScreen2.screenWidth, i, 285824);
            GameScene.uiController.draw(graphics, GameScreen2.screenWidth - GameScene.uiController
                .getTextWidth() >> 1,
                j + (GameScene.titleImage.charWidthPlain('R') >> 1), 17);
            gameRef.drawSoftKeys(50, -1, graphics, false);
            break;
        }
        case 17:
            drawGameplay(graphics);
            break;
        case 18:
            drawGameplay(graphics);
            gameRef.drawSoftKeys(34, -1, graphics, false);
            break;
        case 19:
            drawGameplay(graphics);
            gameRef.drawSoftKeys(34, 42, graphics, false);
            break;
        case 20:
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
            graphics.drawImage(endImage, GameScreen2.screenWidth >> 1, GameScreen2.screenHeight >> 1, 3);
            GameScene.titleImage.setGlyphs(GameScene.frameSetC);
            GameScene.uiController.setText(GameScene.titleImage, GameScene.textTable.getText(67),
                GameScreen2.screenWidth - (SelectionMenu.titleMargin << 2));
            SelectionMenu.titleHeight = (GameScene.titleImage.stringHeight("A") * GameScene.uiController.getLineCount()
                << 1) + (SelectionMenu.titleMargin << 1);
            SelectionMenu.titleY = ((GameScreen2.screenHeight - SelectionMenu.titleHeight) >> 1) + (GameScene.titleImage
                .getHeight() << 1);
            GameScene.uiController.draw(graphics, SelectionMenu.titleMargin, SelectionMenu.titleY + ((SelectionMenu.titleHeight - GameScene.titleImage
                .stringHeight("A")
                * GameScene.uiController.getLineCount()) >> 2), 17);
            gameRef.drawSoftKeys(34, -1, graphics, false);
            break;
        default:
            break;
        }
    }

    /**
     * Draws the pickup only for types 0 and 1 once the door is more than 4 px past smallFontSize.
     */
    public void drawProjectile(Graphics graphics) {
        if ((levelType == 0 || levelType == 1) && doorRect.y - 4 > LayoutConfig.smallFontSize) {
            if (levelType == 0) {
                GameScreen2.hudLayout.drawTiled(graphics, pickupImage, pickupRect.x, pickupRect.y, 0, 0,
                    pickupImage.getWidth(), pickupImage.getHeight(), 2, 0);
            } else {
                GameScreen2.hudLayout.drawTiled(graphics, pickupImage, pickupRect.x, pickupRect.y, 0, 0,
                    pickupImage.getWidth(), pickupImage.getHeight(), 2, 0);
            }
        }
    }

    /**
     * Draws the side obstacle of the current type and records it in lastLevelType; types 0 and 1
     * also copy the sign coordinates into pickupRect, so the pickup test in drawGameplay uses
     * them.
     */
    public void drawObstacles(Graphics graphics) {
        switch (levelType) {
        case 0:
            if (effectC) {
                graphics.drawImage(signImage, signOffsetX, signOffsetY, 20);
                GameScreen2.hudLayout.drawTiled(graphics, doorImage, doorRect.x, doorRect.y, 0, 0,
                    doorImage.getWidth(), doorImage.getHeight(), 2, 0);
                if (idleTicks > 1 && idleTicks <= 15) {
                    drawFrame(graphics);
                } else {
                    GameScreen2.hudLayout.drawTiled(graphics, enemyImage, enemyImage.getWidth()
                        / LayoutConfig.enemyFrames + (enemyRect.x - (doorImage.getWidth() >> 1)), enemyRect.y, 0, 0,
                        enemyImage.getWidth() / LayoutConfig.enemyFrames,
                        enemyImage.getHeight(), 2, 0);
                }
                pickupRect.x = signX;
                pickupRect.y = signY;
                pickupRect.width = pickupRect.width;
                pickupRect.height = pickupRect.height;
            }
            lastLevelType = levelType;
            break;
        case 1:
            if (effectC) {
                GameScreen2.hudLayout
                    .drawTiled(graphics, signImage, signOffsetX, signOffsetY, 0, 0, signImage.getWidth(), signImage.getHeight(), 2, 0);
                graphics.drawImage(doorImage, doorRect.x, doorRect.y, 20);
                if (idleTicks > 1 && idleTicks <= 15) {
                    drawFrame(graphics);
                } else {
                    drawClipped(graphics, enemyImage, enemyRect.x, enemyRect.y, enemyImage.getWidth()
                        / LayoutConfig.enemyFrames * frameD, 0, enemyImage.getWidth()
                        / LayoutConfig.enemyFrames, enemyImage.getHeight());
                }
                pickupRect.x = signX;
                pickupRect.y = signY;
                pickupRect.width = pickupRect.width;
                pickupRect.height = pickupRect.height;
            }
            lastLevelType = levelType;
            break;
        case 2:
            graphics.drawImage(signImage, signOffsetX, signOffsetY, 20);
            break;
        case 3:
            GameScreen2.hudLayout
                .drawTiled(graphics, signImage, signOffsetX, signOffsetY, 0, 0, signImage.getWidth(), signImage.getHeight(), 2, 0);
            break;
        case 4:
            if (!effectE) {
                drawFlyer(graphics);
            }
            lastLevelType = levelType;
            break;
        case 5:
            if (!effectE) {
                drawFlyer(graphics);
            }
            lastLevelType = levelType;
            break;
        default:
            break;
        }
    }

    /**
     * Draws the projectile while one is in flight, mirrored for right throws.
     */
    public void drawHitEffect(Graphics graphics) {
        if (throwDir != 0) {
            if (throwDir == -1) {
                graphics.drawImage(explodeImage, playerRect.x, playerRect.y, 20);
            } else {
                GameScreen2.hudLayout.drawTiled(graphics, explodeImage, playerRect.x, playerRect.y, 0, 0,
                    explodeImage.getWidth(), explodeImage.getHeight(), 2, 0);
            }
        }
    }

    /**
     * Draws the HUD: background, energy bar, the level number (level + 1) and the throws counter.
     */
    void drawBackground(Graphics graphics) {
        graphics.drawImage(backgroundImage, 0, 0, 20);
        drawEnergyBar(graphics);
        GameScene.titleImage.setGlyphs(GameScene.frameSetB);
        GameScene.titleImage.drawString(graphics,
            GameScene.textTable.getText(48) + (level + 1),
            GameScreen2.screenWidth >> 1, LayoutConfig.hudTextY, 17);
        drawLives(graphics);
    }

    /**
     * Draws the hazard's current frame; the frame advances on every call and wraps at spikeFrames.
     */
    public void drawSpike(Graphics graphics) {
        drawClipped(graphics, spikeImage, hazard.startX, hazard.startY, spikeImage.getWidth()
            / GameConstants.spikeFrames * spikeFrame, 0, spikeImage.getWidth()
            / GameConstants.spikeFrames, spikeImage.getHeight());
        spikeTick++;
        if (spikeTick > 0) {
            spikeFrame++;
            spikeTick = 0;
        }
        if (spikeFrame >= GameConstants.spikeFrames) {
            spikeFrame = 0;
        }
    }

    public void drawEnergyBar(Graphics graphics) {
        graphics.setColor(255, 255, 0);
        // Multiplies before dividing so the bar width keeps integer precision: width = cursorWidth
        // × energy / fullEnergy.
        graphics.fillRect(LayoutConfig.dialogWidth, LayoutConfig.dialogTextY, LayoutConfig.cursorWidth * energy
            / GameConstants.fullEnergy, LayoutConfig.cursorHeight);
    }

    /**
     * Opens the panel linked to the open panel's action, if it has one.
     */
    void menuAction() {
        if (menu.hasAction(selectedSlot)) {
            setMenuSlot(menu.getActionId(selectedSlot), false);
        }
    }

    /**
     * One life icon per remaining throw, then "throwsLeft/maxThrows" as three strings, each placed
     * after the measured width of the previous.
     */
    public void drawLives(Graphics graphics) {
        for (int i = 0; i < throwsLeft; i++) {
            graphics.drawImage(lifeImage, LayoutConfig.gameAreaWidth + lifeImage.getWidth() * i,
                LayoutConfig.gameAreaInset, 20);
        }
        GameScene.titleImage.drawString(graphics, ((new StringBuilder()).append(throwsLeft)).toString(),
            LayoutConfig.gameAreaHeight, LayoutConfig.hudTextY, 20);
        GameScene.titleImage.drawString(graphics, "/", LayoutConfig.gameAreaHeight
            + GameScene.titleImage.stringWidth(((new StringBuilder()).append(throwsLeft)).toString()), LayoutConfig.hudTextY, 20);
        GameScene.titleImage.drawString(graphics, ((new StringBuilder()).append(LayoutConfig.maxThrows)).toString(),
            GameScene.titleImage.stringWidth("/") + LayoutConfig.gameAreaHeight
                + GameScene.titleImage.stringWidth(((new StringBuilder()).append(throwsLeft)).toString()),
            LayoutConfig.hudTextY, 20);
    }

    /**
     * Clears to white, draws the backdrop, clamps the player's x, draws the cloud of the current
     * animState and the runner or shadow under the player, then the falling objects and the ground
     * strip.
     */
    public void drawWorld(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        graphics.drawImage(backdropImage, GameScreen2.screenWidth >> 1, GameScreen2.screenHeight >> 1, 3);
        if (HudLayout.slotWidth >= maxX) {
            HudLayout.slotWidth = maxX;
        }
        if (HudLayout.slotWidth <= minX) {
            HudLayout.slotWidth = minX;
        }
        if (animState == 0) {
            graphics.drawImage(cloudImage, GameScreen2.screenWidth - cloudImage.getWidth() >> 1, groundImage
                .getHeight()
                + LayoutConfig.popupWidth - LayoutConfig.popupHeight, 20);
            if (!gameOver) {
                // At climbStep 0 or 1 the runner frame is drawn centred under the player: x =
                // slotWidth + (frameWidth - runnerFrameWidth) / 2, e.g. 40 and 20 give +10.
                if (climbStep <= 1) {
                    drawClipped(graphics, runnerImage, HudLayout.slotWidth + (playerImage.getWidth() / GameConstants.playerFrames - runnerImage
                        .getWidth() / GameConstants.runnerFrames >> 1), HudLayout.slotHeight
                        + (playerImage.getHeight() >> 1) + 10, 0, 0, runnerImage.getWidth()
                        / GameConstants.runnerFrames, runnerImage.getHeight());
                } else if (facing == 0) {
                    tauntX = HudLayout.slotWidth + (playerImage.getWidth() / GameConstants.playerFrames - shadowImage
                        .getWidth() / GameConstants.runnerFrames >> 1) + climbStep * 4;
                    GameScreen2.hudLayout.drawTiled(graphics, shadowImage, tauntX, HudLayout.slotHeight
                        + (playerImage.getHeight() >> 1) + 10, animState * (shadowImage.getWidth() / GameConstants.runnerFrames), 0, shadowImage
                        .getWidth()
                        / GameConstants.runnerFrames, shadowImage.getHeight(), 0, 0);
                } else {
                    tauntOffset = HudLayout.slotWidth - (playerImage.getWidth() / GameConstants.playerFrames + shadowImage
                        .getWidth() / GameConstants.runnerFrames >> 1)
                        + (playerImage.getWidth() / GameConstants.playerFrames >> 1) + 3;
                    GameScreen2.hudLayout.drawTiled(graphics, shadowImage, tauntOffset, HudLayout.slotHeight
                        + (playerImage.getHeight() >> 1) + 10, animState * (shadowImage.getWidth() / GameConstants.runnerFrames), 0, shadowImage
                        .getWidth()
                        / GameConstants.runnerFrames, shadowImage.getHeight(), 2, 0);
                }
            }
        } else if (animState == 1) {
            graphics.drawImage(cloudImageB, GameScreen2.screenWidth - cloudImageB.getWidth() >> 1, groundImage
                .getHeight()
                + LayoutConfig.popupWidth - LayoutConfig.popupHeight, 20);
            if (!gameOver) {
                if (climbStep <= 1) {
                    drawClipped(graphics, runnerImage, HudLayout.slotWidth + (playerImage.getWidth() / GameConstants.playerFrames - runnerImage
                        .getWidth() / GameConstants.runnerFrames >> 1), HudLayout.slotHeight
                        + (playerImage.getHeight() >> 1) + 10, runnerImage.getWidth()
                        / GameConstants.runnerFrames, 0, runnerImage.getWidth()
                        / GameConstants.runnerFrames, runnerImage.getHeight());
                } else if (facing == 0) {
                    tauntX = HudLayout.slotWidth + (playerImage.getWidth() / GameConstants.playerFrames - shadowImage
                        .getWidth() / GameConstants.runnerFrames >> 1) + climbStep * 4;
                    GameScreen2.hudLayout.drawTiled(graphics, shadowImage, tauntX, HudLayout.slotHeight
                        + (playerImage.getHeight() >> 1) + 10, animState * (shadowImage.getWidth() / GameConstants.runnerFrames), 0, shadowImage
                        .getWidth()
                        / GameConstants.runnerFrames, shadowImage.getHeight(), 0, 0);
                } else {
                    tauntOffset = HudLayout.slotWidth - (playerImage.getWidth() / GameConstants.playerFrames + shadowImage
                        .getWidth() / GameConstants.runnerFrames >> 1)
                        + (playerImage.getWidth() / GameConstants.playerFrames >> 1) + 3;
                    GameScreen2.hudLayout.drawTiled(graphics, shadowImage, tauntOffset, HudLayout.slotHeight
                        + (playerImage.getHeight() >> 1) + 10, animState * (shadowImage.getWidth() / GameConstants.runnerFrames), 0, shadowImage
                        .getWidth()
                        / GameConstants.runnerFrames, shadowImage.getHeight(), 2, 0);
                }
            }
        } else if (animState == 2) {
            graphics.drawImage(cloudImageC, GameScreen2.screenWidth - cloudImageC.getWidth() >> 1, groundImage
                .getHeight()
                + LayoutConfig.popupWidth - LayoutConfig.popupHeight, 20);
            if (!gameOver) {
                if (climbStep <= 1) {
                    drawClipped(graphics, runnerImage, HudLayout.slotWidth + (playerImage.getWidth() / GameConstants.playerFrames - runnerImage
                        .getWidth() / GameConstants.runnerFrames >> 1), HudLayout.slotHeight
                        + (playerImage.getHeight() >> 1) + 10, runnerImage.getWidth() / GameConstants.runnerFrames
                        * 2, 0, runnerImage.getWidth() / GameConstants.runnerFrames, runnerImage
                        .getHeight());
                } else if (facing == 0) {
                    tauntX = HudLayout.slotWidth + (playerImage.getWidth() / GameConstants.playerFrames - shadowImage
                        .getWidth() / GameConstants.runnerFrames >> 1) + climbStep * 4;
                    GameScreen2.hudLayout.drawTiled(graphics, shadowImage, tauntX, HudLayout.slotHeight
                        + (playerImage.getHeight() >> 1) + 10, animState * (shadowImage.getWidth() / GameConstants.runnerFrames), 0, shadowImage
                        .getWidth()
                        / GameConstants.runnerFrames, shadowImage.getHeight(), 0, 0);
                } else {
                    tauntOffset = HudLayout.slotWidth - (playerImage.getWidth() / GameConstants.playerFrames + shadowImage
                        .getWidth() / GameConstants.runnerFrames >> 1)
                        + (playerImage.getWidth() / GameConstants.playerFrames >> 1) + 3;
                    GameScreen2.hudLayout.drawTiled(graphics, shadowImage, tauntOffset, HudLayout.slotHeight
                        + (playerImage.getHeight() >> 1) + 10, animState * (shadowImage.getWidth() / GameConstants.runnerFrames), 0, shadowImage
                        .getWidth()
                        / GameConstants.runnerFrames, shadowImage.getHeight(), 2, 0);
                }
            }
        }
        drawActors(graphics);
        drawCloud(graphics);
    }

    /**
     * Run-end dust at the player's left: countA advances every defaultMode + 1 calls and, after
     * passing runFrames, sets runEnded.
     */
    public void drawRunEffect(Graphics graphics) {
        drawClipped(graphics, dustImage, HudLayout.slotWidth - playerImage.getWidth()
            / GameConstants.playerFrames, HudLayout.slotHeight, dustImage.getWidth()
            / GameConstants.runFrames * countA, 0, dustImage.getWidth()
            / GameConstants.runFrames, dustImage.getHeight());
        countB++;
        if (countB > GameConstants.defaultMode) {
            countA++;
            countB = 0;
        }
        if (countA > GameConstants.runFrames) {
            countA = 0;
            runEnded = true;
        }
    }

    /**
     * Draws the hit flash at the player while hitActive; the frame advances on every call.
     */
    public void drawEffectA(Graphics graphics) {
        if (hitActive) {
            drawClipped(graphics, hitImage, HudLayout.slotWidth, HudLayout.slotHeight, hitImage.getWidth()
                / GameConstants.hitFrames * hitFrame, 0, hitImage.getWidth()
                / GameConstants.hitFrames, hitImage.getHeight());
        }
        hitTick++;
        if (hitTick > 0) {
            hitFrame++;
            hitTick = 0;
        }
        // The hit animation runs until hitFrame passes hitFrameLimit, then clears hitActive.
        if (hitFrame > GameConstants.hitFrameLimit) {
            hitFrame = 0;
            hitActive = false;
        }
    }

    public void drawCloud(Graphics graphics) {
        // Centres one ground frame on the screen.
        int i = GameScreen2.screenWidth - groundImage.getWidth() / GameConstants.cloudFrames >> 1;
        drawClipped(graphics, groundImage, i, LayoutConfig.popupWidth, groundImage.getWidth()
            / GameConstants.cloudFrames * cloudFrame, 0, groundImage.getWidth()
            / GameConstants.cloudFrames, groundImage.getHeight());
        cloudTick++;
        if (cloudTick > 1) {
            cloudFrame++;
            cloudTick = 0;
        }
        // The ground strip loops through cloudFrames frames, advancing every 2 draws.
        if (cloudFrame >= GameConstants.cloudFrames) {
            cloudFrame = 0;
        }
    }

    /**
     * Flyer animation: type 4 is mirrored through drawTiled, type 5 drawn as is.
     */
    public void drawFlyer(Graphics graphics) {
        tickA++;
        if (tickA > 2) {
            frameA++;
            tickA = 0;
        }
        // Flyer frames loop through flyerFrames, advancing every 3 draws.
        if (frameA >= LayoutConfig.flyerFrames) {
            frameA = 0;
        }
        if (levelType == 4) {
            GameScreen2.hudLayout.drawTiled(graphics, flyerImage, flyerRect.x, flyerRect.y, frameA
                * (flyerImage.getWidth() / LayoutConfig.flyerFrames), 0, flyerImage.getWidth()
                / LayoutConfig.flyerFrames, flyerImage.getHeight(), 2, 0);
        } else {
            drawClipped(graphics, flyerImage, flyerRect.x, flyerRect.y, flyerImage.getWidth()
                / LayoutConfig.flyerFrames * frameA, 0, flyerImage.getWidth()
                / LayoutConfig.flyerFrames, flyerImage.getHeight());
        }
    }

    /**
     * Animated enemy frame: type 0 mirrored at the door-relative x, type 1 clipped at enemyRect.
     */
    public void drawFrame(Graphics graphics) {
        tickD++;
        if (tickD > 2) {
            frameD++;
            tickD = 0;
        }
        if (frameD >= LayoutConfig.enemyFrames) {
            frameD = 0;
        }
        if (levelType == 0) {
            GameScreen2.hudLayout.drawTiled(graphics, enemyImage, enemyImage.getWidth() / LayoutConfig.enemyFrames
                + (enemyRect.x - (doorImage.getWidth() >> 1)), enemyRect.y, frameD
                * (enemyImage.getWidth() / LayoutConfig.enemyFrames), 0, enemyImage.getWidth()
                / LayoutConfig.enemyFrames, enemyImage.getHeight(), 2, 0);
        } else if (levelType == 1) {
            drawClipped(graphics, enemyImage, enemyRect.x, enemyRect.y, enemyImage.getWidth()
                / LayoutConfig.enemyFrames * frameD, 0, enemyImage.getWidth()
                / LayoutConfig.enemyFrames, enemyImage.getHeight());
        }
    }

    /**
     * Dust effect centred on the player horizontally and bottom-aligned with it, e.g. a 60 px
     * frame over a 40 px player starts 10 px left.
     */
    public void drawEffectB(Graphics graphics) {
        int i = HudLayout.slotWidth - (effectImage.getWidth() / GameConstants.dustFrames - HudLayout.width >> 1);
        int j = HudLayout.slotHeight - (effectImage.getHeight() - HudLayout.height);
        if (dustShown) {
            drawClipped(graphics, effectImage, i, j, effectImage.getWidth()
                / GameConstants.dustFrames * dustFrame, 0, effectImage.getWidth()
                / GameConstants.dustFrames, effectImage.getHeight());
        }
        dustTick++;
        if (dustTick > 0) {
            dustFrame++;
            dustTick = 0;
        }
        // The dust effect stops after dustFrames + 1 frames and clears itself.
        if (dustFrame > GameConstants.dustFrames) {
            dustFrame = 0;
            dustShown = false;
        }
    }

    /**
     * Progress within the level: j is the score above the level's start, e.g. scorePerLevel 100,
     * level 2 and score 250 give 50, filling 40 px of an 80 px bar.
     */
    public void drawProgressBar(Graphics graphics) {
        int j = energyScore - level * LayoutConfig.scorePerLevel;
        // Falls back to the raw score when it is still below this level's start.
        if (j < 0) {
            j = energyScore;
        }
        graphics.setColor(0);
        graphics.drawRect(LayoutConfig.borderSize, LayoutConfig.progressBarY - energyBarImage.getHeight(),
            LayoutConfig.iconSize, LayoutConfig.buttonWidth + energyBarImage.getHeight());
        graphics.drawImage(energyBarImage, LayoutConfig.borderSize + 1
            + (LayoutConfig.iconSize - energyBarImage.getWidth() >> 1),
            LayoutConfig.progressBarY + LayoutConfig.buttonWidth - energyBarImage.getHeight() - LayoutConfig.buttonWidth
                * j
                / (LayoutConfig.scorePerLevel - energyBarImage.getHeight()),
            20);
        graphics.setColor(7, 60, 77);
        graphics.fillRect(LayoutConfig.borderSize, LayoutConfig.progressBarY + LayoutConfig.buttonWidth
            - LayoutConfig.buttonWidth * j / LayoutConfig.scorePerLevel, LayoutConfig.iconSize, j
            * LayoutConfig.buttonWidth / LayoutConfig.scorePerLevel);
    }

    /**
     * While an effect plays, moves the pickup for types 0 and 1 and draws the slash (phase 1) or
     * the danger animation (phase -1) on its side; at the end it resets the phase and spawns the
     * next side obstacle.
     */
    public void drawArrow(Graphics graphics) {
        if (levelType == 1) {
            pickupRect.x -= LayoutConfig.soundFlag + 3;
            pickupRect.y += LayoutConfig.animFrames + 1;
        } else if (levelType == 0) {
            pickupRect.y += LayoutConfig.enemyRows + 1;
            pickupRect.x += LayoutConfig.shotDelay + 3;
        }
        int i = GameConstants.impactFrames;
        if (effectA) {
            if (dirState == 1) {
                slashRect.x = impactX;
                slashRect.y = impactY;
                slashRect.width = slashImage.getWidth() / i;
                slashRect.height = slashImage.getHeight();
                drawClipped(graphics, slashImage, impactX, impactY, slashImage.getWidth() / i * effectFrame, 0, slashImage
                    .getWidth()
                    / i, slashImage.getHeight());
            } else if (dirState == -1) {
                slashRect.x = impactX;
                slashRect.y = impactY;
                slashRect.width = dangerImage.getWidth() / i;
                slashRect.height = dangerImage.getHeight();
                // The danger animation shows only on the matching side: left for types 0 and 4,
                // right for types 1 and 5.
                if (lastLevelType != 4 && lastLevelType != 0) {
                    if ((lastLevelType == 5 || lastLevelType == 1) && impactX > GameScreen2.screenWidth >> 1) {
                        drawClipped(graphics, dangerImage, impactX, impactY, dangerImage.getWidth() / i
                            * effectFrame, 0, dangerImage.getWidth() / i, dangerImage.getHeight());
                    }
                } else if (impactX < GameScreen2.screenWidth >> 1) {
                    GameScreen2.hudLayout.drawTiled(graphics, dangerImage, impactX, impactY, effectFrame
                        * (dangerImage.getWidth() / i), 0, dangerImage.getWidth()
                        / i, dangerImage.getHeight(), 2, 0);
                }
            }
            effectTick++;
            if (effectTick > 1) {
                effectFrame++;
                effectTick = 0;
            }
            // Ends after impactFrames frames once the pickup is gone, or after impactFrames + 50
            // frames while it is still shown.
            if ((!signShown && effectFrame > i) || effectFrame > i + 50) {
                effectFrame = 0;
                slashRect.x = 0;
                slashRect.y = 0;
                effectA = false;
                effectE = false;
                dirState = 0;
                spawnObstacle();
            }
        }
    }

    /**
     * obstacleA animation: the frame advances every third call.
     */
    public void drawSlider(Graphics graphics) {
        tickB++;
        if (tickB > 2) {
            frameB++;
            tickB = 0;
        }
        // Frames advance every 3 draws and loop over obstacleAFrames.
        if (frameB >= LayoutConfig.obstacleAFrames) {
            frameB = 0;
        }
        drawClipped(graphics, obstacleImageA, obstacleA.srcX, obstacleA.srcY, obstacleImageA
            .getWidth()
            / LayoutConfig.obstacleAFrames * frameB, 0, obstacleImageA.getWidth()
            / LayoutConfig.obstacleAFrames, obstacleImageA.getHeight());
    }

    /**
     * obstacleB animation with its own frame counter; obstacleC reuses frameC without advancing
     * it.
     */
    public void drawSlider2(Graphics graphics) {
        tickC++;
        if (tickC > 2) {
            frameC++;
            tickC = 0;
        }
        if (frameC >= LayoutConfig.obstacleBFrames) {
            frameC = 0;
        }
        drawClipped(graphics, enemyImageB, obstacleB.srcX, obstacleB.srcY, enemyImageB
            .getWidth()
            / LayoutConfig.obstacleBFrames * frameC, 0, enemyImageB.getWidth()
            / LayoutConfig.obstacleBFrames, enemyImageB.getHeight());
    }
}
