/*
 * Robolectric tests of line downloads over HTTP against the test server. The main test drives the
 * player's download button through start, pause, resume, a failed record and a retry. It checks
 * the button label, the grid labels, the route progress, the database statuses and the file bytes.
 * It fills the download executor's three threads with blocked tasks so that records queue while
 * the route is paused. Other tests check a stored line and its update status, a paused route after
 * the executor is shut down, and FileDownloader's end callbacks. setUp, text and records are also
 * used by other test classes.
 */
package com.gallerix.lfg.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.db.RecordContract;
import com.gallerix.lfg.db.RouteContract;
import com.gallerix.lfg.old.networkutil.basehttp.CallMethod;
import com.gallerix.lfg.old.networkutil.basehttp.ParamDescription;
import com.gallerix.lfg.old.networkutil.realhttp.FileDownloader;
import com.gallerix.lfg.ui.linedetails.ui.LineBean;
import com.gallerix.lfg.ui.linedetails.ui.LouvreFragment;
import com.gallerix.lfg.ui.linedetails.ui.LouvrePresenter;
import com.gallerix.lfg.ui.linedetails.ui.PlaybackActivity;
import com.gallerix.lfg.ui.linedetails.ui.RecordBean;
import com.gallerix.lfg.uitls.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Downloading a bought line from its player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DownloadTest {
    /**
     * The line bought in the main test; its five records and the first title are what the asserts
     * expect.
     */
    public static final String LINE = "c0ffee01-3a5b-4c6d-8e7f-000000000002";

    /** What a test has to do before opening a player: server, mobile-data consent, media, service. */
    public static AudioService setUp() {
        // Starts the server once per JVM and points the app at it.
        Host.server();
        // Mobile network download and play are switched on in preferences before any player opens.
        PreferenceUtils.INSTANCE.saveMobileNetworkDownload(true);
        PreferenceUtils.INSTANCE.saveMobileNetworkPlay(true);
        BaseApplication.isLockScreenShowing = false;
        // Every data source reports a 60000 ms duration; LockScreenTest's seek depends on that
        // length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        // The binding must exist before an activity binds AudioService, so it comes last and its
        // service is returned.
        return Host.bindAudioService();
    }

    /**
     * Used inside waitFor conditions, so the text is read again on each poll.
     */
    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The records of the line the player's presenter holds. */
    public static List<RecordBean> records(PlaybackActivity a) throws Exception {
        // mPresenter is private, so it is read by reflection from the player's first fragment,
        // which must be a LouvreFragment or the cast fails.
        Field f = LouvreFragment.class.getDeclaredField("mPresenter");
        f.setAccessible(true);
        return ((LouvrePresenter) f.get(a.getSupportFragmentManager().getFragments().get(0))).getLineBean().getRecords();
    }

    /** Presses the download button and waits until its label reads the given string. */
    public static void download(PlaybackActivity a, int label) {
        // Each click is followed by a wait until the label matches the resource string, so the
        // next step does not race the UI update.
        a.findViewById(R.id.tv_download).performClick();
        Host.waitFor(a.getString(label), () -> text(a, R.id.tv_download).equals(a.getString(label)));
    }

    /** The download label of a record's cell in the player's grid. */
    static String label(PlaybackActivity a, int i) {
        // findViewByPosition returns null for a cell that is not laid out, which would end in a
        // NullPointerException here.
        RecyclerView list = a.findViewById(R.id.rv_play_records);
        return ((TextView) list.getLayoutManager().findViewByPosition(i).findViewById(R.id.progress_tv)).getText().toString();
    }

    static int recordStatus(String id) {
        // Reads through the stored user's record table, so it must run after signIn.
        return RecordContract.getInstance().getRecordDLStatus(id, BaseApplication.getINSTANCE().getDBInstance());
    }

    /** Holds the 3 download threads (see the first test); let go at the latest when a test ends. */
    final CountDownLatch gate = new CountDownLatch(1);

    @Before
    public void before() {
        setUp();
    }

    @After
    public void after() {
        // Releasing the gate in @After frees any held executor threads even when an assert failed
        // before the test's own countDown.
        gate.countDown();
    }

    @Test
    public void downloadPauseResumeFailAndRetry() throws Exception {
        // Sign-in and purchase go over HTTP before the player opens.
        Host.buy(Host.signIn("13900100001"), LINE);
        PlaybackActivity a = Host.player(LINE).get();
        Host.waitFor("the line", () -> text(a, R.id.tv_record_name).equals("古典雕塑 Classical Room"));
        assertEquals("下载", text(a, R.id.tv_download));
        List<RecordBean> records = records(a);
        List<String> ids = new ArrayList<>(), links = new ArrayList<>();
        for (RecordBean r : records) {
            ids.add(r.getId());
            links.add(r.getPlaypath());
        }
        // the last record's file is missing on the server (404) until the retry
        records.get(4).setPlaypath(Host.server().baseUrl() + "media/missing.wav");
        // the 3 download threads are held, so the records wait in the queue while the route is paused
        for (int i = 0; i < 3; i++)
            DownloadExecutor.INSTANCE.getExecutorService().execute(() -> {
                // Each task blocks until the gate opens; three of them fill the executor's
                // threads.
                try {
                    gate.await();
                } catch (InterruptedException ignored) {
                }
            });
        SQLiteDatabase db = BaseApplication.getINSTANCE().getDBInstance();
        download(a, R.string.player_downloading);
        // The toast and route status 1202 are checked right after the first click.
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        assertEquals(1202, RouteContract.getInstance().getRouteStatusByRouteId(LINE, db));
        // The download is paused while the threads are still held, so no record has started yet.
        download(a, R.string.player_download_paused);
        // The threads are freed only now; each queued record must then settle at status 1005 with
        // the waiting label in its cell.
        gate.countDown();
        Host.waitFor("records paused", () -> ids.stream().allMatch(id -> recordStatus(id) == 1005 && label(a, ids.indexOf(id)).equals("等待下载")));
        download(a, R.string.player_downloading);
        // Four of the five records succeed, giving 4/5 = 80%; record 4 fails because its link
        // points at a missing file.
        Host.waitFor("the failure", () -> text(a, R.id.tv_download).equals("下载失败") && text(a, R.id.tv_route_progress).equals("80%"));
        assertEquals(1003, recordStatus(ids.get(4)));
        assertEquals("下载失败", label(a, 4));
        assertEquals("已下载", label(a, 3));
        assertEquals(1204, RouteContract.getInstance().getRouteStatusByRouteId(LINE, db));
        // Restoring the real link before the retry lets record 4 finish and the route reach 100%.
        records.get(4).setPlaypath(links.get(4));
        download(a, R.string.route_dl_status_succeed);
        assertEquals("100%", text(a, R.id.tv_route_progress));
        assertEquals(1203, RouteContract.getInstance().getRouteStatusByRouteId(LINE, db));
        for (int i = 0; i < 5; i++) {
            // Each file is expected under filesDir/img_audio_test, named by record id; that path
            // must match the record table, and the bytes must equal a fresh fetch of the link.
            File file = new File(a.getFilesDir(), "img_audio_test/" + ids.get(i));
            assertEquals(1002, recordStatus(ids.get(i)));
            assertEquals(file.getPath(), RecordContract.getInstance().getFilePathByRecordId(ids.get(i), db));
            try (java.io.InputStream in = new URL(links.get(i)).openStream()) {
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
            }
            assertEquals("已下载", label(a, i));
        }
    }

    /** A stored line of two records on the stand-in, under a route id of its own. */
    static LineBean line(String route) {
        // Two records with ids route-1 and route-2 from %d, both on the same tone file; fastjson
        // accepts the unquoted keys and single quotes.
        String rec = "{canplay:true,id:'" + route + "-%d',playpath:'" + Host.server().baseUrl() + "media/tone-a.wav'}";
        return JSON.parseObject("{lineid:'" + route + "',route_id:'" + route + "',records:[" + String.format(rec, 1)
                + "," + String.format(rec, 2) + "]}", LineBean.class);
    }

    /** The manager that stored a line reads it back, and a changed line id reports 1206. */
    @Test
    public void storedLineAndItsStatus() {
        Host.signIn("13900100003");
        LineBean line = line("d0d0d0d0-0001");
        // downloadRoute stores this line under its route id.
        new AudioDownloadManager("d0d0d0d0-0001").downloadRoute(line);
        LineBean net = line("d0d0d0d0-0001");
        net.setLineid("d0d0d0d0-0002");
        // A new manager for the same route compares the stored line with one whose lineid changed,
        // and 1206 is expected.
        assertEquals(1206, new AudioDownloadManager("d0d0d0d0-0001").checkRouteUpdate(net).getStatus());
        AudioDownloadManager m = new AudioDownloadManager("d0d0d0d0-0003");
        m.downloadRoute(line("d0d0d0d0-0003"));
        // The same route with an unchanged line gives 1202.
        assertEquals(1202, m.checkRouteUpdate(line("d0d0d0d0-0003")).getStatus());
    }

    /** Tasks after a shutdown still run; a paused route keeps its done record, and resuming reaches 100. */
    @Test
    public void pausedRouteKeepsDoneRecordsAfterShutdown() {
        Host.signIn("13900100004");
        String route = "d0d0d0d0-0004";
        LineBean line = line(route);
        AudioDownloadManager m = new AudioDownloadManager(route);
        m.downloadRoute(line);
        // The executor is shut down before records are queued, and the download is still expected
        // to finish.
        DownloadExecutor.INSTANCE.shutdown();
        m.downloadRecords(line.getRecords().subList(0, 1));
        Host.waitFor("the first record", () -> recordStatus(route + "-1") == 1002);
        m.pauseDownload();
        // Running the first record's task directly after the pause must leave its status at 1002.
        new AudioDownloadRunnable(line.getRecords().get(0).getAudioInfo(route, 1, 0)).run();
        assertEquals(1002, recordStatus(route + "-1"));
        m.resumeDownload(line.getRecords());
        // Progress is read per route id and must reach exactly 100.
        Host.waitFor("the route", () -> AudioDownloadRunnable.getRouteProgress(route) == 100);
    }

    /** A body without Content-Length (-1, e.g. chunked) is saved and reported finished. */
    @Test
    public void downloadWithoutLengthFinishes() throws Exception {
        File file = new File(BaseApplication.getINSTANCE().getFilesDir(), "chunked");
        boolean[] finished = {false};
        // A length of -1 with a 5000-byte stream; the assert below runs without waiting, so
        // onFinish must have run before the call returns.
        FileDownloader.inStreamToFile(-1, new ByteArrayInputStream(new byte[5000]), file, new FileDownloader.DownProgressCallback() {
            public void onPrepare() {
            }

            public void onProgress(int progress) {
            }

            public void onFinish(boolean success) {
                finished[0] = success;
            }
        });
        assertTrue(finished[0]);
        assertEquals(5000, file.length());
    }

    /** FileDownloader's own downloads report their end: the file saved, or a failure. */
    @Test
    public void fileDownloaderReportsSuccessAndFailure() throws Exception {
        // Boxed Booleans, so null means no end has been reported yet: slot 0 is the saved
        // download, slot 1 the missing file.
        Boolean[] finished = {null, null};
        ParamDescription get = new ParamDescription();
        get.setmUrl(Host.server().baseUrl() + "media/tone-a.wav");
        get.setMethod(CallMethod.GET);
        File dir = BaseApplication.getINSTANCE().getFilesDir();
        new FileDownloader(get, dir, "tone-a.wav").startDownloadWithCallback(end(finished, 0));
        FileDownloader.downFileWithProgressCallback(Host.server().baseUrl() + "media/missing.wav", end(finished, 1));
        Host.waitFor("both ends", () -> finished[0] != null && finished[1] != null);
        assertTrue(finished[0]);
        // Slot 1 must hold false, the failed end for the missing link.
        assertEquals(false, finished[1]);
        try (java.io.InputStream in = new URL(get.getmUrl()).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(dir, "tone-a.wav").toPath()));
        }
    }

    /**
     * A callback that stores only the onFinish result, in slot i.
     */
    private static FileDownloader.DownProgressCallback end(Boolean[] finished, int i) {
        return new FileDownloader.DownProgressCallback() {
            public void onPrepare() {
            }

            public void onProgress(int progress) {
            }

            public void onFinish(boolean success) {
                finished[i] = success;
            }
        };
    }
}
