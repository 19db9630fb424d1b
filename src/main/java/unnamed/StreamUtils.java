/*
 * Copies streams into files, filters names down to letters, digits and a few punctuation
 * characters, and extracts file extensions.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream Utilities
 */
public class StreamUtils {

    /**
     * Reads in 8192-byte chunks until read returns -1 and returns the byte count; neither stream
     * is closed here.
     */
    public static int copyStream(OutputStream target, InputStream source) throws IOException {
        byte[] buffer = new byte[8192];
        int totalCopied = 0;

        while (true) {
            int read = source.read(buffer);
            if (read == -1) {
                break;
            }
            target.write(buffer, 0, read);
            totalCopied += read;
        }

        return totalCopied;
    }

    public static String replaceInvalid(String value, char replacement) {
        if (isSafeString(value)) {
            return value;
        }

        StringBuilder result = new StringBuilder();

        for (char current : value.toCharArray()) {
            char target = isSafeChar(current) ? current : replacement;
            // A replacement of '*' means unsafe characters are dropped rather than replaced;
            // sanitizeName relies on this, so "a/b:c" becomes "abc".
            if (target != '*') {
                result.append(target);
            }
        }

        return result.toString();
    }

    public static void copyToFile(InputStream source, File targetFile) throws IOException {
        // Only streams that are not a ByteArrayInputStream get a buffer; the source itself is
        // never closed here.
        InputStream stream = (source instanceof ByteArrayInputStream) ?
                source :
                new BufferedInputStream(source);

        // The output is closed whether or not copying throws.
        try (OutputStream output = new FileOutputStream(targetFile)) {
            copyStream(output, stream);
        }
    }

    private static boolean isSafeChar(char value) {
        if (Character.isLetterOrDigit(value)) {
            return true;
        }

        switch (value) {
            case '-':
            case '.':
            case '_':
            case '+':
            case '\'':
            case '~':
            case ' ':
                return true;

            default:
                return false;
        }
    }

    public static String getFileExtension(String input) {
        if (input != null) {
            int lastDot = input.lastIndexOf('.');
            // The dot must not be first or last: "song.mid" gives "mid", while ".mid" and "song."
            // give an empty string.
            if (lastDot > 0 && lastDot < input.length() - 1) {
                return input.substring(lastDot + 1);
            }
        }

        return "";
    }

    public static String sanitizeName(String input) {
        return replaceInvalid(input, '*');
    }

    /**
     * An empty string counts as safe.
     */
    public static boolean isSafeString(String value) {
        int length = value.length();

        for (int index = 0; index < length; index++) {
            if (!isSafeChar(value.charAt(index))) {
                return false;
            }
        }

        return true;
    }
}
