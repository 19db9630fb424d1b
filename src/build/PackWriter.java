import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Build step: writes the game's resource packs (res/raw/rp*) from the plain sources in
 * src/main/packs. resources.txt lists every resource by id (pack * 1024 + index); pack 1 is written
 * as a plain pack (rp1.rp), every other pack as a chunked pack (rpNpart0.rp) whose directory points
 * at one file per resource (rpNpartK.ext), in the layout of unnamed.RpChunk and unnamed.RpDirectory.
 *
 * Usage: java src/build/PackWriter.java SOURCE_DIR OUTPUT_DIR
 */
public class PackWriter {
    /**
     * Must equal RpChunk.MARKER. HEADER and DIRECTORY below must equal RpChunk's chunk types,
     * because the game reads these files with those values.
     */
    static final int MARKER = 0x4B435052;
    static final int HEADER = 1;
    static final int DIRECTORY = 2;
    /**
     * The build needs this font installed at this path; baseFont stops the build when the file
     * cannot be read.
     */
    static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    static File sourceDir;

    /** One resource: its bytes and the extension of its file. */
    record Entry(byte[] data, String extension) {
    }

    public static void main(String[] args) throws Exception {
        // Set before any image or font is made, so drawing works on a machine without a display.
        System.setProperty("java.awt.headless", "true");
        sourceDir = new File(args[0]);
        File outDir = new File(args[1]);
        // Every file in the output directory is deleted, so part files of a resource that is no
        // longer listed do not survive into the new packs.
        outDir.mkdirs();
        for (File old : outDir.listFiles()) {
            old.delete();
        }
        Map<Integer, Map<Integer, Entry>> packs = new TreeMap<>();
        for (String line : Files.readAllLines(new File(sourceDir, "resources.txt").toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+");
            int id = Integer.parseInt(f[0]);
            List<Entry> made = make(f);
            for (int i = 0; i < made.size(); i++) {
                // A line that makes two resources takes id and id + 1. The pack is id >> 10 and
                // the index is id & 0x3FF, so 2049 is pack 2, index 1. A later line with the same
                // id replaces the earlier entry.
                packs.computeIfAbsent((id + i) >> 10, k -> new TreeMap<>()).put((id + i) & 0x3FF, made.get(i));
            }
        }
        for (Map.Entry<Integer, Map<Integer, Entry>> pack : packs.entrySet()) {
            List<Entry> entries = new ArrayList<>(pack.getValue().values());
            // Resources are found by their position, so indices must run from 0 to n-1 without
            // holes. Indices 0, 1, 3 give size 3 but lastKey 3, so they are rejected. The TreeMap
            // keeps the values in index order.
            if (pack.getValue().size() != ((TreeMap<Integer, Entry>) pack.getValue()).lastKey() + 1) {
                throw new IOException("pack " + pack.getKey() + " has gaps");
            }
            if (pack.getKey() == 1) {
                writePlainPack(new File(outDir, "rp1.rp"), entries);
            } else {
                writeChunkedPack(outDir, pack.getKey(), entries);
            }
        }
    }

    /** A resources.txt line: id kind arguments... One line may make two resources (a frame set and its image). */
    static List<Entry> make(String[] f) throws Exception {
        List<Entry> out = new ArrayList<>();
        switch (f[1]) {
            case "png":
                out.add(new Entry(png(shape(f)), "png"));
                break;
            case "packed":
                out.add(new Entry(packed(shape(f)), "bin"));
                break;
            case "font":
                font(Integer.parseInt(f[2]), out);
                break;
            case "buttons":
                buttons(f, out);
                break;
            case "keypad":
                out.add(new Entry(png(keypad(f)), "png"));
                break;
            case "text":
                out.add(new Entry(textTable(f[2]), "bin"));
                break;
            case "words":
                out.add(new Entry(Files.readAllBytes(new File(sourceDir, f[2]).toPath()), "txt"));
                break;
            case "midi":
                out.add(new Entry(midi(f), "mid"));
                break;
            default:
                throw new IOException("unknown kind " + f[1]);
        }
        return out;
    }

    // ---- pack files ----

    /** Plain header: flag byte (bit 0: 4-byte sizes), char count, sizes, one type byte each. */
    static void writeHeader(DataOutputStream out, List<Entry> entries) throws IOException {
        // The flag is always 1, so every size is written as an int. The count is a char, but an
        // index never exceeds 1023.
        out.writeByte(1);
        out.writeChar(entries.size());
        for (Entry e : entries) {
            out.writeInt(e.data().length);
        }
        for (int i = 0; i < entries.size(); i++) {
            out.writeByte(0);
        }
    }

    static void writePlainPack(File file, List<Entry> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        writeHeader(out, entries);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (Entry e : entries) {
            data.write(e.data());
        }
        // The total data length comes next, then all resources back to back in index order, so a
        // resource starts at the sum of the sizes before it.
        out.writeInt(data.size());
        out.write(data.toByteArray());
        Files.write(file.toPath(), bytes.toByteArray());
    }

    static void writeChunkedPack(File dir, int pack, List<Entry> entries) throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeHeader(new DataOutputStream(header), entries);
        ByteArrayOutputStream directory = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(directory);
        d.writeChar(entries.size());
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            // Partition i + 1 is the file rpNpart(i+1) written below. The offset is 0 because that
            // file holds the resource alone.
            d.writeShort(i + 1);
            // Extensions are never empty here, so RpDirectory never maps one to the default.
            d.writeUTF(e.extension());
            d.writeInt(0);
            Files.write(new File(dir, "rp" + pack + "part" + (i + 1) + "." + e.extension()).toPath(), e.data());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(MARKER);
        // Version 4 with two chunks, HEADER then DIRECTORY; no PARTITIONS chunk is written.
        out.writeChar(4);
        out.writeChar(2);
        out.writeInt(HEADER);
        out.writeInt(header.size());
        out.write(header.toByteArray());
        out.writeInt(DIRECTORY);
        out.writeInt(directory.size());
        out.write(directory.toByteArray());
        Files.write(new File(dir, "rp" + pack + "part0.rp").toPath(), bytes.toByteArray());
    }

