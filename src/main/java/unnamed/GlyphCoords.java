/*
 * Holds a glyph's source rectangle and copies placement into the inherited Hitbox start and span
 * fields.
 */
package unnamed;

class GlyphCoords
    extends Hitbox
{
    short srcX;
    short srcY;
    short srcHeight;
    short srcWidth;
    
    @Override
    public void setBounds(short px, short py, short w, short h) {
        startX = px;
        startY = py;
        spanY = h;
        spanX = w;
    }
}
