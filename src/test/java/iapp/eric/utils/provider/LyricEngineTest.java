/*
 * Runs the Baidu and Tencent lyric engines through search, download and parse against the server
 * that StubServerProcess starts. It also checks parse on its own with a hand-written LRC text.
 */
package iapp.eric.utils.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import iapp.eric.utils.StubServerProcess;
import iapp.eric.utils.metadata.LyricEngine;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricList;
import iapp.eric.utils.metadata.LyricSentence;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class LyricEngineTest {

    @BeforeClass
    public static void pointAtStub() throws Exception {
        // Runs once for the class. All three properties take the same base address, so one server
        // backs the search and lyric requests of both engines.
        String stub = StubServerProcess.start();
        System.setProperty("iapp.lyric.baidu", stub);
        System.setProperty("iapp.lyric.tencent.search", stub);
        System.setProperty("iapp.lyric.tencent.lyric", stub);
    }

    private static HashMap<String, String> keys(String songName, String artist) {
        HashMap<String, String> keys = new HashMap<String, String>();
        keys.put("songName", songName);
        keys.put("artist", artist);
        return keys;
    }

    private static ArrayList<String> artists(ArrayList<LyricList> list) {
        ArrayList<String> artists = new ArrayList<String>();
        for (LyricList l : list)
            artists.add(l.getArtist());
        return artists;
    }

    /** Search, download the first hit and parse it, as a caller does. */
    private static LyricInfo fetch(LyricEngine engine, String songName, String artist) {
        // found.get(0) assumes that search found at least one hit, and an empty list throws here.
        ArrayList<LyricList> found = engine.search(keys(songName, artist));
        return engine.parse(engine.download(found.get(0)));
    }

    @Test
    public void baiduFindsDownloadsAndParsesALyric() {
        LyricInfo info = fetch(new BaiduLyricEngine(), "北方的雪", "赵小年");
        assertEquals("北方的雪", info.title);
        assertEquals("赵小年", info.artist);
        assertEquals("北方的雪下了一整夜", info.sentences.get(0).content);
        assertEquals(3, info.sentences.size());

        // With no artist, Baidu search gives null rather than an empty list.
        assertNull(new BaiduLyricEngine().search(keys("北方的雪", null)));
    }

    @Test
    public void tencentFindsDownloadsAndParsesALyric() {
        LyricInfo info = fetch(new TencentLyricEngine(), "北方的雪", "赵小年");
        assertEquals("冬天", info.album);
        assertEquals("窗外的树都白了头", info.sentences.get(1).content);
    }

    @Test
    public void tencentDropsTheUnpricedAndOtherArtists() {
        TencentLyricEngine engine = new TencentLyricEngine();
        ArrayList<LyricList> byArtist = engine.search(keys("月光港口", "陈雨"));
        // With an artist named, only that singer's hit is kept, and it still downloads and parses.
        assertEquals("[陈雨]", artists(byArtist).toString());
        assertEquals("船灯一盏一盏亮起来", engine.parse(engine.download(byArtist.get(0))).sentences.get(1).content);

        // An empty artist filters no one out, so hits by both singers come back.
        ArrayList<String> all = artists(engine.search(keys("月光港口", "")));
        assertEquals(2, all.size());
        assertTrue(all.contains("陈雨") && all.contains("林川"));
    }

    @Test
    public void parseOrdersSentencesAndReadsHeaderTags() {
        // [00:01.50] reads as 1 s plus 50 hundredths, which is 1500 ms. The line with two time
        // tags yields two sentences, while [by:x] and the untagged line yield none. Sentences are
        // then sorted by start time: 1500, 3250, 5000.
        LyricInfo info = new BaiduLyricEngine().parse("[ar:某人]\n[by:x]\n[00:01.50][00:05.00]重复\n[00:03.25]中间\n不是歌词\n");
        assertEquals("某人", info.artist);
        assertEquals(3, info.sentences.size());
        LyricSentence first = info.sentences.get(0);
        assertEquals("重复", first.content);
        assertEquals(1500, first.startTime);
        // endTime is the next sentence's start, and holdTime is the gap between them: 3250 - 1500
        // = 1750.
        assertEquals(3250, first.endTime);
        assertEquals(1750, first.holdTime);
        assertEquals("中间", info.sentences.get(1).content);
        assertEquals(5000, info.sentences.get(2).startTime);
        assertEquals("重复", info.sentences.get(2).content);
    }
}
