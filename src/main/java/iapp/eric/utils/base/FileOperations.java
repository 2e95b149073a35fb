/*
 * Collects, sorts, measures, deletes and downloads files. scan walks each given folder depth-first
 * through getFileList, which skips entries rejected by name and keeps only files whose names pass
 * the suffix filter, all appended to one shared list. Sorter sorts an array in place with
 * MyComparator, which picks a compareBy method from a SortordType and negates the result for
 * descending order. downloadS(url, savePath) streams an HTTP response into writeData2File.
 * getBytes and getFileSize read a local file, or delegate to Network when onLine is set. Each
 * instance also owns a LinuxShell built from the constructor's Runtime.
 */
package iapp.eric.utils.base;

import android.os.Environment;
import android.os.StatFs;

import iapp.eric.utils.metadata.LinuxShell;
import iapp.eric.utils.metadata.Result;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileOperations {
    /**
     * Sort keys read by MyComparator.compare; each one maps to a single compareBy method.
     */
    public static enum SortordType
    {
        SORT_BY_NAME,
        SORT_BY_SIZE,
        SORT_BY_MODIFIED_DATE,
        SORT_BY_DIR,
        SORT_BY_TYPE,
        SORT_BY_PINYIN
    }
    /**
     * Every key except modified date puts directories before files when ascending. compare negates
     * the whole result for descending order, so directories then come last.
     */
    private class MyComparator implements Comparator<File>{

        private SortordType mSortordType = SortordType.SORT_BY_NAME;
        /**
         * Defaults to descending, but the only constructor sets both fields.
         */
        private boolean mAscend = false;
        public MyComparator(SortordType st, boolean ascend)
        {
            mSortordType = st;
            mAscend = ascend;
        }

        /**
         * Directories sort first and compare by the Chinese-locale collator. For two files the
         * extension is stripped, and a digit run at the end (or else at the start) of both base
         * names is compared as an integer when the remaining text is equal. Example: img2.jpg vs
         * img10.jpg gives l=img2, r=img10, lNum=2, rNum=10 and lText=rText=img, so the result is
         * -1, where a plain text compare would put img10 first.
         */
        private int compareByName(File o1, File o2)
        {
            Collator cmp = Collator.getInstance(Locale.CHINA);
                      
            if(o1.isDirectory() && o2.isDirectory())
                return cmp.compare(o1.getName(), o2.getName());
            else if(o1.isDirectory() && !o2.isDirectory())
            {
                return -1;
            }
            else if(!o1.isDirectory() && o2.isDirectory())
            {
                return 1;
            }
            
            int index;
            
            String l, r;
            // Only the last dot counts, so archive.tar.gz keeps archive.tar as its base. A name
            // with no dot is used whole.
            if((index=o1.getName().lastIndexOf('.'))!=-1)
            	l = o1.getName().substring(0, index);
            else
            	l = o1.getName();
            if((index=o2.getName().lastIndexOf('.'))!=-1)
            	r = o2.getName().substring(0, index);
            else
            	r = o2.getName();
            Constant.innerTrace("l="+l);
            Constant.innerTrace("r="+r);
            
            String lText = null, rText = null;
            int lNum = 0, rNum = 0;
            try{
	            if(StringOperations.endsWithDigit(l) && StringOperations.endsWithDigit(r))
	            {
	            	String lNumStr = StringOperations.getEndDigit(l);
	            	String rNumStr = StringOperations.getEndDigit(r);
	            	lNum = Integer.parseInt(lNumStr);
	            	rNum = Integer.parseInt(rNumStr);
	            	// Keeps the text before the last occurrence of the trailing digits; for img2
	            	// that is img.
	            	lText = l.substring(0, l.lastIndexOf(lNumStr));
	            	rText = r.substring(0, r.lastIndexOf(rNumStr));
	            }
	            else if(StringOperations.startWithDigit(l) && StringOperations.startWithDigit(r))
	            {

	            	String lNumStr = StringOperations.getStartDigit(l);
	            	String rNumStr = StringOperations.getStartDigit(r);
	            	lNum = Integer.parseInt(lNumStr);
	            	rNum = Integer.parseInt(rNumStr);
	            	// Keeps the text after the leading digits; for 12abc that is abc.
	            	lText = l.substring(lNumStr.length());
	            	rText = r.substring(rNumStr.length());
	            }
	            else
	            {
	            	Constant.innerTrace("正常比较1");
	            	return cmp.compare(o1.getName(), o2.getName());
	            }
            }catch(NumberFormatException nfe)
            {
            	// Parsing fails on a digit run too large for int, such as eleven digits. The full
            	// names are then compared as text.
            	return cmp.compare(o1.getName(), o2.getName());
            }

            Constant.innerTrace("lNum="+lNum );
            Constant.innerTrace("rNum="+rNum );
            // The numbers decide only when the text parts match under the collator. Otherwise the
            // full names, extensions included, are compared.
            if((lText==null && rText==null) || cmp.compare(lText, rText)==0)
            {
            	if(lNum==rNum)
            		return 0;
            	if(lNum>rNum)
            		return 1;
            	return -1;
            }

            Constant.innerTrace("正常比较2");
        	return cmp.compare(o1.getName(), o2.getName());
            
        }

        /**
         * Directories tie with each other and precede files. Files compare by length in bytes.
         */
        private int compareBySize(File o1, File o2)
        {
        	if(o1.isDirectory() && o2.isDirectory())
            	return 0;
            else if(o1.isDirectory() && o2.isFile())
            {
                return -1;
            }
            else if(o1.isFile() && o2.isDirectory())
            {
                return 1;
            }
            
            long size1 = o1.length();
            long size2 = o2.length();
            if(size1==size2)
                return 0;
            return size1>size2?1:-1;
        }

        /**
         * Splits directories from files, then hands over to compareByName, which repeats the
         * directory check before comparing names.
         */
        private int compareByDir(File o1, File o2)
        {
            if(o1.isDirectory() && o2.isFile())
            {
                return -1;
            }
            else if(o1.isFile() && o2.isDirectory())
            {
                return 1;
            }
            return compareByName(o1, o2);
        }

        /**
         * No directory grouping here: entries of either kind are ordered purely by lastModified
         * milliseconds.
         */
        private int compareByModifiedDate(File o1, File o2)
        {
        	long date1 = o1.lastModified();
        	long date2 = o2.lastModified();
            if(date1==date2)
                return 0;
            return date1>date2?1:-1;
        }

        /**
         * Directories come first, by case-insensitive name. Files group by extension taken from
         * the last dot, then by full name within one extension. Names without a dot follow those
         * with one. A name whose only dot is at index 0 gives 0, which no branch takes, so it
         * falls to the plain name compare. Example: a.txt vs b.jpg compares .txt to .jpg, so b.jpg
         * comes first when ascending.
         */
        private int compareByType(File o1, File o2)
        {
            if(o1.isDirectory() && o2.isDirectory())
                return o1.getName().compareToIgnoreCase(o2.getName());
            else if(o1.isDirectory() && !o2.isDirectory())
            {
                return -1;
            }
            else if(!o1.isDirectory() && o2.isDirectory())
            {
                return 1;
            }
            
            int length1 = o1.getName().lastIndexOf(".");
            int length2 = o2.getName().lastIndexOf(".");
            if(length1>0 && length2>0)
            {
                if(o1.getName().substring(length1).equalsIgnoreCase(o2.getName().substring(length2)))
                    return o1.getName().compareToIgnoreCase(o2.getName());
                else
                    return o1.getName().substring(length1).compareToIgnoreCase(o2.getName().substring(length2));
            }
            else if(length1<0 && length2>0)
            {
                return 1;
            }
            else if(length1>0 && length2<0)
            {
                return -1;
            }
            return o1.getName().compareToIgnoreCase(o2.getName());
        }

        /**
         * Directories come first. Otherwise, including when both are directories, entries are
         * ordered by the strings getFirstPinyin returns, ignoring case.
         */
        private int compareByPinyin(File o1, File o2)
        {
            String pinyin1 = StringOperations.getFirstPinyin(o1.getName());
            String pinyin2 = StringOperations.getFirstPinyin(o2.getName());
            
            if(o1.isDirectory() && !o2.isDirectory())
            {
                return -1;
            }
            else if(!o1.isDirectory() && o2.isDirectory())
            {
                return 1;
            }
            else
            {
                return pinyin1.compareToIgnoreCase(pinyin2);
            }
        }
        /**
         * Dispatches on the sort key and flips the sign when mAscend is false. For example, a -1
         * from compareBySize becomes 1 in descending order.
         */
        @Override
        public int compare(File object1, File object2)
        {
            int result = 0;
            switch(mSortordType)
            {
            case SORT_BY_NAME:
                result = compareByName(object1, object2);
                break;
            case SORT_BY_SIZE:
                result = compareBySize(object1, object2);
                break;
            case SORT_BY_MODIFIED_DATE:
                result = compareByModifiedDate(object1, object2);
                break;
            case SORT_BY_DIR:
                result = compareByDir(object1, object2);
                break;
            case SORT_BY_TYPE:
                result = compareByType(object1, object2);
                break;
            case SORT_BY_PINYIN:
                result = compareByPinyin(object1, object2);
            }
            return mAscend?result:(0 - result);
        }
        
    }

    

    /**
     * Accepts every name when fileTypes is null and none when it is empty. Only the name is
     * lowercased, so suffixes must be given in lowercase: with {".mp3"}, SONG.MP3 passes, while
     * {".MP3"} would match nothing.
     */
    private boolean filter(String fileStr, String[] fileTypes)
    {
        if (null == fileTypes)
            return true;

        for (String fileType : fileTypes)
        {
            if ( fileStr.toLowerCase().endsWith(fileType))
                return true;
        }
        return false;
    }

    /**
     * Compares the last path segment, ignoring case, against each rejected name; null rejects
     * nothing. getFileList applies this before its directory check, so a matching folder name
     * prunes that folder's whole subtree.
     */
    private boolean rejectFilter(String fileStr, String[] rejectFileNames)
    {
        if (null == rejectFileNames)
            return false;

        for (String fileName : rejectFileNames)
        {
            if (fileStr.substring(fileStr.lastIndexOf(File.separatorChar) + 1)
                    .equalsIgnoreCase(fileName))
                return true;
        }
        return false;
    }

    /**
     * Recursion happens as soon as a subdirectory is met, so its files land in filesList ahead of
     * later siblings. Directories themselves are never added. A path that is not a listable
     * directory yields a null listing and adds nothing.
     */
    private void getFileList(String folderPath, String[] fileTypes, ArrayList<File> filesList, String[] rejectFileNames)
    {
        File folder = new File(folderPath);
        File[] files = folder.listFiles();
        if (null == files)
            return;
        for (int i = 0; i < files.length; i++)
        {
            if (rejectFilter(files[i].getAbsolutePath(), rejectFileNames))
                continue;
            if (files[i].isDirectory())
                getFileList(files[i].getAbsolutePath(), fileTypes, filesList, rejectFileNames);
            else if (filter(files[i].getName(), fileTypes))
                filesList.add(files[i]);
        }
    }

    /**
     * Results from all paths share one list, in path order, so overlapping paths add the same file
     * twice.
     */
    public ArrayList<File> scan(String[] pathArray, String[] fileTypes, String[] rejectFileNames)
    {
        ArrayList<File> ret = new ArrayList<File>();

        for (String path : pathArray)
        {
            getFileList(path, fileTypes, ret, rejectFileNames);
        }

        return ret;
    }
    
    /**
     * Uses no type filter and no rejected names, so every file under each path is returned.
     */
    public ArrayList<File> scan(String[] pathArray)
    {
        ArrayList<File> ret = new ArrayList<File>();

        for (String path : pathArray)
        {
            getFileList(path, null, ret, null);
        }

        return ret;
    }
    
    public static boolean isSDCardMounted()
    {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        return false;

    }
    
    public String getSDCardPath()
    {
        // The trailing slash lets callers append a file name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
    }
    
    /**
     * Each size is block count times block size in bytes; for example, 1000 blocks of 4096 give
     * 4096000 bytes. FormatConversion.fileSize then turns the sizes into strings, stored under the
     * keys Total and Avail.
     */
    public static Map<String, String> getStorageInfo(String path)
    {
        StatFs fs = new StatFs(path);
        Map<String, String> subInfoMap = new HashMap<String, String>();
        long blockSize = fs.getBlockSize();
        long totalBlocks = fs.getBlockCount();
        long availableBlocks = fs.getAvailableBlocks();

        long total = totalBlocks * blockSize;
        long availableSpare = availableBlocks * blockSize;
        subInfoMap.put("Total", FormatConversion.fileSize(total));
        subInfoMap.put("Avail", FormatConversion.fileSize(availableSpare));

        return subInfoMap;
    }

    /**
     * Counts the non-directory entries below dir. Each listing adds its length, and the decrement
     * replaces each subdirectory's own slot with that subdirectory's recursive count. Example:
     * files a and b plus folder s holding c give 3 + 1 - 1 = 3. An unlistable dir counts 0.
     */
    public static long getFileCountRecursion(File dir)
    {
        long count = 0;
        File[] subfileList = dir.listFiles();
        if (null == subfileList)
            return count;

        count = subfileList.length;

        for (int i = 0; i < subfileList.length; ++i)
        {
            if (subfileList[i].isDirectory())
            {
                count = count + getFileCountRecursion(subfileList[i]);
                count--;
            }
        }
        return count;
    }

    /**
     * Children are deleted before their directory, since a non-empty directory cannot be deleted.
     * Results of delete are ignored, so a partial removal goes unreported. A path that is neither
     * a file nor a directory is left alone.
     */
    public static void removeDirRecursion(File dir)
    {
        if (dir.isFile())
        {
            dir.delete();
            return;
        }
        else if (dir.isDirectory())
        {
            File[] subfileList = dir.listFiles();
            if (null == subfileList || 0 == subfileList.length)
            {
                dir.delete();
                return;
            }
            else
            {
                for (File f : subfileList)
                {
                    removeDirRecursion(f);
                }
            }
            dir.delete();
            return;
        }
    }
    private static final int MAX_BUFFER_SIZE = 4096;
    /**
     * Copies is to filePath in 4096-byte chunks after creating the parent folders. The caller
     * keeps ownership of is, which is not closed here. A failed close in finally returns false,
     * overriding the true already returned by the try block.
     */
    public boolean writeData2File(String filePath, InputStream is)
    {
        OutputStream oos = null;
        try
        {
            File f = new File(filePath);

            // The parent is everything before the last '/'. A path without '/' makes substring
            // throw, and the catch turns that into false.
            File parent = new File(filePath.substring(0,
                    filePath.lastIndexOf('/')));
            parent.mkdirs();
            f.createNewFile();
            oos = new FileOutputStream(f);
            byte[] buffer = new byte[MAX_BUFFER_SIZE];
            while (true)
            {
                int len = is.read(buffer);
                if (-1 == len)
                    break;
                oos.write(buffer, 0, len);
            }
            oos.flush();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (oos != null)
                    oos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
            oos = null;
        }
        return false;
    }

    /**
     * Joins all lines of the response with their line breaks dropped, decoding with the platform
     * charset. On any failure the text read so far, possibly empty, is returned.
     */
    public String downloadS(String fileUrl)
    {
        BufferedReader buffer = null;
        StringBuffer sb = new StringBuffer();
        try
        {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            String line = null;
            line = buffer.readLine();
            while (line != null)
            {
                sb.append(line);
                line = buffer.readLine();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (buffer != null)
                    buffer.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Returns 1 without downloading if savePath already exists, 0 after a full write, and -1 on
     * any failure. This method owns the response stream and closes it after writeData2File has
     * finished with it.
     */
    public int downloadS(String fileUrl, String savePath)
    {
        InputStream is = null;
        try
        { 
            File f = new File(savePath);
            if (f.exists())
                return 1;
            HttpURLConnection urlConn = null;
            URL url = new URL(fileUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            is = urlConn.getInputStream();
            if (writeData2File(savePath, is))
                return 0;
            // A failed write leaves no partial file for a later call to take as downloaded.
            f.delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
        finally
        {
            try
            {
                if (is != null)
                    is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            is = null;
        }
        return -1;
    }
    
    /**
     * Sorts the array in place. Passing ascend as false reverses every key, including the
     * directory-first grouping.
     */
    public void Sorter(File[] files, SortordType st, boolean ascend)
    {
        Arrays.sort(files, new MyComparator(st, ascend));
    }

    /**
     * The Runtime goes to a LinuxShell, which getLinuxShell exposes for shell-level commands such
     * as doMv.
     */
    public FileOperations(Runtime runtime) {
        mLinuxShell = new LinuxShell(runtime);
    }

    public LinuxShell getLinuxShell()
    {
        return mLinuxShell;
    }
    private LinuxShell mLinuxShell = null;
    
    /**
     * Offline, File.length gives 0 for a missing file, so a size of zero does not prove the file
     * exists.
     */
    public static long getFileSize(String path, boolean onLine)
    {
    	if(onLine)
    	{
    		return Network.getFileSizeOL(path);
    	}
    	else
    	{
    		File f = new File(path);
    		
    		return f.length();
    	}
    }

    /**
     * Fills buffer from offset 0 with bytes starting at pos, so buffer must hold at least count
     * bytes. Online, the range is passed as start pos and end pos+count. Offline, one skip and one
     * read are made, so bytes past what that read returns keep their earlier values, and errors
     * are only printed.
     */
    public static void getBytes(String path, long pos, long count, byte[] buffer, boolean onLine)
    {
    	if(onLine)
    	{
    		Network.getData(path, pos, pos+count, buffer);
    	}
    	else
    	{
    		FileInputStream fis = null;
    		try {
				fis = new FileInputStream(path);
				if(fis!=null)
				{
					fis.skip(pos);
					fis.read(buffer, 0, (int)count);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(fis!=null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
    	}
    	
    }

    /**
     * Each constant holds a hex string, which toString returns. XLS and DOC hold the same string,
     * as do EPS and PS, so the string alone cannot tell those pairs apart.
     */
    public static enum FileType{
        JPG("FFD8FF"),
        PNG("89504E47"),
        GIF("47494638"),
        TIF("49492A00"),
        BMP("424D"),
        DWG("41433130"),
        HTML("68746D6C3E"),
        RTF("7B5C727466"),
        XML("3C3F786D6C"),
        ZIP("504B0304"),
        RAR("52617221"),
        PSD("38425053"),
        EML("44656C69766572792D646174653A"),
        DBX("CFAD12FEC5FD746F"),
        PST("2142444E"),
        XLS("D0CF11E0"),
        DOC("D0CF11E0"),
        MDB("5374616E64617264204A"),
        WPD("FF575043"),
        EPS("252150532D41646F6265"),
        PS("252150532D41646F6265"),
        PDF("255044462D312E"),
        QDF("AC9EBD8F"),
        PWL("E3828596"),
        WAV("57415645"),
        AVI("41564920"),
        RAM("2E7261FD"),
        RM("2E524D46"),
        MPG("000001BA"),
        MOV("6D6F6F76"),
        ASF("3026B2758E66CF11"),
        MID("4D546864");

        private String str;

        private FileType(String str){
            this.str = str;
        }
        public String toString(){
            return str;
        }
    }
    /**
     * Usage example: moves one file through the shell and logs the result's data as a fatal trace
     * when the type is not SUCCESS. It builds its own FileOperations instead of using this one.
     */
    public void how2use()
    {
        FileOperations fo = new FileOperations(Runtime.getRuntime());
        Result res;
        try {
            res = fo.getLinuxShell().doMv("/mnt/sdcard/abc.xml", "/mnt/sdcard/def.xml");
            if(Result.TYPE.SUCCESS != res.type)
                Trace.Fatal((String) res.data);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
    }
}
