/*
 * Holds the helpers the other player tests import statically, plus tests of the bought and
 * unbought player, the mobile-data question and the earpiece. host starts the server, binds an
 * AudioService into the static field service, and registers 60 s media for every record link. user
 * signs in and optionally buys a line, and open launches PlaybackActivity through its own starter.
 * plays waits until the link, name, button label and grid mark all agree. A test calls these in
 * the order host, user, open and plays, then drives buttons, the seek bar, the rate, sensors and
 * dialogs.
 */
package com.gallerix.lfg.ui.linedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.AudioPlayerHelper;
import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.ui.linedetails.ui.PlaybackActivity;
import com.gallerix.lfg.uitls.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.TimeZone;

/** The player: PlaybackActivity opened by its own starter on lines of the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PlayerTest {
    /**
     * Preference key that allows streaming over mobile data.
     */
    static final String MOBILE = "mobile_net_play_key_lfg";
    /**
     * Shared by all three test classes: each host replaces it, and each tearDown destroys it.
     */
    static AudioService service;

    /** Line n (1-3) of the seed. */
    static String line(int n) {
        // For example, line(3) ends in 000000000003.
        return "c0ffee01-3a5b-4c6d-8e7f-00000000000" + n;
    }

    /** The stand-in's audio link of record pos (0-4) of line n. */
    static String url(int n, int pos) {
        return Host.server().baseUrl() + "media/tone-" + (pos % 2 == n % 2 ? "b" : "a")
                + ".wav?r=c0ffee02-3a5b-4c6d-8e7f-000000000" + (n * 100 + pos + 1);
    }

    @Before
    public void setUp() {
        host();
    }

    @After
    public void tearDown() {
        service.onDestroy();
        // Undoes the zone a test sets, so later tests use the JVM default.
        TimeZone.setDefault(null);
    }

    /** Server, a bound AudioService (destroyed after each test, as the system would) and media for every record link. */
    static void host() {
        // The server is up before the service is bound.
        Host.server();
        // a fresh process: no player left over by earlier tests in this JVM
        AudioPlayerHelper.getInstance(RuntimeEnvironment.getApplication()).releaseMusicPlayer();
        // A new service for each test, destroyed in tearDown.
        service = Host.bindAudioService();
        for (int n = 1; n <= 3; n++)
            for (int pos = 0; pos < 5; pos++)
                media(url(n, pos), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static void media(String url, ShadowMediaPlayer.MediaInfo info) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
    }

    /** A user of this phone who has bought line n (or none when n is 0), streaming over mobile data allowed. */
    static void user(String phone, int n) {
        com.gallerix.lfg.ui.login.UserBean u = Host.signIn(phone);
        // With n 0, nothing is bought.
        if (n > 0) Host.buy(u, line(n));
        // Mobile streaming is allowed, so no question dialog appears unless a test turns this off
        // again.
        PreferenceUtils.INSTANCE.saveBoolean(MOBILE, true);
    }

    /** The player of line n as PlaybackActivity.startPlaybackActivity starts it. */
    static ActivityController<PlaybackActivity> open(int n, boolean hascode) {
        Application app = RuntimeEnvironment.getApplication();
        // The starter launches with the application context; the shadow application records the
        // Intent.
        PlaybackActivity.startPlaybackActivity(app, hascode, line(n));
        // The recorded Intent is built into the activity and taken through setup, so the page is
        // resumed and visible when returned.
        return Robolectric.buildActivity(PlaybackActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Row pos of the record grid, once laid out. */
    static View row(Activity a, int pos) {
        RecyclerView rv = a.findViewById(R.id.rv_play_records);
        // findViewByPosition is null until the row is laid out, so the wait covers a grid still
        // loading.
        Host.waitFor("grid row " + pos, () -> rv.getLayoutManager() != null && rv.getLayoutManager().findViewByPosition(pos) != null);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    static boolean marked(Activity a, int pos) {
        // A row is marked when rl_place's background is a ColorDrawable of the theme color; any
        // other drawable fails the cast.
        return ((ColorDrawable) row(a, pos).findViewById(R.id.rl_place).getBackground()).getColor()
                == a.getResources().getColor(R.color.theme_color);
    }

    static String playingLink() {
        // null while not playing, so plays also requires active playback.
        return service.isPlaying() ? service.getAudioHelper().getmAudioInfo().getmLink() : null;
    }

    /** Waits until record pos of line n plays, shown by its name, the pause button and the grid mark. */
    static void plays(Activity a, int n, int pos, String name) {
        // All four conditions must hold at the same moment.
        Host.waitFor(name + " playing", () -> url(n, pos).equals(playingLink()) && name.equals(text(a, R.id.tv_record_name))
                && "暂停".equals(text(a, R.id.tv_play)) && marked(a, pos));
    }

    @Test
    public void boughtLinePlaysAndIsControlled() {
        user("13900090001", 1);
        // Asia/Kolkata is offset by half an hour, so a duration format that is shifted by the zone
        // would not show 01:00 for 60000 ms.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Activity a = open(1, false).get();
        plays(a, 1, 0, "入口大厅 Entrance Hall");
        assertEquals("a minute, in a half-hour offset zone", "01:00", text(a, R.id.tv_duration));
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.rv_play_records)).getAdapter().getItemCount());
        click(a, R.id.tv_play);
        Host.waitFor("paused", () -> "播放".equals(text(a, R.id.tv_play)));
        assertFalse(service.isPlaying());
        click(a, R.id.tv_next);
        plays(a, 1, 1, "雕塑长廊 Sculpture Walk");
        assertFalse(marked(a, 0));
        click(a, R.id.tv_previous);
        plays(a, 1, 0, "入口大厅 Entrance Hall");
        SeekBar sb = a.findViewById(R.id.sb_progress);
        assertEquals(60000, sb.getMax());
        long t = SystemClock.uptimeMillis();
        float x = sb.getWidth() / 2f, y = sb.getHeight() / 2f;
        // A tap at the middle of the bar, down then up 50 ms later, should seek near 30000 of
        // 60000 ms.
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Both the player and the bar must pass 25000 ms.
        Host.waitFor("seek to the middle", () -> service.getCurrentTime() > 25000 && sb.getProgress() > 25000);
        System.out.println("seek: bar " + sb.getProgress() + " player " + service.getCurrentTime() + " shown " + text(a, R.id.tv_current_time));
        // Each click moves the rate one step: 1.0x to 1.25x, then 1.5x, then back to 1.0x.
        for (String rate : new String[]{"1.25x", "1.5x", "1.0x"}) {
            click(a, R.id.tv_rate);
            assertEquals(rate, text(a, R.id.tv_rate));
            // The rate shown must equal the service's exactly.
            assertEquals(Float.parseFloat(rate.replace("x", "")), service.getPlayRate(), 0);
        }
        String counter = "album:c0ffee02-3a5b-4c6d-8e7f-000000000104";
        int before = Host.server().counters().getOrDefault(counter, 0);
        row(a, 3).performClick();
        plays(a, 1, 3, "中庭 Courtyard");
        // Picking the record raises its listen counter by exactly one.
        Host.waitFor("listen counter", () -> Host.server().counters().getOrDefault(counter, 0) == before + 1);
    }

    @Test
    public void unboughtLineDoesNotPlay() {
        user("13900090002", 0);
        Activity a = open(2, false).get();
        // Tapping an unbought record shows the purchase toast.
        row(a, 4).performClick();
        assertEquals("请购买后试听", ShadowToast.getTextOfLatestToast());
        // Selecting, play and next on an unbought line must all leave playback off.
        row(a, 1).performClick();
        click(a, R.id.tv_play);
        click(a, R.id.tv_next);
        // Waits 500 ms of wall time, in case playback would start late.
        long end = System.currentTimeMillis() + 500;
        Host.waitFor("a while", () -> System.currentTimeMillis() > end);
        assertEquals("青铜室 Bronze Room", text(a, R.id.tv_record_name));
        assertFalse(service.isPlaying());
        // The helper never received an AudioInfo.
        assertNull(service.getAudioHelper().getmAudioInfo());
        assertEquals("播放", text(a, R.id.tv_play));
    }

    @Test
    public void mobileDataAsksBeforeStreaming() {
        user("13900090004", 1);
        // Streaming over mobile data is not yet allowed, so opening must ask first.
        PreferenceUtils.INSTANCE.saveBoolean(MOBILE, false);
        Activity a = open(1, false).get();
        Host.waitFor("the question", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前使用移动网络，继续播放将消耗流量，是否继续？", d.getContentView().getText().toString());
        assertFalse(service.isPlaying());
        // Nothing plays until the positive button is pressed.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        plays(a, 1, 0, "入口大厅 Entrance Hall");
        // Agreeing stores the permission.
        assertTrue(PreferenceUtils.INSTANCE.getBoolean(MOBILE, false));
    }

    /**
     * Held to the ear a record moves to the earpiece, louder; away from the ear, also once paused, and when
     * stopped at the ear it is back on the speaker at the volume from before. Stopping lets the Wi-Fi lock go.
     */
    @Test
    public void earpieceIsLeftAndLocksLetGo() {
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // Maximum range 5: a reading of 0 counts as near and 5 as far.
        shadowOf(proximity).setMaximumRange(5);
        SensorManager sm = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(proximity);
        AudioManager am = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Music volume 5 is the level the speaker must return to.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        user("13900090005", 1);
        Activity a = open(1, false).get();
        plays(a, 1, 0, "入口大厅 Entrance Hall");
        // Near, far, near while playing, then far while paused.
        ear(sm, proximity, am, true);
        ear(sm, proximity, am, false);
        ear(sm, proximity, am, true);
        click(a, R.id.tv_play);
        Host.waitFor("paused", () -> "播放".equals(text(a, R.id.tv_play)));
        ear(sm, proximity, am, false);
        click(a, R.id.tv_play);
        plays(a, 1, 0, "入口大厅 Entrance Hall");
        ear(sm, proximity, am, true);
        // Stopping while still at the ear must also restore the speaker.
        service.stop();
        speaker(am);
        // No Wi-Fi lock is left held after stop.
        assertEquals(0, shadowOf((WifiManager) service.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
    }

    /** The phone to the ear (near) or away, then the output as it should be a few seconds on. */
    static void ear(SensorManager sm, Sensor proximity, AudioManager am, boolean near) {
        // Sends 0 for near and 5, the maximum range, for away.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{near ? 0 : 5}).build());
        if (near)
            Host.waitFor("earpiece, louder", () -> am.getMode() == AudioManager.MODE_IN_COMMUNICATION
                    && am.getStreamVolume(AudioManager.STREAM_MUSIC) > 5 && ShadowPowerManager.getLatestWakeLock().isHeld());
        else
            speaker(am);
    }

    /** Back on the speaker, the screen free to light, at the music volume from before the earpiece. */
    static void speaker(AudioManager am) {
        // Normal mode with the wake lock released.
        Host.waitFor("speaker", () -> am.getMode() == AudioManager.MODE_NORMAL && !ShadowPowerManager.getLatestWakeLock().isHeld());
        // The volume is back to exactly 5, not left at the earpiece level.
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
