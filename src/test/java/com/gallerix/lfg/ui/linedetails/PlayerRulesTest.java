/*
 * Checks player rules that rest on edited server data, scripted media and status broadcasts.
 * firstRecord swaps a client into OkHttpUtils' private field through reflection, and that client
 * rewrites the first record of each lineinfo response. Robolectric's ShadowMediaPlayer provides
 * media that completes, fails or never loads. A LocalBroadcastManager receiver records each status
 * code the player sends. setUp saves the client it finds, and tearDown puts that client back and
 * destroys the shared service, so edits and services do not carry into later tests.
 */
package com.gallerix.lfg.ui.linedetails;

import static com.gallerix.lfg.ui.linedetails.PlayerTest.click;
import static com.gallerix.lfg.ui.linedetails.PlayerTest.media;
import static com.gallerix.lfg.ui.linedetails.PlayerTest.open;
import static com.gallerix.lfg.ui.linedetails.PlayerTest.plays;
import static com.gallerix.lfg.ui.linedetails.PlayerTest.row;
import static com.gallerix.lfg.ui.linedetails.PlayerTest.text;
import static com.gallerix.lfg.ui.linedetails.PlayerTest.url;
import static com.gallerix.lfg.ui.linedetails.PlayerTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.AudioInfo;
import com.gallerix.lfg.audio.AudioPlayerHelper.MediaPlayerStatusEnum;
import com.gallerix.lfg.audio.audioservice.AudioPlaybackStatusReceiver.PlaybackStatusMessage;
import com.gallerix.lfg.old.networkutil.okhttputil.OkHttpUtils;
import com.gallerix.lfg.ui.linedetails.ui.PlaybackActivity;
import com.gallerix.lfg.uitls.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Rules the player rests on: playlist vs record positions, the error and completion status, a recreated AudioService. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PlayerRulesTest {
    /**
     * Reflective handle to OkHttpUtils' mOkHttpClient field; setAccessible lets the test read and
     * replace it whatever its access.
     */
    Field client;
    /**
     * The client as found before the test; firstRecord builds on it, so edits never stack, and
     * tearDown restores it.
     */
    OkHttpClient plain;

    @Before
    public void setUp() throws Exception {
        PlayerTest.host();
        client = OkHttpUtils.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        plain = (OkHttpClient) client.get(OkHttpUtils.getInstance());
    }

    @After
    public void tearDown() throws Exception {
        // Restored before the service goes, so the next test starts from the unedited network
        // layer.
        client.set(OkHttpUtils.getInstance(), plain);
        PlayerTest.service.onDestroy();
    }

    /**
     * The line's first record comes without canplay and link (as for a record not sold to the user), so the
     * playlist holds records 1-4 only: every control must still act on the record the grid shows.
     */
    @Test
    public void recordsThatCannotPlayLeaveTheOthersInStep() throws Exception {
        // Must be called before open, because only lineinfo responses fetched afterwards pass
        // through the interceptor.
        firstRecord(first -> {
            first.put("canplay", false);
            first.remove("playpath");
        });
        user("13900090011", 1);
        Activity a = open(1, false).get();
        // Playback starts at grid position 1, since record 0 has no playable link; plays checks
        // url(1, 1) and the mark on row 1.
        plays(a, 1, 1, "雕塑长廊 Sculpture Walk");
        row(a, 3).performClick();
        plays(a, 1, 3, "中庭 Courtyard");
        // Next and previous move between grid positions 3, 4 and back to 3, so the asserted
        // positions are grid positions and not indexes into the shorter playlist.
        click(a, R.id.tv_next);
        plays(a, 1, 4, "出口 Exit");
        click(a, R.id.tv_previous);
        plays(a, 1, 3, "中庭 Courtyard");
        click(a, R.id.tv_play);
        Host.waitFor("paused", () -> "播放".equals(text(a, R.id.tv_play)));
        // Once paused, the helper still holds the link of grid record 3, url(1, 3).
        assertEquals(url(1, 3), PlayerTest.service.getAudioHelper().getmAudioInfo().getmLink());
    }

    /** The line's first record as the old network layer hands it to the player, changed by edit. */
    void firstRecord(java.util.function.Consumer<JSONObject> edit) throws Exception {
        // newBuilder keeps plain's settings and adds one interceptor; the resulting client
        // replaces the singleton's field.
        client.set(OkHttpUtils.getInstance(), plain.newBuilder().addInterceptor(chain -> {
            Response r = chain.proceed(chain.request());
            // Responses of every other path pass through unread.
            if (!chain.request().url().encodedPath().contains("/lineinfo/")) return r;
            // Reading the body consumes it, so the response is rebuilt below with a new body.
            JSONObject o = JSON.parseObject(r.body().string());
            // The edit gets result.records[0] in place, so changes to it reach the re-serialised
            // object.
            edit.accept(o.getJSONObject("result").getJSONArray("records").getJSONObject(0));
            return r.newBuilder().body(ResponseBody.create(MediaType.parse("application/json"), o.toJSONString())).build();
        }).build());
    }

    /** The first record comes without its picture string: it is listed by its name like the others. */
    @Test
    public void recordWithoutPicturesIsListed() throws Exception {
        // Removes the picture string before the line is fetched.
        firstRecord(first -> first.remove("spotpictures"));
        user("13900090014", 0);
        Activity a = open(2, false).get();
        // Row 0 still shows the record's name.
        assertEquals("古典雕塑 Classical Room", ((TextView) row(a, 0).findViewById(R.id.tv_ap_item)).getText().toString());
    }

    /**
     * A record played to its end, then one failing, one whose file cannot be opened and one failing while it
     * loads: each ends on its own status, and the error shows its codes.
     */
    @Test
    public void completionAndErrorAreTheLastWord() {
        // Record 0 lasts 1000 ms and is ready at once, so it reaches completion quickly.
        media(url(1, 0), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // The player reports an error 300 ms in, with what 1 and extra -1004, which the toast
        // shows as 1 , -1004.
        failing.scheduleErrorAtOffset(300, 1, -1004);
        media(url(1, 1), failing);
        // Setting record 2 as the data source throws, and the toast then shows 0 , 0.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url(1, 2)), new IOException("no such file"));
        // A negative preparation delay leaves record 3 loading until the test fires its error
        // listener.
        media(url(1, 3), new ShadowMediaPlayer.MediaInfo(60000, -1));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created is collected, so the last one is the one loading record 3.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        List<Integer> statuses = new ArrayList<>();
        BroadcastReceiver listen = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only messages of type 1 carry a PlaybackStatusMessage; other types are ignored.
                if (intent.getIntExtra("message_type", 0) == 1)
                    statuses.add(((PlaybackStatusMessage) intent.getParcelableExtra("message_key")).getStatus());
            }
        };
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        lbm.registerReceiver(listen, new IntentFilter("com.gallerix.imguider.playbackstatus"));
        try {
            user("13900090012", 1);
            Activity a = open(1, false).get();
            plays(a, 1, 0, "入口大厅 Entrance Hall");
            // Status 6 is the code this test takes as completion; the button must also show its
            // paused label.
            Host.waitFor("completion", () -> statuses.contains(6) && "播放".equals(text(a, R.id.tv_play)));
            Host.waitFor("quiet", () -> true);
            System.out.println("statuses to completion " + statuses);
            // Completion must stay the last status, with nothing sent after it.
            assertEquals(6, (int) statuses.get(statuses.size() - 1));
            click(a, R.id.tv_next);
            Host.waitFor("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("statuses to error " + statuses);
            assertEquals("播放出错：1 , -1004", ShadowToast.getTextOfLatestToast());
            // Status 8 is the code the error ends on, with the button back on its paused label.
            assertEquals(8, (int) statuses.get(statuses.size() - 1));
            assertEquals("播放", text(a, R.id.tv_play));
            click(a, R.id.tv_next);
            // A file that cannot be opened also ends on status 8, not playing.
            Host.waitFor("open error toast", () -> "播放出错：0 , 0".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(8, (int) statuses.get(statuses.size() - 1));
            assertFalse(PlayerTest.service.isPlaying());
            assertEquals("播放", text(a, R.id.tv_play));
            click(a, R.id.tv_next);
            // The player reports BUFFERING while record 3's preparation never completes.
            Host.waitFor("loading", () -> PlayerTest.service.checkPlayerStatus() == MediaPlayerStatusEnum.BUFFERING);
            // Fires the error on the player that is still loading.
            players.get(players.size() - 1).invokeErrorListener(1, -1004);
            Host.waitFor("load error toast", () -> "播放出错：1 , -1004".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(PlayerTest.service.isPlaying());
        } finally {
            // Unregistered in finally, so the receiver and its list never outlive the test.
            lbm.unregisterReceiver(listen);
        }
    }

    /** The system destroys AudioService while a record plays; a new one, bound by the reopened page, plays and reports progress. */
    @Test
    public void recreatedServiceGetsAWorkingPlayer() {
        // Calls made in a wrong state act as on a real MediaPlayer rather than being ignored, so a
        // player the new service takes over must be in a usable state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        user("13900090013", 1);
        ActivityController<PlaybackActivity> first = open(1, false);
        plays(first.get(), 1, 0, "入口大厅 Entrance Hall");
        PlayerTest.service.onDestroy();
        // the destroyed service lets go of the headphone plug and hears no status still on its way
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)));
        // A PREPARED status for the same link, sent synchronously after the destroy; the old
        // service must not act on it.
        PlaybackStatusMessage prepared = new PlaybackStatusMessage();
        prepared.setStatus(MediaPlayerStatusEnum.PREPARED.mCode);
        prepared.setPlayPath(url(1, 0));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent(
                "com.gallerix.imguider.playbackstatus").putExtra("message_type", 1).putExtra("message_key", prepared));
        // Takes the first page through its lifecycle to destroyed before a new service is bound.
        first.pause().stop().destroy();
        // Replaces the shared field, so tearDown destroys the new service and not the dead one.
        PlayerTest.service = Host.bindAudioService();
        Activity a = open(1, false).get();
        plays(a, 1, 0, "入口大厅 Entrance Hall");
        SeekBar sb = a.findViewById(R.id.sb_progress);
        // Progress of at least 1000 ms on the bar shows the new service plays and its updates
        // reach the page.
        Host.waitFor("progress", () -> sb.getProgress() >= 1000);
        System.out.println("progress " + sb.getProgress() + " shown " + text(a, R.id.tv_current_time));
    }

    /** With continuous play on, a record ending while the player page is in the background is followed by the next. */
    @Test
    public void continuousPlayGoesOnBehindOtherScreens() {
        user("13900090014", 1);
        // Continuous play is on, so completion should move on to the next record.
        PreferenceUtils.INSTANCE.saveContinuePlay(true);
        ActivityController<PlaybackActivity> c = open(1, false);
        plays(c.get(), 1, 0, "入口大厅 Entrance Hall");
        // The page is paused in the background while the service keeps playing.
        c.pause();
        // 59500 of 60000 ms, so the record ends about half a second later without the page in
        // front.
        PlayerTest.service.seekTo(59500);
        // Index 1 must actually be playing, not only selected.
        Host.waitFor("the next record", () -> PlayerTest.service.getCurrIndex() == 1
                && PlayerTest.service.checkPlayerStatus() == MediaPlayerStatusEnum.STARTED);
    }

    /** Headphones unplugged while a record still loads: it stays paused once loaded. */
    @Test
    public void unpluggedWhileLoadingStaysPaused() {
        // A 1000 ms preparation delay keeps record 0 loading for a second.
        media(url(1, 0), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        user("13900090015", 1);
        Activity a = open(1, false).get();
        Host.waitFor("loading", () -> PlayerTest.service.checkPlayerStatus() == MediaPlayerStatusEnum.BUFFERING);
        // The headphone-unplugged broadcast arrives while the player is still loading.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Two seconds pass the one-second delay, so preparation finishes after the unplug.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(PlayerTest.service.isPlaying());
        // Once loaded it is PAUSED, so the unplug was not lost during loading.
        assertEquals(MediaPlayerStatusEnum.PAUSED, PlayerTest.service.checkPlayerStatus());
        assertEquals("播放", text(a, R.id.tv_play));
    }

    /** A record whose link holds a space, paused and asked for again, goes on where it was paused. */
    @Test
    public void spacedLinkResumesWhereItPaused() {
        // The link holds a raw space.
        String spaced = Host.server().baseUrl() + "media/tone a.wav";
        // The media is registered only under the %20 form, so it is found only if the link reaches
        // the player with its space encoded.
        media(spaced.replace(" ", "%20"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioInfo info = new AudioInfo();
        info.setmLink(spaced);
        // Played through the service directly, without a page.
        PlayerTest.service.play(info);
        Host.waitFor("playing", () -> PlayerTest.service.checkPlayerStatus() == MediaPlayerStatusEnum.STARTED);
        PlayerTest.service.seekTo(30000);
        Host.waitFor("at 30 s", () -> PlayerTest.service.getCurrentTime() >= 30000
                && PlayerTest.service.checkPlayerStatus() == MediaPlayerStatusEnum.STARTED);
        PlayerTest.service.pause();
        // The same AudioInfo is asked for again after the pause.
        PlayerTest.service.play(info);
        Host.waitFor("playing again", () -> PlayerTest.service.checkPlayerStatus() == MediaPlayerStatusEnum.STARTED);
        // Playback resumes from 30 s and does not start over.
        assertTrue(PlayerTest.service.getCurrentTime() >= 30000);
    }
}
