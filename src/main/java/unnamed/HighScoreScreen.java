/*
 * Keeps one local high-score table, takes a player's name after a game, and draws either that
 * table or the entries held in gameState.menu. The constructor sizes the table from the screen
 * height and then loads saved data. startNameEntry starts text input, update polls the keys, and
 * on confirmation update calls addRecord, which fills or replaces an entry, sorts and saves.
 * saveRecords and loadRecords share the GameScene buffers and cursors and one fixed field order:
 * speed, startTime, elapsedTime, then a label and score for each slot. drawNameEntry loads the
 * keypad images and lays out the touch slots only on its first call.
 */
package unnamed;

public class HighScoreScreen extends TextInputHandler {
	
	/**
	 * Shared with ScoreManager, whose constructor also overwrites it using a 290 threshold instead
	 * of 250. The records array is sized once in this constructor, so a later change does not
	 * resize it.
	 */
	public static int maxRecords = 1;

	/**
	 * update compares the composing text against this length to notice when input grows past it
	 * and later shrinks.
	 */
	public static int maxNameLength = 5;

	/**
	 * Start time of the current caret blink cycle that update measures.
	 */
	private long lastBlinkTime;
	/**
	 * The scene used to persist data and to look up strings.
	 */
	private GameScene recordStore;
	/**
	 * Indexed as [mode][rank] with a single mode row, so only mode 0 is valid. After sortRecords,
	 * filled ranks run from the highest score down, and a null slot means empty.
	 */
	private PendingUpdate[][] records;

	/**
	 * Set by addRecord, and drawHighScores uses it to choose the soft keys for scene 6.
	 */
	public static boolean newRecordAdded;
	
	public Image buttonImage;
	public Image touchImage;
	
	
	/**
	 * Created in startNameEntry and used by addRecord, so startNameEntry must run before a name is
	 * confirmed.
	 */
	Player inputHelper;
	int rowCount = 2;
	public long score = 0;
	public String nameInput = "";
	/**
	 * Holds the input length once it exceeds maxNameLength, so update can detect a later deletion;
	 * 0 means no length is being tracked.
	 */
	int lastNameLength = 0;
	int pendingIndex = 0;

	GameScreen2 gameState;
	
	public HighScoreScreen(GameScene scene, GameScreen2 gameState) {
		super(scene);
		// Taller screens get a longer table. For example, a height of 320 gives 10 slots and a
		// height of 240 gives 5.
		if (GameScreen2.screenHeight > 250) {
			maxRecords = 10;
		} else {
			maxRecords = 5;
		}
		this.recordStore = scene;
		// Only one mode row exists, so any difficulty or mode index passed to the other methods
		// must be 0.
		records = new PendingUpdate[1][maxRecords];
		this.gameState = gameState;
		// This must come after the array allocation, because loading fills records.
		loadRecords();
	}
	
	public void renderNameEntry(Graphics g) {
		drawNameEntry(g);
	
	}
	
