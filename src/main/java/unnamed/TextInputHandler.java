/*
 * Multi-tap text entry backed by a MultiTapInput buffer. start sets both texts and activates
 * input; before its first call, both are null. While active, onKeyPressed feeds keys to the buffer
 * and ends input at the name length limit. processKeyInput, given the canvas frame delay, edits
 * composingText from the buffer's last character and confirms on keys 8 or 27. Confirmed text is
 * matched against labels parsed by loadCaseTable.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class TextInputHandler
{

    /**
     * Treated as a delete by processKeyInput, where one delete clears it; in onKeyPressed it
     * restarts inactive input.
     */
    public boolean shiftHeld = false;

    /**
     * Set by deactivate; nothing here clears it.
     */
    public boolean changed;

    public GameCanvas keypad;
    
    public MultiTapInput buffer;

    
    /**
     * Last key returned by onKeyPressed; 8 or 27 confirms the text.
     */
    public int lastKey;
    
    /**
     * Forces confirmation on the next processKeyInput or onKeyPressed.
     */
    public boolean clearPending = false;

    private String confirmedText;

    private String composingText;

    private boolean active;

    public static final String[] CASE_MODES =
    { "abc", "Abc", "ABC" };

    public TextInputHandler(GameCanvas keypad)
    {
        this.keypad = keypad;
        buffer = new MultiTapInput();
    }

    public String getConfirmedText()
    {
        return confirmedText;
    }

    public String getComposingText()
    {
        return composingText;
    }

    public boolean processKeyInput()
    {
        boolean handled = false;
        
        if (active)
        {
            handled = true;
            buffer.update(keypad.getFrameDelay());
            char ch = buffer.getLastChar();
            
            if (lastKey == 8 || lastKey == 27 || clearPending)
            {
                clearPending = false;
                confirmedText = composingText;
                active = false;
                buffer.setEnabled(false);
            } else if (ch == '\b' || ch == '\u007f' || lastKey == 4 ||
                       shiftHeld)
            {
                shiftHeld = false;
                if (composingText.length() > 0)
                    composingText = composingText.substring(0, composingText.length() - 1);
                else
                {
                    confirmedText = composingText;
                    active = false;
                    buffer.setEnabled(false);
                }
            } else if (ch != ' ' && ch > ' ')
            {
                // A repeat tap on the same key replaces the last character, so "ca" with the key
                // tapped again to 'b' becomes "cb".
                if (buffer.isLastRepeat() && composingText.length() > 0)
                {
                    composingText = composingText.substring(0, composingText.length() - 1);
                }
                composingText += ch;
            }
        } 
        
        return handled;
    }

    public void loadCaseTable(int resourceId, String[] output)
    {
        int charIndex = 0;
        byte[] data = ImageLoader.getBytes(resourceId);
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        char ch = (char) in.read();
        while (ch != '$')
        {
            output[charIndex] = "";
            while (true)
            {
                if (ch == '\n' || ch == '\r')
                    break;
                if (ch == '~')
                    output[charIndex] += '\n';
                else
                    output[charIndex] += ch;
                ch = (char) in.read();
            }
            if ((ch = (char) in.read()) == '\n' || ch == '\r')
                ch = (char) in.read();
            charIndex++;
        }
    }

    /**
     * Handles key presses. While active, each key goes through the
     * multi-tap buffer. While not active, key 4 or a pending delete
     * restarts input with the current text.
     * @param inkey Key code of the key pressed.
     * @return Key to be processed by the game.
     */
    public int onKeyPressed(int inkey)
    {
        if (active)
        {
            inkey = buffer.processKey(inkey);
            // Force immediate confirmation at last character.
            if (composingText.length() >= HighScoreScreen.maxNameLength)
            {
                if (buffer.timeout <= 0)
                {
                    deactivate(false);
                } else if (buffer.newKeyFlag)
                {
                    buffer.newKeyFlag = false;
                    deactivate(false);
                }
            }
        } else if (keypad.isKeyDown((byte) 4) || shiftHeld)
        {
            start(composingText);
        }
        lastKey = inkey;
        // Confirm keys compare the text with labels, loaded once from resource 1024 into an array
        // sized LayoutConfig.listWidth.
        if (lastKey == 8 ||
                lastKey == 27 || clearPending)
        {
            if (GameScreen2.labels == null)
            {
                GameScreen2.labels = new String[LayoutConfig.listWidth];
                loadCaseTable(1024, GameScreen2.labels);
            }
            GameScreen2.labelMatched = false;
            for (int i = 0; i < GameScreen2.labels.length; ++i)
            {
                // A match needs composingText to equal the upper-case form of a label exactly.
                if (composingText.equals(GameScreen2.labels[i].toUpperCase()))
                {
                    // Player inserted a known label.
                    GameScreen2.labelMatched = true;
                    break;
                }
            }
            
            if (GameScreen2.labelMatched)
            {
                // A known label clears the text before input restarts.
                composingText = "";
                start(composingText);
                // After a known label, input restarts empty and playState becomes 16; otherwise
                // input restarts with the same text.
                GameScreen2.playState = 16;
            } else
            {
                start(composingText);
            }
        } 
        return inkey;
    }

    /// <summary>Initializes the multi-tap buffer with a word and activates it.</summary>
    public void start(String word)
    {
        active = true;
        confirmedText = word;
        composingText = word;
        buffer.setEnabled(true);
    }

    /// <summary>Deactivates input and sets whether the buffer stays enabled.</summary>
    public void deactivate(boolean active)
    {
        this.active = false;
        // The parameter shadows the field: input always ends, and the parameter only decides
        // whether the buffer stays enabled.
        buffer.setEnabled(active);
        changed = true;
    }

    public boolean isActive()
    {
        return active;
    }
}
