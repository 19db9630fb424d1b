package unnamed;

/**
 * Mutable global tuning values read across the game; changing one affects all readers at runtime.
 */
public class GameConstants {
    /**
     * A short, so values above 32767 would overflow.
     */
    public static short timeoutMs = 1000;
    public static int tileSize = 6;
    public static int fontSize = 12;
    public static int padding = 15;
    public static int maxItems = 30;
    public static int gridColumns = 10;
    public static int gridRows =10;
    public static byte alphaLimit=20;
    public static int iconSize = 12;
    public static int borderWidth = 4;
    public static int marginSize = 4;
    public static int maxLevel = 3;
    public static int minLevel = 1;
    public static int startLevel = 1;
    public static int maxWidth = 200;
    public static int maxHeight = 200;
    public static int lineHeight = 200;
    public static int itemWidth = 200;
    public static int itemHeight = 200;
    public static int barHeight = 100;
    public static int speed = 7;
    public static int panelWidth = 200;
    public static int panelHeight = 100;
    public static int sectionCount = 3;
    public static int retryCount = 3;
    public static int stepCount =4;
    /**
     * Compare defaultMode, which starts at a different value.
     */
    public static int mode = 2;
    public static int initialSpeed = 7;
    public static int defaultMode = 1;
    public static int lives = 5;
    public static int hitPoints = 6;
    public static int dropCount = 3;
}
