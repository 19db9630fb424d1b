/*
 * Static state shared by the whole game (screen size, score, timing, images, soft-key ids) plus an
 * instance that holds the current scene, menu and timer. loadResources must run after screenWidth
 * and screenHeight are set, because it builds hudLayout from them only once. It also loads
 * GameScene.textTable, which drawSoftKeys reads to find label text. drawSoftKeys records the key
 * ids it drew in leftKey and rightKey for later key handling.
 */
package unnamed;

import main.GameMIDlet;

public class GameScreen2 {

	public static boolean loaded = false;

	public static byte mode = 0;
	public static byte glyphHeightA;
	public static byte glyphHeightB;

	public static byte difficulty;
	public static byte levelIndex;

	public static short lastKey = 0;

	public static byte playState;
	public static byte gameState;

	public static short screenWidth, screenHeight;
	public static int score;
	
	public static long startTime;
	public static long elapsedTime;

	public static boolean paused;
	public static String message = "";

	public static boolean soundOn;

	public static Image bgImage;
	public static Image frameImage;
	public static Image iconImage;

	public static FrameTimer stats;

	public static HighScoreScreen inputHandler;
	public GameScene currentScene;
	public ScoreManager menu;
	public FrameTimer timer;
	
	public static FastRandom random = new FastRandom();

	public static boolean labelMatched = false;
	public static boolean cheatEnabled;
	public static byte speed;
	public static int loadStep;
	
	public static String[] labels;
	public static int leftKey, rightKey;
	
	public static int selected;
	
	public static EdgeRenderer hudLayout;

	/**
	 * Captures GameScene.current at construction time; a later change to GameScene.current is not
	 * followed by this instance.
	 */
	public GameScreen2() {
		currentScene = GameScene.current;
	}

	/**
	 * Three nested fills, each inset 2 px per side more than the last: two white, then 0x045C80.
	 * For width 100 at x 0, the dark fill covers x 4 to 95 (width 92), leaving a 4 px white
	 * border.
	 */
	public void drawFrame(Graphics g, int x, int y, final int width, final int height, int color) {										 
		g.setColor(0x00FFFFFF);
		g.fillRect(x, y, width, height);
		
		g.setColor(0x00FFFFFF);
		g.fillRect(x + 2, y + 2, width - (2 * 2), height - (2 * 2));

		g.setColor(0x00045C80);
		g.fillRect(x + (2 * 2), y + (2 * 2), width - (2 * 4), height - (2 * 4));
	}

	/**
	 * Swaps the two ids first when motoKeys is set, so the labels and the stored leftKey and
	 * rightKey follow the swapped sides. An id of -1 or one with no text in textTable draws
	 * nothing on that side.
	 */
	public void drawSoftKeys(int left, int right, Graphics g, boolean clip) {
		int x1, y1;
		String code = null;

		// Resets the clip to the full screen so a clip left by earlier drawing cannot cut off the
		// labels.
		g.setClip(0, 0, screenWidth, screenHeight);

		if( GameMIDlet.motoKeys ){
			x1 = left;
			left = right;
			right = x1;
		}

		GameScene.titleImage.setGlyphs(GameScene.frameSetB);
		// The label row sits two "A" widths above the bottom edge.
		y1 = GameScreen2.screenHeight - (GameScene.titleImage.stringWidth("A") << 1);
		x1 = 10;
		if ((left != -1) && (GameScene.textTable.getText(left) != null)) {
			code = GameScene.textTable.getText(left);
			GameScene.titleImage.drawString(g, code, x1, y1, 20);
		}

		if ((right != -1) && (GameScene.textTable.getText(right) != null)) {
			code = GameScene.textTable.getText(right);
			// anchored to its right edge near the screen border
			GameScene.titleImage.drawString(g, code, screenWidth - 7 - 3, y1, 24);
		}

		// Stored after any swap, so they match the sides actually drawn.
		leftKey = left;
		rightKey = right;		
	}

	/**
	 * Static images and inputHandler are created only while still null, so they survive repeated
	 * calls. stats, menu and timer are replaced on every call.
	 */
	public void loadResources() {
		stats = new FrameTimer();

		GameScene.textTable = ImageLoader.loadTextTable(1026);
		currentScene.loadStringResource(1026);

		if (inputHandler == null) inputHandler = new HighScoreScreen(currentScene, this);
		
		menu = new ScoreManager(this);
		if (bgImage == null) bgImage = ImageLoader.getImage(0x2000);
		if (frameImage == null) frameImage = ImageLoader.getImage(0x5C01);
		if (iconImage == null) iconImage = ImageLoader.getImage(0x5C00);
		
		timer = new FrameTimer();
		
		if( hudLayout == null ){
			hudLayout = new EdgeRenderer(screenWidth, screenHeight);

		}		

		// Runs after all images above have been fetched, so only the cache is dropped and the
		// references held in the static fields remain.
		ImageLoader.clearCache();
	}

}