    public void drawNameEntry(Graphics g) {
    	// Total height of the dialog block: the glyph heights of its lines plus six margins.
    	int lineSpace = (GameScreen2.glyphHeightA << 1) + GameScreen2.glyphHeightB + GameScreen2.glyphHeightB +
    	(GameScreen2.glyphHeightB << 1) + 6 * SelectionMenu.titleMargin;
    	
		// The block is centred and then lifted by one block height. For example, height 320 and
		// lineSpace 100 give (320-100)>>1 = 110, minus 100 = 10.
		int lineOriginY = (GameScreen2.screenHeight - lineSpace >> 1) - lineSpace;

		String dialogTitle = GameScene.textTable.getText(32);

		String scoreValue = "" + score;
		String promptText = GameScene.textTable.getText(33);

		String nameText = nameInput;
		String footerText = GameScene.textTable.getText(29);
		// Each following line sits one glyph height, plus margins, below the line before it.
		int currentY = lineOriginY + SelectionMenu.titleMargin;
		int brushY = currentY + GameScreen2.glyphHeightB;
		int promptY = GameScreen2.glyphHeightB + brushY + (SelectionMenu.titleMargin << 1);
		int nameY = GameScreen2.glyphHeightB + promptY + (SelectionMenu.titleMargin << 1);
		int footerY = GameScreen2.glyphHeightB + nameY + SelectionMenu.titleMargin;

		
		GameScene.titleImage.setGlyphs(GameScene.frameSetB);
		// The name is centred by working out its left edge. It is then drawn from that edge
		// instead of centre-anchored, so the caret can be placed at its right end.
		int nameX = ((GameScreen2.screenWidth - GameScene.titleImage.stringWidth(nameText)) >> 1);
		GameScene.titleImage.setGlyphs(GameScene.frameSetB);
		GameScene.titleImage.drawString(g, dialogTitle, GameScreen2.screenWidth >> 1, currentY, 17);
		GameScene.titleImage.setGlyphs(GameScene.frameSetB);
		GameScene.titleImage.drawString(g, scoreValue, GameScreen2.screenWidth >> 1, brushY, 17);
		GameScene.titleImage.setGlyphs(GameScene.frameSetB);
		GameScene.titleImage.drawString(g, promptText, GameScreen2.screenWidth >> 1, promptY, 17);
		GameScene.titleImage.setGlyphs(GameScene.frameSetB);
		GameScene.titleImage.drawString(g, nameText, nameX, nameY, 20);
		GameScene.titleImage.drawString(g, footerText, GameScreen2.screenWidth >> 1, footerY, 17);
		{

			// changed acts as the caret blink flag that update toggles. When it is set, a
			// 2-pixel-wide bar is drawn just after the last typed character.
			if (changed) {
				g.setColor(0xFFFFFF);
				GameScene.fillRect(
				g,
				nameX + GameScene.titleImage.stringWidth(nameInput),
				nameY,
				2,
				GameScreen2.glyphHeightB);
			}

		}

		// The soft key 4 slot is shown only after at least one character has been typed.
		if (nameInput.length() > 0) {
			gameState.drawSoftKeys(
			4, 5, g, false);
		}
		else {
			gameState.drawSoftKeys(
			-1, 5, g, false);
		}
		// The images are loaded only once. The touch slots are therefore laid out using the
		// footerY from the first frame, and buttonX + buttonX % 2 rounds an odd x up to the next
		// even value.
		if (buttonImage == null) {
			buttonImage = ImageLoader.getImage(NUMPAD_IMAGE);
			touchImage = ImageLoader.getImage(TOUCH_IMAGE);
			int buttonX = (GameScreen2.screenWidth - buttonImage.getWidth()) >> 1;
			layoutTouchPoints(	buttonX + buttonX % 2,
								buttonImage.getHeight() + footerY);
		}
		
		int buttonX = (GameScreen2.screenWidth - buttonImage.getWidth()) >> 1;
		g.drawImage(buttonImage, buttonX, buttonImage.getHeight() + footerY, 20);
		
		// The touch image is centred over the selected keypad slot. For example, a 72-pixel-wide
		// image over a 62-pixel button is shifted (72-62)>>1 = 5 pixels left.
		if (GameScene.itemSelected) {
			g.drawImage(touchImage,
			GameScene.slotX[GameScene.selectedItem] - (touchImage.getWidth() - NUMPAD_BUTTON_WIDTH >> 1),
			GameScene.slotY[GameScene.selectedItem] - (touchImage.getHeight() - NUMPAD_BUTTON_HEIGHT >> 1),
			20);
		}

    }
    
