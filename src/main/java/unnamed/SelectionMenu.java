/*
 * Drives a paged list menu. allocate builds the per-item TextCursor and per-menu SlotState arrays
 * plus a four-row window, setSlotItems fills one menu's entries, layoutItems and updateScroll
 * position the rows, selectNext and selectPrev move the selection and scroll the window, and paint
 * or paintMenu draw it. Each menu id indexes slots, which hold that menu's selection, scroll start
 * and labels, while the items and window arrays are shared by all menus and refilled by
 * setSlotItems. allocate must run before layout or painting, since labelLayout and the arrays
 * exist only after it.
 */
package unnamed;

import main.GameMIDlet;

public class SelectionMenu {
	/**
	 * One Bounds per window row. layoutItems stores each row's position here and paintMenu reads
	 * its y.
	 */
	public Bounds[] rowLabels;
	/**
	 * Item index shown in each window row, or -1 for an empty row; the paint loops stop at the
	 * first -1.
	 */
	public int[] visibleIndices;
	/**
	 * Only mode 0 is laid out and navigated; setLayoutMode accepts 0 or 1.
	 */
	public int layoutMode;
	/**
	 * Entries shared by every menu. startIndex holds a text id; -1 ends the painted list and -2
	 * marks items that setSlotItems gave no text.
	 */
	public TextCursor[] items;
	/**
	 * Per-menu state indexed by menu id: selection, scroll start, entry count, title, soft-key
	 * labels, action and end index.
	 */
	public SlotState[] slots;
	/**
	 * Captured from GameScene.current at construction, so a later reassignment of
	 * GameScene.current is not seen here.
	 */
	GameScene scene;
	GameScreen2 gameState;
	/**
	 * When true, moving past either end of the list jumps to the other end.
	 */
	public boolean wrapAround;
	/**
	 * Rows in the window; allocate resets it to 4, which is also the length of the window arrays.
	 */
	public int visibleRows;
	/**
	 * Rows laid out by the last layoutItems call. selectNext uses it to find the bottom row, so it
	 * must be nonzero before navigation.
	 */
	public int visibleCount;
	public int itemCount;
	public int slotCount;
	/**
	 * Area for the selected entry in paintItems; its width decides whether the text is wrapped.
	 */
	public Bounds textBox;
	/**
	 * Right shift for the row gap in layoutPanel: 1 on screens taller than 220 pixels, else 2, so
	 * a 16-pixel tile gives a gap of 8 or 4.
	 */
	public int rowShift;
	
	/**
	 * Both are set by updateScroll when a menu has more than four entries; layoutItems then places
	 * the SLOT_17 and SLOT_18 markers.
	 */
	boolean scrollUp;
	boolean scrollDown;
	
	/**
	 * Frame counter and index of the flashing entry for paintItems; a blinkPhase of -1 matches no
	 * entry.
	 */
	int blinkCounter = 0;
	int blinkPhase = 0;

	/**
	 * Created only in allocate. layoutPanel sizes it, and the paint methods reuse its y for the
	 * centred text block.
	 */
	public Bounds labelLayout;
	
	/**
	 * Framed text band shared by all menus; each constructor call sets titleMargin to 4.
	 */
	public static int titleY;
	public static int titleHeight;
	public static int titleMargin;
	
	public Image backgroundImage;
	public Image overlayImage;
	
	/**
	 * paintItems draws the entry text only while both of these are zero.
	 */
	public byte pressStateA;
	public byte pressStateB;
	
	/**
	 * flashTimer is capped at maxRows. Starting at the cap keeps the cheat message hidden until
	 * flashTimer is set lower.
	 */
	public final int maxRows = 20;
	public int flashTimer = maxRows;
	
	/**
	 * The arrays stay null until allocate, so reset here only zeroes visibleCount. textBox starts
	 * as an empty box centred on screen: a 240 by 320 screen with a 20-pixel title font gives
	 * (120, 150).
	 */
	public SelectionMenu(GameScreen2 gameState, int maxRows) {
		this.scene = GameScene.current;
		this.gameState = gameState;
		this.items = null;
		this.slots = null;
		this.visibleIndices = null;
		this.rowLabels = null;
		this.layoutMode = 0;
		this.visibleRows = 4;
		this.wrapAround = true;
		if (GameScreen2.screenHeight > 220) {
			this.rowShift = 1;
		} else {
			this.rowShift = 2;
		}
		reset();
		titleMargin = 4;
		this.textBox = new Bounds();
		GameScene.titleImage.setGlyphs(GameScene.frameSetA);
		textBox.setBounds(GameScreen2.screenWidth >> 1, 
		(GameScreen2.screenHeight - GameScene.titleImage.getHeight()) >> 1, 0, 0);
	}
	
	

