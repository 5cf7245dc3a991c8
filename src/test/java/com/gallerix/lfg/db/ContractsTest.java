/*
 * Robolectric test of RecordContract and RouteContract against the app's database.
 * RecordContract.getInstance depends on the user stored in PreferenceUtils: it returns null with
 * nobody stored, a table named from the user id otherwise, and a new instance after another
 * sign-in. The route test takes one route id through insert, status update, JSON read and delete.
 */
package com.gallerix.lfg.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.gallerix.lfg.audio.AudioInfo;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.ui.linedetails.ui.LineBean;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.uitls.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The per-user record and route tables, for the stored user. */
@RunWith(RobolectricTestRunner.class)
public class ContractsTest {

    /**
     * Stores a user directly, without HTTP, setting only the id and a token built from it.
     */
    private static void signIn(String id) {
        UserBean user = new UserBean();
        user.setId(id);
        user.setToken("t-" + id);
        PreferenceUtils.INSTANCE.saveUserInfo(user);
    }

    /**
     * Builds a record whose link comes from its id, e.g. "r1" gives "/files/r1.mp3", which
     * getFilePathByRecordId returns below.
     */
    private static AudioInfo record(String id, String line, int status) {
        AudioInfo info = new AudioInfo();
        info.setRecordId(id);
        info.setLineId(line);
        info.setStatus(status);
        info.setmLink("/files/" + id + ".mp3");
        return info;
    }

    @Test
    public void recordTableFollowsTheStoredUser() {
        // With no stored user, both contracts return null.
        PreferenceUtils.INSTANCE.saveUserInfo(null);
        assertNull(RecordContract.getInstance());
        assertNull(RouteContract.getInstance());

        signIn("ab-12");
        SQLiteDatabase db = BaseApplication.getINSTANCE().getDBInstance();
        RecordContract records = RecordContract.getInstance();
        // The table name drops the hyphen from the id: "ab-12" becomes "ab12".
        assertEquals("imguider_ab12_record_table", records.getUserTableName());
        assertTrue(records.insert(record("r1", "line", 0), db) > 0);
        assertTrue(records.insert(record("r2", "line", 0), db) > 0);
        assertTrue(records.insert(record("r3", "other", 0), db) > 0);

        // One row changes, so r2 is the only match for status 7, and r1 is the only record of
        // "line" without it (r3 belongs to "other").
        assertEquals(1, records.updateRecordStatus("r2", 7, db));
        assertEquals(7, records.getRecordDLStatus("r2", db));
        assertEquals(Collections.singletonList("r2"), records.getRecordIDsBySetIdAndStatus("line", 7, db));
        assertEquals(Collections.singletonList("r1"), records.getRecordsIDsBySetIdAndNotSatus("line", 7, db));
        assertEquals("/files/r1.mp3", records.getFilePathByRecordId("r1", db));

        assertEquals(1, records.deleteRecordByRecordId("r1", db));
        assertEquals(Arrays.asList("r2"), records.getRecordIDsBySetID("line", db));
        // Reading the status of a deleted record gives -1.
        assertEquals(-1, records.getRecordDLStatus("r1", db));

        // another user gets a table of their own
        signIn("cd-34");
        RecordContract other = RecordContract.getInstance();
        // A new instance whose table is empty, so the first user's records are not visible to the
        // second user.
        assertNotSame(records, other);
        assertTrue(other.getRecordIDsBySetID("line", db).isEmpty());
    }

    @Test
    public void routeStatusIsStoredPerRoute() {
        signIn("ef-56");
        SQLiteDatabase db = BaseApplication.getINSTANCE().getDBInstance();
        RouteContract routes = RouteContract.getInstance();
        LineBean line = new LineBean();
        line.setRoute_id("route-1");
        line.setJson_data("{\"lineid\":\"route-1\"}");
        assertTrue(routes.insert(line, db) > 0);
        // The status reads back as the constant it was set to, and after delete the read gives -1,
        // as it does for records.
        assertEquals(1, routes.updateRouteStatus("route-1", RouteContract.SUCCEED_ROUTE_DL_STATUS, db));
        assertEquals(RouteContract.SUCCEED_ROUTE_DL_STATUS, routes.getRouteStatusByRouteId("route-1", db));
        assertEquals("{\"lineid\":\"route-1\"}", routes.queryJSONDataByRouteId("route-1", db));
        assertEquals(1, routes.deleteRouteByRouteId("route-1", db));
        assertEquals(-1, routes.getRouteStatusByRouteId("route-1", db));
    }
}
