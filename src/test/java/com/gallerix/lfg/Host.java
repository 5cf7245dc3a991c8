package com.gallerix.lfg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.ui.MainActivity;
import com.gallerix.lfg.ui.linedetails.ui.PlaybackActivity;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.uitls.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Test host: one stand-in server per test JVM, the app pointed at it, and looper waiting. */
public final class Host {
    /**
     * One server per test JVM, shared by every test in it.
     */
    private static StandInServer server;

    private Host() {
    }

    /**
     * synchronized so concurrent first calls start only one server. Port 0 lets the system pick a
     * free port.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Set once, right after start, so every later read of lfg.server sees this server's
            // URL.
            System.setProperty("lfg.server", server.baseUrl());
        }
        return server;
    }

    /**
     * The host's part of bindService: Robolectric connects a bound service only when told which
     * binder to hand out. Call before an activity that binds AudioService is created.
     */
    public static AudioService bindAudioService() {
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.setupService(AudioService.class);
        // Registers the binder under the service's component name, so bindService for AudioService
        // receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                service.onBind(new Intent(app, AudioService.class)));
        return service;
    }

    /** Server and audio service ready, then MainActivity as the launcher starts it. */
    public static MainActivity launch() {
        server();
        bindAudioService();
        // The component is set by class name in the app's package, matching what the launcher
        // sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.gallerix.lfg", MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** The line's player as PlaybackActivity.startPlaybackActivity starts it (server and AudioService binder set up first). */
    public static ActivityController<PlaybackActivity> player(String lineId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                .putExtra(PlaybackActivity.IS_OFFICIAL_NUMBER, false).putExtra("line_id_bundle_key", lineId);
        return Robolectric.buildActivity(PlaybackActivity.class, i).setup();
    }

    /** Signs in the user of this phone (made on first use) by code over HTTP, stored as the app stores a login. */
    public static UserBean signIn(String phone) {
        // The prefix is left unclosed so both bodies can extend it. Phone "13900100001" gives
        // {"countrycode":"86","cellphone":"13900100001"}.
        String cc = "{\"countrycode\":\"86\",\"cellphone\":\"" + phone + "\"";
        post("v2/sendcode", cc + "}", null);
        UserBean user = JSON.parseObject(post("v2/quicklogin", cc + ",\"encode\":\"" + server().lastCode(phone) + "\"}", null), UserBean.class);
        PreferenceUtils.INSTANCE.saveUserInfo(user);
        return user;
    }

    /** Buys a line for this user: an order over HTTP with the user's token, then the server's markPaid. */
    public static void buy(UserBean user, String lineId) {
        // The alipay call only creates the order; markPaid then records it as paid on the server,
        // with no payment app involved.
        server().markPaid(JSON.parseObject(post("v2/pay/alipay", "{\"id\":\"" + lineId + "\",\"type\":\"line\"}", user.getToken())).getString("orderid"));
    }

    public static String post(String api, String json, String token) {
        try {
            // The base URL is joined without a separator, so it must end with "/".
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().baseUrl() + "tourist/services/" + api).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) c.setRequestProperty("token", token);
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // Returns the envelope's "result" field. A 4xx or 5xx reply makes getInputStream throw
            // IOException, rethrown as IllegalStateException.
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getString("result");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, its clock going with real time, until the condition holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 15 s deadline is wall-clock, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The looper clock advances 20 ms and the test sleeps 20 real ms, so timers keep pace
            // with HTTP and download threads.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever is already due once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
