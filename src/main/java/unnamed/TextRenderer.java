/*
 * Draws and measures text either with an array of Sprite glyphs or, when none are set, with a
 * Font. Each character is looked up in the optional IntHashMap, then by binary search over the
 * array keyed by the character code held in anchorX; missing characters advance by a default
 * width. Some entries double as metrics: the flags of glyphs[0], [1], [2] and [6] carry height,
 * baseline, default advance and an extra-offset switch, and glyphs[3] marks data setGlyphs must
 * unpack. String methods copy into the static charBuffer shared by every instance, then call the
 * char-array methods.
 */
package unnamed;

/**
 * Renders variable width text using a sequence of sprite glyphs, or a font when no glyphs are set.
 */
public class TextRenderer
{
    private boolean hasOverrideColor;
    private int overrideColor;
    private Sprite[] glyphs;
    private IntHashMap glyphMap;
    private Font font = Font.getFont(0, 0, 0);
    private int spacing = 1;
    /**
     * Grown by ensureBuffer and never shrunk, so entries past the length just loaded are stale.
     */
    private static char[] charBuffer;
    /**
     * When true, the next measureWithSpacing call subtracts the minimum glyph offsetY once and
     * clears the flag.
     */
    private boolean needsOffset;

    /**
     * Returns the first glyph's offsetX; 0 when there are no glyphs, offset is past the array end
     * or the glyph is missing.
     */
    private int getLeadingSpace (final char[] chars, final int offset) {
        short ret = 0;
        if (glyphs != null && offset < chars.length) {
            final Sprite spr = getGlyph(chars[offset]);
            if (spr != null) {
                return spr.offsetX;
            }
        }
        return ret;
    }

    /**
     * Gives the right edge of the last found glyph, not the advance sum. For glyphs frame 5,
     * offsetX 0, width 4 then frame 6, offsetX 1, width 5: raw becomes 0+4+0=4, then 1+5+5=11, so
     * 11; a negative leading of -2 gives 13. Missing glyphs after the last found one add advance
     * but do not move raw.
     */
    private int measureChars(final char[] chars, final int offset, final int length, final int leading) {
        int ret = 0;
        if (glyphs != null) {
            final int end = offset + length;
            int width = 0;
            int raw = 0;
            for (int i = offset; i < end; ++i) {
                final Sprite spr = getGlyph(chars[i]);
                final int w;
                if (spr != null) {
                    w = spr.frame;
                    raw = spr.offsetX + spr.width + width;
                    width += w;
                } else {
                    w = glyphs[2].flags;
                    width += w;
                }
            }
            ret = leading < 0 ? raw - leading : raw;
        } else {
            ret = sumWidth(chars, offset, length);
        }
        return ret;
    }
    
    private void ensureBuffer (final int length) {
		if (charBuffer == null || charBuffer.length < length) {
			charBuffer = new char[length];
		}
	}
    
    /**
     * Takes the highest offsetY + height among found glyphs, starting from 0, then subtracts minY;
     * without glyphs it is the font height.
     */
    private int getMaxAscent (final char[] chars, final int offset, final int end, final int minY) {
        int maxY = 0;
        if (glyphs != null)
        {
            for (int i = offset; i < end; ++i)
            {
                final Sprite spr = getGlyph(chars[i]);
                if (spr != null)
                {
                    final short h = spr.offsetY;
                    final int y = h + spr.height;
                    if (maxY < y)
                    {
                        maxY = y;
                    }
                }
            }
            maxY -= minY;
        } else {
            if (font != null) {
                maxY = font.getHeight();
            }
        }
        return maxY;
    }

    /**
     * Reads glyphs[6], so a glyph array needs at least seven entries.
     */
    private int getExtraOffset () {
        int off = 0;
        if (glyphs != null) {
            off = (int)glyphs[6].flags;
        }
        return off;
    }

    /**
     * Copies str[offset, offset + length) to charBuffer starting at index 0; String.getChars
     * throws if the range exceeds the string.
     */
    private void loadChars (final String str, final int offset, final int length) {
		ensureBuffer(length);
        str.getChars(offset, offset + length, charBuffer, 0);
    }
    
