package unnamed;

/**
 * Implementation of multi-tap.
 */
public class MultiTapInput
{
	/******************
	 * STATE VARIABLES
	********************/
	/** Last keypress */
	private int lastKey;
	
	/**
	 * Previous keypress;
	 * used to detect coming from the same 'key' 
	 */
	private int prevKey;
	
	/** Timeout before using the next letter */
	public int timeout;
	
	/** Timeout has been enabled? */
	private boolean timeoutActive;
	
	/** Caps mode; 1 turns letters to upper case */
	private int capsMode;
	
    /** Character produced by the last keypress */
    private char outChar;
	
	/** Whether the current repeat is activated */
	private boolean repeatFlag;
	
	/** Enables MultiTap, activated via setEnabled() */
	private volatile boolean enabled = false;
	
	/** Set when a keypress starts a new key */
	public boolean newKeyFlag = false;
	
	// letters cycled by each digit key
	private static final String[] keyLetters = { "0", "111", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
	/**
	 * Position within the current key's letter ring.
	 */
	private int letterIndex;
	
	private boolean prevRepeat;
	private int prevCapsMode;
	private char prevChar;
	
	private void advanceCaps() 
	{ 
		++capsMode; 
		
		// Caps mode only rises to 1 and is never cleared here; only reset() puts it back to 1.
		capsMode = Math.min(1, capsMode);
		timeoutActive = false;
	}
	
	
	private int mapKey(int i) 
	{
		int key = i; 
		if (i == '*') 
		{ 
			advanceCaps(); 
			letterIndex = 0;
			timeout = 0;              // disable the timeout to prevent problems
			key = 0;
		}
		else if (i == '#') 
		{ 
			key = ' '; 
			letterIndex = 0;
			timeout = 0;
		}
		else if (i >= '0' && i <= '9') 
		{
			// The caller must pass only '0' to '9' here; the key's code minus '0' indexes
			// keyLetters.
			String letters = keyLetters[i - '0'];
		   
			/* no timeout, changed key */
			if (i != lastKey || timeout <= 0) 
			{ 
				lastKey = i;
				letterIndex = 0;
				newKeyFlag = true;
			}
			else
			{
				/* advance ring and wrap around if needed */
				++letterIndex;
				
				if (letterIndex >= letters.length())
				{
					letterIndex = 0;
				}
				
				// detect if this is a repeat
				if (prevKey == i)
				{
					repeatFlag = true;
				}
			}
		   
			/* answer with the selected letter and reset timeout */
			key = letters.charAt(letterIndex);
			
			// The same key pressed within 750 ms cycles to the next letter; update() counts this
			// down.
			timeout = 750;
		}
		else 
		{
			letterIndex = 0;
			timeout     = 0;
		}
		
		return key;
	}
	
	/***************************
	* Public interface
	*****************************/
	/**
	 * Advances the multi-tap state by one frame.
	 * 
	 * @param deltaTime
	 *          length of last frame (in ms)
	 */
	public void update(int deltaTime) 
	{
		if (enabled)
		{
			/* Update timeout; disable if we reached 0? */
			if (timeout > 0) 
			{
				// Runs once per frame; deltaTime is in milliseconds.
				timeout -= deltaTime;
			}
			
			if (timeoutActive && timeout <= 0) 
			{ 
				timeoutActive = false; 
			}
	
			/* Clear out the cycle information */
			prevCapsMode = capsMode;
			prevChar     = outChar;
			outChar      = (char) 0;
			prevRepeat   = repeatFlag;
			repeatFlag   = false;
			newKeyFlag   = false;
			
			// synchronize internal keys
			prevKey    =     lastKey;  
		}
	}
	
	/**
	 * Pass key strokes to this method before acting on them; it maps them through the multi-tap rules
	 * and keeps state between keystrokes.
	 * 
	 * @param key
	 *           key that the user pressed
	 * @return 0 if the key was taken as a character, otherwise the mapped key.
	 */
	public int processKey(int key)
	{
		if (key != 0 && enabled)
		{
			key = mapKey(key);
		
			// Printable ASCII, backspace (8) and newline (10) count as characters and return 0;
			// other keys come back mapped.
			if (key >= ' ' && key <= 127 || key == 8 || key == 10) 
			{
				outChar = (char) key;
				// upper-case letters while caps mode is on
				if (outChar >= 'a' && outChar <= 'z' && capsMode == 1)
				{ 
					// 32 is the ASCII offset between lower and upper case, for example 'a' (97)
					// becomes 'A' (65).
					outChar -= 32; 
				}
	
				if (timeout <= 0) 
				{
					timeoutActive = false;
				}
				
				key = 0;
			}
		}

		return key;
	}
	
	/**
	 * Resets MultiTap state.
	 */
	public void reset()
	{
		timeoutActive     = false;
		newKeyFlag        = false;
		lastKey           = 0;
		letterIndex       = 0;
		prevKey           = 0;
		capsMode          = 1;
		outChar              = (char) 0;
		repeatFlag        = false;
		prevCapsMode      = 1;
		prevChar             = (char) 0;
		prevRepeat        = false;
	}
	
	/**
	 * Returns the last-pressed (processed) character.
	 * 
	 * @return Last character typed, with applied rules.
	 */
	public char getLastChar()
	{
		return prevChar;
	}
	
	/**
	 * Returns whether this character is a repeat.
	 * 
	 * @return Whether last character was a repeat.
	 */
	public boolean isLastRepeat()
	{
		return prevRepeat;
	}
	
	/**
	 * Enables MultiTapInput.
	 * 
	 * @param enable true to enable, false to disable
	 */
	public void setEnabled(boolean enable) 
	{
		// reset() always runs, so toggling clears caps to 1 and drops any letter being cycled.
		enabled = enable; 
		reset();
	}
}
