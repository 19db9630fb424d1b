/*
 * Builds pack files in a temporary folder in the layouts RpPackLoader reads, and checks that each
 * resource comes back with the right bytes and size. It then checks packed-image decoding and some
 * packs that ship with the app. FolderLoader points openResource at the temporary folder by file
 * name, so the normal getBytes, getSize, getInputStream and getPath calls run against hand-made
 * data. The byte helpers write big-endian values through DataOutputStream. A resource id is the
 * pack number times 1024 plus the resource's index in that pack.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The pack formats RpPackLoader reads, and the shipped packs read back through ImageLoader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final byte[] FIRST = "hello".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] SECOND = {1, 2, 3};

    /** Reads the pack files from the test's folder instead of the classpath. */
    private class FolderLoader extends RpPackLoader {
        @Override
        public DataInputStream openResource(String path) {
            try {
                // Only the text after the last slash is kept, so /res/raw/rp2part1.bin opens
                // rp2part1.bin in the folder. A missing file returns null instead of throwing.
                return new DataInputStream(new FileInputStream(new File(folder.getRoot(), path.substring(path.lastIndexOf('/') + 1))));
            } catch (FileNotFoundException e) {
                return null;
            }
        }
    }

    private void write(String name, byte[]... parts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            bytes.write(part);
        }
        Files.write(new File(folder.getRoot(), name).toPath(), bytes.toByteArray());
    }

    /** A plain header: flag (bit 0: 4-byte sizes), count, sizes, a type byte each. */
    private static byte[] header(boolean wideSizes, byte[]... resources) throws IOException {
        // Sizes are 2-byte shorts unless wideSizes is set. The trailing zero block gives every
        // resource a type byte of 0. For example, header(false, FIRST, SECOND) is the flag 0, the
        // count 00 02, the sizes 00 05 and 00 03, then 00 00: nine bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(wideSizes ? 1 : 0);
        out.writeChar(resources.length);
        for (byte[] r : resources) {
            if (wideSizes) {
                out.writeInt(r.length);
            } else {
                out.writeShort(r.length);
            }
        }
        out.write(new byte[resources.length]);
        return bytes.toByteArray();
    }

    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int v : values) {
            out.writeInt(v);
        }
        return bytes.toByteArray();
    }

    private static byte[] chunk(int type, byte[] payload) throws IOException {
        // A chunk is its type and its payload length, as two 4-byte ints, followed by the payload.
        return concat(ints(type, payload.length), payload);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // copyOf pads a with zeros out to the joined length, and arraycopy then fills that tail
        // with b.
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** Marker, version 4, chunk count, chunks. */
    private static byte[] chunked(int marker, byte[]... chunks) throws IOException {
        // After the 4-byte marker come the bytes 0 4 0 and then the chunk count, cast into that
        // last single byte.
        byte[] out = concat(ints(marker), new byte[] {0, 4, 0, (byte) chunks.length});
        for (byte[] c : chunks) {
            out = concat(out, c);
        }
        return out;
    }

    private static byte[] directoryEntry(int partition, String extension, int offset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(partition);
        out.writeUTF(extension);
        out.writeInt(offset);
        return bytes.toByteArray();
    }

    @Test
    public void plainAndChunkedPacksReadBack() throws IOException {
        // pack 15 is plain: header with 2-byte sizes, then the data in memory
        write("rp15.rp", header(false, FIRST, SECOND), ints(FIRST.length + SECOND.length), FIRST, SECOND);
        // pack 2 is chunked with a directory: both resources in one file, the second at offset 5
        write("rp2part0.rp", chunked(RpChunk.MARKER, chunk(RpChunk.HEADER, header(true, FIRST, SECOND)),
                chunk(RpChunk.DIRECTORY, concat(new byte[] {0, 2},
                        concat(directoryEntry(1, "bin", 0), directoryEntry(1, "bin", FIRST.length))))));
        // Both directory entries name partition 1 and extension bin, so both resources are read
        // from rp2part1.bin, at offsets 0 and FIRST.length = 5. The directory payload begins with
        // its entry count, 0 2.
        write("rp2part1.bin", FIRST, SECOND);
        // pack 3 is chunked with partitions: the data joined in memory from files 1 and 2
        write("rp3part0.rp", chunked(RpChunk.MARKER, chunk(RpChunk.HEADER, header(true, FIRST, SECOND)),
                chunk(RpChunk.PARTITIONS, ints(8, 2, 4, 4))));
        // The partition values 8, 2, 4, 4 match the data: 8 bytes in all, split over 2 files of 4
        // bytes each. File 1 holds hell, and file 2 holds o followed by SECOND, so joined they
        // give hello then 1 2 3.
        write("rp3part1.rp", Arrays.copyOf(FIRST, 4));
        write("rp3part2.rp", new byte[] {'o', 1, 2, 3});

        for (int pack : new int[] {15, 2, 3}) {
            FolderLoader loader = new FolderLoader();
            // For pack 15, id 15360 is FIRST and 15361 is SECOND. The other packs work the same
            // way.
            assertArrayEquals("pack " + pack, FIRST, loader.getBytes(pack * 1024));
            assertArrayEquals("pack " + pack, SECOND, loader.getBytes(pack * 1024 + 1));
            assertEquals(SECOND.length, loader.getSize(pack * 1024 + 1));
            assertEquals('h', loader.getInputStream(pack * 1024).read());
        }
        // getPath gives the /res/raw path, which FolderLoader cuts back to the bare file name.
        assertEquals("/res/raw/rp2part1.bin", new FolderLoader().getPath(2 * 1024 + 1));
    }

    @Test
    public void chunkedPackWithAWrongMarkerOrAMissingChunkFails() throws IOException {
        // Pack 2 gets a wrong marker. Pack 3 has the right marker but only a directory chunk. For
        // each, openStream must throw a RuntimeException whose message names the marker or the
        // missing HEADER chunk.
        write("rp2part0.rp", chunked(0x12345678, chunk(RpChunk.HEADER, header(true, FIRST))));
        write("rp3part0.rp", chunked(RpChunk.MARKER, chunk(RpChunk.DIRECTORY, new byte[] {0, 0})));
        for (String[] expected : new String[][] {{"2", "marker"}, {"3", "Missing RP chunk 'HEADER'"}}) {
            try {
                new FolderLoader().openStream(Integer.parseInt(expected[0]));
                fail("pack " + expected[0] + " loaded");
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(expected[1]));
            }
        }
    }

    @Test
    public void packedImagesDecodeWhereThePlatformDecoderDoesNot() throws IOException {
        // The assertions read 0 2 0 1 as width 2 and height 1, followed by one 4-byte ARGB value
        // per pixel. The same bytes one short are not recognised as packed.
        byte[] packed = concat(new byte[] {0, 2, 0, 1}, ints(0xFF112233, 0x80FFFFFF));
        assertTrue(PackedImage.isPacked(packed, 0, packed.length));
        assertTrue(!PackedImage.isPacked(packed, 0, packed.length - 1));
        Image image = Image.createImage(packed, 0, packed.length);
        assertEquals(2, image.getWidth());
        assertEquals(1, image.getHeight());
        assertEquals(0xFF112233, image.getBitmap().getPixel(0, 0));
        // The second pixel keeps the 0x80 alpha of its packed value, 0x80FFFFFF.
        assertEquals(0x80, image.getBitmap().getPixel(1, 0) >>> 24);
        try {
            // Five bytes that neither decoder accepts must end in IllegalArgumentException.
            Image.createImage(new byte[] {1, 2, 3, 4, 5}, 0, 5);
            fail("no image in these bytes");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void shippedPacksReadBackThroughImageLoader() throws IOException {
        // By the pack * 1024 + index rule, 19458 is pack 19's resource 2 and 19456 is its resource
        // 0.
        Image logo = ImageLoader.getImage(19458);
        assertEquals(40, logo.getWidth());
        assertEquals(0xFFFFA000, logo.getBitmap().getPixel(20, 20));
        // the loading bar is stored in PackedImage's form
        Image bar = ImageLoader.getImage(19456);
        // Below, the mask 0xF8FCF8 keeps the top 5, 6 and 5 bits of red, green and blue, which is
        // all a 16-bit pixel holds, and it drops the alpha byte.
        assertEquals(20, bar.getWidth());
        // opaque, so stored in 16 bits
        assertEquals(0x40A0F8, bar.getBitmap().getPixel(10, 10) & 0xF8FCF8);

        TextRenderer text = new TextRenderer();
        // 3072 is pack 3's resource 0, loaded as the set of glyph sprites the renderer measures
        // and draws with.
        Sprite[] font = ImageLoader.loadFrameSet(3072);
        text.setGlyphs(font);
        assertTrue(text.getHeight() > 15 && text.getHeight() < 30);
        assertTrue(text.getBaseline() < text.getHeight());
        Sprite a = text.getGlyph('A');
        assertNotNull(a);
        assertTrue(a.frame > 5 && a.width > 5);
        // The width of AA equals twice the A glyph's frame value, so the advance per glyph comes
        // from frame rather than width.
        assertEquals(a.frame * 2, text.stringWidth("AA"));
        assertTrue(text.stringHeight("AAAA") < text.getHeight());
        // ç has a glyph. A CJK character has none and gives null.
        assertNotNull(text.getGlyph('ç'));
        assertNull(text.getGlyph('\u4e00'));

        // 1026 and 1025 are pack 1's resources 2 and 1, each loaded as a text table indexed from
        // 0.
        assertEquals("Play", ImageLoader.loadTextTable(1026).getText(11));
        assertEquals("Ja", ImageLoader.loadTextTable(1025).getText(2));
        assertEquals("Deutsch", ImageLoader.loadTextTable(1025).getText(55));

        // The word array is sized by LayoutConfig.listWidth. loadCaseTable must fill it up to the
        // last slot, and AAA must be among the words.
        String[] words = new String[LayoutConfig.listWidth];
        new TextInputHandler(null).loadCaseTable(1024, words);
        assertNotNull(words[words.length - 1]);
        assertTrue(Arrays.asList(words).contains("AAA"));

        // 7168 is pack 7's resource 0. Its first four bytes are MThd, the header of a standard
        // MIDI file.
        assertEquals("MThd", new String(ImageLoader.getBytes(7168), 0, 4, StandardCharsets.US_ASCII));
    }
}