	/**
	 * Centres up to visibleRows rows vertically and records each row's x and y. updateScroll runs
	 * first, before the range check, so menuId must already index slots. A row count outside
	 * 1..itemCount leaves the layout untouched apart from that scroll update.
	 */
	public void layoutItems(int menuId, int[] item_visibility, int row) {
		updateScroll(menuId);
		
		if (menuId >= 0 && menuId < slotCount && row > 0 && row <= itemCount) {
			int a;
			int b;
			int c;
			// a is glyphHeightA rounded up to an even number, so its half and quarter below are
			// whole: 15 becomes 16.
			a = GameScreen2.glyphHeightA;
			if (a % 2 != 0) {
				a += 1;
			}
			b = a >> rowShift;
			// Entries marked -1 among the first row values are hidden and are not counted as rows.
			if (item_visibility != null) {
				int z = 0;
				b = 0;
				for (; z < row; z++) {
					if (item_visibility[z] == -1) {
						b++;
					}
				}
			} else {
				b = 0;
			}
			
			// Visible rows: row 7 with one hidden entry gives 6, which is then capped at
			// visibleRows 4.
			c = row - b;
			if (c > visibleRows) {
				c = visibleRows;
			}

			switch (layoutMode) {
				case 0: {
					int e;
					visibleCount = c;
					short f = GameScreen2.screenWidth;
					int g = GameScreen2.screenWidth >> 1;
					int h = a >> 1;
					// Top of the block. With screenHeight 320, a of 16 and 4 rows, the block is
					// 4*16 + 4*12 = 112, so e = (320 - 112) / 2 = 104.
					e = (GameScreen2.screenHeight 
					- (GameScreen2.glyphHeightA * c + (((a >> 1) + (a >> 2)) * c))) >> 1;
					// A top that is zero or negative is replaced by glyphHeightA.
					if (e <= 0) {
						if (e >= GameScreen2.glyphHeightB) {
							e = GameScreen2.glyphHeightA;
						} else {
							e = GameScreen2.glyphHeightA;
						}
					}
					short i = GameScreen2.screenHeight;
					int j = GameScreen2.glyphHeightA;
					int k = GameScreen2.glyphHeightB;
					
					for (int l = 0; l < c; l++) {
						// The item's count and flags fields carry this row's x and y. Item l here
						// is the row number, not visibleIndices[l].
						this.items[l].count = g;
						this.items[l].flags = e;
						// Levels 0 and 1 give every lane the same y, half the screen minus five
						// background heights: 160 - 40 - 10 = 110 for a 10-pixel background. Other
						// levels use the row's own y.
						if (GameScreen2.levelIndex == 1) {
							GameScene.laneLeft = LayoutConfig.menuRowHeight + GameScene.slotWidth;
							GameScene.laneY[l] = (GameScreen2.screenHeight >> 1)
							- (GameScreen2.bgImage.getHeight() << 2)
							- GameScreen2.bgImage.getHeight();
							GameScene.laneHeight = GameScreen2.glyphHeightA;
						} else {
							if (GameScreen2.levelIndex == 0) {
								GameScene.laneLeft = LayoutConfig.menuRowHeight + GameScene.slotWidth;
								GameScene.laneY[l] = (GameScreen2.screenHeight >> 1)
								- (GameScreen2.bgImage.getHeight() << 2)
								- GameScreen2.bgImage.getHeight();
								GameScene.laneHeight = GameScreen2.glyphHeightA;
							} else {
								GameScene.laneLeft = 0;
								GameScene.laneY[l] = this.items[l].flags;
							}
						}
						this.rowLabels[l].x = this.items[l].count;
						this.rowLabels[l].y = this.items[l].flags;
						
						// Step to the next row: (8 + 4) / 2 + 16 = 22 for a of 16, which puts the
						// rows at 104, 126, 148 and 170.
						e += ((a >> 1) + (a >> 2)) >> 1;
						e += a;
					}
					// When the list can scroll, SLOT_17 sits two background heights in from the
					// right edge and SLOT_18 the same distance in from the left, both two icon
					// heights above mid-screen.
					if (scrollDown || scrollUp) {
						GameScene.slotX[GameScene.SLOT_17] = GameScreen2.screenWidth
						- (GameScreen2.bgImage.getHeight() << 1);
						GameScene.slotY[GameScene.SLOT_17] = (GameScreen2.screenHeight >> 1)
						- (GameScreen2.iconImage.getHeight() << 1);
						
						GameScene.slotX[GameScene.SLOT_18] = GameScreen2.bgImage.getHeight() << 1;
						GameScene.slotY[GameScene.SLOT_18] = (GameScreen2.screenHeight >> 1)
						- (GameScreen2.iconImage.getHeight() << 1);
					}
					
					break;
				}
			}
		}
	}
	
