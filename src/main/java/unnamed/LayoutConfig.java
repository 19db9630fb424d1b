/*
 * Holds layout and game tuning numbers as mutable public statics. selectLayout picks one of three
 * fixed sets by screen width, and each set method assigns every field, so the result does not
 * depend on earlier calls. Widths above 800 leave the fields as they are: the initializer defaults
 * on the first call, or whichever set was chosen last. Many fields hold the same value in the
 * defaults and in every set; the comments below point out those that differ.
 */
package unnamed;

/**
 * Layout values and their screen-size-based variant selection.
 */
public class LayoutConfig {

    // -------------------------------------------------------------------------
    // UI-offsets (set by selectLayout)
    // -------------------------------------------------------------------------
    public static int topBarHeight = 10;
    /**
     * In this group, from topBarHeight to iconSize, only menuRowHeight, bottomBarY, bottomBarWidth
     * and progressBarY differ between the defaults and the sets; the rest are fixed.
     */
    public static int titleFontSize = 12;
    public static int itemPadding = 6;
    public static int panelWidth = 220;
    public static int panelHeight = 200;
    public static int listWidth = 458;
    public static int menuRowHeight = 37;
    public static int bottomBarY = 300;
    public static int originX = 0;
    public static int bottomBarWidth = 480;
    public static int scrollStep = 50;
    public static int borderSize = 10;
    /**
     * Computed once at class load from the current screen height. The layout methods recompute it,
     * so GameScreen2.screenHeight must be set before calling selectLayout. A quarter of the height:
     * for example, a height of 800 gives 200.
     */
    public static int progressBarY = GameScreen2.screenHeight >> 2;
    public static int iconSize = 17;

    // -------------------------------------------------------------------------
    // Menu-Layout Offsets
    // -------------------------------------------------------------------------
    public static int buttonWidth = 100;
    /**
     * columnCount and maxThrows are the same everywhere; rowCount is 5 except in the small set,
     * which uses 3.
     */
    public static int columnCount = 3;
    public static int rowCount = 5;
    public static int dialogWidth = 76;
    public static int dialogTextY = 34;
    public static int cursorWidth = 100;
    public static int cursorHeight = 16;
    public static int maxThrows = 6;

    // -------------------------------------------------------------------------
    // Game area offsets
    // -------------------------------------------------------------------------
    public static int gameAreaWidth = 230;
    public static int gameAreaInset = 5;
    public static int gameAreaHeight = 280;
    public static int hudTextY = 1;
    /**
     * The value -10 appears only in the defaults: every set uses -100, so this default survives
     * only while no set has been applied.
     */
    public static int fallOffset = -10;
    public static int smallFontSize = 14;

    // -------------------------------------------------------------------------
    // HUD-offsets (set by selectLayout)
    // -------------------------------------------------------------------------
    public static int hudY = 58;
    public static int hudWidth = 225;
    public static int hudSpacing = 68;
    public static int hudHeight = 70;
    /**
     * soundFlag and speedFactor are 1 in the defaults and in every set.
     */
    public static int soundFlag = 1;
    public static int animFrames = 3;
    public static int speedFactor = 1;
    public static int hitRadius = 5;
    public static int shotDelay = 4;
    public static int enemyRows = 7;
    /**
     * The value 3 appears only in the defaults; every set uses 4.
     */
    public static int enemyColumns = 3;
    public static int bulletSpeed = 8;
    public static int popupWidth = 250;
    public static int popupHeight = 30;

    // -------------------------------------------------------------------------
    // Game-Config (defaults, may be overridden by layout)
    // -------------------------------------------------------------------------
    public static int flyerFrames = 3;
    public static int obstacleAFrames = 2;
    public static int obstacleBFrames = 3;
    /**
     * The value 6 appears only in the defaults; every set writes 5. The other fields in this group
     * hold one value everywhere.
     */
    public static int enemyFrames = 6;
    public static int scorePerLevel = 4500;
    public static int obstacleASpeed = 6;

    // =========================================================================
    // Screen-size-based layout switching; widths above 800 keep the current values
    // =========================================================================

    public static void selectLayout(int ScreenWidth) {
        // Upper bounds are inclusive: up to 540 picks the small set, 541 to 600 the medium set,
        // 601 to 800 the large set. For example, 480 gives small, 720 gives large, and 1080
        // changes nothing.
        if (ScreenWidth <= 540) {
            applySmallLayout();
        } else if (ScreenWidth <= 600) {
            applyMediumLayout();
        } else if (ScreenWidth <= 800) {
            applyLargeLayout();
        }
    }

