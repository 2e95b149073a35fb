/*
 * Tests the package's Android-facing code under Robolectric. Each test sets device state through
 * shadows, calls FileOperations, Trace through how2use, or Gps.findMe, then reads what the shadows
 * recorded.
 */
package iapp.eric.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AndroidPartsTest {

    @Test
    public void answersAboutExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FileOperations.isSDCardMounted());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // Only MEDIA_MOUNTED counts; a read-only card answers false.
        assertFalse(FileOperations.isSDCardMounted());

        String path = new FileOperations(Runtime.getRuntime()).getSDCardPath();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", path);
        // Robolectric's StatFs blocks are 4096 bytes: 1000 blocks are 4096000 bytes, 3.9 MB in
        // steps of 1024, and 400 available blocks are 1.6 MB; the 500 free blocks would give 2.0
        // MB, so Avail follows the available count.
        ShadowStatFs.registerStats(path, 1000, 500, 400);
        Map<String, String> info = FileOperations.getStorageInfo(path);
        assertEquals("3.9 MB", info.get("Total"));
        assertEquals("1.6 MB", info.get("Avail"));
    }

    @Test
    public void how2useTracesAFailedMove() {
        new FileOperations(Runtime.getRuntime()).how2use();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("iapp.eric.utils");
        // Only the last entry under the library's tag is checked, at ERROR as Trace.Fatal writes
        // it.
        ShadowLog.LogItem last = logs.get(logs.size() - 1);
        assertEquals(Log.ERROR, last.type);
        assertTrue(last.msg, last.msg.startsWith("mv:") && last.msg.contains("/mnt/sdcard/abc.xml"));
    }

    @Test
    public void findMeHandsLocationsOfTheBestProviderToTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final List<Location> seen = new ArrayList<Location>();
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                seen.add(location);
            }
        };
        for (String provider : lm.getAllProviders())
            shadowOf(lm).setProviderEnabled(provider, false);
        Gps.findMe(context, listener);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Gps.findMe(context, listener);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(lm).simulateLocation(here);
        // Runs the main looper so callbacks posted to it reach the listener before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, seen.size());
        assertEquals(31.23, seen.get(0).getLatitude(), 1e-9);
    }
}
