package iapp.eric.utils.metadata;

import java.util.ArrayList;
import java.util.HashMap;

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

}
