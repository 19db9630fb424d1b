/*
 * Drives the front-end menu screens: the static currentScene picks what changeScene builds into
 * the SelectionMenu (item lists, help or about text, prompts) and what onRender paints. onProgress
 * ignores input until a render has set ready. After that it sends navigation to the menu,
 * scrolling to the HUD text, and confirmation to confirmSelection or advanceScene, and both of
 * those end by calling changeScene. The menu is built in onFocusChanged when focus is lost and
 * dropped by setActive(false), so onFocusChanged must run before menu-using calls. On scene 2,
 * accepted inputs also feed two four-entry windows that set or clear GameScreen2.cheatEnabled.
 */
package unnamed;

import main.GameMIDlet;

public class IntroScene extends Player {

	/**
	 * Static, and onFocusChanged rebuilds the menu into whatever scene this holds; the constructor
	 * resets it to 0.
	 */
	public static int currentScene;
	int previousScene;
	SelectionMenu menu;

	int leftPattern[] = { 17, 25, 19, 20 };
	/**
	 * Holds the latest four inputs, oldest first; it starts as zeros and is set to null after a
	 * match, so pushLeftInput reallocates it.
	 */
	int leftInput[] = new int[leftPattern.length];
	/**
	 * These initial values are overwritten by pushRightInput on every call.
	 */
	int rightPattern[] = { 20, 19, 25, 17 };
	int rightInput[] = new int[rightPattern.length];
	GameScreen2 gameState;
	GameScene engine;
	/**
	 * False until onRender has painted once; while false, input and state changes only reset touch
	 * state.
	 */
	boolean ready;

	public IntroScene() {
		gameState = (GameScreen2) getSharedValue();
		settings.timeoutMs = 70L;
		settings.enabled = true;
		engine = GameScene.current;
		// onFocusChanged copies this into the current slot's selection, so the menu opens on item
		// 0.
		GameScreen2.difficulty = 0;

		currentScene = 0;

		ready = false;

	}

	/**
	 * Slides a four-entry window of the latest inputs in this scene and sets GameScreen2.cheatEnabled
	 * when the window equals leftPattern; the pattern entries are rewritten here on every call, so
	 * the initializer values are not the ones matched.
	 */
	public void pushLeftInput(int input) {
		leftPattern[0] = 17;
		leftPattern[1] = 25;
		leftPattern[2] = 25;
		leftPattern[3] = 17;
		boolean res = true;
		if (leftInput == null) {
			leftInput = new int[leftPattern.length];
		}
		// Keep the latest inputs and compare them with the pattern
		for (int i = 0; i < leftPattern.length - 1; i++) {
			leftInput[i] = leftInput[i + 1];
		}
		// Example: after inputs 17, 25, 25, 17 the window reads [17, 25, 25, 17] and matches.
		leftInput[leftPattern.length - 1] = input;
		for (int i = 0; i < leftPattern.length; i++) {
			if (leftPattern[i] != leftInput[i]) {
				res = false;
			}
		}
		if (res) {
			GameScreen2.cheatEnabled = true;
			// onProgress accepts no input again until flashTimer is back at 20 or more.
			menu.flashTimer = 0;
			// Clearing the window means the whole sequence must be entered again for another
			// match.
			leftInput = null;
		}
	}

	/**
	 * Same sliding window as pushLeftInput, matched against 25, 17, 17, 25 (written here each
	 * call); a match clears cheatEnabled and both windows.
	 */
	public void pushRightInput(int input) {
		rightPattern[0] = 25;
		rightPattern[1] = 17;
		rightPattern[2] = 17;
		rightPattern[3] = 25;
		boolean res = true;
		if (rightInput == null) {
			rightInput = new int[rightPattern.length];
		}
		// Keep the latest inputs and compare them with the pattern
		for (int i = 0; i < rightPattern.length - 1; i++) {
			rightInput[i] = rightInput[i + 1];
		}
		rightInput[rightPattern.length - 1] = input;
		for (int i = 0; i < rightPattern.length; i++) {
			if (rightPattern[i] != rightInput[i]) {
				res = false;
			}
		}
		if (res) {
			GameScreen2.cheatEnabled = false;
			menu.flashTimer = 0;
			rightInput = null;
			leftInput = null;
		}
	}

