/*
 * Runs the front-end screens as a state machine keyed on the static screen byte: onRender draws
 * and times the current screen, and onProgress turns key codes into moves between screens. Each
 * move sets screen first, then calls setActive(false) to drop images and onFocusChanged(false) to
 * load the ones the new screen needs, because both methods branch on screen. Play starts on
 * INTRO_SCREEN_1 when GameMIDlet.clientLogoEnabled is "true", otherwise on INTRO_SCREEN_2, and
 * goes on to SELECT_LANG_SCREEN, or to SELECT_HOWTOPLAY_SCREEN when a locale is forced, then
 * INTRO_SCREEN_3, where key 21 starts level 1. GameScreen2.difficulty is read as the language
 * menu's current index.
 */
package unnamed;

import main.GameMIDlet;

/**
 * Scene state machine for the language menu, intro screens, how-to-play prompt and title overlay;
 * screen is static, so it persists across instances.
 */
public class GameScene2 extends Player {
	
	// Scene engine
    GameScene engine = GameScene.current;
    
    /**
     * Milliseconds of counted frame time spent on the current intro screen; it is reset to zero on
     * each screen change.
     */
    int elapsedTime; 
    
    // Scene states/id
    public static final byte SELECT_LANG_SCREEN = 0;
    public static final byte INTRO_SCREEN_2 = 1;
    public static final byte INTRO_SCREEN_1 = 2;
    public static final byte INTRO_SCREEN_3 = 3;
    public static final byte SELECT_HOWTOPLAY_SCREEN = 4;
    /**
     * Static, so a new instance overwrites it in the constructor, but other code sees the last
     * screen between instances.
     */
    public static byte screen;
    
    // Blink counter for the prompt text
    public static int fxFrame = 0;
    /**
     * fxFrame counts 0 through 20 and then wraps, so one blink cycle lasts 21 rendered frames.
     */
    public static int fxFrameRate = 20;
    
    // Menu state
    SelectionMenu menu;
    /**
     * Locale ids taken from GameMIDlet.localeIds; their count sizes the language menu.
     */
    int[] items;
    
    // Graphic
    Image bg;
    /**
     * Strip drawn along the bottom edge of INTRO_SCREEN_3 and loaded when that screen gains focus.
     */
    Image customText;
    /**
     * Loaded lazily on the first INTRO_SCREEN_3 frame from lastState and the screen width, and
     * cleared again by setActive(false).
     */
    Image titleOverlay;
    
    // Constant
    int customWaitTime = 30;
    /**
     * Compared against elapsedTime; with 70 ms frames an intro needs 52 frames, since 51 × 70 =
     * 3570 is still short of 3600.
     */
    int introWaitTime = 3600; // time an intro screen stays up
    
    // Canvas init
    GameScreen2 gameState;
    
    // Last selected menu item
    int lastState;

    public GameScene2() {
        settings.enabled = true;
        settings.timeoutMs = 70L;
        elapsedTime = 0;
        // The shared value must be a GameScreen2, or this cast throws.
        gameState = (GameScreen2) getSharedValue();
        
        // A null flag and any value other than "true" both start on INTRO_SCREEN_2, which skips
        // INTRO_SCREEN_1.
        if (GameMIDlet.clientLogoEnabled != null) {
        	if (GameMIDlet.clientLogoEnabled.equals("true")) {
        		screen = INTRO_SCREEN_1;
        	} else {
        		screen = INTRO_SCREEN_2;
        	}	
        } else {
        	screen = INTRO_SCREEN_2;
        }
        
        // lastState picks the overlay variant on INTRO_SCREEN_3, so it is 0 until the language
        // screen copies a selection into it.
        lastState = 0;
    }
    
