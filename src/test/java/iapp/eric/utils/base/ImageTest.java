/*
 * Checks that Image.getImageType names a file's format from its leading bytes. Each case writes a
 * header followed by filler to a new temporary file and compares the answer with the format the
 * test expects. Two headers per format cover variants; unknown bytes and a missing file must both
 * give null rather than throw.
 */
package iapp.eric.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String file(int... head) throws IOException {
        File f = tmp.newFile();
        FileOutputStream out = new FileOutputStream(f);
        for (int b : head)
            out.write(b);
        // Four 0x55 bytes follow every header, so bytes read past it are neither zero nor the end
        // of the file.
        out.write(new byte[] {0x55, 0x55, 0x55, 0x55});
        out.close();
        return f.getAbsolutePath();
    }

    @Test
    public void tellsEachDeclaredTypeFromItsFirstBytes() throws IOException {
        assertEquals("jpg", Image.getImageType(file(0xFF, 0xD8, 0xFF, 0xE0)));
        assertEquals("png", Image.getImageType(file(0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A)));
        assertEquals("gif", Image.getImageType(file(0x47, 0x49, 0x46, 0x38, 0x39, 0x61)));
        assertEquals("gif", Image.getImageType(file(0x47, 0x49, 0x46, 0x38, 0x37, 0x61)));
        assertEquals("bmp", Image.getImageType(file(0x42, 0x4D)));
        assertEquals("pcx", Image.getImageType(file(0x0A, 0x05)));
        assertEquals("tiff", Image.getImageType(file(0x4D, 0x4D, 0x00, 0x2A)));
        assertEquals("tiff", Image.getImageType(file(0x49, 0x49, 0x2A, 0x00)));
        assertEquals("ico", Image.getImageType(file(0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x20, 0x20)));
        // The cur header and the first tga header share their first four bytes, so these cases
        // show getImageType looks further before choosing.
        assertEquals("cur", Image.getImageType(file(0x00, 0x00, 0x02, 0x00, 0x01, 0x00, 0x20, 0x20)));
        assertEquals("tga", Image.getImageType(file(0x00, 0x00, 0x02, 0x00, 0x00)));
        assertEquals("tga", Image.getImageType(file(0x00, 0x00, 0x10, 0x00, 0x00)));
        assertEquals("iff", Image.getImageType(file(0x46, 0x4F, 0x52, 0x4D)));
        assertEquals("ani", Image.getImageType(file(0x52, 0x49, 0x46, 0x46)));

        assertNull(Image.getImageType(file(0x25, 0x50, 0x44, 0x46)));
        // A file that cannot be opened gives null, like an unknown header.
        assertNull(Image.getImageType(tmp.getRoot() + "/missing.png"));
    }
}