	/**
	 * Fills menu slotIndex from startIndices, compacting out the -1 entries into items from index
	 * 0, and stores the menu's title, labels, action and end index. count must not exceed
	 * startIndices.length. Example: startIndices {5, -1, 7} with count 3 gives items[0] = 5,
	 * items[1] = 7 and entryCount 2; items[1] takes endIndices[2], because endIndices is read by
	 * original position.
	 */
	public void setSlotItems(int slotIndex, int[] startIndices, int[] endIndices, int titleId,
	int totalFlags, int count, int endIndex, int action, int leftLabel, int rightLabel) {
		if (slotIndex < 0 || slotIndex >= slotCount) {
			return;
		} else {
			// Every item is cleared, so entries left by the previous menu do not survive.
			clearVisible();

			for (int z = 0; z < itemCount; z++) {
				this.items[z].reset();
			}
			int skipped = 0;
			
			
			this.slots[slotIndex].titleId = titleId;
			this.slots[slotIndex].valueC = totalFlags;
			this.slots[slotIndex].rightLabel = rightLabel;
			this.slots[slotIndex].leftLabel = leftLabel;
			
			int k = 0;
			if (startIndices != null) {
				k = 0;
				for (int itemIndex = 0; itemIndex < count; itemIndex++) {
					if (startIndices[itemIndex] != -1) {
						this.items[k].startIndex = startIndices[itemIndex];
						
						// Without a matching endIndices value, the item keeps the end index set by
						// its reset.
						if ((endIndices == null) || (itemIndex >= endIndices.length)) {
						} else {
							this.items[k].endIndex = endIndices[itemIndex];
						}
						k++;
						// k stops at the last item, so surplus entries overwrite it instead of
						// running past the array.
						if (k >= this.items.length) {
							k = this.items.length - 1;
						}
					} else {
						skipped++;
					}
				}
			} else {
				// No list: every item gets -2. The paint loops treat this as an empty menu when
				// item 0 also has no text.
				for (int itemIndex = this.itemCount - 1; itemIndex >= 0; itemIndex--) {
					this.items[itemIndex].startIndex = -2;
				}
			}
			if (startIndices != null) {
				// The byte cast keeps only the low 8 bits, so more than 127 kept entries would
				// wrap negative.
				this.slots[slotIndex].entryCount = (byte) (count - skipped);
			} else {
				this.slots[slotIndex].entryCount = 0;
			}
			// Out-of-range saved selections, past the entries kept, go back to the first entry.
			if (this.slots[slotIndex].selected < 0 || this.slots[slotIndex].selected >= this.slots[slotIndex].entryCount) {
				this.slots[slotIndex].selected = 0;
			}
			this.slots[slotIndex].endIndex = (byte) endIndex;
			this.slots[slotIndex].action = action;
			return;
		}
	}