    /**
     * Compared with the defaults, this set uses taller menu rows (50 against 37), three rows
     * instead of five, and a larger game area of 430 by 480.
     */
    static void applySmallLayout() {
        topBarHeight = 10;
        titleFontSize = 12;
        itemPadding = 6;
        panelWidth = 220;
        panelHeight = 200;
        listWidth = 458;
        menuRowHeight = 50;
        bottomBarY = 483;
        originX = 0;
        bottomBarWidth = 526;
        scrollStep = 50;
        borderSize = 10;
        // Taken from the height current at call time; a height of 960 gives 240.
        progressBarY = GameScreen2.screenHeight >> 2;
        iconSize = 17;

        buttonWidth = 320;
        columnCount = 3;
        rowCount = 3;
        dialogWidth = 255;
        dialogTextY = 26;
        cursorWidth = 65;
        cursorHeight = 20;
        maxThrows = 6;

        gameAreaWidth = 430;
        gameAreaInset = 5;
        gameAreaHeight = 480;
        hudTextY = 1;
        fallOffset = -100;
        smallFontSize = 14;

        hudY = 198;
        hudWidth = 426;
        hudSpacing = 106;
        hudHeight = 106;
        soundFlag = 1;
        animFrames = 3;
        speedFactor = 1;
        hitRadius = 4;
        shotDelay = 3;
        enemyRows = 7;
        enemyColumns = 4;
        bulletSpeed = 7;
        popupWidth = 270;
        popupHeight = 50;

        // Config
        flyerFrames = 3;
        obstacleAFrames = 2;
        obstacleBFrames = 3;
        enemyFrames = 5;
        scorePerLevel = 4500;
        obstacleASpeed = 6;
    }

    /**
     * Keeps the default menu row height of 37 and five rows, with a 480 by 530 game area and
     * hudTextY 2.
     */
    static void applyMediumLayout() {
        topBarHeight = 10;
        titleFontSize = 12;
        itemPadding = 6;
        panelWidth = 220;
        panelHeight = 200;
        listWidth = 458;
        menuRowHeight = 37;
        bottomBarY = 300;
        originX = 0;
        bottomBarWidth = 500;
        scrollStep = 50;
        borderSize = 10;
        progressBarY = GameScreen2.screenHeight >> 2;
        iconSize = 17;

        buttonWidth = 340;
        columnCount = 3;
        rowCount = 5;
        dialogWidth = 294;
        dialogTextY = 27;
        cursorWidth = 80;
        cursorHeight = 25;
        maxThrows = 6;

        gameAreaWidth = 480;
        gameAreaInset = 5;
        gameAreaHeight = 530;
        hudTextY = 2;
        fallOffset = -100;
        smallFontSize = 14;

        hudY = 210;
        hudWidth = 460;
        hudSpacing = 130;
        hudHeight = 106;
        soundFlag = 1;
        animFrames = 3;
        speedFactor = 1;
        hitRadius = 4;
        shotDelay = 3;
        enemyRows = 7;
        enemyColumns = 4;
        bulletSpeed = 7;
        popupWidth = 280;
        popupHeight = 60;

        // Config
        flyerFrames = 3;
        obstacleAFrames = 2;
        obstacleBFrames = 3;
        enemyFrames = 5;
        scorePerLevel = 4500;
        obstacleASpeed = 6;
    }

    /**
     * The only set with gameAreaInset 8, animFrames 5, enemyRows 9 and bulletSpeed 9. Its
     * hitRadius 5 and shotDelay 4 match the defaults rather than the other two sets.
     */
    static void applyLargeLayout() {
        topBarHeight = 10;
        titleFontSize = 12;
        itemPadding = 6;
        panelWidth = 220;
        panelHeight = 200;
        listWidth = 458;
        menuRowHeight = 37;
        bottomBarY = 500;
        originX = 0;
        bottomBarWidth = 650;
        scrollStep = 50;
        borderSize = 10;
        progressBarY = GameScreen2.screenHeight >> 2;
        iconSize = 17;

        buttonWidth = 427;
        columnCount = 3;
        rowCount = 5;
        dialogWidth = 382;
        dialogTextY = 27;
        cursorWidth = 100;
        cursorHeight = 34;
        maxThrows = 6;

        gameAreaWidth = 620;
        gameAreaInset = 8;
        gameAreaHeight = 680;
        hudTextY = 4;
        fallOffset = -100;
        smallFontSize = 14;

        hudY = 214;
        hudWidth = 550;
        hudSpacing = 128;
        hudHeight = 100;
        soundFlag = 1;
        animFrames = 5;
        speedFactor = 1;
        hitRadius = 5;
        shotDelay = 4;
        enemyRows = 9;
        enemyColumns = 4;
        bulletSpeed = 9;
        popupWidth = 200;
        popupHeight = 80;

        // Config
        scorePerLevel = 4500;
        // These are the same config values as in the other sets, in a different order; the order
        // has no effect because none of these assignments reads another field.
        obstacleASpeed = 6;
        flyerFrames = 3;
        obstacleAFrames = 2;
        obstacleBFrames = 3;
        enemyFrames = 5;
    }
}