    /**
     * Lowest offsetY among found glyphs, or 0 when no glyph matches or none are set.
     */
    private int getMinBearing (final char[] chars, final int offset, final int length) {
        int ret = 0;
        if (glyphs != null) {
            final int end = offset + length;
            int min = Integer.MAX_VALUE;
            for (int i = offset; i < end; ++i) {
                final Sprite spr = getGlyph(chars[i]);
                if (spr != null && min > spr.offsetY) {
                    min = spr.offsetY;
                }
            }
            ret = min == Integer.MAX_VALUE ? 0 : min;
        }
        return ret;
    }
    
    public int measureHeight (final String str, final int offset, final int length) {
    	// The vertical extent of the glyphs, the same that charWidthPlain gives for one char.
    	loadChars(str, offset, length);
        return measureWithSpacing(charBuffer, 0, length);
    }
    
    public void drawString (final Graphics g, final String str, final int x, final int y, final int anchor) {
        final int length = str.length();
        loadChars(str, 0, length);
        drawChars(g, charBuffer, 0, length, x, y, anchor);
    }
    
    public void drawString (final Graphics g, final String str, final int strOffset, final int strLen, final int x, final int y, final int anchor) {
        loadChars(str, strOffset, strLen);
        drawChars(g, charBuffer, 0, strLen, x, y, anchor);
    }
    public void drawChars (final Graphics g, final char[] chars, final int offset, final int length, int x, int y, final int anchor) {
        // Baseline (64) and bottom (32) anchors move y up; other anchors leave y as given.
        if ((anchor & 64) != 0) {
            y -= getBaseline();
        } else if ((anchor & 32) != 0) {
            y -= getHeight();
        }
        // right (8) or horizontally centered (1) anchor
        if ((anchor & 9) != 0) {
            // anchor & 1 is the shift: a right anchor subtracts the full width, a centered one
            // half, so a width of 20 moves x by 20 or 10. With the extra offset set the advance
            // sum is used, otherwise the glyph extent from measureChars.
            final int ofs = getLeadingSpace(chars, offset);
            final int spaceWidth;
            if (hasExtraOffset()) {
                spaceWidth = sumWidth(chars, offset, length);
            } else {
                spaceWidth = measureChars(chars, offset, length, ofs);
            }
            x -= spaceWidth >> (anchor & 1);
        }
        if (glyphs != null) {
            final int end = offset + length;
            for (int i = offset; i < end; ++i) {
                final Sprite spr = getGlyph(chars[i]);
                if (spr != null) {
                    // The pen moves by each sprite's frame advance, or by glyphs[2].flags for a
                    // character with no glyph.
                    spr.draw(g, x, y, 0);
                    x += spr.frame;
                } else {
                    x += glyphs[2].flags;
                }
            }
        } else {
            if (length != 0 && font != null) {
                if (g.getFont() != font) {
                    g.setFont(font);
                }
                // The override color replaces the graphics color only for this call and is put
                // back afterwards, only if it differed.
                int prevCol = 0;
                if (hasOverrideColor) {
                    prevCol = (g.getColor() & 0xFFFFFF);
                    if (prevCol != overrideColor) {
                        g.setColor(overrideColor);
                    }
                }
                // Anchor 20 makes Graphics align left with no vertical shift, since x and y were
                // already adjusted here.
                g.drawChars(chars, offset, length, x, y, 20);
                if (hasOverrideColor && prevCol != overrideColor) {
                    g.setColor(prevCol);
                }
            }
        }
    }
    
    public int measureWidth (final String str, final int offset, final int length) {
    	// The horizontal advance sum, the same that charWidth uses.
    	loadChars(str, offset, length);
        return sumWidth(charBuffer, 0, length);
    }
    
