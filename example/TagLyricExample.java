/*
 * The library as a caller uses it: reads an MP3 file's ID3v2 tag and prints its frames, then looks
 * the song's title (TIT2) and artist (TPE1) up with TencentLyricEngine, downloads the first lyric
 * found and prints its sentences. Run it with example/run FILE.mp3, which points the engine at
 * the stand-in in stubs/.
 */
import iapp.eric.utils.custom.model.APIC;
import iapp.eric.utils.custom.model.TXXX;
import iapp.eric.utils.custom.model.USLT;
import iapp.eric.utils.custom.model.WXXX;
import iapp.eric.utils.metadata.ID3V2Frame;
import iapp.eric.utils.metadata.ID3V2Tag;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricList;
import iapp.eric.utils.metadata.LyricSentence;
import iapp.eric.utils.metadata.Mp3;
import iapp.eric.utils.provider.TencentLyricEngine;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TagLyricExample {
    /**
     * Takes one argument, the MP3 path; without it args[0] throws before anything is read.
     */
    public static void main(String[] args) throws Exception {
        ID3V2Tag tag = new ID3V2Tag();
        try (DataInputStream in = new DataInputStream(new FileInputStream(args[0]))) {
            byte[] header = new byte[10];
            in.readFully(header);
            // Only a tag at the very start of the file is looked for; a file shorter than 10 bytes
            // fails in readFully with EOFException.
            if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
                System.out.println("no ID3v2 tag in " + args[0]);
                return;
            }
            // The size read from header bytes 6 to 9 counts what follows the header, so 10 is
            // added to hold the header too. raw is filled header first, then the rest, and
            // readFully throws if the file ends sooner.
            byte[] raw = new byte[(int) (10 + tag.calculateTagSize(Mp3.subBytes(header, 6, 4)))];
            System.arraycopy(header, 0, raw, 0, 10);
            in.readFully(raw, 10, raw.length - 10);
            // setRawData has to come before parseTag, which works on this buffer after the stream
            // is closed.
            tag.setRawData(raw);
        }
        tag.parseTag();

        System.out.println("Tag of " + args[0] + ":");
        // Frames print in whatever order getTagFrame's map keeps.
        for (Map.Entry<String, ID3V2Frame> e : tag.getTagFrame().entrySet())
            System.out.println("  " + e.getKey() + ": " + describe(e.getValue().getContent()));

        HashMap<String, String> keys = new HashMap<>();
        // A missing TIT2 or TPE1 is searched as "", not left out of the keys.
        keys.put("songName", text(tag, "TIT2"));
        keys.put("artist", text(tag, "TPE1"));
        TencentLyricEngine engine = new TencentLyricEngine();
        ArrayList<LyricList> found = engine.search(keys);
        if (found == null || found.isEmpty()) {
            System.out.println("No lyric found for " + keys);
            return;
        }
        // Only the first result is downloaded and parsed.
        LyricInfo lyric = engine.parse(engine.download(found.get(0)));
        System.out.println("Lyric of " + lyric.title + " by " + lyric.artist + " (" + lyric.album + "):");
        for (LyricSentence s : lyric.sentences)
            System.out.printf("  %6.2f s  %s%n", s.startTime / 1000.0, s.content);
    }

    private static String text(ID3V2Tag tag, String id) {
        ID3V2Frame frame = tag.getTagFrame().get(id);
        // Any content becomes text, NUL characters are removed and spaces trimmed, so "Song\0"
        // gives "Song".
        return frame == null ? "" : String.valueOf(frame.getContent()).replace("\0", "").trim();
    }

    private static String describe(Object content) {
        if (content instanceof APIC) {
            APIC a = (APIC) content;
            return "picture " + a.mimeType + ", type " + a.pictureType + ", \"" + a.description + "\", "
                    + (a.pictureData == null ? "url " + a.url : a.pictureData.length + " bytes");
        }
        if (content instanceof TXXX)
            return ((TXXX) content).description + " = " + ((TXXX) content).value;
        if (content instanceof WXXX)
            return ((WXXX) content).description + " = " + ((WXXX) content).url;
        if (content instanceof USLT)
            return "lyrics \"" + ((USLT) content).contentDescriptor + "\", " + ((USLT) content).lyrics.size() + " lines";
        // Other contents, plain frame strings among them, print through toString; null prints
        // "null".
        return String.valueOf(content);
    }
}
