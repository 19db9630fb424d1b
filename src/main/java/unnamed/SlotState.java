package unnamed;

public class SlotState{
	
	final SelectionMenu owner;
	
	public SlotState(SelectionMenu owner){
		this.owner = owner;
		reset();
	}	
	
	public String label;

	public byte flag;
	public byte stateA;
	public byte stateB;
	
	public int index;
	public int valueA;
	public int valueB;
	public int valueC;
	public int valueD;
	public int valueE;
	public int valueF;
	public int valueG;
	
	/**
	 * Reset the state
	 */
	public void reset(){
		// -1 marks unset indexes and values, 0 marks cleared counters and flags.
		this.label = null;
		
		this.flag = 0;
		this.stateA = 0;
		this.stateB = -1;
		
		this.index = -1;
		this.valueA = -1;
		this.valueB = 0;
		this.valueC = -1;
		this.valueD = 0;
		this.valueE = -1;
		this.valueF = -1;		
		this.valueG = 0;	
				
	}
}