        /**
         * Puts a score, passed in as timestamp, into the table for the given mode. It fills the
         * first empty slot. When every slot is taken, it overwrites the last slot, the lowest
         * after sorting, but only if the new score is higher. Whenever the last slot is reached or
         * an empty slot is filled, it moves to scene 6, resets the difficulty and resets
         * inputHelper. It sorts in every case but saves only when the table changed.
         */
        public void addRecord(String label, long timestamp, int difficulty) {
        	boolean updated = false;

            for (int i = 0; i < records[difficulty].length; i++) {
            	
                // Filled slots are skipped until either an empty slot or the last slot is found.
                // For example, with 5 slots of which 3 are filled, the new entry goes into index
                // 3.
                if (records[difficulty][i] != null) {
                	
                	if (i == records[difficulty].length - 1) {
                		// A score that is not higher leaves the table as it is: no new record, no save.
                		updated = records[difficulty][i].timestamp < timestamp;
                		if (updated) {
                            records[difficulty][i].label = label;
                            records[difficulty][i].timestamp = timestamp;
                		}
                		
                		IntroScene.currentScene = 6;
                		GameScreen2.difficulty = 0;
                		
                		inputHelper.setLevel(1, true);
                		
                		newRecordAdded = updated;
                		break;
                	}
                }
                else {
                	records[difficulty][i] = new PendingUpdate();
                	records[difficulty][i].label = label;
                	records[difficulty][i].timestamp = timestamp;
                	
                	IntroScene.currentScene = 6;
                	GameScreen2.difficulty = 0;
                	
                	inputHelper.setLevel(1, true);
	            		
                	newRecordAdded = true;
                	updated = true;
                	
                    break;
                }
            }
			
			// Sorting runs even when nothing changed, which restores highest-first order after a
			// replacement in the last slot.
			sortRecords(false, difficulty);

			if (updated)
				saveRecords();
        }


        /**
         * Exchange sort in O(n²) over one mode row. false sorts highest first and true sorts
         * lowest first. A null entry is never swapped, so empty slots stay where they are. Example
         * for descending order on [3,7,5]: i=0 swaps 3 and 7 to give [7,3,5], then i=1 swaps 3 and
         * 5 to give [7,5,3].
         */
        public void sortRecords(boolean lowerRankOnTop, int difficulty) {
			int i, j;
			
			if (!lowerRankOnTop) {
				for (i = 0; i < records[difficulty].length; i++) {
					
					for (j = i + 1; j < records[difficulty].length; j++) {
						
						if (records[difficulty][i] != null &&
						records[difficulty][j] != null &&
						records[difficulty][i].timestamp < records[difficulty][j].timestamp) {
							PendingUpdate temp = records[difficulty][i];
							records[difficulty][i] = records[difficulty][j];
							records[difficulty][j] = temp;
						}
					}
				}
			}
			else {
				for (i = 0; i < records[difficulty].length; i++) {
					
					for (j = i + 1; j < records[difficulty].length; j++) {
						
						if (records[difficulty][i] != null &&
						records[difficulty][j] != null &&
						records[difficulty][i].timestamp > records[difficulty][j].timestamp) {
							PendingUpdate temp = records[difficulty][i];
							records[difficulty][i] = records[difficulty][j];
							records[difficulty][j] = temp;
						}
					}
				}
			}
		}
		
		/**
		 * The field order here must match loadRecords exactly. A fresh 512-byte buffer is used on
		 * each call, and it is stored under the same key 1 that loadRecords reads.
		 */
		public void saveRecords() {
			GameScene.writePos = 0;
			GameScene.writeBuffer = new byte[512];

						GameScene.writeByte(GameScreen2.speed);
						GameScene.writeLong(GameScreen2.startTime);
						GameScene.writeLong(GameScreen2.elapsedTime);
						System.out.println("While Saving the app\t" + (int) GameScreen2.speed);

			// Every slot is written, with empty slots as "" and 0, so the loader can read a fixed
			// number of pairs. This relies on the table size being the same when the data is
			// loaded.
			for (int j = 0; j < 1; j++) {
				for (int i = 0; i < records[j].length; i++) {
					if (records[j][i] != null) {
						GameScene.writeString(records[j][i].label);
						GameScene.writeLong(records[j][i].timestamp);
					}
					else {
						GameScene.writeString("");
						GameScene.writeLong(0L);
					}
				}
			}
			recordStore.saveData(1, GameScene.writeBuffer);
		}