	/**
	 * Draws menu menuId. Menu 2 is a centred text page with a title, menu 3 a framed multi-line
	 * text band, and any other id the window list with arrows beside the selected row; -1 draws
	 * nothing. The clip is reset to the full screen around each part.
	 */
	public void paintMenu(Graphics g, int menuId) {
		int z = 0;
		// Default text top, overwritten for menu 2.
		this.labelLayout.y = 40;

		if (menuId != -1) {
			g.setClip(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
			
			
			if (menuId == 2) {
				labelLayout.y = (GameScreen2.screenHeight - scene.hud.textHeight) >> 1;
				if (this.slots[menuId].titleId != -1) {
					GameScene.titleImage.setGlyphs(GameScene.frameSetB);
					GameScene.titleImage.drawString(g,
					GameScene.textTable.getText(this.slots[menuId].titleId),
					GameScreen2.screenWidth >> 1, 8, 17);
				}
				this.scene.hud.drawText(g, labelLayout.y, true);
				g.setClip(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
				
				
			} else if (menuId == 3) {
				GameScene.titleImage.setGlyphs(GameScene.frameSetB);
				// The band starts titleMargin above titleY. The text top is titleY plus a quarter
				// of the space left after one "A" width per line: titleHeight 60, an "A" width of
				// 10 and 3 lines give titleY + 7.
				this.gameState.drawFrame(g, z, (titleY - titleMargin),
				GameScreen2.screenWidth, titleHeight, 0);
				GameScene.uiController.draw(g, titleMargin,
				titleY
				+ ((titleHeight
				- GameScene.titleImage.stringWidth("A")
				* GameScene.uiController.getLineCount()) >> 2),
				17);
			} else {
				GameScene.titleImage.setGlyphs(GameScene.frameSetB);
				// Publishes the selection to GameScene.chosenSlot before drawing.
				GameScene.chosenSlot = this.slots[menuId].selected;
				int count = this.visibleCount;
				// An item 0 with startIndex -2 and no text means setSlotItems got no list, so no
				// rows are drawn.
				if (this.items[0].startIndex == -2 && this.items[0].text == null) {
					count = 0;
				}
				// Stops at the first empty window row or at an item whose startIndex is -1.
				for (int i = 0; i < count && visibleIndices[i] != -1
				&& items[visibleIndices[i]].startIndex != -1; i++) {
					int idx = visibleIndices[i];
					GameScene.titleImage.setGlyphs(GameScene.frameSetA);
					if (items[idx].startIndex != -1 && items[idx].startIndex != -2) {
						String s = GameScene.textTable.getText(items[idx].startIndex);
						GameScene.titleImage.stringWidth(s.toUpperCase());
						// Arrows beside the selected row
						if (this.slots[menuId].selected == idx) {
							g.drawImage(GameScreen2.frameImage, 2, rowLabels[i].y + 6, 20);
							g.drawImage(GameScreen2.iconImage,
							GameScreen2.screenWidth - GameScreen2.frameImage.getWidth() - 2,
							rowLabels[i].y + 6, 20);
						}
						GameScene.titleImage.drawString(g, s, GameScreen2.screenWidth >> 1,
						rowLabels[i].y, 17);
					}
				}
			}

			
			if (menuId == 2) {
				this.gameState.drawSoftKeys(this.slots[menuId].leftLabel,
				this.slots[menuId].rightLabel, g, true);
			} else {
				this.gameState.drawSoftKeys(this.slots[menuId].leftLabel,
				this.slots[menuId].rightLabel, g, true);
			}
			
			g.setClip(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
		}
	}
	
	/**
	 * Rebuilds the visible window from the scroll start. A start of 0 is treated as unset
	 * and recomputed as the selection minus 3, so the selected entry lands in the last of four
	 * rows.
	 */
	void updateScroll(int menuId) {
		scrollUp = false;
		scrollDown = false;

		if (this.slots[menuId].scrollStart == 0) {
			this.slots[menuId].scrollStart = this.slots[menuId].selected - 3;
		}
		if (this.slots[menuId].scrollStart < 0) {
			this.slots[menuId].scrollStart = 0;
		}
		// More than four entries means the list can scroll both ways, so both markers are enabled.
		if (this.slots[menuId].entryCount > 4) {
			scrollUp = true;
			scrollDown = true;
		}
		
		int k = 0;
		
		
		int z = 0;
		// Indices are written consecutively from scrollStart, limited by visibleRows and
		// itemCount. For example, selected 5 with a start of 0 gives a start of 2 and rows 2 to 5.
		for (; z < visibleRows && k < this.itemCount; z++) {
			this.visibleIndices[z] = this.slots[menuId].scrollStart + z;
			k++;
		}
	}
	
	/**
	 * Sizes labelLayout as a full-width panel for row rows and centres it vertically. Example:
	 * glyphHeightA 15, rowShift 1, 4 rows and a 320 screen give tile 16, gap 8 and height 16 + 24
	 * + 64 = 104. The margin of 28 leaves a cap of 292, which is not reached, and y = 108.
	 */
	public void layoutPanel(int row) {
		int tileSize;
		int rowGap;
		int screenMargin;
		labelLayout.reset();
		
		
		
		if (row > this.visibleRows) {
			row = this.visibleRows;
		}
		tileSize = GameScreen2.glyphHeightA;
		if (tileSize % 2 != 0) {
			tileSize += 1;
		}
		rowGap = tileSize >> rowShift;
		screenMargin = GameScreen2.glyphHeightA;
		
		// The margin is glyphHeightA rounded down to an even number, then doubled. It keeps the
		// panel that far short of the full screen height.
		if (screenMargin % 2 != 0) {
			screenMargin -= 1;
		}
		
		screenMargin = screenMargin * 2;
		
		if (screenMargin % 2 != 0) {
			screenMargin -= 1;
		}
		
		labelLayout.x = 0;
		labelLayout.width = GameScreen2.screenWidth;
		labelLayout.height = (tileSize +
		(rowGap * (row - 1))) + (tileSize * row);
		
		
		if (labelLayout.height > (GameScreen2.screenHeight - screenMargin)) {
			labelLayout.height = GameScreen2.screenHeight - screenMargin;
		}
		if (labelLayout.height % 2 != 0) {
			labelLayout.height -= 1;
		}
		// The shift binds looser than the minus, so this is (screenHeight - height) / 2.
		labelLayout.y = GameScreen2.screenHeight - labelLayout.height >> 1;
	}
	
	
	
	
	/**
	 * Moves the selection down one entry and scrolls the window when it passes the bottom row, or
	 * wraps to the first entry when wrapAround is set. visibleCount must be at least 1, from
	 * layoutItems, because the bottom row is visibleIndices[visibleCount - 1].
	 */
	public void selectNext(int menuId) {
		if (this.layoutMode == 0) {
			if (this.slots[menuId].selected < this.slots[menuId].entryCount - 1) {
				this.slots[menuId].selected++;
				if (this.slots[menuId].selected > this.visibleIndices[this.visibleCount - 1]) {
					// The new window ends on the selection: with visibleCount 4 and rows 0 to 3,
					// moving to 4 gives rows 1 to 4. Rows past entryCount become -1.
					int startIndex = this.slots[menuId].selected - (this.visibleCount - 1);
					this.slots[menuId].scrollStart = startIndex;
					for (int z = 0; z < this.visibleRows; z++) {
						if (startIndex + z < this.slots[menuId].entryCount) {
							this.visibleIndices[z] = startIndex + z;
						} else {
							this.visibleIndices[z] = -1;
						}
					}
				}
			} else {
				if (this.wrapAround) {
					this.slots[menuId].selected = 0;
					this.slots[menuId].scrollStart = 0;
					// The window restarts at 0, limited by itemCount as well as by visibleRows.
					for (int z = 0; z < this.visibleRows && z < this.itemCount; z++) {
						this.visibleIndices[z] = z;
					}
				}
			}
		}
	}
	
	/**
	 * Moves the selection up one entry and puts it at the window top when it passes row 0. It
	 * wraps to the last entry only when there are at least two entries and wrapAround is set.
	 */
	public void selectPrev(int menuId) {
		if (this.layoutMode == 0) {
			if (this.slots[menuId].selected > 0) {
				this.slots[menuId].selected--;
				if (this.slots[menuId].selected < this.visibleIndices[0]) {
					byte startIndex = this.slots[menuId].selected;
					this.slots[menuId].scrollStart = startIndex;
					for (int z = 0; z < this.visibleRows; z++) {
						if (startIndex + z < this.slots[menuId].entryCount) {
							this.visibleIndices[z] = startIndex + z;
						} else {
							this.visibleIndices[z] = -1;
						}
					}
				}
			} else {
				if (this.slots[menuId].entryCount > 1 && this.wrapAround) {
					this.slots[menuId].selected = (byte) (this.slots[menuId].entryCount - 1);
					// When the last entry already falls within the laid-out rows, the window is
					// left as it is.
					if (this.slots[menuId].selected > this.visibleCount - 1) {
						byte startIndex = this.slots[menuId].selected;
						// Otherwise the window ends at the last entry. With 7 entries the
						// selection is 6, scrollStart is 3 and the rows are 3 to 6, filled
						// backwards from the last row.
						this.slots[menuId].scrollStart = this.slots[menuId].selected - 3;
						if (this.slots[menuId].scrollStart < 0) {
							this.slots[menuId].scrollStart = 0;
						}
						int z = this.visibleRows - 1;
						int p = startIndex;
						while (z >= 0) {
							this.visibleIndices[z] = p;
							z--;
							p--;
						}
					}
				}
			}
		}
	}
	
	/**
	 * True when either the selected item or the menu has an end index, which is exactly when
	 * getIconIndex returns something other than -1.
	 */
	public boolean hasIcon(int menuId) {
		return this.items[this.slots[menuId].selected].endIndex != -1 
		|| this.slots[menuId].endIndex != -1;
	}
	
	public boolean hasAction(int menuId) {
		return this.slots[menuId].action != -1;
	}
	
	/**
	 * The selected item's own end index takes precedence over the slot-wide endIndex; -1 means
	 * neither is set.
	 */
	public int getIconIndex(int menuId) {
		return this.items[this.slots[menuId].selected].endIndex != -1 ?
		this.items[this.slots[menuId].selected].endIndex
		: this.slots[menuId].endIndex != -1 ? this.slots[menuId].endIndex : -1;
	}
	
	public int getActionId(int menuId) {
		return this.slots[menuId].action != -1 ? this.slots[menuId].action : -1;
	}
	
	/**
	 * Larger values are ignored: the window arrays built in allocate hold four rows.
	 */
	public void setVisibleRows(int rows) {
		if (rows <= 4) {
			this.visibleRows = rows;
		}
	}
	
	/**
	 * Values other than 0 and 1 are ignored, and the previous mode is kept.
	 */
	public void setLayoutMode(int mode) {
		if (mode < 2 && mode >= 0) {
			this.layoutMode = mode;
		}
	}
	
	/**
	 * Draws the background image centred, if it is loaded, and leaves glyph set A active for the
	 * item text drawn next.
	 */
	public void paintBackground(Graphics g) {
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, GameScreen2.screenWidth >> 1,
			GameScreen2.screenHeight >> 1, 3);
		}
		
		GameScene.titleImage.setGlyphs(GameScene.frameSetA);
		int y = textBox.y;
	}
	
	/**
	 * Draws only the selected entry, centred between the arrow icons, and wraps it when wider than
	 * the text box. While GameScene2.screen is nonzero, the entry at blinkPhase flashes.
	 */
	public void paintItems(Graphics g, int menuId) {
		int m;
		// blinkPhase is the index of the entry that flashes: 1 while GameMIDlet.showGetMoreGames
		// is set, otherwise -1, which matches no entry.
		if(GameMIDlet.showGetMoreGames) {
			blinkPhase = 1;
		} else {
			blinkPhase = -1;
		}
		
		
		// The selected entry index is written to GameScreen2.difficulty on every paint.
		GameScreen2.difficulty = this.slots[menuId].selected;
		
		m = this.visibleCount;
		if (this.items[0].startIndex == -2 && this.items[0].text == null) {
			m = 0;
		}
		for (int i = 0; i < m && visibleIndices[i] != -1
		&& items[visibleIndices[i]].startIndex != -1; i++) {
			int idx = visibleIndices[i];
			GameScene.titleImage.setGlyphs(GameScene.frameSetA);
			// Only the selected entry is drawn, and its index is also stored in
			// GameScene.chosenSlot.
			if (items[idx].startIndex != -1 
			&& items[idx].startIndex != -2
			&& this.slots[menuId].selected == idx) {
				GameScene.textTable.getText(items[idx].startIndex);
				GameScene.chosenSlot = (byte) idx;
				String s = GameScene.textTable.getText(items[idx].startIndex);
				int stringSize = GameScene.titleImage.stringWidth(s.toUpperCase());
				GameScene.screenW = GameScreen2.screenWidth - (GameScene.slotWidth << 1);
				// The shift binds looser than plus and minus, so x = (menuRowHeight + screenWidth
				// - stringSize) / 2; values of 20, 240 and 80 give 90. The width is bottomBarWidth
				// less two icon heights, and the height is bottomBarY.
				textBox.setBounds(
				LayoutConfig.menuRowHeight + GameScreen2.screenWidth - stringSize >> 1,
				(LayoutConfig.originX + (GameScreen2.screenHeight >> 1))
				- GameScene.titleImage.getHeight(),
				LayoutConfig.bottomBarWidth 
				- (GameScreen2.iconImage.getHeight() << 1), LayoutConfig.bottomBarY);
				
				int x = textBox.x;
				int y = textBox.y;
				int anchor;
				
				// Text wider than the box is instead placed by the box width, raised half a glyph
				// height and drawn with a different anchor.
				if (stringSize > textBox.width) {
					x = LayoutConfig.menuRowHeight + (GameScreen2.screenWidth
					- textBox.width) >> 1;
					y -= GameScene.titleImage.getHeight() >> 1;
					anchor = 17;
				} else {
					anchor = 20;
				}
				
				// Arrow icons: iconImage at menuRowHeight on the left, and frameImage flush with
				// the right edge.
				g.drawImage(GameScreen2.iconImage, LayoutConfig.menuRowHeight,
				textBox.y + 0, 20);
				g.drawImage(
				GameScreen2.frameImage,
				GameScreen2.screenWidth
				- GameScreen2.frameImage.getWidth() - 0,
				textBox.y + 5, 20);
				
				if (pressStateA == 0 && pressStateB == 0) {
					if (GameScene2.screen == GameScene2.SELECT_LANG_SCREEN) {
						if (stringSize > textBox.width) {
							GameScene.uiController.setText(GameScene.titleImage, s, textBox.width);
							GameScene.uiController.draw(g, x, y, anchor);
						} else {
							GameScene.titleImage.drawString(g, s, x, y, anchor);
						}
					} else {
						if(idx == blinkPhase) {
							blinkCounter++;
							
							// blinkCounter runs 1 to 10 and then resets to 0. In each 11-frame
							// cycle the entry shows for 5 frames (0 to 4) and hides for 6 (5 to
							// 10).
							if(blinkCounter > 10) {
								blinkCounter = 0;
							}
							
							if(blinkCounter >= 5 && blinkCounter <= 10) {
								
							} else {
								// Blink the entry by drawing it only part of the time
								GameScene.uiController.setText(GameScene.titleImage, s, textBox.width);
								GameScene.uiController.draw(g, x, y, anchor);
							}
						} else {
							GameScene.uiController.setText(GameScene.titleImage, s, textBox.width);
							GameScene.uiController.draw(g, x, y, anchor);
						}
					}
				}
				
			}
		}
	}

	/**
	 * Draws a menu over the overlay image. Menus 2 and 3 show centred hud text, menus 4, 9 and 10
	 * a framed text band, and others the background with only the selected entry. Every menu other
	 * than -1 also gets its title at y 10, when it has one, and its soft keys.
	 */
	public void paint(Graphics g, int menuId) {
		int z = 0;
		this.labelLayout.y = (GameScreen2.screenHeight - this.scene.hud.textHeight) >> 1;
		if (overlayImage != null) {
			g.drawImage(overlayImage, GameScreen2.screenWidth >> 1,
			GameScreen2.screenHeight >> 1, 3);
		}
		if (menuId != -1 && this.slots[menuId].titleId != -1) {
			g.setClip(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
			GameScene.titleImage.setGlyphs(GameScene.frameSetB);
			GameScene.titleImage.drawString(g,
			GameScene.textTable.getText(this.slots[menuId].titleId),
			GameScreen2.screenWidth >> 1, 10, 17);
		}
		if (menuId != -1) {
			if (menuId == 2 || menuId == 3) {
				this.scene.hud.drawText(g, this.labelLayout.y, true);
				g.setClip(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
				if (menuId == 3 || menuId == 2) {
					// flashTimer counts up on each paint and stays at maxRows. Menu 2 shows the
					// cheat message while it is below maxRows: 19 paints after it is set to 0.
					flashTimer++;
					if (flashTimer >= maxRows) {
						flashTimer = maxRows;
					}
					if (menuId == 2 && flashTimer < maxRows) {
						String text;
						if (GameScreen2.cheatEnabled) {
							text = "Cheat Activated.";
						} else {
							text = "Cheat Deactivated.";
						}
						// A full-screen fill in colour 0 covers the hud text under the message.
						g.setColor(0);
						g.fillRect(0, 0, GameScreen2.screenWidth,
						GameScreen2.screenHeight);
						GameScene.titleImage
						.setGlyphs(GameScene.frameSetB);
						GameScene.titleImage
						.drawString(g, text, GameScreen2.screenWidth >> 1,
						(GameScreen2.screenHeight >> 1)
						- (scene.getDisplayHeight() >> 1), 17);
					}
				}
			} else {
				if (menuId == 4 || menuId == 9 || menuId == 10) {
					GameScene.titleImage.setGlyphs(GameScene.frameSetB);
					this.gameState.drawFrame(g, z, titleY - titleMargin,
					GameScreen2.screenWidth, titleHeight, 0);
					// Same band and text placement as menu 3 in paintMenu.
					int y = titleY
					+ ((titleHeight
					- GameScene.titleImage.stringWidth("A")
					* GameScene.uiController.getLineCount()) >> 2);
					
					GameScene.uiController.draw(g, titleMargin, y, 17);
				} else {
					paintBackground(g);
					g.setClip(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
					paintItems(g, menuId);
				}
			}
			
			this.gameState.drawSoftKeys(this.slots[menuId].leftLabel,
			this.slots[menuId].rightLabel, g, true);
		}
	}
	
	/**
	 * Drops every array and its elements. Each array is null-checked, so this may run before
	 * allocate or more than once. labelLayout and GameScene.laneY are left in place.
	 */
	public void destroy() {
		if (this.visibleIndices != null) {
			this.visibleIndices = null;
		}
		if (this.rowLabels != null) {
			int k = this.visibleRows - 1;
			while (k >= 0) {
				this.rowLabels[k] = null;
				k--;
			}
			this.rowLabels = null;
		}
		if (this.items != null) {
			int l = this.itemCount - 1;
			while (l >= 0) {
				if (this.items[l] != null) {
					this.items[l] = null;
				}
				l--;
			}
			this.items = null;
		}
		if (this.slots != null) {
			int i1 = this.slotCount - 1;
			while (i1 >= 0) {
				if (this.slots[i1] != null) {
					this.slots[i1] = null;
				}
				i1--;
			}
			this.slots = null;
		}
	}
	
	/**
	 * Rebuilds all state for items_count entries and slots_count menus; a zero for either leaves
	 * the current arrays untouched. visibleRows returns to 4, which undoes earlier setVisibleRows
	 * calls, and GameScene.laneY is replaced with one entry per row. Each TextCursor and SlotState
	 * is constructed with this menu.
	 */
	public void allocate(int items_count, int slots_count) {
		if (items_count != 0 && slots_count != 0) {
			destroy();
			this.labelLayout = new Bounds();
			this.visibleRows = 4;
			this.visibleIndices = new int[this.visibleRows];
			this.rowLabels = new Bounds[this.visibleRows];
			GameScene.laneY = new int[this.visibleRows];
			for (int l = this.visibleRows - 1; l >= 0; l--) {
				this.rowLabels[l] = new Bounds();
			}
			this.itemCount = items_count;
			this.items = new TextCursor[this.itemCount];
			for (int l = this.itemCount - 1; l >= 0; l--) {
				this.items[l] = new TextCursor(this);
			}
			this.slotCount = slots_count;
			this.slots = new SlotState[this.slotCount];
			for (int l = this.slotCount - 1; l >= 0; l--) {
				this.slots[l] = new SlotState(this);
			}
			reset();
		}
	}
	
	/**
	 * Clears the window and resets each item and slot, skipping any array that is not yet
	 * allocated.
	 */
	public void reset() {
		if (this.visibleIndices != null) {
			clearVisible();
		}
		this.visibleCount = 0;
		if (this.items != null) {
			for (int l = this.itemCount - 1; l >= 0; l--) {
				this.items[l].reset();
			}
		}
		if (this.slots != null) {
			for (int l = this.slotCount - 1; l >= 0; l--) {
				this.slots[l].reset();
			}
		}
	}
	
	/**
	 * Assumes the window arrays exist. Each row becomes -1, and its box is parked at (-1, -1) with
	 * zero size.
	 */
	void clearVisible() {
		for (int l = this.visibleRows - 1; l >= 0; l--) {
			this.visibleIndices[l] = -1;
			this.rowLabels[l].setBounds(-1, -1, 0, 0);
		}
		this.visibleCount = 0;
	}
	
	public void loadFont() {
		GameScene.frameSetA = ImageLoader.loadFrameSet(2048);
	}
	
	public void onLoad() {
	}
	
	/**
	 * Loads the background and overlay for the screen-width band (up to 540, up to 600, or wider),
	 * but only when they are not already loaded, so releaseImages must run first to pick new ones.
	 * SLOT_17 and SLOT_18 are then placed at topBarHeight, half a glyph above and one and a half
	 * glyphs below the centred title top. A 320 screen, a 20-pixel title font and 16-pixel glyphs
	 * give y 142 and 174.
	 */
	public void loadImages() {
		if (backgroundImage == null) {
			if (GameScreen2.screenWidth <= 540) {
				backgroundImage = ImageLoader.getImage(5120);
			} else if (GameScreen2.screenWidth <= 600) {
				backgroundImage = ImageLoader.getImage(51200);
			} else{
				backgroundImage = ImageLoader.getImage(54272);
			}
		}
		if (overlayImage == null) {
			if (GameScreen2.screenWidth <= 540) {
				overlayImage = ImageLoader.getImage(35840);
			} else if (GameScreen2.screenWidth <= 600) {
				overlayImage = ImageLoader.getImage(46080);
			} else {
				overlayImage = ImageLoader.getImage(53249);
			}
		}
		if (GameScene.frameSetA == null) {
			GameScene.frameSetA = ImageLoader.loadFrameSet(2048);
		}
		GameScene.slotX[GameScene.SLOT_17] = LayoutConfig.topBarHeight;
		GameScene.titleImage.setGlyphs(GameScene.frameSetA);
		GameScene.slotY[GameScene.SLOT_17] = ((GameScreen2.screenHeight
		- GameScene.titleImage.getHeight()) >> 1) - (GameScreen2.glyphHeightA >> 1);
		GameScene.slotX[GameScene.SLOT_18] = LayoutConfig.topBarHeight;
		GameScene.slotY[GameScene.SLOT_18] = ((GameScreen2.screenHeight
		- GameScene.titleImage.getHeight()) >> 1)
		+ (GameScreen2.glyphHeightA << 1) - (GameScreen2.glyphHeightA >> 1);
	}
	
	/**
	 * Clearing both references lets the next loadImages call load them again.
	 */
	public void releaseImages() {
		if (backgroundImage != null) {
			backgroundImage = null;
		}
		if (overlayImage != null) {
			overlayImage = null;
		}
	}
	

}
