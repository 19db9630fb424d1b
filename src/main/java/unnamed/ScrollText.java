/*
 * Paging text window: setText lays out the text and decides whether it is taller than maxLines.
 * scroll moves scrollOffset by one line, and drawText draws the layout shifted by that offset
 * inside a clip sized to maxLines rows. setText must be called before drawText, since textLayout
 * is created there. Through the slot arrays in GameScene, drawText also publishes where the up and
 * down arrows sit.
 */
package unnamed;

public class ScrollText {
	
	int lineHeight;
	private int maxLines;
	private GameScene owner;
	/**
	 * Always 0 or negative: 0 shows the first line, and more negative values move the text upward.
	 */
	int scrollOffset;
	private MenuController textLayout;
	public int margin;
	
	public Bounds textBounds;
	public Bounds arrowBounds;
	
	private boolean scrollable;
	public int textHeight;
	
	public boolean useFontHeight;
	
	public boolean scrollUp;
	public boolean scrollDown;	
	
	/**
	 * Constructor for scrollable, paging text widget
	 */
	public ScrollText(GameScene owner) {
		this.lineHeight = 0;
		this.maxLines = 8;
		this.scrollOffset = 0;
		this.scrollable = false;
		this.owner = owner;
		this.textBounds = new Bounds();
		this.arrowBounds = new Bounds();
		// Screens 240 px or wider get 20 px margins, narrower ones 10 px.
		if( GameScreen2.screenWidth >= 240 ){
			this.margin = 20;
		}
		else {
			this.margin = 10;
		}
		// Uses a fixed 320; setText recomputes the width from the real screen width.
		this.textBounds.width = 320 - margin * 2;
		reset();
		useFontHeight = false;
	}

	public void reset() {
		this.scrollOffset = 0;
		this.scrollable = false;
		useFontHeight = false;
	}
		
	/**
	 * The clip is half the image wide, so only one half shows. For the lower arrow the image is
	 * shifted left by half its width so that its right half falls in the clip.
	 */
	public void drawArrow(Graphics g, int x, int y, boolean top) {
		g.setClip(x, y, GameScreen2.bgImage.getWidth() >> 1, GameScreen2.bgImage.getHeight());
		if( top ){
			g.drawImage(GameScreen2.bgImage, x, y, 20);
		}
		else {
			// lower arrow is the right half of the image
			g.drawImage(GameScreen2.bgImage, x - (GameScreen2.bgImage.getWidth() >> 1), y, 20);
		}
	}
	
	public void drawText(Graphics g, int y, boolean top) {
		// blockHeight uses the laid-out lineHeight while arrowY uses GameScreen2.glyphHeightB, so
		// the down arrow and SLOT_3 can differ if those heights differ.
		int blockHeight = this.lineHeight * this.maxLines;
		int arrowY = GameScreen2.glyphHeightB * this.maxLines;
		int centerX = (GameScreen2.screenWidth - textBounds.width) >> 1;
		
		GameScene.titleImage.setGlyphs(GameScene.frameSetB);

		g.setClip(centerX, y, textBounds.width, GameScene.titleImage.getHeight() * this.maxLines);

		// The clip above hides lines pushed outside the maxLines window by a negative
		// scrollOffset.
		textLayout.draw(g, (GameScreen2.screenWidth >> 1) - (textBounds.width >> 1), scrollOffset + y, 1);
		if( top ){
			// The up arrow sits two image-heights above the text and the down arrow maxLines
			// shifted by glyphHeightB below it; both are drawn only when top is set.
			if( scrollUp ) drawArrow(g, GameScreen2.screenWidth - (GameScreen2.bgImage.getWidth() >> 1) >> 1, y - (GameScreen2.bgImage.getHeight() << 1) + 3, true);
			if( scrollDown ) drawArrow(g, GameScreen2.screenWidth - (GameScreen2.bgImage.getWidth() >> 1) >> 1, y + arrowY, false);
		}
		
		// Slot positions are rewritten on every draw, centering each slot on its arrow whether or
		// not that arrow is visible.
		GameScene.slotX[GameScene.SLOT_2] = ((GameScreen2.screenWidth - (GameScreen2.bgImage.getWidth() >> 2)) >> 1) - (GameScene.slotWidth >> 1);
		GameScene.slotY[GameScene.SLOT_2] = y - (GameScreen2.bgImage.getHeight() << 1) - (GameScene.slotHeight >> 1);
		GameScene.slotX[GameScene.SLOT_3] = ((GameScreen2.screenWidth - (GameScreen2.bgImage.getWidth() >> 2)) >> 1) - (GameScene.slotWidth >> 1);
		GameScene.slotY[GameScene.SLOT_3] = blockHeight + y - (GameScreen2.bgImage.getHeight() >> 1) - (GameScene.slotHeight >> 1);
		
	}
	
	/**
	 * arrowMode narrows the text to screenWidth minus 5 margins instead of 2. For example, at 240
	 * px with margin 20 this gives 140 px instead of 200.
	 */
	public void setText(String text, int lines, boolean arrowMode) {
		if( arrowMode ) textBounds.width = GameScreen2.screenWidth - margin * 5;
		else textBounds.width = GameScreen2.screenWidth - margin * 2;
		this.maxLines = lines;
		if (null == textLayout) textLayout = new MenuController(owner);
		else {
			// Resetting clears useFontHeight, so a caller must set it after setText.
			reset();
			textLayout.reset();
		}
		GameScene.titleImage.setGlyphs(GameScene.frameSetB);
		this.lineHeight = GameScene.titleImage.getHeight();
		StringBuffer str = new StringBuffer(text);
		// Turns "<br>" markers into line breaks before the layout wraps the text.
		StringUtil.replaceAll(str, "<br>", "\n");
		textLayout.setText(GameScene.titleImage, str.toString(), textBounds.width);
		textHeight = GameScene.titleImage.getHeight() * textLayout.getLineCount();
		// For example, 12 laid-out lines with maxLines 8 make the text scrollable, starting at the
		// top with only the down arrow shown.
		if (GameScene.titleImage.getHeight() * textLayout.getLineCount() > GameScene.titleImage.getHeight() * this.maxLines) {
			scrollable = true;
			scrollUp = false;
			scrollDown = true;
		}
		else {
			scrollable = false;
			scrollUp = false;
			scrollDown = false;
		}
	}
	
	/**
	 * forward moves toward the top by raising scrollOffset and stops at 0. The other direction
	 * lowers it by lineHeight until it reaches -(lh × (lineCount − maxLines)). For example, with
	 * lh 10, 12 lines and maxLines 8, scrolling stops at -40.
	 */
	public void scroll(boolean forward) {
		if( scrollable ){
		
			if( forward ){
				if( scrollUp ){
					scrollOffset += lineHeight;
					if( scrollOffset >= 0 ){ scrollOffset = 0; scrollDown = true; scrollUp = false; }
					else { scrollUp = true; scrollDown = true; }
				}
			}
			else {
				// With useFontHeight the limit uses the font height while each step still uses
				// lineHeight.
				int lh = this.useFontHeight ? GameScene.titleImage.getHeight() : lineHeight;
				if( scrollDown ){
					scrollOffset -= lineHeight;
					if( scrollOffset <= -(lh * (textLayout.getLineCount() - maxLines)) ){ scrollDown = false; scrollUp = true; }
					else { scrollUp = true; scrollDown = true; }
				}
			}			
		}
		
	}

}