    /**
	 * Called every frame to draw the scene
	*/
    @Override
    public void onRender(Graphics g){
    	// The flag is only cleared here, on every frame and on every screen.
    	if (GameScene.resumePending) {
    		GameScene.resumePending = false;
    	}
    	
        switch(screen)
        {
        case SELECT_LANG_SCREEN:
    		
        	// Render background
            g.drawImage(bg, (GameScreen2.screenWidth >> 1), (GameScreen2.screenHeight >> 1), 3);
        	
        	// Render menu
        	menu.paint(g, screen);
        	
        	// Render menu selection indicator
            gameState.drawSoftKeys(-1, -1, g, false);
            
            // Hold current selection
            lastState = GameScreen2.difficulty;
            
        	break;
        case INTRO_SCREEN_2:    	
            
            // Update timer
            GameScreen2.stats.update();
            
            // Frames that took too long do not count
            if (GameScreen2.stats.getFrameTime() > 1000) {
            	elapsedTime = elapsedTime + 0 /* time difference */;
            } else {
            	elapsedTime = elapsedTime + GameScreen2.stats.getFrameTime() /* time difference */;
            }
                
            // Once enough time has built up, the intro is left instead of drawn, so the last frame
            // paints nothing new.
            if (elapsedTime >= introWaitTime) {  
            	elapsedTime = 0;
                
                // Initialize next screen
                screen = (GameMIDlet.forcedLocale == null) ? SELECT_LANG_SCREEN : SELECT_HOWTOPLAY_SCREEN;
                // Zero makes the language menu start on its first entry, and it lets
                // onFocusChanged lay out the menu, because it only does that while difficulty is
                // 0.
                GameScreen2.difficulty = 0;
                
                // Load text of the default locale
                if (GameMIDlet.forcedLocale != null) {
                	// With a forced locale, the text for menu index 0 is loaded here, since the
                	// language screen that would load it is skipped.
                	int localeId = GameMIDlet.mapLocaleToResId(0);
                	GameScene.textTable = ImageLoader.loadTextTable(localeId);
                	engine.loadStringResource(localeId);
                }
                
                // Destroy current state
                setActive(false);
                onFocusChanged(false);
            }
            else
            {    
            	// Render background
                g.setColor(255, 255, 255);            	
                g.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);

                g.drawImage(bg, (GameScreen2.screenWidth >> 1), (GameScreen2.screenHeight >> 1), 3);  
            }
            break;
        case INTRO_SCREEN_1:            
        	
            // Update timer
            GameScreen2.stats.update();
            
            // Frames that took too long do not count
            if (GameScreen2.stats.getFrameTime() > 1000) {
            	elapsedTime = elapsedTime + 0 /* time difference */;
            } else {
            	elapsedTime = elapsedTime + GameScreen2.stats.getFrameTime() /* time difference */;
            }
                
            // INTRO_SCREEN_1 always leads to INTRO_SCREEN_2, which then runs its own full wait.
            if (elapsedTime >= introWaitTime) {  
            	elapsedTime = 0;
                
            	// Initialize next screen
                screen = INTRO_SCREEN_2;
                
                // Destroy current state
                setActive(false);
                onFocusChanged(false);
            }
            else
            {    
            	// Render background
                g.setColor(255, 255, 255);            	
                g.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
                                        
                g.drawImage(bg, (GameScreen2.screenWidth >> 1),  (GameScreen2.screenHeight >> 1), 3);
            }
            break;
        case INTRO_SCREEN_3:
        	
        	// Pick the overlay for the last selected item and the screen width
        	if (titleOverlay == null) {
        		// lastState 2 and 4 each have their own three width variants; any other value uses
        		// the default set.
        		if (lastState == 2) {
        			// Width tiers are up to 540, 541 to 600, and above 600, so a 560-pixel screen
        			// takes the middle image.
        			if (GameScreen2.screenWidth <= 540) {
        				titleOverlay = ImageLoader.getImage(6147);
        			} else if (GameScreen2.screenWidth <= 600) {
        				titleOverlay = ImageLoader.getImage(49152);
        			} else {
        				titleOverlay = ImageLoader.getImage(55297);
        			}
        		} else if (lastState == 4) {
        			if (GameScreen2.screenWidth <= 540) {
        				titleOverlay = ImageLoader.getImage(6148);
        			} else if (GameScreen2.screenWidth <= 600) {
        				titleOverlay = ImageLoader.getImage(49153);
        			} else {
        				titleOverlay = ImageLoader.getImage(56320);
        			}
        		} else if (GameScreen2.screenWidth <= 540) {
        			titleOverlay = ImageLoader.getImage(6146);
        		} else if (GameScreen2.screenWidth <= 600) {
        			titleOverlay = ImageLoader.getImage(48129);
        		} else {
        			titleOverlay = ImageLoader.getImage(55296);
        		}
        	}
        	
        	// Render background
        	g.setColor(0);
        	g.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        	g.drawImage(bg, 0, 0, 20);
        	g.drawImage(titleOverlay, 0, 0, 20);
        	
        	// Advance blink counter
        	if (fxFrame < fxFrameRate) {
        		fxFrame++;
        	} else {
        		fxFrame = 0;
        	}
        	
        	g.setColor(0);
        	// Clears a black band the height of customText at the bottom so the strip is redrawn
        	// over a clean area.
        	g.fillRect(0, GameScreen2.screenHeight - customText.getHeight(), GameScreen2.screenWidth, customText.getHeight());
        	g.drawImage(customText, GameScreen2.screenWidth >> 1, GameScreen2.screenHeight, 33);
        	
        	// Prompt text is shown during the second half of the blink cycle
        	if (fxFrame >= fxFrameRate >> 1) {
        		g.setColor(0);
        		// Shift binds looser than minus, so x is (screenWidth − textWidth) / 2; for a
        		// 480-wide screen and 200-wide text the box starts at 135 and is 210 wide, giving
        		// 5 pixels of padding on each side.
        		g.fillRect((GameScreen2.screenWidth - GameScene.titleImage.stringWidth(GameScene.textTable.getText(46)) >> 1) - 5, GameScreen2.screenHeight - customText.getHeight() - GameScene.titleImage.getHeight(),
        				GameScene.titleImage.stringWidth(GameScene.textTable.getText(46)) + 10, GameScene.titleImage.getHeight() + 1);
        		GameScene.titleImage.drawString(g, GameScene.textTable.getText(46), GameScreen2.screenWidth - GameScene.titleImage.stringWidth(GameScene.textTable.getText(46)) >> 1, GameScreen2.screenHeight - customText.getHeight(), 36);
        	}
        	break;
        case SELECT_HOWTOPLAY_SCREEN:
        	
        	g.setColor(0);
        	g.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        	// Switches the font's glyph set before drawing, and it is not switched back here.
        	GameScene.titleImage.setGlyphs(GameScene.frameSetB);
        	// The text is centred in the height left above the soft-key bar: (screenHeight −
        	// barHeight) / 2.
        	GameScene.titleImage.drawString(g, GameScene.textTable.getText(7), GameScreen2.screenWidth >> 1, GameScreen2.screenHeight - GameConstants.barHeight >> 1, 17);
        	
        	// Render selection indicator
        	gameState.drawSoftKeys(2, 3, g, false);
        	
        	break;
        default:
        	break;
        }
    }
    
	/**
	 * Method that execute when state is paused/resumed
	*/
    @Override
    public void setActive(boolean active) {
    	if (!active) { // when paused
          	if (bg != null) { 
        		bg = null;
        	}
        	
        	if (customText != null) {
        		customText = null;
        	}
        	
        	if (GameScene.spriteSheet != null) { 
        		GameScene.spriteSheet = null;
        	}
        	
        	if (titleOverlay != null) {
        		titleOverlay = null;
        	}
        	
        	// The language menu is kept, or created, while that screen is current; on any other
        	// screen it is destroyed and the selection is reset to 0.
        	if (screen == GameScene2.SELECT_LANG_SCREEN) {
            	if (menu == null) {
            		menu = new SelectionMenu(gameState, GameMIDlet.localeIds.length);
            	}
        	} else {
        		if (menu != null) {
        			menu.destroy();
        		
        			menu = null;
        		}       	
        		
        	 	GameScreen2.difficulty = 0;
        	}
    	}
    }

    /**
	 * Method that execute when focus changed
	*/
    @Override
    public void onFocusChanged(boolean hasFocus) {
    	// Update dt
        GameScreen2.stats.reset();
        
    	// The stats are reset first so the next frame time does not include time spent loading.
    	if (screen == GameScene2.SELECT_LANG_SCREEN) {
    		if (bg == null) {
    			if (GameScreen2.screenWidth <= 540) {
    				bg = ImageLoader.getImage(5 * 1024);
    			} else if (GameScreen2.screenWidth <= 600) {
    				bg = ImageLoader.getImage(50 * 1024);
    			} else {
    				bg = ImageLoader.getImage(53 * 1024);
    			}
        	}   		
    		
    		if (menu == null) {
    			menu = new SelectionMenu(gameState, GameMIDlet.localeIds.length);
    		}
    		
    		items = GameMIDlet.localeIds;
        	int numItems = items.length;
        	
        	// Layout only runs on a fresh entry with the selection at 0, so returning to the
        	// screen keeps the current layout.
        	if (GameScreen2.difficulty == 0) {
        		menu.allocate(8, 12);
        		menu.updateScroll(numItems);
        		menu.setSlotItems(screen, items, null, -1, -1, numItems, -1, -1, -1, -1);
        		menu.layoutItems(screen, items, numItems);
        	}
    		
        	// Each branch releases unused images only after its own loads, so nothing just loaded
        	// is dropped.
        	ImageLoader.releaseUnused();
    	} else if (screen == INTRO_SCREEN_2) {
    		if (bg == null) {
    			bg = ImageLoader.getImage(30 * 1024);
    		}
    		
    		// Release resource
        	ImageLoader.releaseUnused();
    	} else if (screen == INTRO_SCREEN_1) {
    		if (bg == null) {
    			bg = ImageLoader.getImage(22 * 1024);
    		}
    		
    		// Release resource
        	ImageLoader.releaseUnused();
    	} else if (screen == SELECT_HOWTOPLAY_SCREEN) {
        	ImageLoader.releaseUnused();
    	} else if (screen == INTRO_SCREEN_3) {
    		// Uses the same three width tiers as the overlay chosen in onRender.
    		if (bg == null) {
    			if (GameScreen2.screenWidth <= 540) {
    				bg = ImageLoader.getImage(6 * 1024 + 1);
    			} else if (GameScreen2.screenWidth <= 600) {
    				bg = ImageLoader.getImage(47 * 1024);
        		} else {
        			bg = ImageLoader.getImage(53 * 1024 + 1);
        		}
		
    		}
    		
    		if (customText == null) {
    			customText = ImageLoader.getImage(6 * 1024);
    		}
    		
    		// Release resource
        	ImageLoader.releaseUnused();
    	} 
    }

    /**
	 * Method that execute when state is destroyed
	*/
    @Override
    public void destroy() {
    }
    
    /**
	 * Handle the input 
	 * @param i 
	 * integer reference to the inputted value
	*/
    @Override
    protected void onProgress(int i) {       
    	// Key 15 asks the engine for state 3 on every screen but the how-to-play prompt, where 15
    	// is taken as an answer instead.
    	if (screen != SELECT_HOWTOPLAY_SCREEN && i == 15) {
			engine.requestState(3);
		}
		
		switch(screen)
		{
		case SELECT_LANG_SCREEN:
			switch(i)
			{			
		    case 2:
		    case 20:
		    	menu.selectPrev(screen);
		    	break;
			case 5:
			case 22:
				menu.selectNext(screen);
				break;
			case 21:
		    case 27:
		    	// The selection at the moment of confirmation chooses which locale's text table
		    	// and string resources are loaded.
		    	int tmpDiff = GameScreen2.difficulty;
		    	
		    	// Load text according to current locale id
		    	int currentLocaleId = GameMIDlet.mapLocaleToResId(tmpDiff);
	    		GameScene.textTable = ImageLoader.loadTextTable(currentLocaleId);
	    		engine.loadStringResource(currentLocaleId);
	    		
	    		// Reset default difficulty
  	    		GameScreen2.difficulty = 0;
		    	
		    	// Initalize next screen
		    	screen = SELECT_HOWTOPLAY_SCREEN;
		    	
		    	// Destroy current state
		    	setActive(false);
                onFocusChanged(false);
		    	break;
			}
			break;
		// The two answers differ only in the score value, the input flag and the sound effect;
		// both go on to INTRO_SCREEN_3 with the timer reset.
		case SELECT_HOWTOPLAY_SCREEN:
			switch(i)
			{			
		    case 15:
		    case 29:
		    	// Prepare variable for next scene
		    	GameScene.inputEnabled = false;
		    	// Set before the screen changes, so INTRO_SCREEN_3 and later states see 9 for this
		    	// answer and 8 for key 27.
		    	GameScreen2.score = 9;
		    	
		    	// Initalize next screen
		    	elapsedTime = 0;
		    	screen = INTRO_SCREEN_3;
		    	
		    	// Destroy current state
		    	setActive(false);
                onFocusChanged(false);
		    	break;
		    case 27:
		    	// Prepare variable for next scene
		    	GameScreen2.score = 8;
		    	GameScene.inputEnabled = true;
		    	
		    	// Initalize next screen
		    	elapsedTime = 0;
		    	screen = INTRO_SCREEN_3;
		    	
		    	// Destroy current state
		    	setActive(false);
                onFocusChanged(false);
		    	
		    	// Play sound effect
		    	engine.playSoundEffect((byte) 0);
		    	break;
			}
			break;
		// Only key 21 acts here; the level index is set and touch input is reset before sound is
		// stopped.
		case INTRO_SCREEN_3:
			switch(i)
			{
		    case 21:
		    	// Start Game
			    setLevel(1, true);
			    GameScreen2.levelIndex = 1;
			    GameScene.resetTouch();
			    engine.stopSound();
		    	break;
			}
			break;
		}
    }
}
