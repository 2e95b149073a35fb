/*
 * Builds ID3v2.3 tag images byte by byte and checks what ID3V2Tag parses out of them. The images
 * are built from the inside out: bytes joins the parts, frame wraps a body in a frame header, and
 * tag puts the 10-byte tag header in front. The tests cover each frame kind and both text
 * encodings, linked pictures, how lyrics split into lines, and how parsing skips or stops on bad
 * frames.
 */
package iapp.eric.utils.metadata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import iapp.eric.utils.custom.model.APIC;
import iapp.eric.utils.custom.model.TXXX;
import iapp.eric.utils.custom.model.USLT;
import iapp.eric.utils.custom.model.WXXX;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class ID3V2TagTest {
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    /**
     * Joins the parts in order. An Integer becomes one byte, because ByteArrayOutputStream.write
     * keeps only the low eight bits, so 0xFF gives byte 0xFF. A byte[] goes in as it is, and a
     * String goes in as ISO-8859-1 at one byte per character.
     */
    static byte[] bytes(Object... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof Integer)
                out.write((Integer) part);
            else if (part instanceof byte[])
                out.write((byte[]) part);
            else
                out.write(((String) part).getBytes("ISO-8859-1"));
        }
        return out.toByteArray();
    }

    /**
     * Writes the four-character ID, then the body length as a plain big-endian 32-bit number (not
     * synchsafe), then two zero flag bytes and the body. A 5-byte body gives the size bytes 0 0 0
     * 5.
     */
    static byte[] frame(String id, byte[] body) throws IOException {
        int n = body.length;
        return bytes(id, n >>> 24, (n >>> 16) & 0xFF, (n >>> 8) & 0xFF, n & 0xFF, 0, 0, body);
    }

    /** The 10-byte header with its synchsafe size, then the frames, as a file holds them. */
    static byte[] tag(byte[]... frames) throws IOException {
        byte[] body = bytes((Object[]) frames);
        int n = body.length;
        // Each size byte carries seven bits, and the size leaves out the header: a 200-byte body
        // gives 0 0 1 72, since 200 = 1*128 + 72.
        return bytes("ID3", 3, 0, 0, (n >>> 21) & 0x7F, (n >>> 14) & 0x7F, (n >>> 7) & 0x7F, n & 0x7F, body);
    }

    static byte[] utf16(String s) throws IOException {
        return s.getBytes("UTF-16LE");
    }

    /** Reads the tag as a caller does: header, size, then the tag, or what the file holds of it. */
    static Map<String, ID3V2Frame> parse(byte[] file) {
        ID3V2Tag tag = new ID3V2Tag();
        long size = tag.calculateTagSize(Mp3.subBytes(file, 6, 4));
        // Math.min keeps the slice inside the array when the header claims more bytes than the
        // image holds, as in the cut-image test.
        tag.setRawData(Mp3.subBytes(file, 0, (int) Math.min(10 + size, file.length)));
        tag.parseTag();
        return tag.getTagFrame();
    }

    @Test
    public void parseTagReadsEveryFrameKind() throws IOException {
        // The parser must read encoding byte 0 as GBK here. Encoding 1 is UTF-16 with the
        // little-endian byte-order mark FF FE. A terminator is one zero byte for encoding 0 and
        // two for UTF-16.
        byte[] file = tag(
                frame("TIT2", bytes(0, "月光港口".getBytes("GBK"))),
                frame("TPE1", bytes(1, 0xFF, 0xFE, utf16("陈雨"))),
                frame("TXXX", bytes(0, "心情".getBytes("GBK"), 0, "晴".getBytes("GBK"))),
                frame("WOAR", bytes("http://example.org/a")),
                frame("WXXX", bytes(1, 0xFF, 0xFE, utf16("主页"), 0, 0, "http://example.org/b")),
                frame("APIC", bytes(0, "image/png", 0, 3, "封面".getBytes("GBK"), 0, PICTURE)),
                frame("USLT", bytes(0, "chi", "歌词".getBytes("GBK"), 0, "第一行\n第二行".getBytes("GBK"))));
        Map<String, ID3V2Frame> frames = parse(file);

        assertEquals(7, frames.size());
        assertEquals("月光港口", frames.get("TIT2").getContent());
        assertEquals("陈雨", frames.get("TPE1").getContent());
        TXXX txxx = (TXXX) frames.get("TXXX").getContent();
        assertEquals("心情", txxx.description);
        assertEquals("晴", txxx.value);
        assertEquals("http://example.org/a", frames.get("WOAR").getContent());
        WXXX wxxx = (WXXX) frames.get("WXXX").getContent();
        assertEquals("主页", wxxx.description);
        assertEquals("http://example.org/b", wxxx.url);
        APIC apic = (APIC) frames.get("APIC").getContent();
        assertEquals("image/png", apic.mimeType);
        assertEquals(3, apic.pictureType);
        assertEquals("封面", apic.description);
        assertArrayEquals(PICTURE, apic.pictureData);
        USLT uslt = (USLT) frames.get("USLT").getContent();
        assertEquals("歌词", uslt.contentDescriptor);
        // Each line keeps its newline, and the last line has none.
        assertEquals(Arrays.asList("第一行\n", "第二行"), uslt.lyrics);
    }

    @Test
    public void parseTagReadsALinkedPictureAndEmptyUtf16Descriptions() throws IOException {
        // A MIME type of "-->" marks the APIC data as a link, so the text after the empty UTF-16
        // description (a byte-order mark and two zero bytes) is read as a URL, and no picture data
        // is set.
        Map<String, ID3V2Frame> frames = parse(tag(
                frame("APIC", bytes(1, "-->", 0, 3, 0xFF, 0xFE, 0, 0, "http://example.org/c.png")),
                frame("TXXX", bytes(1, 0xFF, 0xFE, 0, 0, 0xFF, 0xFE, utf16("晴")))));
        APIC apic = (APIC) frames.get("APIC").getContent();
        assertEquals("-->", apic.mimeType);
        assertEquals("", apic.description);
        assertEquals("http://example.org/c.png", apic.url);
        assertNull(apic.pictureData);
        TXXX txxx = (TXXX) frames.get("TXXX").getContent();
        assertEquals("", txxx.description);
        assertEquals("晴", txxx.value);
    }

    @Test
    public void parseUSLTKeepsTheLastLineInGbkAndUtf16() throws IOException {
        // parseUSLT takes a bare frame body with no frame header, and an empty descriptor is
        // allowed (the 0 right after the language).
        USLT gbk = ID3V2Tag.parseUSLT(bytes(0, "chi", 0, "一\n二\n三".getBytes("GBK")));
        assertEquals(Arrays.asList("一\n", "二\n", "三"), gbk.lyrics);

        // 0x0a is the low byte of 上 (U+4E0A): only whole characters split lines.
        USLT utf16 = ID3V2Tag.parseUSLT(bytes(1, "chi", 0xFF, 0xFE, utf16("词"), 0, 0, 0xFF, 0xFE, utf16("上\n下")));
        assertEquals("词", utf16.contentDescriptor);
        assertEquals(Arrays.asList("上\n", "下"), utf16.lyrics);
    }

    @Test
    public void parseTagSkipsShortFramesAndKeepsTheFramesBeforeACutOrAnUnknownId() throws IOException {
        byte[] title = frame("TIT2", bytes(0, "abc"));
        // The APIC and WXXX frames hold only an encoding byte and the USLT frame is empty, too
        // short to read. Each is skipped rather than fatal, so the TIT2 after them is still
        // parsed.
        Map<String, ID3V2Frame> shortFrames = parse(tag(frame("APIC", bytes(0)), frame("USLT", bytes()),
                frame("WXXX", bytes(1)), title));
        assertEquals(1, shortFrames.size());
        assertEquals("abc", shortFrames.get("TIT2").getContent());

        // An unknown ID ends parsing: the TIT2 before ZZZZ is kept, and the TPE1 after it is never
        // read.
        Map<String, ID3V2Frame> unknown = parse(tag(title, frame("ZZZZ", bytes(0, "x")), frame("TPE1", bytes(0, "d"))));
        assertEquals("abc", unknown.get("TIT2").getContent());
        assertFalse(unknown.containsKey("TPE1"));

        byte[] whole = tag(title, frame("TPE1", bytes(0, "artist name")));
        // With the last 4 bytes cut, the header size overstates the image and TPE1's body falls
        // short of its stated length, so only TIT2 is returned.
        Map<String, ID3V2Frame> cut = parse(Mp3.subBytes(whole, 0, whole.length - 4));
        assertEquals(1, cut.size());
        assertTrue(cut.containsKey("TIT2"));
    }
}
