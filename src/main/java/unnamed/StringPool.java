/*
 * Loads a table of strings from a stream as raw UTF-8 bytes plus an offset table, and decodes an
 * entry to text only when asked. The constructor reads a 16-bit count, then a 16-bit length and
 * the bytes for each entry. getText, getStringInto and appendStringAt all decode through
 * getOffset, getLength and decodeUtf8. Short results reuse one static buffer shared by every pool.
 */
package unnamed;

import java.io.DataInputStream;

public class StringPool {

  private int count;
  private byte[] bytes;
  private char[] chars;
  private int[] ints;
  private String[] strings;

  public StringPool(DataInputStream dis, int size) {
    try {
      // One more than the entry count, so the offset table gets an end slot; it is decremented
      // back once the byte array is sized.
      count = dis.readChar() + 1;

      // Offsets never exceed size, so when size fits in 16 bits a char table can hold them, using
      // half the memory of an int table.
      if (size <= Character.MAX_VALUE) {
        chars = new char[count];
      }
      else {
        ints = new int[count];
      }

      // The arithmetic treats size as the stream's total length and subtracts the 2-byte count and
      // one 2-byte length per entry. For 3 entries of 4, 0 and 5 bytes, size is 2 + 6 + 9 = 17 and
      // the array gets 17 - 8 = 9 bytes.
      bytes = new byte[size - (count << 1)];
      --count;
      int offset = 0;

      for (int i = 0; i < count; ++i) {
        if (chars != null) {
          chars[i] = (char) offset;
        }
        else {
          ints[i] = offset;
        }
        // A length of 0 reads nothing and gives an empty entry whose offset equals the next one.
        short len = dis.readShort();
        if (len > 0) {
          dis.readFully(bytes, offset, len);
        }
        offset += len;
      }

      // The end offset lets getLength compute the last entry's length the same way as the others;
      // for the example above the table is 0, 4, 4, 9.
      if (chars != null) {
        chars[count] = (char) offset;
      }
      else {
        ints[count] = offset;
      }
    }
    catch (Exception e) {
      // A pool that could not be read whole is no pool: the cause goes to the caller.
      throw new RuntimeException(e);
    }
  }

  /**
   * Inserts the decoded characters into sb starting at sbIdx, each one after the previous, so the
   * text lands in order at that position.
   */
  public static void decodeUtf8(byte[] s, int offset, int length, StringBuffer sb, int sbIdx)
  {
    int i = 0;
    // copy the leading run of plain ASCII characters
    while (i < length) {
      int value = s[offset + i] & 0xFF;

      if (value > 0x7F) {
        break;
      }

      ++i;
      sb.insert(sbIdx++, (char)value);
    }

    // From the first byte above 0x7F onward, every byte goes through the full decoder. A sequence
    // cut short by length reads past the entry into the next one, or throws at the end of the
    // array.
    while (i < length) {
      int value = s[offset + i] & 0xFF;
      ++i;

      char unicode;
      switch (value >> 4) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
          // 0xxxxxxx
          unicode = (char)value;
          break;
        case 12:
        case 13: {
            // 110xxxxx 10xxxxxx
            int val2 = s[offset + i];
            ++i;
            // For example, the bytes C3 A9 give (0x03 << 6) | 0x29 = 0xE9, which is é.
            unicode = (char)(((value & 0x1F) << 6) |
                ((val2 & 0x3F) << 0));
            break;
          }
        case 14: {
            // 1110xxxx 10xxxxxx 10xxxxxx
            int val2 = s[offset + i];
            ++i;
            int val3 = s[offset + i];
            ++i;
            unicode = (char)(((value & 0x0F) << 12) |
                ((val2 & 0x3F) << 6) |
                ((val3 & 0x3F) << 0));
            break;
          }
        // Stray continuation bytes also land here, so each byte of an unsupported sequence yields
        // one 0 character.
        default:
          // other lead bytes (including 4-byte sequences) are not supported
          unicode = 0;
      }
      sb.insert(sbIdx++,unicode);
    }
  }
  
  private int getOffset(int idx) {
    return (chars != null) ? chars[idx] : ints[idx];
  }

  /**
   * Returns the length in bytes, taken as the difference between neighbouring offsets.
   */
  private int getLength(int idx) {
    int length = 0;
    if (chars != null) {
      length = chars[idx + 1] - chars[idx];
      if (chars[0] != 0) {
        length -= 2;
      }
    }
    else {
      length = ints[idx + 1] - ints[idx];
      if (ints[0] != 0) {
        length -= 2;
      }
    }
    return length;
  }


  /**
   * Entries of up to 128 bytes decode into the static shared buffer instead of a new one. The
   * returned String is a separate copy, so the next call may clear the buffer.
   */
  public String getText(int idx) {
    if (strings != null) {
      return strings[idx];
    }
    else {
      int length = getLength(idx);
      StringBuffer sb;
      if(length <= 128) {
          if (sharedBuffer == null) sharedBuffer = new StringBuffer();
          sb = sharedBuffer;
      } else {
          sb = new StringBuffer(length);
      }
      return getStringInto(idx, sb).toString();
    }
  }
  
  private static StringBuffer sharedBuffer;
  
  public StringBuffer getStringInto(final int idx,final StringBuffer sb) {
    sb.setLength(0);
    return appendStringAt(idx,sb,0);
  }
  
  /**
   * A decoding exception is swallowed, so sb comes back holding whatever was inserted before the
   * exception occurred.
   */
  public StringBuffer appendStringAt(final int idx, final StringBuffer sb, final int sbIdx) {
    if (strings != null) {
      return sb.insert(sbIdx, strings[idx]);
    } 
    else {
      int offset = getOffset(idx);
      int length = getLength(idx);
      try {
        decodeUtf8(bytes, offset, length, sb, sbIdx);
      }
      catch (Exception e) {
      }
      return sb;
    }
  }
  
}
