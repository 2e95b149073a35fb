/*
 * Stand-in for the outside servers that the library reads, which can't be reached here:
 * Baidu's lyric search (box.zhangmen.baidu.com) and its lyric files, Tencent's song search
 * (shopcgi.qqmusic.qq.com) and its lyric files, the two address pages that Locate reads
 * (1111.ip138.com/ic.asp and cgi1.apnic.net/cgi-bin/my-ip.php), and any file that a test
 * downloads. Every answer is made from the request and the data folder:
 *   - each *.lrc file is a song, with its title, artist and album in its [ti:], [ar:] and [al:]
 *     tags and its price in [price:] (0 when missing); its ID is its place among the .lrc files,
 *     by name, from 1;
 *   - ip-places.txt names a place for each client address, a line "address place";
 *   - every other path is a file of the folder, served with HTTP Range and HEAD.
 * Start: java stubs/StubServer.java PORT DATA_FOLDER  (PORT 0 takes a free one). It prints the
 * port it listens on, on 127.0.0.1, as its only line of output.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every path from one handler that dispatches on the request path, rereading the .lrc files
 * and ip-places.txt on each request, so edits to the data folder show at once and song IDs shift
 * when .lrc files are added or renamed. Search replies are built as text by hand: quote escapes
 * only backslashes and double quotes, and the Tencent-style replies are encoded in GB2312. Every
 * reply goes through send, which answers HEAD with the body's length but no body. Any exception in
 * a handler becomes a 500 whose body is the exception's text.
 */
public class StubServer {
    private static final Pattern TAG = Pattern.compile("^\\[(ti|ar|al|price):(.*)\\]\\s*$", Pattern.MULTILINE);
    private static File data;

    static class Song {
        int id;
        String text;
        Map<String, String> tags = new HashMap<>();

        String tag(String name) {
            return tags.getOrDefault(name, "");
        }
    }

    public static void main(String[] args) throws IOException {
        data = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try {
                route(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println(server.getAddress().getPort());
        System.out.flush();
    }

    private static void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String client = ex.getRemoteAddress().getAddress().getHostAddress();
        if (path.equals("/x")) {
            Map<String, String> q = query(ex, "UTF-8");
            String[] title = q.getOrDefault("title", "").split("\\$\\$");
            int count = Integer.parseInt(q.getOrDefault("count", "1"));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<result>\n");
            List<Song> found = new ArrayList<>();
            for (Song s : songs())
                if (title.length > 1 && s.tag("ti").contains(title[0]) && s.tag("ar").contains(title[1]) && found.size() < count)
                    found.add(s);
            xml.append("<count>").append(found.size()).append("</count>\n");
            for (Song s : found)
                xml.append("<url><type>8</type><lrcid>").append(s.id).append("</lrcid><flag>1</flag></url>\n");
            send(ex, 200, "text/xml; charset=utf-8", xml.append("</result>\n").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/bdlrc/")) {
            Song s = song(path);
            send(ex, s == null ? 404 : 200, "text/plain", s == null ? new byte[0] : s.text.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/fcgi-bin/shopsearch.fcg")) {
            Map<String, String> q = query(ex, "GB2312");
            String value = q.getOrDefault("value", "");
            String artist = q.getOrDefault("artist", "");
            List<Song> found = new ArrayList<>();
            for (Song s : songs())
                if (!value.isEmpty() && s.tag("ti").contains(value))
                    found.add(s);
            // The asked artist's songs come first; the engine itself keeps only those.
            found.sort((l, r) -> Boolean.compare(!l.tag("ar").contains(artist), !r.tag("ar").contains(artist)));
            StringBuilder js = new StringBuilder("searchJsonCallBack({result:\"0\",msg:\"\",totalnum:\"" + found.size() + "\",songlist:[");
            for (int i = 0; i < found.size(); i++) {
                Song s = found.get(i);
                js.append(i == 0 ? "" : ",").append("{idx:\"").append(i + 1).append("\",song_id:\"").append(s.id)
                  .append("\",song_name:").append(quote(s.tag("ti"))).append(",album_id:\"").append(Math.abs(s.tag("al").hashCode()))
                  .append("\",album_name:").append(quote(s.tag("al"))).append(",singer_name:").append(quote(s.tag("ar")))
                  .append(",price:").append(quote(s.tag("price").isEmpty() ? "0" : s.tag("price"))).append("}");
            }
            send(ex, 200, "text/html; charset=gb2312", js.append("]})").toString().getBytes("GB2312"));
        } else if (path.startsWith("/miniportal/static/lyric/")) {
            Song s = song(path);
            String xml = s == null ? "" : "<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<lyric><![CDATA[" + s.text + "]]></lyric>\n";
            send(ex, s == null ? 404 : 200, "text/xml; charset=gb2312", xml.getBytes("GB2312"));
        } else if (path.equals("/ic.asp")) {
            String html = "<html><head><title>您的IP地址</title></head><body><center>您的IP是：[" + client + "] 来自："
                    + place(client) + "</center></body></html>";
            send(ex, 200, "text/html; charset=gb2312", html.getBytes("GB2312"));
        } else if (path.equals("/cgi-bin/my-ip.php")) {
            send(ex, 200, "text/javascript", ("ip = \"" + client + "\";\n").getBytes(StandardCharsets.UTF_8));
        } else {
            file(ex, new File(data, path).getCanonicalFile());
        }
    }

    private static void file(HttpExchange ex, File f) throws IOException {
        if (!f.toPath().startsWith(data.getCanonicalFile().toPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            int start = Integer.parseInt(m.group(1));
            int end = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
            send(ex, 206, "application/octet-stream", Arrays.copyOfRange(bytes, start, end + 1));
        } else {
            send(ex, 200, "application/octet-stream", bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange ex, String charset) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
        }
        return q;
    }

    private static List<Song> songs() throws IOException {
        File[] files = data.listFiles((dir, name) -> name.endsWith(".lrc"));
        Arrays.sort(files);
        List<Song> songs = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            Song s = new Song();
            s.id = i + 1;
            s.text = new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8);
            for (Matcher m = TAG.matcher(s.text); m.find(); )
                s.tags.put(m.group(1), m.group(2).trim());
            songs.add(s);
        }
        return songs;
    }

    /** The song whose ID the path's last part names, as in /bdlrc/0/3.lrc. */
    private static Song song(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int id = Integer.parseInt(name.substring(0, name.indexOf('.')));
        List<Song> songs = songs();
        return id >= 1 && id <= songs.size() ? songs.get(id - 1) : null;
    }

    private static String place(String client) throws IOException {
        for (String line : Files.readAllLines(new File(data, "ip-places.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length == 2 && parts[0].equals(client))
                return parts[1];
        }
        return "未知";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