	@Override
	public void onStateChanged(int newState) {
		// Before the first render only touch state is reset; afterwards the press-state offsets
		// set by navigation are cleared.
		if (!ready) {
			GameScene.resetTouch();
		} else {
			menu.pressStateA = 0;
			menu.pressStateB = 0;
		}
	}

	/**
	 * Switches to a scene and fills the menu for it; -1 means a reset to scene 0, and reset clears
	 * the target slot first. The menu and its slots must already be allocated.
	 */
	void changeScene(int scene, boolean reset) {
		if (scene == -1) {
			// Because currentScene becomes 0 here, the next lines leave previousScene at 0 as
			// well.
			previousScene = 0;
			currentScene = 0;
			scene = 0;
			reset = true;
		}

		previousScene = currentScene;
		currentScene = scene;

		menu.setVisibleRows(4);

		menu.setLayoutMode(0);

		if (reset) {
			menu.slots[scene].reset();
		}

		switch (scene) {
		case 0: {

			// Main menu has seven entries with the more-games item and six without it.
			if (GameMIDlet.showGetMoreGames) {

				int goToGamesId = 15;

				// Based on the type of more games set the id of go to more games
				switch (GameMIDlet.moreGamesType) {

				case 0:
					goToGamesId = 15;
					break;
				case 1:
					goToGamesId = 16;
					break;
				case 2:
					goToGamesId = 17;
					break;
				default:
					break;
				}

				// confirmSelection's cases 8 and 9 swap GameScreen2.score between 9 and 8, so this
				// entry uses whichever value is current.
				int menuIds[] = { 11, goToGamesId, GameScreen2.score, 12, 13,
						14, 18 };
				// Entries not assigned below keep the array default 0, as the score entry at index
				// 2 does.
				int menuActionIds[] = new int[menuIds.length];

				menuActionIds[0] = -1;
				menuActionIds[1] = 10;
				menuActionIds[3] = 2;
				menuActionIds[4] = 3;
				menuActionIds[5] = 8;
				menuActionIds[6] = 4;
				menuActionIds[5] = 6;

				int menuCount = menuIds.length;
				// Panel layout, slot items and item layout are all given the same count, in this
				// order.
				menu.layoutPanel(menuCount);
				menu.setSlotItems(scene, menuIds, menuActionIds, -1, -1,
						menuCount, -1, -1, -1, -1);
				menu.layoutItems(scene, menuIds, menuCount);
				engine.playSoundEffect((byte) 0);
			} else {
				int menuIds[] = { 11, GameScreen2.score, 12, 14, 13, 18 };
				int menuActionIds[] = new int[menuIds.length];

				menuActionIds[0] = -1;

				menuActionIds[2] = 2;

				menuActionIds[3] = 6;

				menuActionIds[4] = 3;
				menuActionIds[5] = 4;
				menuActionIds[3] = 6;

				int menuCount = menuIds.length;
				menu.layoutPanel(menuCount);
				menu.setSlotItems(scene, menuIds, menuActionIds, -1, -1,
						menuCount, -1, -1, -1, -1);
				menu.layoutItems(scene, menuIds, menuCount);
				engine.playSoundEffect((byte) 0);
			}
		}
			break;

		case 2: {
			engine.stopSound();
			// Lines per page: each line takes glyphHeightB plus a quarter of it; with a height of
			// 320 and glyphs of 16, (320 - 20) / 20 = 15 lines.
			int flyLines = (GameScreen2.screenHeight - 20)
					/ (GameScreen2.glyphHeightB + (GameScreen2.glyphHeightB >> 2));
			String helpText = GameScene.textTable.getText(44);
			engine.hud.setText(helpText, flyLines, false);
			menu.setSlotItems(scene, null, null, 12, -1, 0, -1, 0, -1, 1);
		}
			break;
		case 3: {
			engine.stopSound();
			String aboutText = GameScene.textTable.getText(26);
			aboutText += "\n";
			aboutText += GameScene.textTable.getText(27);
			aboutText += GameMIDlet.midletVersion;
			aboutText += "\n";
			aboutText += GameScene.textTable.getText(28);
			// With a height of 320 and glyphs of 16: (320 - 16 - 40) / 16 = 16 lines.
			int lineCount = (GameScreen2.screenHeight - GameScreen2.glyphHeightB - 40)
					/ GameScreen2.glyphHeightB;
			engine.hud.setText(aboutText, lineCount, false);
			menu.setSlotItems(scene, null, null, 13, -1, 0, -1, 0, -1, 1);
		}
			break;
		case 4: {
			engine.stopSound();
			GameScene.uiController.setText(GameScene.titleImage,
					GameScene.textTable.getText(22),
					GameScreen2.screenWidth - ((SelectionMenu.titleMargin) << 2));
			GameScene.titleImage.setGlyphs(GameScene.frameSetB);
			// The multiplication binds before the shift, so this is twice (width of "A" × line
			// count) plus twice the margin; for example, width 10, 2 lines and margin 5 give 40 +
			// 10 = 50.
			SelectionMenu.titleHeight = (GameScene.titleImage
					.stringWidth("A")
					* GameScene.uiController.getLineCount() << 1)
					+ (SelectionMenu.titleMargin << 1);
			// Subtraction binds before the shift, so the title block is centred: (320 - 50) >> 1 =
			// 135.
			SelectionMenu.titleY = GameScreen2.screenHeight
					- SelectionMenu.titleHeight >> 1;
			menu.setSlotItems(scene, null, null, -1, -1, 0, -1, 0, 2, 3);
		}
			break;
		case 6:
			engine.stopSound();
			menu.setSlotItems(scene, null, null, 14, -1, 0, -1, 0, -1, 1);
			break;

		case 8: {
			engine.stopSound();
			int menuIds[] = { 40, 43 };
			int menuActionIds[] = { 6, 7 };

			int menuCount = menuIds.length;
			menu.layoutPanel(menuCount);
			menu.setSlotItems(scene, menuIds, menuActionIds, -1, -1, menuCount,
					-1, 0, -1, 1);
			menu.layoutItems(scene, menuIds, menuCount);

		}
			break;

		case 10: {
			String text = GameScene.textTable.getText(36);
			engine.stopSound();
			GameScene.uiController.setText(GameScene.titleImage, text,
					GameScreen2.screenWidth - ((SelectionMenu.titleMargin) << 2));
			GameScene.titleImage.setGlyphs(GameScene.frameSetB);
			SelectionMenu.titleHeight = (GameScene.titleImage
					.stringWidth("A")
					* GameScene.uiController.getLineCount() << 1)
					+ (SelectionMenu.titleMargin << 1);
			SelectionMenu.titleY = GameScreen2.screenHeight
					- SelectionMenu.titleHeight >> 1;
			int resID;
			// Same id mapping as the main menu, with 15 as the fallback.
			switch (GameMIDlet.moreGamesType) {

			case 0:
				resID = 15;
				break;
			case 1:
				resID = 16;
				break;
			case 2:
				resID = 17;
				break;
			default:
				resID = 15;
				break;
			}
			menu.setSlotItems(scene, null, null, resID, -1, 0, 0, 0, 2, 3);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRender(Graphics gw) {
		gw.setColor(0x000000);
		gw.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);

		// Scenes 6 and 7 draw high-score tables; every other scene paints the menu.
		switch (currentScene) {

		case 0:
		case 5:
			menu.paint(gw, currentScene);
			break;
		case 6:
		case 7:
			GameScreen2.inputHandler.drawHighScores(gw, currentScene);
			break;
		default:
			menu.paint(gw, currentScene);
			break;
		}
		GameScreen2.selected = currentScene;

		// The first completed render enables input handling.
		ready = true;
	}

	@Override
	public void setActive(boolean active) {
		System.out.println("In suspend");
		if (!active) {
			// Dropped on deactivation; onFocusChanged rebuilds it when focus is lost, and the next
			// onRender sets ready again.
			menu = null;
		}
		ready = active;
	}

	@Override
	public void onFocusChanged(boolean newFocus) {
		// Resources are loaded only when focus is lost.
		if (!newFocus) {
			if (engine.stageLayer != null) {
				engine.stageLayer = null;
				System.out.println("Logo null");
			}

			if (menu == null) {
				menu = new SelectionMenu(gameState,
						GameMIDlet.localeIds.length);
			}
			menu.loadImages();

			// Loaded before changeScene, whose scenes 4 and 10 hand frameSetB to titleImage.
			GameScene.frameSetB = ImageLoader.loadFrameSet(3072);

			// Must precede changeScene, which writes into menu.slots.
			menu.allocate(8, 12);
			changeScene(currentScene, false);
			// The current slot selection is restored from GameScreen2.difficulty, which the
			// constructor sets to 0.
			menu.slots[currentScene].selected = GameScreen2.difficulty;
		}
	}

	@Override
	protected void onProgress(int input) {
		if (!ready) {
			GameScene.resetTouch();
		} else if (menu.flashTimer >= 20) {
			if (currentScene == 2) {
				pushLeftInput(input);
				pushRightInput(input);
			}
			// On scene 0 this key jumps straight to scene 4 after dropping the button and touch
			// images; elsewhere it is treated as 29 and advances.
			if (input == 15) {
				if (currentScene == 0) {
					GameScreen2.inputHandler.buttonImage = null;
					GameScreen2.inputHandler.touchImage = null;
					currentScene = 4;
					changeScene(4, false);
					return;
				}

				input = 29;

			}
			switch (input) {

			case 1:
			case 18:
				// Only scenes 2 and 3 hold scrollable text in engine.hud.
				if (currentScene == 2 || currentScene == 3) {
					engine.hud.scroll(true);
				}
				break;
			case 2:
			case 20:
				if (currentScene == 0) {
					menu.selectPrev(currentScene);
					// Negative A for moving up and positive B for moving down; onStateChanged
					// clears both.
					menu.pressStateA = -2;
					menu.pressStateB = 0;
				}
				break;
			case 5:
			case 22:
				if (currentScene == 0) {
					menu.selectNext(currentScene);
					menu.pressStateA = 0;
					menu.pressStateB = 2;
				}
				break;
			case 6:
			case 24:
				if (currentScene == 2 || currentScene == 3) {
					engine.hud.scroll(false);
				}
				break;
			case 21:
				// Scenes 4, 9 and 10 ignore key 21, so there only key 27 confirms.
				if (currentScene != 9 && currentScene != 4
						&& currentScene != 10) {
					confirmSelection();
				}
				break;
			case 27:
				confirmSelection();
				break;
			case 29:
				advanceScene();
				break;
			default:
				break;
			}

		}
	}

	void advanceScene() {
		// After a new high score, the scene first returns to 0 and the flag is cleared; the checks
		// below then run from scene 0.
		if (HighScoreScreen.newRecordAdded) {
			changeScene(0, false);
			HighScoreScreen.newRecordAdded = false;
		}
		// On scene 0 a slot whose valueC is not -1 leads to scene 4; otherwise the slot's action
		// id, if any, picks the next scene.
		if (menu.slots[currentScene].valueC != -1 && currentScene == 0) {

			changeScene(4, false);
		} else if (menu.hasAction(currentScene)) {
			changeScene(menu.getActionId(currentScene), false);
		}
	}

	void confirmSelection() {
		switch (currentScene) {
		case 0:
			// Items whose startIndex is -1 or -2 have no action here.
			if (menu.items[menu.slots[currentScene].selected].startIndex != -1
					&& menu.items[menu.slots[currentScene].selected].startIndex != -2) {
				switch (menu.items[menu.slots[currentScene].selected].startIndex) {
				// Cases 8 and 9 swap score and inputEnabled; 9 also plays sound effect 3.
				case 8:
					GameScreen2.score = 9;
					GameScene.inputEnabled = false;

					engine.stopSound();

					break;
				case 9:
					GameScreen2.score = 8;
					GameScene.inputEnabled = true;
					engine.stopSound();
					engine.playSoundEffect((byte) 3);
					break;
				case 11:
					GameScreen2.levelIndex = 2;
					if (GameScreen2.speed >= 1) {
						GameScreen2.playState = 15;
						GameScreen2.soundOn = false;
					} else {
						GameScreen2.playState = 10;
						GameScreen2.soundOn = true;
						GameScreen2.startTime = 0L;
					}
					// Menu images are released before the level switch.
					menu.releaseImages();
					engine.stopSound();
					setLevel(2, true);
					break;
				case 14:
					HighScoreScreen.newRecordAdded = false;
					break;
				default:
					break;
				}
			}
			break;

		case 4:
			// Reset to 0 first, so the icon check below reads slot 0.
			currentScene = 0;
			GameScene.destroy();
			break;

		case 10:
			// Runs on its own thread, so input handling returns without waiting for it.
			new Thread(new CommandRunner(this)).start();
			break;

		default:
			break;
		}

		if (menu.hasIcon(currentScene)) {
			int destId = menu.getIconIndex(currentScene);
			// The slot is reset only when the destination differs from the current scene.
			changeScene(destId, destId != currentScene);
		}
	}
}
