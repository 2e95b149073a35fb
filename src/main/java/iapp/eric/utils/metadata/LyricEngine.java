package iapp.eric.utils.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词引擎抽象类
 */

public abstract class LyricEngine {

    /**
     * 通过对关键字搜索歌词
     * 
     * @param qKeys
     *            搜索关键字
     * @return lrc列表
     */
    public abstract ArrayList<LyricList> search(HashMap<String, String> qKeys);

    /**
     * 通过一个Lyric对象下载歌词文本内容
     * 
     * @param sLyric
     *            歌词对象
     * @return 歌词文本内容
     */
    public abstract String download(Lyric sLyric);

    /**
     * 将歌词文本解析为LyricInfo对象
     * 
     * @param source
     *            歌词文本
     * @return 歌词对象
     */
    public abstract LyricInfo parse(String source);

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    private static final Pattern INFO_TAG = Pattern.compile("\\[(ti|ar|al):(.*)\\]");

    /**
     * The LRC parsing that both engines' parse use. Each [mm:ss.xx] tag leading a line, and
     * several may, gives a sentence with that start time and the line's text. The sentences are
     * put in time order, each ending where the next starts; the last ends where it starts. The
     * [ti:], [ar:] and [al:] values are kept, other lines are skipped.
     */
    protected static LyricInfo parseLrc(String source) {
        if (source == null)
            return null;
        LyricInfo info = new LyricInfo();
        for (String line : source.split("\\r?\\n")) {
            line = line.trim();
            Matcher tag = INFO_TAG.matcher(line);
            if (tag.matches()) {
                String value = tag.group(2).trim();
                if ("ti".equals(tag.group(1)))
                    info.title = value;
                else if ("ar".equals(tag.group(1)))
                    info.artist = value;
                else
                    info.album = value;
                continue;
            }
            Matcher time = TIME_TAG.matcher(line);
            int textStart = 0;
            ArrayList<Long> starts = new ArrayList<Long>();
            while (time.find() && time.start() == textStart) {
                String fraction = time.group(3) == null ? "0" : (time.group(3) + "00").substring(0, 3);
                starts.add(Long.parseLong(time.group(1)) * 60000 + Long.parseLong(time.group(2)) * 1000 + Long.parseLong(fraction));
                textStart = time.end();
            }
            for (Long start : starts) {
                LyricSentence sentence = new LyricSentence();
                sentence.startTime = start;
                sentence.content = line.substring(textStart).trim();
                info.sentences.add(sentence);
            }
        }
        Collections.sort(info.sentences, new Comparator<LyricSentence>() {
            @Override
            public int compare(LyricSentence l, LyricSentence r) {
                return l.startTime < r.startTime ? -1 : (l.startTime == r.startTime ? 0 : 1);
            }
        });
        for (int i = 0; i < info.sentences.size(); i++) {
            LyricSentence sentence = info.sentences.get(i);
            sentence.endTime = i + 1 < info.sentences.size() ? info.sentences.get(i + 1).startTime : sentence.startTime;
            sentence.holdTime = sentence.endTime - sentence.startTime;
        }
        return info;
    }

}
