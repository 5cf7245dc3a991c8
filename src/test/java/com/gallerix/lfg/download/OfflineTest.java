/*
 * Checks that the playback screen still plays with the server switched offline, using audio files
 * under the app's img_audio_test directory. It covers a line downloaded while online and a line
 * whose audio is bundled with the app. The second test gives AssetsLineDataHelper thirty records
 * whose file names share prefixes and checks that each playpath is rewritten to its own file. Each
 * test starts from DownloadTest.setUp(), and after() puts the server back online so the offline
 * switch cannot carry into later tests.
 */
package com.gallerix.lfg.download;

import static com.gallerix.lfg.download.DownloadTest.LINE;
import static com.gallerix.lfg.download.DownloadTest.text;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.AudioPlayerHelper;
import com.gallerix.lfg.ui.linedetails.ui.LineBean;
import com.gallerix.lfg.ui.linedetails.ui.PlaybackActivity;
import com.gallerix.lfg.ui.linedetails.ui.RecordBean;
import com.gallerix.lfg.uitls.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Lines that open and play with the stand-in unreachable. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    @Before
    public void before() {
        DownloadTest.setUp();
    }

    @After
    public void after() {
        Host.server().setOffline(false);
    }

    /** Opens the player of a line and waits for its first record and the playback of the given file. */
    static PlaybackActivity playing(String line, String title, File file) {
        // Waits until the record name shows the title and the player singleton reports both
        // isPlaying and STARTED. It then requires the playing link to be exactly the given local
        // file path.
        PlaybackActivity a = Host.player(line).get();
        AudioPlayerHelper player = AudioPlayerHelper.getInstance(a);
        Host.waitFor(title, () -> text(a, R.id.tv_record_name).equals(title) && player.isPlaying()
                && player.getAudioPlayStatus() == AudioPlayerHelper.MediaPlayerStatusEnum.STARTED);
        assertEquals(file.getPath(), player.getmAudioInfo().getmLink());
        return a;
    }

    @Test
    public void downloadedAndBundledLinesOpenOffline() {
        Host.buy(Host.signIn("13900100002"), LINE);
        ActivityController<PlaybackActivity> online = Host.player(LINE);
        PlaybackActivity a = online.get();
        Host.waitFor("the line", () -> text(a, R.id.tv_record_name).equals("古典雕塑 Classical Room"));
        DownloadTest.download(a, R.string.route_dl_status_succeed);
        // The online activity is torn down before going offline, so the next player is a new
        // instance that has to load without the server.
        online.pause().stop().destroy();

        Host.server().setOffline(true);
        // Downloaded audio is stored here under the record id, and the bundled line's audio is
        // stored under names like line1_spot1.
        File files = new File(a.getFilesDir(), "img_audio_test");
        PlaybackActivity stored = playing(LINE, "古典雕塑 Classical Room", new File(files, "c0ffee02-3a5b-4c6d-8e7f-000000000201"));
        // The download label tells the two apart: only the line fetched earlier shows as
        // downloaded.
        assertEquals("已下载", text(stored, R.id.tv_download));
        assertEquals("雕塑专线 Sculpture Line", text(stored, R.id.tv_top_title));

        PlaybackActivity bundled = playing(AssetsLineDataHelper.LINE_1, "第一站 Stop 1", new File(files, "line1_spot1"));
        assertEquals("下载", text(bundled, R.id.tv_download));
    }

    /** Each bundled record takes its own copied file, also when another file's name is a part of its name. */
    @Test
    public void bundledRecordsTakeTheirOwnFiles() throws Exception {
        File dir = FileUtil.getInternalFileDir(RuntimeEnvironment.getApplication(), "img_audio_test");
        List<RecordBean> records = new ArrayList<>();
        // Thirty files make the names share prefixes: line1_spot1 is a prefix of line1_spot10
        // through line1_spot19. A match by substring or prefix would therefore give spot1's record
        // the wrong file.
        for (int i = 1; i <= 30; i++) {
            new File(dir, "line1_spot" + i).createNewFile();
            records.add(JSON.parseObject("{canplay:true,playpath:'audio/line1_spot" + i + ".wav'}", RecordBean.class));
        }
        LineBean line = new LineBean();
        line.setRecords(records);
        // prepare() is expected to replace each record's asset path (audio/line1_spotN.wav) with
        // the absolute path of its copied file.
        new AssetsLineDataHelper(AssetsLineDataHelper.LINE_1, line).prepare();
        // Record i - 1 pairs with file i because the records were added in order from 1 to 30.
        for (int i = 1; i <= 30; i++)
            assertEquals(new File(dir, "line1_spot" + i).getAbsolutePath(), records.get(i - 1).getPlaypath());
    }
}
