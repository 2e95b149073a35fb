/*
 * Runs the stub server as a child JVM shared by all tests of this JVM and gives its base URL.
 */
package iapp.eric.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Starts stubs/StubServer.java on a free port, once for all tests of a JVM, and gives its base URL.
 */
public final class StubServerProcess {
    private static String base;

    public static synchronized String start() throws IOException {
        if (base == null) {
            // Port 0 lets the server pick a free port.
            final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/StubServer.java", "0", "stubs/data").redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // The child is destroyed when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Blocks until the server prints its port line.
            String port = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            base = "http://127.0.0.1:" + port;
        }
        return base;
    }
}
