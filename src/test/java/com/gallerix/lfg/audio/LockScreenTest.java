/*
 * Robolectric test of the lock screen over a line that is playing. It signs in, buys the line,
 * opens the player, waits for playback, sends a screen-off broadcast and builds the
 * LockScreenActivity that was started. Its play, next and previous buttons are then checked
 * against the AudioService state. Continuous play is checked by seeking near the end of the first
 * record. Last, a rightward swipe must finish the activity and stop its clock updates.
 */
package com.gallerix.lfg.audio;

import static com.gallerix.lfg.download.DownloadTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.AudioPlayerHelper.MediaPlayerStatusEnum;
import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.audio.lockscreeen.LockScreenActivity;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.download.DownloadTest;
import com.gallerix.lfg.uitls.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The lock screen over a playing line. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * The line whose first two records carry the titles asserted below.
     */
    static final String LINE = "c0ffee01-3a5b-4c6d-8e7f-000000000001";

    /**
     * Sends one single-pointer event at y = 200 with both times set to now; down, move and up all
     * go to the same view.
     */
    static void swipe(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 200, 0));
    }

    @Test
    public void screenOffOpensLockScreenWhoseControlsDriveTheService() {
        // Shared setup from DownloadTest: server, mobile network preferences, a 60 s duration for
        // every media source, and the service binding.
        AudioService service = DownloadTest.setUp();
        Host.buy(Host.signIn("13900100003"), LINE);
        Host.player(LINE);
        Host.waitFor("record 0 playing", () -> service.checkPlayerStatus() == MediaPlayerStatusEnum.STARTED);
        Application app = RuntimeEnvironment.getApplication();
        // Idling the main looper delivers the broadcast; the test then expects the app to have
        // started the lock screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        // The test requires FLAG_ACTIVITY_NEW_TASK on the started intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Robolectric only records the started intent, so the test builds the activity from that
        // intent itself.
        ActivityController<LockScreenActivity> c = Robolectric.buildActivity(LockScreenActivity.class, started).setup();
        LockScreenActivity lock = c.get();
        assertTrue(BaseApplication.isLockScreenShowing);
        Host.waitFor("the title", () -> text(lock, R.id.lock_music_name).equals("入口大厅 Entrance Hall"));
        // The clock must show two-digit hours and minutes, and the date the month, day and weekday
        // in the Chinese format.
        assertTrue(text(lock, R.id.lock_time).matches("\\d\\d:\\d\\d"));
        assertTrue(text(lock, R.id.lock_date).matches("\\d\\d月\\d\\d日 (周|星期)."));
        // The same button toggles: the first click pauses and the second resumes.
        lock.findViewById(R.id.lock_music_play).performClick();
        Host.waitFor("paused", () -> service.checkPlayerStatus() == MediaPlayerStatusEnum.PAUSED);
        lock.findViewById(R.id.lock_music_play).performClick();
        Host.waitFor("playing", () -> service.checkPlayerStatus() == MediaPlayerStatusEnum.STARTED);
        lock.findViewById(R.id.lock_music_next).performClick();
        Host.waitFor("the next record", () -> text(lock, R.id.lock_music_name).equals("雕塑长廊 Sculpture Walk")
                && service.checkPlayerStatus() == MediaPlayerStatusEnum.STARTED);
        // Next moves the service from index 0 to 1, and previous below returns it to 0.
        assertEquals(1, service.getCurrIndex());
        lock.findViewById(R.id.lock_music_pre).performClick();
        Host.waitFor("the previous record", () -> text(lock, R.id.lock_music_name).equals("入口大厅 Entrance Hall")
                && service.checkPlayerStatus() == MediaPlayerStatusEnum.STARTED);
        assertEquals(0, service.getCurrIndex());

        // continuous play: when record 0 ends, record 1 follows (once, not skipped to 2)
        PreferenceUtils.INSTANCE.saveContinuePlay(true);
        // Every record reports 60000 ms from the media info provider, so seeking to 59500 leaves
        // half a second before completion.
        service.seekTo(59500);
        // Waits for any change of index, then asserts 1, so a double advance to record 2 would
        // fail here.
        Host.waitFor("the following record", () -> service.getCurrIndex() != 0 && service.checkPlayerStatus() == MediaPlayerStatusEnum.STARTED);
        assertEquals(1, service.getCurrIndex());

        // unlock: a swipe to the right past a third of the width closes it, and its clock stops
        View decor = lock.getWindow().getDecorView();
        // A drag from x 10 to 300 moves 290 px, which the test expects to be more than a third of
        // the decor width.
        swipe(decor, MotionEvent.ACTION_DOWN, 10);
        swipe(decor, MotionEvent.ACTION_MOVE, 300);
        swipe(decor, MotionEvent.ACTION_UP, 300);
        Host.waitFor("finishing", lock::isFinishing);
        // Runs the rest of the lifecycle so that onDestroy clears the showing flag.
        c.pause().stop().destroy();
        assertFalse(BaseApplication.isLockScreenShowing);
        // Blanks the clock, then runs a second of looper time; the clock stays blank only if no
        // timer writes to it after destroy.
        lock.<android.widget.TextView>findViewById(R.id.lock_time).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", text(lock, R.id.lock_time));
    }
}
