/*
 * Checks the multi-tap letter cycle on the keypad. Each test feeds one MultiTapInput key presses,
 * each followed by one frame of a chosen length, then reads the last typed character and whether
 * that press repeated the previous key. setEnabled(true) runs before every test, because a
 * disabled input hands the key back instead of consuming it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Multi-tap letters on the name-entry keypad. */
public class MultiTapInputTest {
    private final MultiTapInput input = new MultiTapInput();

    @Before
    public void enable() {
        input.setEnabled(true);
    }

    /** One key press, then one frame of elapsedMs: the letter typed. */
    private char press(char key, int elapsedMs) {
        // A result of 0 means the key was consumed. The update call that follows lets elapsedMs
        // pass, which is what the 750 ms test depends on.
        assertEquals(0, input.processKey(key));
        input.update(elapsedMs);
        return input.getLastChar();
    }

    @Test
    public void repeatedTapsOnOneKeyCycleItsUpperCaseLettersAndDigit() {
        assertEquals('A', press('2', 100));
        assertFalse(input.isLastRepeat());
        assertEquals('B', press('2', 100));
        assertTrue(input.isLastRepeat());
        assertEquals('C', press('2', 100));
        assertEquals('2', press('2', 100));
        // Key 2 gives A, B, C, then its digit, and on the fifth tap wraps back to A.
        assertEquals('A', press('2', 100));
        assertEquals('D', press('3', 100));
        assertFalse(input.isLastRepeat());
    }

    @Test
    public void after750MsTheSameKeyStartsANewLetter() {
        // Only 749 ms pass after the first tap, so the second tap still cycles on to B. The full
        // 750 ms then pass, so the third tap starts a new letter at A and is not a repeat.
        assertEquals('A', press('2', 749));
        assertEquals('B', press('2', 750));
        assertEquals('A', press('2', 100));
        assertFalse(input.isLastRepeat());
    }

    @Test
    public void hashIsASpaceAndNothingIsTypedWhileDisabled() {
        assertEquals(' ', press('#', 100));
        input.setEnabled(false);
        // While disabled, processKey returns the key itself rather than 0.
        assertEquals('7', input.processKey('7'));
    }
}