		/**
		 * A null buffer means nothing was stored under key 1. The header values are read back into
		 * GameScreen2 before the label/score pairs.
		 */
		public void loadRecords() {
			GameScene.readPos = 0;
			GameScene.readBuffer = recordStore.readPersistedData(1);
			if (GameScene.readBuffer != null) {

						GameScreen2.speed = GameScene.readByte();
						GameScreen2.startTime = GameScene.readLong();
						GameScreen2.elapsedTime = GameScene.readLong();
						System.out.println("While Loading the app\t" + (int) GameScreen2.speed);

				for (int j = 0; j < 1; j++) {
					for (int i = 0; i < records[j].length; i++) {
						String label = GameScene.readString();
						long timestamp = GameScene.readLong();
						// Placeholders with empty labels, written by saveRecords for empty slots,
						// are skipped. Slots that are already filled are left untouched.
						if (!label.equals("") && records[j][i] == null) {
							records[j][i] = new PendingUpdate();
							records[j][i].label = label;
							records[j][i].timestamp = timestamp;
						}
					}
				}
			}
			else {
				// When nothing could be loaded, any existing entries are cleared. During
				// construction every slot is still null, so this has no effect then.
				System.out.println("Unable to load");
				
				for (int j = 0; j < 1; j++) {
					for (int i = 0; i < records[GameScreen2.mode].length; i++) {
						if (records[j][i] != null) {
							records[j][i].clear();
						}
					}
				}
			}
        }


        public void resetCounter() {
        	// Only elapsedTime is reset here; saveRecords persists it with the table.
        	GameScreen2.elapsedTime = 0L;
        }

		
		/**
		 * Makes the caret visible, restarts its blink timer, stores the score to be recorded, and
		 * restarts text input with empty text.
		 */
		public void startNameEntry(long l) {
			lastBlinkTime = System.currentTimeMillis();
			changed = true;
			score = l;
			start("");
			inputHelper = new Player();
		}
		
