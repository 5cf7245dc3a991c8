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

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.audioservice.AudioPlaybackStatusReceiver.PlaybackStatusMessage;
import com.gallerix.lfg.old.networkutil.okhttputil.OkHttpUtils;
import com.gallerix.lfg.ui.linedetails.ui.PlaybackActivity;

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

import java.lang.reflect.Field;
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
    Field client;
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
        client.set(OkHttpUtils.getInstance(), plain);
        PlayerTest.service.onDestroy();
    }

    /**
     * The line's first record comes without canplay and link (as for a record not sold to the user), so the
     * playlist holds records 1-4 only: every control must still act on the record the grid shows.
     */
    @Test
    public void recordsThatCannotPlayLeaveTheOthersInStep() throws Exception {
        client.set(OkHttpUtils.getInstance(), plain.newBuilder().addInterceptor(chain -> {
            Response r = chain.proceed(chain.request());
            if (!chain.request().url().encodedPath().contains("/lineinfo/")) return r;
            JSONObject o = JSON.parseObject(r.body().string());
            JSONObject first = o.getJSONObject("result").getJSONArray("records").getJSONObject(0);
            first.put("canplay", false);
            first.remove("playpath");
            return r.newBuilder().body(ResponseBody.create(MediaType.parse("application/json"), o.toJSONString())).build();
        }).build());
        user("13900090011", 1);
        Activity a = open(1, false).get();
        plays(a, 1, 1, "雕塑长廊 Sculpture Walk");
        row(a, 3).performClick();
        plays(a, 1, 3, "中庭 Courtyard");
        click(a, R.id.tv_next);
        plays(a, 1, 4, "出口 Exit");
        click(a, R.id.tv_previous);
        plays(a, 1, 3, "中庭 Courtyard");
        click(a, R.id.tv_play);
        Host.waitFor("paused", () -> "播放".equals(text(a, R.id.tv_play)));
        assertEquals(url(1, 3), PlayerTest.service.getAudioHelper().getmAudioInfo().getmLink());
    }

    /** A record played to its end, then one failing: each ends on its own status, and the error shows its codes. */
    @Test
    public void completionAndErrorAreTheLastWord() {
        media(url(1, 0), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 0);
        failing.scheduleErrorAtOffset(300, 1, -1004);
        media(url(1, 1), failing);
        List<Integer> statuses = new ArrayList<>();
        BroadcastReceiver listen = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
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
            Host.waitFor("completion", () -> statuses.contains(6) && "播放".equals(text(a, R.id.tv_play)));
            Host.waitFor("quiet", () -> true);
            System.out.println("statuses to completion " + statuses);
            assertEquals(6, (int) statuses.get(statuses.size() - 1));
            click(a, R.id.tv_next);
            Host.waitFor("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("statuses to error " + statuses);
            assertEquals("播放出错：1 , -1004", ShadowToast.getTextOfLatestToast());
            assertEquals(8, (int) statuses.get(statuses.size() - 1));
            assertEquals("播放", text(a, R.id.tv_play));
        } finally {
            lbm.unregisterReceiver(listen);
        }
    }

    /** The system destroys AudioService while a record plays; a new one, bound by the reopened page, plays and reports progress. */
    @Test
    public void recreatedServiceGetsAWorkingPlayer() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        user("13900090013", 1);
        ActivityController<PlaybackActivity> first = open(1, false);
        plays(first.get(), 1, 0, "入口大厅 Entrance Hall");
        PlayerTest.service.onDestroy();
        first.pause().stop().destroy();
        PlayerTest.service = Host.bindAudioService();
        Activity a = open(1, false).get();
        plays(a, 1, 0, "入口大厅 Entrance Hall");
        SeekBar sb = a.findViewById(R.id.sb_progress);
        Host.waitFor("progress", () -> sb.getProgress() >= 1000);
        System.out.println("progress " + sb.getProgress() + " shown " + text(a, R.id.tv_current_time));
    }
}
