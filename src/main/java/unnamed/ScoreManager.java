/*
 * Holds a list of score entries, sized from the screen height, that HighScoreScreen draws for
 * scenes 7 and 9, along with the status text shared with that screen.
 */
package unnamed;

import java.io.InputStream;

public class ScoreManager {

	public int itemCount;

	public static String contactNumber = "910000000000";
	public static boolean enabled = true;
	public PendingUpdate[] scoreEntries;

	public static String statusText = "";
	String pendingText = null;
	
	public String[] choices = null;
	public String[] options = null;

	public ScoreManager(GameScreen2 gameState) {
		this.gameState = gameState;
		if (GameScreen2.screenHeight > 290) {
			// This overwrites the shared table size using a 290 threshold, different from
			// HighScoreScreen's 250.
			HighScoreScreen.maxRecords = 10;
		} else {
			HighScoreScreen.maxRecords = 5;
		}
		scoreEntries = new PendingUpdate[HighScoreScreen.maxRecords];
		
		// Every slot gets an empty entry up front, so itemCount rather than null checks limits how
		// many are drawn.
		byte i = 0;
		while (i < HighScoreScreen.maxRecords) {
			scoreEntries[i] = new PendingUpdate();
			++i;
		}
	}

	InputStream inputStream = null;
	DataSink sink = null;
	String label = null;
	public int index = 0;
	public DataSink handler = null;
	GameScreen2 gameState;
}
