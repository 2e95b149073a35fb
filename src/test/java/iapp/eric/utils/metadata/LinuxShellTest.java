/*
 * Runs LinuxShell commands against a JUnit temporary folder and checks the type and data of each
 * Result. The file commands build on one another, each acting on what the one before it made.
 */
package iapp.eric.utils.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LinuxShellTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Passes result.data as the assertion message, so a failed command shows its output.
     */
    private static void success(Result result) {
        assertEquals(String.valueOf(result.data), Result.TYPE.SUCCESS, result.type);
    }

    @Test
    public void runsFileCommandsAndReportsHowTheyWent() throws Exception {
        LinuxShell shell = new LinuxShell(Runtime.getRuntime());
        String dir = tmp.getRoot().getAbsolutePath();
        success(shell.doCreateDir(dir + "/d"));
        success(shell.doCreateFile(dir + "/d/a.txt"));
        success(shell.doCopy(dir + "/d", dir + "/e"));
        success(shell.doMv(dir + "/e/a.txt", dir + "/e/b.txt"));
        success(shell.doRename(dir + "/e/b.txt", dir + "/e/c.txt"));
        success(shell.doLn(dir + "/e/c.txt", dir + "/link"));
        assertTrue(Files.isSymbolicLink(new File(dir, "link").toPath()));

        Result ls = shell.doLS(dir + "/e");
        success(ls);
        assertTrue((String) ls.data, ((String) ls.data).contains("c.txt"));
        Result du = shell.doDU(dir);
        success(du);
        // du prints the path it was given last, so the trimmed output ends with that folder.
        assertTrue((String) du.data, ((String) du.data).trim().endsWith(dir));
        success(shell.doCommand(new String[] {"test", "-f", dir + "/d/a.txt"}));
        success(shell.doDelete(dir + "/e"));
        assertFalse(new File(dir, "e").exists());

        // d already exists, so mkdir fails and its own error text comes back as data.
        Result failed = shell.doCreateDir(dir + "/d");
        assertEquals(Result.TYPE.FAILURE, failed.type);
        assertTrue((String) failed.data, ((String) failed.data).startsWith("mkdir:"));
    }

    /**
     * A thousand names of about 45 characters give a listing of tens of kilobytes. The timeout
     * turns a hang into a failure, as happens when nothing drains the process's output pipe.
     */
    @Test(timeout = 60000)
    public void listsTheRootAndAFolderWhoseListingOverfillsThePipe() throws Exception {
        Result root = new LinuxShell(Runtime.getRuntime()).doLS("/");
        success(root);
        // " tmp\n" matches the entry name whole at the end of its line, not any text that contains
        // tmp.
        assertTrue((String) root.data, ((String) root.data).contains(" tmp\n"));

        for (int i = 0; i < 1000; i++)
            new File(tmp.getRoot(), "a-file-name-long-enough-to-fill-the-pipe-" + i).createNewFile();
        Result many = new LinuxShell(Runtime.getRuntime()).doLS(tmp.getRoot().getAbsolutePath());
        success(many);
        assertTrue(((String) many.data).contains("-pipe-999\n"));
    }
}
