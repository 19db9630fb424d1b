/*
 * Holds game tuning values as public static fields that are not final, so any code may change them
 * at runtime and every later read sees the new value.
 */
package unnamed;

public class GameConstants {
    /**
     * Stored as a short, so assigned values must stay within -32768 to 32767.
     */
    public static short fullEnergy = 1000;
    public static int levelCapBase = 6;
    public static int laneLimitABase = 12;
    public static int laneLimitBBase = 15;
    public static int laneLimitCBase = 30;
    public static int laneLimitDBase = 10;
    public static int laneLimitEBase =10;
    /**
     * Stored as a byte, limiting values to -128 through 127.
     */
    public static byte spawnGapBase=20;
    public static int spikeFrames = 12;
    public static int borderWidth = 4;
    public static int baseStepSpeed = 4;
    public static int platformSpeed = 3;
    public static int obstacleBSpeed = 1;
    public static int obstacleCSpeed = 1;
    public static int maxWidth = 200;
    public static int obstacleACost = 200;
    public static int impactCost = 200;
    public static int obstacleBCost = 200;
    public static int obstacleCCost = 200;
    public static int barHeight = 100;
    public static int impactFrames = 7;
    public static int enemyBonus = 200;
    public static int flyerBonus = 100;
    public static int hitFrames = 3;
    public static int hitFrameLimit = 3;
    public static int dustFrames =4;
    public static int mode = 2;
    public static int runFrames = 7;
    public static int defaultMode = 1;
    public static int cloudFrames = 5;
    public static int playerFrames = 6;
    public static int runnerFrames = 3;
}