    // ---- images ----

    static Color colour(String hex) {
        // Accepts "#RRGGBB" or "#AARRGGBB"; more than 7 characters means alpha is given. parseLong
        // is used because eight hex digits can exceed int, and the cast keeps the low 32 bits, so
        // "#80FF0000" is red at alpha 0x80.
        long v = Long.parseLong(hex.substring(1), 16);
        return new Color((int) v, hex.length() > 7);
    }

    /** "png|packed WxH #colour shape [label...]": one solid shape, or one per frame for "frames:N". */
    static BufferedImage shape(String[] f) {
        String[] size = f[2].split("x");
        int w = Integer.parseInt(size[0]);
        int h = Integer.parseInt(size[1]);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour(f[3]));
        String shape = f[4];
        // "frames:N" draws N ovals, each w / N wide, and the w % N pixels at the right stay empty.
        // For example, 100 wide with frames:3 puts ovals at 0, 33 and 66 and leaves column 99
        // blank.
        int frames = shape.startsWith("frames:") ? Integer.parseInt(shape.substring(7)) : 1;
        int fw = w / frames;
        for (int i = 0; i < frames; i++) {
            drawShape(g, frames > 1 ? "oval" : shape, i * fw, 0, fw, h);
        }
        if (f.length > 5) {
            // All words after the shape form one label, centred over the whole image rather than
            // per frame.
            label(g, String.join(" ", java.util.Arrays.copyOfRange(f, 5, f.length)), 0, 0, w, h);
        }
        g.dispose();
        return img;
    }

    static void drawShape(Graphics2D g, String shape, int x, int y, int w, int h) {
        switch (shape) {
            case "fill":
                g.fillRect(x, y, w, h);
                break;
            case "box":
                // The corner arcs are a quarter of the shorter side.
                g.fillRoundRect(x, y, w, h, Math.min(w, h) / 4, Math.min(w, h) / 4);
                break;
            case "oval":
                g.fillOval(x, y, w, h);
                break;
            case "left":
                g.fillPolygon(new Polygon(new int[] {x + w, x, x + w}, new int[] {y, y + h / 2, y + h}, 3));
                break;
            case "right":
                g.fillPolygon(new Polygon(new int[] {x, x + w, x}, new int[] {y, y + h / 2, y + h}, 3));
                break;
            case "updown":
                // Two triangles: one points up in the left half, one points down in the right
                // half.
                g.fillPolygon(new Polygon(new int[] {x, x + w / 4, x + w / 2}, new int[] {y + h, y, y + h}, 3));
                g.fillPolygon(new Polygon(new int[] {x + w / 2, x + 3 * w / 4, x + w}, new int[] {y, y + h, y}, 3));
                break;
            default:
                throw new IllegalArgumentException("unknown shape " + shape);
        }
    }

    /** A word or sign centred in a box, in black or white, whichever reads on the shape's colour. */
    static void label(Graphics2D g, String text, int x, int y, int w, int h) {
        Color c = g.getColor();
        // Brightness weights red, green and blue 3, 6 and 1, summing to 10. A total above 1280
        // means an average above 128 of 255, and such light shapes get black text.
        boolean light = c.getRed() * 3 + c.getGreen() * 6 + c.getBlue() > 1280;
        // The size is 45% of the box height, capped at 1.6 times 90% of the width per character,
        // and never below 10. A 62x64 key with "OK" gets min(28.8, 44.64) = 28.8.
        Font font = baseFont().deriveFont(Font.BOLD, Math.max(10f, Math.min(h * 0.45f, w * 0.9f / Math.max(1, text.length()) * 1.6f)));
        g.setFont(font);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        FontMetrics fm = g.getFontMetrics();
        g.setColor(light ? Color.BLACK : Color.WHITE);
        // Centres the text vertically; drawString takes the baseline, hence the added ascent.
        g.drawString(text, x + (w - fm.stringWidth(text)) / 2, y + (h - fm.getHeight()) / 2 + fm.getAscent());
        // Restores the shape colour so the next shape drawn with this context keeps it.
        g.setColor(c);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** unnamed.PackedImage's form: char width, char height, then the ARGB ints. */
    static byte[] packed(BufferedImage img) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeChar(img.getWidth());
        out.writeChar(img.getHeight());
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                // getRGB gives non-premultiplied ARGB, and writeInt is big-endian, which matches
                // PackedImage's reader.
                out.writeInt(img.getRGB(x, y));
            }
        }
        return bytes.toByteArray();
    }

    /** "keypad WxH #colour label..." : 3 rows of 4 keys, 79 x 77 px apart, the last row shifted by w / 11 + 14. */
    static BufferedImage keypad(String[] f) {
        String[] size = f[2].split("x");
        int w = Integer.parseInt(size[0]);
        BufferedImage img = new BufferedImage(w, Integer.parseInt(size[1]), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour(f[3]));
        for (int key = 0; key < f.length - 4; key++) {
            // Keys 0-7 fill two rows of four. Keys 8 and up are shifted right by w / 11 + 14,
            // which is 34 px for w = 220.
            int x = (key % 4) * 79 + (key >= 8 ? w / 11 + 14 : 0);
            int y = (key / 4) * 77;
            drawShape(g, "box", x, y, 62, 64);
            // The line is split on whitespace, so labels cannot hold spaces; '_' stands for a
            // space.
            label(g, f[4 + key].replace('_', ' '), x, y, 62, 64);
        }
        g.dispose();
        return img;
    }

    // ---- frame sets ----

    static Font loadedFont;

    /** DejaVu Sans, read from the machine once; every label and frame-set font derives from it. */
    static Font baseFont() {
        if (loadedFont == null) {
            try {
                // Loaded on first use and kept for the rest of the build.
                loadedFont = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_FILE));
            } catch (Exception e) {
                throw new RuntimeException("font " + FONT_FILE + ": " + e);
            }
        }
        return loadedFont;
    }

    /** Ten shorts, as unnamed.Sprite.load reads them. */
    static void record(DataOutputStream out, int... values) throws IOException {
        for (int v : values) {
            // writeShort keeps only the low 16 bits, so every value must fit a short or char.
            out.writeShort(v);
        }
    }

    /**
     * A font frame set: one frame per character, sorted by character, each holding its character as
     * a delta from the previous one (packed: offsetX = delta >> 8, offsetY = delta & 255), its place
     * in the glyph image, its bearings (anchorX, anchorY) and advance (frame); the flags of frames 0,
     * 1, 2, 3 and 6 hold the height, baseline, advance of a missing character, the packing mark 255
     * and the extra offset. The glyph image (next id) is white on transparent.
     */
    static void font(int pixelSize, List<Entry> out) throws IOException {
        Font font = baseFont().deriveFont(Font.PLAIN, (float) pixelSize);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D pg = probe.createGraphics();
        pg.setFont(font);
        FontMetrics fm = pg.getFontMetrics();
        int ascent = fm.getAscent();
        int height = ascent + fm.getDescent();
        List<Integer> chars = new ArrayList<>();
        for (int c = 32; c < 256; c++) {
            // Characters 32..255 except DEL and the C1 controls 127..159, and only those the font
            // can draw.
            if ((c < 127 || c >= 160) && font.canDisplay(c)) {
                chars.add(c);
            }
        }
        // One em of padding around each cell keeps glyph parts outside the advance box or above
        // the ascent from being clipped.
        int pad = pixelSize;
        int sheetWidth = 512;
        List<int[]> glyphs = new ArrayList<>();
        List<BufferedImage> crops = new ArrayList<>();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int c : chars) {
            int advance = fm.charWidth(c);
            BufferedImage cell = new BufferedImage(advance + 2 * pad, height + 2 * pad, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = cell.createGraphics();
            g.setFont(font);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.drawString(String.valueOf((char) c), pad, pad + ascent);
            g.dispose();
            // Bounding box of all pixels with non-zero alpha. A blank glyph such as the space
            // leaves maxX at -1, so it gets size 0 and no crop.
            int minX = cell.getWidth(), minY = cell.getHeight(), maxX = -1, maxY = -1;
            for (int cy = 0; cy < cell.getHeight(); cy++) {
                for (int cx = 0; cx < cell.getWidth(); cx++) {
                    if ((cell.getRGB(cx, cy) >>> 24) != 0) {
                        minX = Math.min(minX, cx);
                        maxX = Math.max(maxX, cx);
                        minY = Math.min(minY, cy);
                        maxY = Math.max(maxY, cy);
                    }
                }
            }
            int w = maxX < 0 ? 0 : maxX - minX + 1;
            int h = maxY < 0 ? 0 : maxY - minY + 1;
            if (x + w > sheetWidth) {
                x = 0;
                // Rows, like glyphs (x += w + 1), are one pixel apart so neighbouring glyphs never
                // touch.
                y += rowHeight + 1;
                rowHeight = 0;
            }
            // The bearings are the crop's offset from the pen at (pad, pad). minY - pad is
            // therefore measured from the top of the line, not from the baseline.
            glyphs.add(new int[] {c, x, y, w, h, w == 0 ? 0 : minX - pad, h == 0 ? 0 : minY - pad, advance});
            crops.add(w == 0 ? null : cell.getSubimage(minX, minY, w, h));
            x += w + 1;
            rowHeight = Math.max(rowHeight, h);
        }
        // The sheet ends one pixel below the last row; its width stays 512 whatever the glyphs.
        BufferedImage sheet = new BufferedImage(sheetWidth, y + rowHeight + 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D sg = sheet.createGraphics();
        for (int i = 0; i < glyphs.size(); i++) {
            if (crops.get(i) != null) {
                sg.drawImage(crops.get(i), glyphs.get(i)[1], glyphs.get(i)[2], null);
            }
        }
        sg.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream set = new DataOutputStream(bytes);
        set.writeChar(glyphs.size());
        int previous = 0;
        for (int i = 0; i < glyphs.size(); i++) {
            int[] g = glyphs.get(i);
            // Each record holds the step from the previous character, and the first step is the
            // character itself. With 32 and 33 first, the deltas are 32 and 1, written as (0, 32)
            // and (0, 1); going from 126 to 160 gives 34.
            int delta = g[0] - previous;
            previous = g[0];
            // Flags hold the line height for frame 0, the ascent for frame 1, the space width for
            // frame 2 and 255 for frame 3; every later frame gets 0.
            int flags = i == 0 ? height : i == 1 ? ascent : i == 2 ? fm.charWidth(' ') : i == 3 ? 255 : 0;
            record(set, delta >> 8, delta & 255, g[1], g[2], g[3], g[4], g[5], g[6], g[7], flags);
        }
        out.add(new Entry(bytes.toByteArray(), "bin"));
        out.add(new Entry(png(sheet), "png"));
    }

    /**
     * "buttons WxH #colour sign..." : a frame set with one button per sign, each a solid shape with its
     * sign, side by side in one image (next id), each anchored at its top-left corner. Frame 2, the
     * pause button, is at most 18 px wide, as GameScreen.computeLayout leaves 18 px for it, and its
     * shape fills the lower part of the frame, below the throw count that drawLives writes there.
     */
    static void buttons(String[] f, List<Entry> out) throws IOException {
        String[] size = f[2].split("x");
        int w = Integer.parseInt(size[0]);
        int h = Integer.parseInt(size[1]);
        // One frame per sign after the colour.
        int count = f.length - 4;
        BufferedImage img = new BufferedImage(w * count, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour(f[3]));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream set = new DataOutputStream(bytes);
        set.writeChar(count);
        for (int i = 0; i < count; i++) {
            // Frame 2 is at most 18 px wide and its shape starts 3/8 of the way down. For h = 32
            // the oval is 20 px tall, starting at y = 12.
            int frameWidth = i == 2 ? Math.min(w, 18) : w;
            int top = i == 2 ? h * 3 / 8 : 0;
            drawShape(g, "oval", i * w, top, frameWidth, h - top);
            label(g, f[4 + i], i * w, top, frameWidth, h - top);
            // The record spans the full height h, so frame 2 includes the empty space above its
            // shape.
            record(set, 0, 0, i * w, 0, frameWidth, h, 0, 0, 0, 0);
        }
        g.dispose();
        out.add(new Entry(bytes.toByteArray(), "bin"));
        out.add(new Entry(png(img), "png"));
    }

    // ---- text ----

    /**
     * unnamed.StringPool's layout: char count, then a short length and the UTF-8 bytes of each text.
     * text_en.txt holds "id<TAB>text" lines ("\n" marks a line break); text_LANG.txt replaces some of them.
     */
    static byte[] textTable(String lang) throws IOException {
        Map<Integer, String> texts = new TreeMap<>();
        readTexts("text_en.txt", texts);
        if (!lang.equals("en")) {
            readTexts("text_" + lang + ".txt", texts);
        }
        // The count runs to the highest id; ids missing from both files are written as empty
        // texts.
        int count = ((TreeMap<Integer, String>) texts).lastKey() + 1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeChar(count);
        for (int i = 0; i < count; i++) {
            byte[] utf8 = texts.getOrDefault(i, "").getBytes(StandardCharsets.UTF_8);
            // Each length is the plain UTF-8 byte count in a short, unlike writeUTF's modified
            // UTF-8.
            out.writeShort(utf8.length);
            out.write(utf8);
        }
        return bytes.toByteArray();
    }

    static void readTexts(String name, Map<Integer, String> texts) throws IOException {
        for (String line : Files.readAllLines(new File(sourceDir, name).toPath(), StandardCharsets.UTF_8)) {
            int tab = line.indexOf('\t');
            // A line needs an id before the tab; comments and lines without a tab are skipped. A
            // later line with the same id, including one from the language file, replaces the
            // text.
            if (tab > 0 && !line.startsWith("#")) {
                // A literal backslash-n in the file becomes a line break.
                texts.put(Integer.parseInt(line.substring(0, tab).trim()), line.substring(tab + 1).replace("\\n", "\n"));
            }
        }
    }

    // ---- sounds ----

    /** "midi program note,ms note,ms ...": a short one-track MIDI file. */
    static byte[] midi(String[] f) throws Exception {
        Sequence seq = new Sequence(Sequence.PPQ, 500);
        Track track = seq.createTrack();
        // Set-tempo (0x51) of 0x07A120 = 500000 µs per quarter note. With 500 ticks per quarter,
        // one tick is one millisecond, so the durations given in ms serve as ticks.
        MetaMessage tempo = new MetaMessage(0x51, new byte[] {0x07, (byte) 0xA1, 0x20}, 3);
        track.add(new MidiEvent(tempo, 0));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, Integer.parseInt(f[2]), 0), 0));
        long tick = 0;
        for (int i = 3; i < f.length; i++) {
            String[] note = f[i].split(",");
            int key = Integer.parseInt(note[0]);
            // Notes play one after another at velocity 100; each starts at the tick where the
            // previous one ended.
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, key, 100), tick));
            tick += Integer.parseInt(note[1]);
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, key, 0), tick));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Written as MIDI file type 0, which holds the single track.
        MidiSystem.write(seq, 0, out);
        return out.toByteArray();
    }
}
