/*
 * Identifies an image format from the leading bytes of a file. getImageType reads the header once
 * and switches on its first byte to choose which tag arrays to try. startsWith then checks a
 * chosen tag against the start of the buffer.
 */
package iapp.eric.utils.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Image {
    /**
     * Signature tables checked by startsWith. They hold unsigned values from 0 to 255, so they are
     * compared against bytes masked with 0xff.
     */
    private static final int[] JPGTag = {0xff, 0xd8};
    private static final int[] TGATag = {0x00, 0x00, 0x02, 0x00, 0x00};
    private static final int[] TGATagRLE = {0x00, 0x00, 0x10, 0x00, 0x00};
    private static final int[] PNGTag = {0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
    private static final int[] GIFTag1 = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61};
    private static final int[] GIFTag2 = {0x47, 0x49, 0x46, 0x38, 0x37, 0x61};
    private static final int[] BMPTag = {0x42, 0x4d};
    private static final int[] PCXTag = {0x0A};
    private static final int[] TIFFTag1 = {0x4D, 0x4D};
    private static final int[] TIFFTag2 = {0x49, 0x49};
    private static final int[] ICOTag = {0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x20, 0x20};
    private static final int[] CURTag = {0x00, 0x00, 0x02, 0x00, 0x01, 0x00, 0x20, 0x20};
    private static final int[] IFFTag = {0x46, 0x4F, 0x52, 0x4D};
    private static final int[] ANITag = {0x52, 0x49, 0x46, 0x46};

    /**
     * Reads up to 8 bytes, the length of the longest tag; a shorter file leaves the remaining
     * bytes zero. The first byte selects a family and the third byte narrows it. Returns null for
     * an unknown or missing file.
     */
    public static String getImageType(String filePath) {
        byte[] buffer = new byte[8];
        FileInputStream fis = null;
        String ret = null;
        try {
            fis = new FileInputStream(new File(filePath));
            fis.read(buffer);
            // Masking makes bytes such as 0xff and 0x89 compare as positive ints. Unmasked, they
            // would be negative and match no case.
            switch(buffer[0] & 0xff){
            case 0x00:
                // buffer[2] is compared signed. The cases 1, 2 and 16 all lie below 0x80, so
                // signed and unsigned values agree. Example: a 3-byte file 00 00 02 reads as 00 00
                // 02 00 00 with zero padding and matches TGATag.
                switch(buffer[2]){
                case 1:
                    if(startsWith(buffer, ICOTag))
                        ret = "ico";
                    break;
                case 2:
                    if(startsWith(buffer, CURTag))
                        ret = "cur";
                    else if(startsWith(buffer, TGATag))
                        ret = "tga";
                    break;
                case 16:
                    if(startsWith(buffer, TGATagRLE))
                        ret = "tga";
                    break;
                }
                break;
            case 0xff:
                if(startsWith(buffer, JPGTag))
                    ret = "jpg";
                break;
            case 0x89:
                if(startsWith(buffer, PNGTag))
                    ret = "png";
                break;
            case 0x47:
                if(startsWith(buffer, GIFTag1) || startsWith(buffer, GIFTag2))
                    ret = "gif";
                break;
            case 0x42:
                if(startsWith(buffer, BMPTag))
                    ret = "bmp";
                break;
            case 0x0a:
                if(startsWith(buffer, PCXTag))
                    ret = "pcx";
                break;
            case 0x4d:
                if(startsWith(buffer, TIFFTag1))
                    ret = "tiff";
                break;
            case 0x49:
                if(startsWith(buffer, TIFFTag2))
                    ret = "tiff";
                break;
            case 0x46:
                if(startsWith(buffer, IFFTag))
                    ret = "iff";
                break;
            case 0x52:
                if(startsWith(buffer, ANITag))
                    ret = "ani";
                break;
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Bytes are compared unsigned, as the tags hold them.
     */
    private static boolean startsWith(byte[] buffer, int[] tag) {
        int index;
        // No tag is longer than 8 bytes, so index never runs past the end of the 8-byte buffer.
        for(index=0; index<tag.length; index++)
            if((buffer[index] & 0xff)!=tag[index])
                break;
        return index==tag.length;
    }
}