	public void drawHighScores( Graphics g, int scene ) {
		// These are half the screen size, used later as the centre point for the empty-table
		// message.
		int screenWidth = GameScreen2.screenWidth >> 1;
		int screenHeight = GameScreen2.screenHeight >> 1;

		GameScene.titleImage.setGlyphs(GameScene.frameSetA);
		int titleHeight = GameScene.titleImage.getHeight();
		GameScene.titleImage.setGlyphs(GameScene.frameSetB);
		int statusMessageHeight = GameScene.titleImage.getHeight();

		// Column widths come from sample strings: a 15-space gap, a five-letter name and a
		// five-digit score. Together they give the total table width used to centre the table.
		int name2Width1 = GameScene.titleImage.stringWidth("               ");

		int nameWidth1 = GameScene.titleImage.stringWidth("tomas");

		int valueWidth1 = GameScene.titleImage.stringWidth("99999");

		int tableWidth = name2Width1 + nameWidth1 + valueWidth1;
		// Rows start below the title height and two status line heights, measured from a top
		// margin of 10.
		int startY = 10 + titleHeight + (statusMessageHeight << 1);
		int startX = GameScreen2.screenWidth - tableWidth >> 1;

		String statusMessage = null;
		
		// Scenes 6 and 8 show the local table in modes 1 and 2; scenes 7 and 9 show entries from
		// gameState.menu.
		if ((scene == 6 && recordStore.scenes.getActiveIndex() == 1) || (scene == 8 && recordStore.scenes.getActiveIndex() == 2)) {
			if (scene == 6 && recordStore.scenes.getActiveIndex() == 1) {
				statusMessage = recordStore.getString(14);
			}
			else
				statusMessage = recordStore.getString(14);
		}
		else if (
		(scene == 7 && recordStore.scenes.getActiveIndex() == 1) ||
		(scene == 9 && recordStore.scenes.getActiveIndex() == 2))
		{
			statusMessage = recordStore.getString(43);
		}

		g.setColor(482938);
		g.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
		
		GameScene.titleImage.setGlyphs(GameScene.frameSetB);
		GameScene.titleImage.drawString(g, statusMessage,
		GameScreen2.screenWidth >> 1, 10, 17);

		GameScene.titleImage.setGlyphs(GameScene.frameSetB);
		
		String nameCopy = recordStore.getString(31);
		int nameWidth2 = GameScene.titleImage.stringWidth(nameCopy);
		String nameString = recordStore.getString(38);
		int scoreWidth = GameScene.titleImage.stringWidth(nameString);
		// The name header is centred over the name column, and the score header over the score
		// column.
		int startX1 = startX + (nameWidth1 - nameWidth2 >> 1);
		GameScene.titleImage.drawString(g, nameCopy, startX1, 10 + titleHeight + statusMessageHeight + 0, 20);
		GameScene.titleImage.drawString(g, nameString, startX + nameWidth1 + name2Width1 + (valueWidth1 - scoreWidth >> 1), 10 + titleHeight + statusMessageHeight + 0, 20);

		// The table is drawn only when its source has data: for scenes 6 and 8, the first local
		// slot must be filled, and for scenes 7 and 9, the menu's itemCount must be non-zero.
		// Otherwise the branches further down show a message.
		if ((scene != 6 && scene != 8 || records[GameScreen2.mode][0] != null) && (scene != 7 && scene != 9 || gameState.menu.itemCount != 0)) {
			if (scene == 6 && recordStore.scenes.getActiveIndex() == 1 || scene == 8 && recordStore.scenes.getActiveIndex() == 2) {
				for (int recordIndex = 0; recordIndex < records[GameScreen2.mode].length; recordIndex++) {
					if (records[GameScreen2.mode][recordIndex] != null) {
						GameScene.titleImage.setGlyphs(GameScene.frameSetB);
						GameScene.titleImage.drawString(g, records[GameScreen2.mode][recordIndex].label,
						startX1 + (nameWidth2 >> 1),
						statusMessageHeight * recordIndex + startY + 0,
						17);
						// Scores are right-aligned to the table's right edge, while names are
						// centred under the name header.
						int valueX = startX + tableWidth - GameScene.titleImage.stringWidth("" + records[GameScreen2.mode][recordIndex].timestamp);
						GameScene.titleImage.drawString(g, "" + records[GameScreen2.mode][recordIndex].timestamp, valueX, statusMessageHeight * recordIndex + startY + 0, 20);
					}
				}
				
				if (scene == 8) {
					gameState.drawSoftKeys(-1, 5, g, false);
					return;
				}
				if (scene == 6) {
					// After a new record, scene 6 offers the soft keys in the -1, 5 layout instead
					// of -1, 1.
					if (newRecordAdded) {
						gameState.drawSoftKeys(-1, 5, g, false);
						return;
					}
					gameState.drawSoftKeys(-1, 1, g, false);
				}
				return;
			}
			if (scene == 7 && recordStore.scenes.getActiveIndex() == 1 || scene == 9 && recordStore.scenes.getActiveIndex() == 2) {
				// Menu entries are listed only when statusText is "YES". Any other text replaces
				// the list on a cleared screen.
				if (ScoreManager.statusText.equals("YES")) {
					for (int entryIndex = 0; entryIndex < gameState.menu.scoreEntries.length; entryIndex++) {
						// Entries at or beyond itemCount are skipped, even though every array slot
						// is allocated.
						if (gameState.menu.scoreEntries[entryIndex] != null && entryIndex < gameState.menu.itemCount) {
							GameScene.titleImage.setGlyphs(GameScene.frameSetB);
							GameScene.titleImage.drawString(g, gameState.menu.scoreEntries[entryIndex].label, startX, startY + statusMessageHeight * entryIndex, 20);
							int valueX = startX + tableWidth - GameScene.titleImage.stringWidth("" + gameState.menu.scoreEntries[entryIndex].timestamp);
							GameScene.titleImage.drawString(g, "" + gameState.menu.scoreEntries[entryIndex].timestamp, valueX, startY + statusMessageHeight * entryIndex, 20);
						}
					}

					if (scene == 9) {
						gameState.drawSoftKeys(-1, 5, g, false);
						return;
					}
					if (scene == 7) {
						gameState.drawSoftKeys(-1, 1, g, false);
					}
					return;
				}
				g.setColor(0x0);
				g.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);

				GameScene.titleImage.setGlyphs(GameScene.frameSetB);
				GameScene.titleImage.drawString(g, ScoreManager.statusText, GameScreen2.screenWidth >> 1, GameScreen2.screenHeight >> 1, 17);

				if (scene == 9)
					gameState.drawSoftKeys(-1, 5, g, false);
				else if (scene == 7)
					gameState.drawSoftKeys(-1, 1, g, false);
			}
		}
		else if (ScoreManager.statusText.equals("YES") && (scene == 7 || scene == 9) || scene == 6 || scene == 8) {
			GameScene.titleImage.setGlyphs(GameScene.frameSetB);
			int startY1 = screenHeight - GameScene.titleImage.getHeight();
			GameScene.titleImage.drawString(g, GameScene.textTable.getText(35), screenWidth, startY1, 17);

			if (scene != 6 && scene != 7) {
				gameState.drawSoftKeys(5, -1, g, false);
			}
			else if (newRecordAdded) {
				gameState.drawSoftKeys(-1, 5, g, false);
			}
			else {
				gameState.drawSoftKeys(-1, 1, g, false);
			}
		}
		else {
			g.setColor(0x0);
			g.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
			
			GameScene.titleImage.setGlyphs(GameScene.frameSetB);

			// Any other status text is wrapped to the screen width and centred both ways.
			GameScene.uiController.setText(GameScene.titleImage, ScoreManager.statusText, GameScreen2.screenWidth);
			GameScene.uiController.draw(g, GameScreen2.screenWidth - GameScene.uiController.getTextWidth() >> 1,
			GameScreen2.screenHeight - GameScene.uiController.getLineCount() * GameScene.uiController.getLineHeight() >> 1, 17);
			if (scene != 6 && scene != 7) {
				gameState.drawSoftKeys(-1, 5, g, false);
			}
			else {
				gameState.drawSoftKeys(-1, 1, g, false);
			}
		}

	}
		
		/**
		 * Size of one keypad button, used to centre the touch highlight over a slot.
		 */
		private static final int NUMPAD_BUTTON_WIDTH = 47+15;
		private static final int NUMPAD_BUTTON_HEIGHT = 46+18;

	private static final int NUMPAD_IMAGE = 0x6C00;
	private static final int TOUCH_IMAGE = 0x6C01;
	
    public void update() {
    	
    	// Input is processed, and the caret blinks, only on calls where processKeyInput returns
    	// true.
    	boolean activationSuccess = processKeyInput();
    	
    	if (activationSuccess) {
    		
			nameInput = getComposingText();
			
			// When the input grows past maxNameLength, its length is remembered. Once it drops
			// below that length, input restarts from the current text and tracking is cleared. For
			// example, a 6th character records 6, and deleting back to 5 characters restarts with
			// those 5.
			if (nameInput.length() > maxNameLength) {
				lastNameLength = nameInput.length();
			}
			else if (lastNameLength > nameInput.length() ) {
				lastNameLength = 0;
				start( nameInput);

			}
				

			// When input is no longer active, the confirmed text is taken. An empty name or one
			// starting with a space restarts entry; otherwise the trimmed name is recorded for the
			// current mode.
			if (!isActive()) {
				nameInput = getConfirmedText();
				
				if (nameInput.equals("") || " ".equals("" + nameInput.charAt(0))) {
					start("");
				} else {
					
					addRecord(nameInput.trim(), score, GameScreen2.mode);
				}
				
			}
			// The caret is hidden once it has been visible for more than 500 ms, then shown again
			// and the timer reset after more than 1000 ms, giving roughly equal on and off
			// periods.
			if (System.currentTimeMillis() - lastBlinkTime > 500 && changed) {
				
				changed = false;
			}
			else if (System.currentTimeMillis() - lastBlinkTime > 1000) {
				
				lastBlinkTime = System.currentTimeMillis();
				changed = true;
			}
    	
    	}
    }

	// Lays out the touch slots of the 3x4 keypad; the last row starts shifted to the right.
	public void layoutTouchPoints(int x, int y) {
		int horiz, vert;
		// An odd y is rounded up to the next even value. For example, 101 becomes 102.
		vert = y % 2+y;
		int buttonIdx = 0;

		for (int i = 0; i < 3; i++) {
			horiz = x;
                    
			for (int j = 0; j < 4; j++) {
				// This shift, the image width divided by 11 plus 14, is added only once, before
				// the first slot of row 2.
				if( i == 2 && j == 0 ) horiz += buttonImage.getWidth() / 11 + 14;
				// The 12 slots are written consecutively from SLOT_6, row by row.
				GameScene.slotX[GameScene.SLOT_6 + buttonIdx] = horiz;
				GameScene.slotY[GameScene.SLOT_6 + buttonIdx] = vert;
				// Slots are spaced 79 pixels apart horizontally and 77 pixels apart vertically.
				horiz += 79;
				buttonIdx++;
			}

			vert += 77;
		}

	}
   
}