    /**
     * Adds advances: frames 5 and 6 give 11, and each missing glyph adds glyphs[2].flags. Without
     * glyphs the font measures the chars, and zero length gives 0.
     */
    public int sumWidth(final char[] chars, final int offset, final int length) {
        int ret = 0;
        if (glyphs != null) {
            final int end = offset + length;
            for (int i = offset; i < end; ++i) {
                final Sprite spr = getGlyph(chars[i]);
                int width;
                if (spr != null) {
                    width = spr.frame;
                } else {
                    width = glyphs[2].flags;
                }
                ret += width;
            }
        } else {
        	if (length != 0 && font != null) {
        		ret = font.charsWidth(chars, offset, length);
        	}
        }
        return ret;
    }
    
    /**
     * Returns the vertical glyph extent, reduced by the minimum bearing only on the single call
     * after needsOffset is set.
     */
    public int measureWithSpacing(final char[] chars, final int offset, final int length) {
        int offX = 0;
        
        if (needsOffset) {
            needsOffset = false;
            offX = getMinBearing(chars, offset, length);
        }
        return getMaxAscent(chars, offset, length, offX);
    }
    
    public int charWidth (final char c) {
        // Overwrites charBuffer[0], so any string loaded earlier is no longer intact.
        ensureBuffer(1);
        charBuffer[0] = c;
        return sumWidth(charBuffer, 0, 1);
    }
    
    public int charWidthPlain (final char c) {
    	ensureBuffer(1);
        charBuffer[0] = c;
        return measureWithSpacing(charBuffer, 0, 1);
    }
    
    public int getBaseline () {
        int ret = 0;
        if (glyphs != null) {
            ret = glyphs[1].flags;
        } else {
            if (font != null) {
                ret = font.getBaseline();
            }
        }
        return ret;
    }
    
    public int getHeight () {
        int ret = 0;
        
        if (glyphs != null) {
            ret = (int)glyphs[0].flags;
        } else {
            if (font != null) {
                ret = font.getHeight();
            }
        }
        return ret;
    }
    
    public int stringHeight (final String str) {
        return measureHeight(str, 0, str.length());
    }
    
    public int stringWidth (final String str) {
        return measureWidth(str, 0, str.length());
    }
    
    /**
     * The map is checked first; the binary search assumes the array is sorted ascending by (char)
     * anchorX. Note l + r >> 1 means (l + r) >> 1. For codes 32, 65, 66 and 66 sought: m=1 finds
     * 65, l becomes 2, m=2 matches. Returns null when nothing matches.
     */
    public Sprite getGlyph (final char chr) {
        Sprite ret = null;
        if (glyphs != null) {
            if (glyphMap != null) {
                ret = (Sprite)glyphMap.get(chr);
            }
            if (ret == null) {
                int l = 0;
                int r = glyphs.length - 1;
                while (l <= r) {
                    final int m = l + r >> 1;
                    final Sprite spr = glyphs[m];
                    final char ch = (char)spr.anchorX;
                    if (ch < chr) {
                        l = m + 1;
                    } else if (ch > chr) {
                        r = m - 1;
                    } else {
                        ret = spr;
                        break;
                    }
                }
            }
        }
        return ret;
    }
    
    public void setGlyphs (final Sprite[] glyphs) {
        this.glyphs = glyphs;
        
        // a flag value of 255 marks glyph data that still needs unpacking
        if (glyphs != null && glyphs[3].flags == 255) {
            glyphs[3].flags = 0;
            
            short ret = 0;
            for (int i = 0; i < glyphs.length; ++i) {
                final Sprite spr = glyphs[i];
                final int v = (spr.offsetX << 8) + (spr.offsetY & 255);
                ret += v;
                spr.offsetX = spr.anchorX;
                spr.offsetY = spr.anchorY;
                spr.anchorX = ret;
            }
        }
    }
    
    public boolean hasGlyphs () {
        return glyphs != null;
    }
    
    public Sprite[] getGlyphs () {
        return glyphs;
    }
    
    /**
     * Chooses, in drawChars, between the advance sum and the glyph extent for right and centered
     * anchors.
     */
    public boolean hasExtraOffset () {
        return getExtraOffset() != 0;
    }
}
