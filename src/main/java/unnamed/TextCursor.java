/*
 * Cursor state for its owning SelectionMenu; the constructor clears text, then calls reset.
 */
package unnamed;

public class TextCursor{
	
	final SelectionMenu owner;
	
	public TextCursor(SelectionMenu owner){
		this.owner = owner;
		this.text = null;
		reset();
	}
	
	public int position;
	public int startIndex;
	public int endIndex;
	public int selected;
	public int count;
	public int flags;
	public String text;

	/**
	 * Indices return to -1, while position, count and flags return to 0.
	 */
	public void reset() {
		if( text != null ) text = null;
				
		this.position = 0;
		this.startIndex = -1;
		this.endIndex = -1;
		this.selected = -1;
		this.count = 0;
		this.flags = 0;
	}
}
