/*
 * Translates Android key codes into the integer key codes the rest of the code handles, using two
 * lookup tables filled once in a static block. mapKeyCode picks the table by whether Alt is held
 * on the event and indexes it directly by the Android code.
 */
package unnamed;

import android.view.KeyEvent;

public class KeyCodeMap {
	/**
	 * Indexed by Android key code. The largest code stored is KEYCODE_MENU (82), which fits the 85
	 * slots. Codes with no entry read as 0.
	 */
	public static final int[] keyCodesNormal = new int[85];
	public static final int[] keyCodesAlt = new int[85];
	static {
		// Digits, pound and star get their ASCII values, which are also the MIDP Canvas key codes
		// for those keys.
		keyCodesNormal[KeyEvent.KEYCODE_0] = 48;
		keyCodesNormal[KeyEvent.KEYCODE_1] = 49;
		keyCodesNormal[KeyEvent.KEYCODE_2] = 50;
		keyCodesNormal[KeyEvent.KEYCODE_3] = 51;
		keyCodesNormal[KeyEvent.KEYCODE_4] = 52;
		keyCodesNormal[KeyEvent.KEYCODE_5] = 53;
		keyCodesNormal[KeyEvent.KEYCODE_6] = 54;
		keyCodesNormal[KeyEvent.KEYCODE_7] = 55;
		keyCodesNormal[KeyEvent.KEYCODE_8] = 56;
		keyCodesNormal[KeyEvent.KEYCODE_9] = 57;
		keyCodesNormal[KeyEvent.KEYCODE_POUND] = 35;
		keyCodesNormal[KeyEvent.KEYCODE_STAR] = 42;
		
		// Navigation and system keys get negative values, so they never collide with a character
		// code in this table.
		keyCodesNormal[KeyEvent.KEYCODE_DPAD_DOWN] = -2;
		keyCodesNormal[KeyEvent.KEYCODE_DPAD_UP] = -1;
		keyCodesNormal[KeyEvent.KEYCODE_DPAD_LEFT] = -3;
		keyCodesNormal[KeyEvent.KEYCODE_DPAD_RIGHT] = -4;
		keyCodesNormal[KeyEvent.KEYCODE_DPAD_CENTER] = -5;
		
		// letters map to lowercase ASCII
		for(int i = KeyEvent.KEYCODE_A; i <= KeyEvent.KEYCODE_Z; i++) {
			// For example, KEYCODE_C is two past KEYCODE_A, so it maps to 99, which is c.
			keyCodesNormal[i] = 97 + (i - KeyEvent.KEYCODE_A);
		}
		keyCodesNormal[KeyEvent.KEYCODE_BACK] = -9;
		keyCodesNormal[KeyEvent.KEYCODE_MENU] = -8;
		keyCodesNormal[KeyEvent.KEYCODE_CALL] = -10;
		keyCodesNormal[KeyEvent.KEYCODE_ENDCALL] = -11;
		
		keyCodesNormal[KeyEvent.KEYCODE_ENTER] = '\n';
		keyCodesNormal[KeyEvent.KEYCODE_PERIOD] = '.';
		keyCodesNormal[KeyEvent.KEYCODE_COMMA] = ',';
		keyCodesNormal[KeyEvent.KEYCODE_AT] = '@';
		// Delete maps to 8, the ASCII backspace.
		keyCodesNormal[KeyEvent.KEYCODE_DEL] = 8;
		keyCodesNormal[KeyEvent.KEYCODE_SPACE] = ' ';
		
		keyCodesNormal[KeyEvent.KEYCODE_VOLUME_UP] = -36;
		keyCodesNormal[KeyEvent.KEYCODE_VOLUME_DOWN] = -37;

		
		// With Alt held, digits give the shifted symbols of the same keys on a US keyboard, from 1
		// to ! through 0 to ).
		keyCodesAlt[KeyEvent.KEYCODE_0] = ')';
		keyCodesAlt[KeyEvent.KEYCODE_1] = '!';
		keyCodesAlt[KeyEvent.KEYCODE_2] = '@';
		keyCodesAlt[KeyEvent.KEYCODE_3] = '#';
		keyCodesAlt[KeyEvent.KEYCODE_4] = '$';
		keyCodesAlt[KeyEvent.KEYCODE_5] = '%';
		keyCodesAlt[KeyEvent.KEYCODE_6] = '^';
		keyCodesAlt[KeyEvent.KEYCODE_7] = '&';
		keyCodesAlt[KeyEvent.KEYCODE_8] = '*';
		keyCodesAlt[KeyEvent.KEYCODE_9] = '(';
		
		// Explicit zeros mark letters with no Alt symbol; they read the same as keys that are
		// never assigned.
		keyCodesAlt[KeyEvent.KEYCODE_A] = 0x0;
		keyCodesAlt[KeyEvent.KEYCODE_B] = ']';
		keyCodesAlt[KeyEvent.KEYCODE_C] = 0x0;
		keyCodesAlt[KeyEvent.KEYCODE_D] = '\\';
		keyCodesAlt[KeyEvent.KEYCODE_E] = '_';
		keyCodesAlt[KeyEvent.KEYCODE_F] = '{';
		keyCodesAlt[KeyEvent.KEYCODE_G] = '}';
		keyCodesAlt[KeyEvent.KEYCODE_H] = ':';
		keyCodesAlt[KeyEvent.KEYCODE_I] = '-';
		keyCodesAlt[KeyEvent.KEYCODE_J] = ';';
		keyCodesAlt[KeyEvent.KEYCODE_K] = '\"';
		keyCodesAlt[KeyEvent.KEYCODE_L] = '\'';
		keyCodesAlt[KeyEvent.KEYCODE_M] = '>';
		keyCodesAlt[KeyEvent.KEYCODE_N] = '<';
		keyCodesAlt[KeyEvent.KEYCODE_O] = '+';
		keyCodesAlt[KeyEvent.KEYCODE_P] = '=';
		keyCodesAlt[KeyEvent.KEYCODE_Q] = '\t';
		keyCodesAlt[KeyEvent.KEYCODE_R] = 0x0;
		keyCodesAlt[KeyEvent.KEYCODE_S] = '|';
		keyCodesAlt[KeyEvent.KEYCODE_T] = 0x0;
		keyCodesAlt[KeyEvent.KEYCODE_U] = 0x0;
		keyCodesAlt[KeyEvent.KEYCODE_V] = '[';
		keyCodesAlt[KeyEvent.KEYCODE_W] = '`';
		keyCodesAlt[KeyEvent.KEYCODE_X] = 0x0;
		keyCodesAlt[KeyEvent.KEYCODE_Y] = 0x0;
		keyCodesAlt[KeyEvent.KEYCODE_Z] = 0x0;
		
		keyCodesAlt[KeyEvent.KEYCODE_PERIOD] = '/';
		keyCodesAlt[KeyEvent.KEYCODE_COMMA] = '?';
		keyCodesAlt[KeyEvent.KEYCODE_AT] = '~';
	}

	/**
	 * There is no fallback between tables: with Alt held, a key that only has a normal entry, such
	 * as DPAD_UP, returns 0. A keycode of 85 or more, or a negative one, throws
	 * ArrayIndexOutOfBoundsException, and a null event throws NullPointerException.
	 */
	public static int mapKeyCode(int keycode, KeyEvent e) {
		return (e.isAltPressed()) ? (keyCodesAlt[keycode]) : (keyCodesNormal[keycode]);
	}
}
