/*
 * Static text helpers: a bounded reverse character search, substring search in a StringBuffer,
 * in-place replace-all built on that search, and a case-insensitive compare. replaceAll calls
 * indexOf again on the buffer it edits, and equalsIgnoreCase uses compareIgnoreCase after a length
 * check.
 */
package unnamed;

public class StringUtil {

	/**
	 * Scans from endPosition down to startPosition inclusive; both must be valid indices. Example:
	 * "a/b/c", '/', 0, 4 returns 3.
	 */
	public static int lastIndexOfChar(final String text, final char charTarget,
			final int startPosition, final int endPosition) {
		for (int index = endPosition; index >= startPosition; index--) {
			if (text.charAt(index) == charTarget) {
				return index;
			}
		}
		return -1;
	}

	public static int indexOf(final StringBuffer source, final String target,
			int startPosition) {

		final int slen = source.length();
		final int tlen = target.length();
		// A start past the end matches only an empty target, at slen.
		if (startPosition >= slen) {
			return tlen != 0 ? -1 : slen;
		}
		if (startPosition < 0) {
			startPosition = 0;
		}
		if (tlen == 0) {
			return startPosition;
		}
		final char first = target.charAt(0);
		final int max = slen - tlen;
		// Example: source "abcabd", target "abd", max 3: at i=0 "ab" matches but 'c' differs; i
		// skips to 3 and j reaches end 6, returning 3.
		for (int i = startPosition; i <= max; ++i) {
			if (source.charAt(i) != first) {
				while (++i <= max && source.charAt(i) != first) {
					;
				}
			}
			if (i <= max) {
				int j = i + 1;
				final int end = j + tlen - 1;
				for (int k = 1; j < end
						&& source.charAt(j) == target.charAt(k); ++j, ++k) {
					;
				}
				if (j == end) {
					return i;
				}
			}
		}
		return -1;
	}

	public static void replaceAll(final StringBuffer sb, final String toReplace,
			final String replaceWith) {
		int len = toReplace.length();
		// An empty target would match at every position, so the buffer is left unchanged.
		if (len == 0) {
			return;
		}
		final int rlen = replaceWith.length();
		int i = indexOf(sb, toReplace, 0);
		while (i != -1) {
			sb.delete(i, i + len);
			sb.insert(i, replaceWith);
			// Searching resumes after the inserted text, so a replacement containing the target,
			// such as "a" to "aa", is not matched again.
			i = indexOf(sb, toReplace, i + rlen);
		}
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		// a must not be null unless b is the same reference.
		return a == b
				|| (b != null && b.length() == a.length() && compareIgnoreCase(
						a, b) == 0);
	}

	public static int compareIgnoreCase(String str1, String str2) {
		int len1 = str1.length();
		int len2 = str2.length();
		int n = Math.min(len1, len2);

		for (int i = 0; i < n; i++) {
			char c1 = str1.charAt(i);
			char c2 = str2.charAt(i);
			if (c1 != c2) {
				// Only ASCII A–Z are lowered by adding 32; characters above 127 use
				// Character.toLowerCase, and other ASCII is compared as is.
				if (c1 >= 65 && c1 <= 90) {
					c1 += 32;
				} else if (c1 > 127) {
					c1 = Character.toLowerCase(c1);
				}

				if (c2 >= 65 && c2 <= 90) {
					c2 += 32;
				} else if (c2 > 127) {
					c2 = Character.toLowerCase(c2);
				}

				if (c1 != c2) {
					return c1 - c2;
				}
			}
		}

		// If the shared prefix is equal, the shorter string sorts first: "abc" against "ABCD"
		// gives -1.
		return len1 - len2;
	}

	/**
	 * Utility class should not have public constructor.
	 */
	private StringUtil() {
	}
}
