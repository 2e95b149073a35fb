/*
 * Tests FileOperations against real temporary files and local HTTP servers. Each test builds its
 * input in the TemporaryFolder: the file helper sets size and modification time, and
 * serveOnceAndCut gives a server that breaks off its reply. The download and byte-range tests
 * share one stub server process through StubServerProcess and compare what comes back with
 * stubs/data/ip-places.txt read from disk. The sorter test sorts one array in place again and
 * again, so each sort must give the same order whatever order it starts from.
 */
package iapp.eric.utils.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import iapp.eric.utils.StubServerProcess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileOperationsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FileOperations fo = new FileOperations(Runtime.getRuntime());

    /**
     * Creates parent folders as needed and writes size zero bytes. The modification time is set
     * after the stream is closed, because writing would change it again.
     */
    private File file(String path, int size, long modified) throws IOException {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        f.setLastModified(modified);
        return f;
    }

    /** A server that answers once, with a chunked body cut off after its first bytes. */
    private static String serveOnceAndCut() throws IOException {
        // Port 0 lets the system pick a free port; the thread closes the server socket after its
        // one client.
        final ServerSocket server = new ServerSocket(0);
        new Thread() {
            @Override
            public void run() {
                try (ServerSocket s = server; Socket client = s.accept()) {
                    // A single read is taken as the whole request and thrown away; only the reply
                    // matters.
                    client.getInputStream().read(new byte[4096]);
                    // The chunk header 100 promises 256 bytes, but only 7 follow before the socket
                    // closes, so the client sees the body end early.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n100\r\npartial".getBytes("US-ASCII"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/cut";
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<String>();
        for (File f : files)
            names.add(f.getName());
        return names;
    }

    @Test
    public void scanFiltersBySuffixAndSkipsRejectedNames() throws IOException {
        file("a/x.mp3", 1, 0);
        file("a/b/y.MP3", 1, 0);
        file("a/skip/z.mp3", 1, 0);
        file("a/c.txt", 1, 0);
        String[] root = {tmp.getRoot() + "/a"};

        // Both filters ignore case: ".mp3" accepts y.MP3 and "SKIP" rejects the folder skip along
        // with its z.mp3.
        List<String> mp3 = names(fo.scan(root, new String[] {".mp3"}, new String[] {"SKIP"}));
        Collections.sort(mp3);
        assertEquals(Arrays.asList("x.mp3", "y.MP3"), mp3);
        // With no filters all four files are found and folders are not counted.
        assertEquals(4, fo.scan(root).size());
    }

    @Test
    public void sorterOrdersEitherWayByEachKey() throws IOException {
        long t = 1500000000000L;
        // Sizes are 40, 30, 20, 10 bytes and times rise one second apart in a different order, so
        // the size, date and name orders all differ; a_dir is a folder.
        File[] files = {file("上海.aac", 40, t + 4000), file("b10.txt", 30, t + 1000), file("北京.wav", 20, t + 2000),
                file("b2.mp3", 10, t + 3000), tmp.newFolder("a_dir")};
        // The folder gets the earliest time, so its first place in the date row does not depend on
        // how folders are ordered.
        files[4].setLastModified(t);
        String[][] ascending = {
                {"SORT_BY_NAME", "a_dir", "b2.mp3", "b10.txt", "北京.wav", "上海.aac"},
                {"SORT_BY_SIZE", "a_dir", "b2.mp3", "北京.wav", "b10.txt", "上海.aac"},
                {"SORT_BY_MODIFIED_DATE", "a_dir", "b10.txt", "北京.wav", "b2.mp3", "上海.aac"},
                {"SORT_BY_DIR", "a_dir", "b2.mp3", "b10.txt", "北京.wav", "上海.aac"},
                {"SORT_BY_TYPE", "a_dir", "上海.aac", "b2.mp3", "b10.txt", "北京.wav"},
                {"SORT_BY_PINYIN", "a_dir", "b10.txt", "b2.mp3", "北京.wav", "上海.aac"}};
        for (String[] row : ascending) {
            FileOperations.SortordType type = FileOperations.SortordType.valueOf(row[0]);
            List<String> expected = Arrays.asList(row).subList(1, row.length);
            fo.Sorter(files, type, true);
            assertEquals(row[0], expected, names(Arrays.asList(files)));
            // Descending must be the exact reverse of ascending, the folder moving to the end as
            // well.
            fo.Sorter(files, type, false);
            List<String> descending = names(Arrays.asList(files));
            Collections.reverse(descending);
            assertEquals(row[0], expected, descending);
        }
    }

    @Test
    public void countsAndRemovesAFolderTree() throws IOException {
        file("t/a", 1, 0);
        file("t/b", 1, 0);
        file("t/s/c", 1, 0);
        file("t/s/d/e", 1, 0);
        File t = new File(tmp.getRoot(), "t");
        // Four files in three folder levels count as 4, so folders themselves are not counted.
        assertEquals(4, FileOperations.getFileCountRecursion(t));
        FileOperations.removeDirRecursion(t);
        assertFalse(t.exists());
    }

    @Test
    public void downloadsTextAndFilesAndWritesStreams() throws IOException {
        String stub = StubServerProcess.start();
        byte[] places = Files.readAllBytes(new File("stubs/data/ip-places.txt").toPath());
        String url = stub + "/ip-places.txt";

        // The text form drops line breaks, hence the newline removal in the expected value.
        assertEquals(new String(places, StandardCharsets.UTF_8).replace("\n", ""), fo.downloadS(url));
        String saved = tmp.getRoot() + "/new/places.txt";
        // 0 means saved; the missing folder new is created.
        assertEquals(0, fo.downloadS(url, saved));
        assertArrayEquals(places, Files.readAllBytes(new File(saved).toPath()));
        // A missing URL answers 1 when the target already exists and -1 for a new path.
        assertEquals(1, fo.downloadS(stub + "/missing", saved));
        assertEquals(-1, fo.downloadS(stub + "/missing", saved + ".2"));
        String cut = tmp.getRoot() + "/cut/places.txt";
        // The cut transfer fails with -1, and the next call to the same path then saves, instead
        // of answering 1 as for an existing file.
        assertEquals(-1, fo.downloadS(serveOnceAndCut(), cut));
        assertEquals(0, fo.downloadS(url, cut));
        assertArrayEquals(places, Files.readAllBytes(new File(cut).toPath()));

        String written = tmp.getRoot() + "/w/x.bin";
        assertEquals(true, fo.writeData2File(written, new ByteArrayInputStream(places)));
        assertArrayEquals(places, Files.readAllBytes(new File(written).toPath()));
    }

    @Test
    public void readsSizeAndByteRangeOfFilesAndUrls() throws IOException {
        String local = "stubs/data/ip-places.txt";
        String url = StubServerProcess.start() + "/ip-places.txt";
        byte[] places = Files.readAllBytes(new File(local).toPath());
        byte[] expected = Arrays.copyOfRange(places, 4, 10);

        assertEquals(places.length, FileOperations.getFileSize(local, false));
        assertEquals(places.length, FileOperations.getFileSize(url, true));
        byte[] offline = new byte[6];
        // Here 6 is a length: bytes 4 through 9, the same range expected holds, read locally and
        // by URL.
        FileOperations.getBytes(local, 4, 6, offline, false);
        assertArrayEquals(expected, offline);
        byte[] online = new byte[6];
        FileOperations.getBytes(url, 4, 6, online, true);
        assertArrayEquals(expected, online);
    }
}
