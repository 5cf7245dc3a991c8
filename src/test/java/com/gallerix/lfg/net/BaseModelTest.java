/*
 * Drives BaseModel against the server from Host.server() and files each callback's result under
 * the tag passed as the call's first argument. This lets a test wait for one call and inspect it.
 * The tests cover a success envelope arriving as JSON text, an expired token clearing the stored
 * user with a toast, and a cached call returning its earlier answer when the fresh call fails.
 * They also cover token masking in the lfg log, a failed tracking upload staying away from the
 * uncaught-exception handler, and the FastJson converter's output for the version endpoint.
 */
package com.gallerix.lfg.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.uitls.AndroidData;
import com.gallerix.lfg.uitls.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubs.server.StandInServer;

/** BaseModel's envelope handling and the FastJson converter against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {
    static {
        // Runs once when the class loads, so the server exists before any instance field builds
        // the model.
        Host.server();
    }

    /** What the model reported per tag: the success data or the error. */
    private final Map<Object, Object> reported = new HashMap<>();
    /**
     * Both callbacks write into the same map, so a tag holds either the data or a Throwable, and
     * only the caller's cast tells them apart.
     */
    private final BaseModel model = new BaseModel(new BaseModel.IDataResult() {
        public void successData(Object common, Object data) { reported.put(common, data); }
        public void errorData(Object common, Throwable error) { reported.put(common, error); }
    });

    private Object await(String tag) {
        // The entry is removed once it is read, so a tag can be reused;
        // cachedCallFallsBackToItsCacheOnError waits on "me" twice.
        Host.waitFor(tag, () -> reported.containsKey(tag));
        return reported.remove(tag);
    }

    @Test
    public void successResultReachesSuccessDataAsJsonText() {
        model.getMainData("main");
        JSONObject view = JSON.parseObject((String) await("main"));
        assertEquals(StandInServer.VIEW_ID, view.getString("viewid"));
        assertEquals(3, view.getJSONArray("lines").size());
    }

    @Test
    public void expiredTokenClearsTheStoredUser() {
        UserBean user = new UserBean();
        user.setId("gone");
        // A token the server never issued makes it answer with the token-expired error, which must
        // also wipe the saved user.
        user.setToken("never-issued");
        PreferenceUtils.INSTANCE.saveUserInfo(user);
        model.getUserDetailInfo("expired");
        assertEquals("用户令牌过期", ((Throwable) await("expired")).getMessage());
        assertNull(PreferenceUtils.INSTANCE.getUserInfo());
        assertEquals("用户令牌过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cachedCallFallsBackToItsCacheOnError() {
        model.userPwdLogin("login", "86", "13800000000", "123456");
        UserBean user = JSON.parseObject((String) await("login"), UserBean.class);
        PreferenceUtils.INSTANCE.saveUserInfo(user);
        model.getUserDetailInfo("me");
        String fresh = (String) await("me");
        assertEquals(user.getId(), JSON.parseObject(fresh).getString("id"));
        // With the token revoked, the second call fails on the server. The test passes only if the
        // model answers with the earlier response, identical as text.
        user.setToken("revoked");
        PreferenceUtils.INSTANCE.saveUserInfo(user);
        model.getUserDetailInfo("me");
        assertEquals(fresh, await("me"));
    }

    @Test
    public void theLogMasksTheSignedInToken() {
        model.userPwdLogin("login", "86", "13800000000", "123456");
        String token = JSON.parseObject((String) await("login"), UserBean.class).getToken();
        // Login responses are logged under tag lfg with the token replaced by ***. The second
        // check requires that the real token appears in no log entry.
        assertTrue(ShadowLog.getLogsForTag("lfg").stream().anyMatch(l -> l.msg.contains("\"token\":\"***\"")));
        assertTrue(ShadowLog.getLogsForTag("lfg").stream().noneMatch(l -> l.msg.contains(token)));
    }

    /** A failed tracking upload reaches no crash handler (on a device, the app's process dies there). */
    @Test
    public void failedTrackingUploadDoesNotCrash() {
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A recorder replaces the default handler so an exception escaping a background thread is
        // captured, and the previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        Host.server().setOffline(true);
        try {
            model.dataDoPoint(Collections.singletonList(new AndroidData()));
            // The upload has no callback to wait on, so this call gives a point to wait for. The
            // extra second then gives a failing upload time to reach the handler.
            model.getMainData("offline");
            await("offline");
            long until = System.currentTimeMillis() + 1000;
            Host.waitFor("a second more", () -> System.currentTimeMillis() > until);
        } finally {
            Host.server().setOffline(false);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    @Test
    public void converterTurnsTheResultObjectIntoItsJsonText() throws Exception {
        // blockingFirst() runs the Rx call on the test thread. The same URL is then read raw so
        // the converter's result string can be checked against the envelope's result object.
        BaseBean<String> bean = BaseProviderFactory.INSTANCE.getFASTJSON_INSTANCE().getVersionInfo().blockingFirst();
        String raw;
        try (InputStream in = new URL(Host.server().baseUrl() + "tourist/services/version").openStream()) {
            raw = new String(in.readAllBytes(), UTF_8);
        }
        assertEquals(0, bean.getStatus());
        // Comparing parsed JSON objects rather than strings lets key order and spacing differ.
        assertEquals(JSON.parseObject(raw).getJSONObject("result"), JSON.parseObject(bean.getResult()));
    }
}
