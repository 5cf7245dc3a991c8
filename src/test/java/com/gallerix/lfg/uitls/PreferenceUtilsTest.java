/*
 * Exercises PreferenceUtils.INSTANCE under Robolectric. It covers saving, reading and clearing
 * per-line lists of AndroidData listen points, and the rules that drop a repeated point and trim a
 * long list. It also checks the UserBean round trip. Each point test uses its own line key, so
 * stored lists stay apart. Listen times are microsecond strings: milliseconds times 1000.
 */
package com.gallerix.lfg.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.gallerix.lfg.ui.login.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Listen points kept per line while offline, and the stored user. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void listenPointsAreStoredReadAndCleared() {
        AndroidData point = new AndroidData();
        point.setLineid("points-line");
        point.setListen_time(System.currentTimeMillis() * 1000L + "");
        PreferenceUtils.INSTANCE.saveDataPoint("points-line", point);
        PreferenceUtils.INSTANCE.saveDataPoint("points-line", point);
        List<AndroidData> stored = PreferenceUtils.INSTANCE.getDataPoint("points-line");
        assertEquals(2, stored.size());
        assertEquals("points-line", stored.get(1).getLineid());
        assertEquals(point.getListen_time(), stored.get(1).getListen_time());
        // Saving null is expected to clear the whole line, so the read after it gives null rather
        // than an empty list.
        PreferenceUtils.INSTANCE.saveDataPoint("points-line", null);
        assertNull(PreferenceUtils.INSTANCE.getDataPoint("points-line"));
    }

    @Test
    public void aPointWithinHalfAnHourOfTheLastStoredIsDropped() {
        AndroidData point = new AndroidData();
        point.setListen_time((System.currentTimeMillis() - 3600000) * 1000L + "");
        PreferenceUtils.INSTANCE.saveDataPoint("recent-line", point);
        PreferenceUtils.INSTANCE.saveDataPoint("recent-line", point);
        point.setListen_time(System.currentTimeMillis() * 1000L + "");
        PreferenceUtils.INSTANCE.saveDataPoint("recent-line", point);
        PreferenceUtils.INSTANCE.saveDataPoint("recent-line", point);
        // Expected 3: both saves an hour back stay, the point at the current time is added, and
        // its immediate repeat is not.
        assertEquals("an hour later kept, right after dropped", 3, PreferenceUtils.INSTANCE.getDataPoint("recent-line").size());
    }

    @Test
    public void aLongListDropsItsOldestPointAndKeepsTheUser() {
        UserBean user = new UserBean();
        user.setToken("t-points");
        PreferenceUtils.INSTANCE.saveUserInfo(user);
        AndroidData point = new AndroidData();
        long old = (System.currentTimeMillis() - 3600000) * 1000L;
        for (int i = 0; i < 12; i++) {
            // old + i + "" adds numerically before concatenating, since + groups left to right;
            // for i = 1 the time is old+1, not old followed by "1". The object is reused, so old +
            // 1 at index 0 means each save kept the time it had then.
            point.setListen_time(old + i + "");
            PreferenceUtils.INSTANCE.saveDataPoint("long-line", point);
        }
        assertNotNull("still signed in", PreferenceUtils.INSTANCE.getUserInfo());
        List<AndroidData> stored = PreferenceUtils.INSTANCE.getDataPoint("long-line");
        // Twelve saves leave eleven with old + 0 gone, so the list is trimmed from its oldest end
        // while the user saved first survives.
        assertEquals(11, stored.size());
        assertEquals(old + 1 + "", stored.get(0).getListen_time());
    }

    @Test
    public void userInfoRoundTripsAndNullClearsIt() {
        UserBean user = new UserBean();
        user.setId("u-pref");
        user.setToken("t-pref");
        user.setRealname("张三");
        PreferenceUtils.INSTANCE.saveUserInfo(user);
        UserBean read = PreferenceUtils.INSTANCE.getUserInfo();
        assertEquals("u-pref", read.getId());
        assertEquals("t-pref", read.getToken());
        assertEquals("张三", read.getRealname());
        // Saving null removes the user, so the read gives null.
        PreferenceUtils.INSTANCE.saveUserInfo(null);
        assertNull(PreferenceUtils.INSTANCE.getUserInfo());
    }
}
