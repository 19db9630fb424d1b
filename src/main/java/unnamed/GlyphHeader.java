/*
 * Plain record of a glyph's type, mode, width, height and data offset.
 */
package unnamed;

class GlyphHeader 
{
    byte type;
    byte mode;
    short width;
    short height;
    int dataOffset;
}
