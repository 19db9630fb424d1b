/*
 * Per-entry menu state for its owning SelectionMenu; the constructor calls reset, so a new
 * instance starts with the values set there.
 */
package unnamed;

public class SlotState{
	
	final SelectionMenu owner;
	
	public SlotState(SelectionMenu owner){
		this.owner = owner;
		reset();
	}	
	
	public String label;

	public byte selected;
	public byte entryCount;
	public byte endIndex;
	
	public int action;
	public int titleId;
	public int valueB;
	public int valueC;
	public int valueD;
	public int rightLabel;
	public int leftLabel;
	public int scrollStart;
	
	/**
	 * Reset the state
	 */
	public void reset(){
		this.label = null;
		
		this.selected = 0;
		this.entryCount = 0;
		this.endIndex = -1;
		
		this.action = -1;
		this.titleId = -1;
		this.valueB = 0;
		this.valueC = -1;
		this.valueD = 0;
		this.rightLabel = -1;
		this.leftLabel = -1;		
		this.scrollStart = 0;	
				
	}
}
