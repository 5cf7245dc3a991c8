/*
 * Robolectric tests launch MainActivity against Host's server and cover the home area: the splash
 * screen, the pager list with one page per line, the comment ticker and trial audio, the drawer,
 * the right-hand list, the settings switches and exit on a double back press. Before each test, no
 * user is stored and playback on mobile data is allowed. The helpers set the static isFirstOpen
 * before launching, wait for the three-line list, scroll rows into binding, search nested fragment
 * managers, flatten visible texts into a "|"-separated string and reach the service's MediaPlayer
 * by reflection.
 */
package com.gallerix.lfg.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Process;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.DraweeView;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.AudioInfo;
import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.ui.MainActivity;
import com.gallerix.lfg.ui.detail.DetailActivity;
import com.gallerix.lfg.ui.home.homelist.HomeListFragment;
import com.gallerix.lfg.ui.home.homeright.HomeRightFragment;
import com.gallerix.lfg.ui.linedetails.ui.PlaybackActivity;
import com.gallerix.lfg.ui.login.LoginFragment;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.ui.setting.SettingFragment;
import com.gallerix.lfg.ui.splash.SplashFragment;
import com.gallerix.lfg.uitls.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** The home area, each case through MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Id of the first line in the home list, which the started intents must carry.
     */
    static final String LINE1 = "c0ffee01-3a5b-4c6d-8e7f-000000000001";
    final PreferenceUtils prefs = PreferenceUtils.INSTANCE;

    @Before
    public void signedOut() {
        Host.server();
        prefs.saveUserInfo(null);
        prefs.saveMobileNetworkPlay(true);
    }

    @Test
    public void firstLaunchShowsSplashThenOnePagePerLine() throws Exception {
        MainActivity a = launch(true);
        // Right after launch with isFirstOpen set, the splash is shown, and the home container
        // replaces it later.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_parent) instanceof SplashFragment);
        Host.waitFor("home", () -> a.getSupportFragmentManager().findFragmentById(R.id.fl_parent) instanceof HomeContainerFragment);
        // The seeded data has three lines.
        RecyclerView list = loaded(a);
        String portrait = Host.server().baseUrl() + "media/portrait-orange.png";
        String[][] lines = {{"精华之旅 Highlights", "5", "¥12.00", "精华", "亲子"}, {"雕塑专线 Sculpture Line", "5", "¥8.00", "雕塑"},
                {"官方编号导览 Numbered Tour", "5", "¥15.00", "官方编号", "自由行"}};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            // Each row is as tall as the list, giving one page per line.
            assertEquals(list.getHeight(), row.getHeight());
            // Wrapping each expected text in "|" matches whole texts only, not substrings of
            // longer ones.
            for (String s : lines[i]) assertTrue(s + " in " + texts(row), texts(row).contains("|" + s + "|"));
            // The header image's controller text names the request URI, so the portrait URL shows
            // up in it.
            assertTrue(String.valueOf(((DraweeView<?>) row.findViewById(R.id.img_header)).getController()).contains(portrait));
        }
    }

    @Test
    public void snappingToALineLoadsItsCommentsAndPlaysItsTrial() throws Exception {
        String trial = Host.server().baseUrl() + "media/trial.wav";
        // A 60 s trial with a 10 ms preparation delay, registered so the shadow player can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(trial), new ShadowMediaPlayer.MediaInfo(60000, 10));
        MainActivity a = launch(false);
        ViewFlipper ticker = a.findViewById(R.id.vf_home);
        Host.waitFor("line 1's comments", () -> ticker.getChildCount() == 3);
        loaded(a).smoothScrollToPosition(1);
        Host.waitFor("line 2's comments", () -> texts(ticker).equals("|Nice and quiet.|"));
        MediaPlayer player = player(a.getAudioService());
        Host.waitFor("the trial playing", () -> player.isPlaying());
        assertEquals(DataSource.toDataSource(trial), shadowOf(player).getDataSource());
        ticker.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View content = sheet.getWindow().getDecorView();
        // The sheet opens with the rating, the comment count and the author, in that order.
        Host.waitFor("the comment sheet", () -> sheet.isShowing() && texts(content).startsWith("|4.0|1条评论|Anna|"));
        assertTrue(texts(content).contains("|Nice and quiet.|"));
    }

    @Test
    public void homePageButtonEntersABoughtLineOrLogsIn() throws Exception {
        Host.buy(Host.signIn("13900000607"), LINE1);
        View button = row(loaded(launch(false)), 0).findViewById(R.id.tv_buy);
        // For a bought line, the row button reads as "enter".
        assertEquals("进入", ((TextView) button).getText().toString());
        button.performClick();
        started((MainActivity) button.getContext(), PlaybackActivity.class, "line_id_bundle_key");
        // a second listen within half an hour of that upload is kept for the next one
        button.performClick();
        started((MainActivity) button.getContext(), PlaybackActivity.class, "line_id_bundle_key");
        // Two listens leave one stored data point for the line.
        assertEquals(1, prefs.getDataPoint(LINE1).size());
        prefs.saveUserInfo(null);
        // After a local sign-out, the same button leads to login.
        button.performClick();
        Host.waitFor("login", () -> fragment((MainActivity) button.getContext(), LoginFragment.class) != null);
    }

    @Test
    public void homeDataWithoutLinesLeavesTheListEmpty() throws Exception {
        MainActivity a = launch(false);
        RecyclerView list = loaded(a);
        // Data with an empty lines array empties the adapter instead of keeping the old rows.
        fragment(a, HomeListFragment.class).successData("page_home_data", "{\"lines\":[]}");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void drawerShowsTheUserSignsOutAndItsNameThenOpensLogin() throws Exception {
        Host.signIn("13900000603");
        MainActivity a = launch(false);
        fragment(a, HomeListFragment.class).getBtnBackView().performClick();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // computeScroll is called by hand on each poll to advance the drawer's settle animation,
        // which otherwise advances during drawing.
        Host.waitFor("the drawer", () -> { drawer.computeScroll(); return drawer.isDrawerOpen(GravityCompat.START); });
        TextView name = drawer.findViewById(R.id.navigation_view).findViewById(R.id.tv_name);
        assertEquals("游客0603", name.getText().toString());
        drawer.findViewById(R.id.tv_out).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog is shown, but the user is still stored until the action is confirmed.
        assertNotNull("asks first", prefs.getUserInfo());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Host.waitFor("signed out", () -> "登录/注册".equals(name.getText().toString()));
        assertNull(prefs.getUserInfo());
        // Once signed out, the sign-out entry is gone and tapping the name opens login.
        assertEquals(View.GONE, drawer.findViewById(R.id.tv_out).getVisibility());
        name.performClick();
        Host.waitFor("login", () -> fragment(a, LoginFragment.class) != null);
    }

    @Test
    public void rightListOpensDetailAndItsButtonLogsInPaysOrEnters() throws Exception {
        UserBean user = Host.signIn("13900000604");
        Host.buy(user, LINE1);
        // The purchase is made under this user, who is then signed out locally so the first taps
        // meet the login path.
        prefs.saveUserInfo(null);
        MainActivity a = launch(false);
        RecyclerView right = openRightList(a);
        assertTrue(texts(row(right, 0)).contains("|精华之旅 Highlights|The five rooms everyone asks about.|Claire Dubois|5|"));
        row(right, 0).performClick();
        // Tapping the row itself opens the detail, whether signed in or not.
        started(a, DetailActivity.class, "lineid");
        row(right, 0).findViewById(R.id.tv_enter).performClick();
        Host.waitFor("login", () -> fragment(a, LoginFragment.class) != null);
        a.onBackPressed();
        // Restoring the stored user signs in again without a new request.
        prefs.saveUserInfo(user);
        // Row 1 is not bought, so its button opens the pay sheet.
        row(right, 1).findViewById(R.id.tv_enter).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof BottomSheetDialog && pay.isShowing() && pay.findViewById(R.id.radio_zfb) != null);
        pay.dismiss();
        a.onBackPressed();
        RecyclerView again = openRightList(a);
        Host.waitFor("line 1 bought", () -> texts(row(again, 0)).contains("|进入|"));
        row(again, 0).findViewById(R.id.tv_enter).performClick();
        started(a, PlaybackActivity.class, "line_id_bundle_key");
    }

    @Test
    public void settingsAreStoredWhereTheAudioCodeReadsThem() throws Exception {
        // The keys the audio code reads
        String[] keys = {"mobile_net_play_key_lfg", "mobile_net_download_key_lfg", "continuous_play_key_lfg", "earpiece_mode_key_lfg"};
        int[] ids = {R.id.sw_mobile_net_play, R.id.sw_mobile_net_download, R.id.sw_continuous_play, R.id.sw_earpiece_mode};
        // The fourth setting starts on and the rest off, so each flip is checked in both
        // directions.
        boolean[] was = {false, false, false, true};
        for (int i = 0; i < 4; i++) prefs.saveBoolean(keys[i], was[i]);
        MainActivity a = launch(false);
        View setting = openSettings(a);
        for (int i = 0; i < 4; i++) {
            Switch s = setting.findViewById(ids[i]);
            assertEquals(was[i], s.isChecked());
            s.performClick();
            // Passing was[i] as the default means a key that was never written still reads as the
            // old value and fails the check.
            assertEquals(keys[i], !was[i], prefs.getBoolean(keys[i], was[i]));
        }
        a.onBackPressed();
        View back = openSettings(a);
        // After reopening, the switches show the flipped values read back from storage.
        for (int i = 0; i < 4; i++) assertEquals(!was[i], ((Switch) back.findViewById(ids[i])).isChecked());
        // The service goes on to the next record and streams without asking.
        String url = Host.server().baseUrl() + "media/tone-";
        List<AudioInfo> records = new ArrayList<>();
        for (String t : new String[] {"a.wav", "b.wav"}) {
            // 300 ms records end quickly, so the move to the next record happens within the wait.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url + t), new ShadowMediaPlayer.MediaInfo(300, 0));
            AudioInfo record = new AudioInfo();
            record.setmLink(url + t);
            records.add(record);
        }
        AudioService service = a.getAudioService();
        service.setPlayList(records, 0);
        // Continuous play, now on, advances the service to the second record without a call.
        Host.waitFor("the next record", () -> service.getCurrIndex() == 1);
        MediaPlayer player = player(service);
        assertEquals(DataSource.toDataSource(url + "b.wav"), shadowOf(player).getDataSource());
        Host.waitFor("it playing", () -> player.isPlaying());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsLeavesTheApp() throws Exception {
        MainActivity a = launch(false);
        loaded(a);
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting past 1.5 s after the first press makes the next press count as a new first
        // press.
        long late = System.currentTimeMillis() + 1500;
        Host.waitFor("1.5 s", () -> System.currentTimeMillis() > late);
        ShadowToast.reset();
        a.onBackPressed();
        assertEquals("late press: asked again", "再按一次退出程序", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        int[] exit = {-1};
        // The security manager turns System.exit into an exception and records its status, so the
        // test JVM keeps running; checkPermission is overridden to allow everything else,
        // including removing the manager afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            // The third press comes within 1.5 s of the second, so the app exits.
            a.onBackPressed();
        } catch (SecurityException exited) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
        // The app also kills its own process, which the shadow records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // No toast on the exiting press.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    static MainActivity launch(boolean firstOpen) throws Exception {
        Field f = MainActivity.class.getDeclaredField("isFirstOpen");
        f.setAccessible(true);
        // The static flag is written before launching so the activity starts with it.
        f.set(null, firstOpen);
        return Host.launch();
    }

    static RecyclerView loaded(MainActivity a) {
        Host.waitFor("the home list", () -> {
            RecyclerView list = a.findViewById(R.id.recy_home_list);
            // The adapter may be missing or not yet filled while the home data loads; exactly
            // three items means it is complete.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
        return a.findViewById(R.id.recy_home_list);
    }

    static View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition returns null until the position is laid out, so the
        // list is scrolled there and the check is polled.
        list.scrollToPosition(i);
        Host.waitFor("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static RecyclerView openRightList(MainActivity a) {
        loaded(a);
        fragment(a, HomeListFragment.class).getMenuView().performClick();
        RecyclerView right = fragment(a, HomeRightFragment.class).getView().findViewById(R.id.recy_home_right);
        // The right-hand list is complete at four rows.
        Host.waitFor("its rows", () -> right.getAdapter().getItemCount() == 4);
        return right;
    }

    static View openSettings(MainActivity a) {
        loaded(a);
        // The settings entry sits in the navigation drawer.
        a.findViewById(R.id.navigation_view).findViewById(R.id.tv_setup).performClick();
        Host.waitFor("settings", () -> fragment(a, SettingFragment.class) != null);
        return fragment(a, SettingFragment.class).getView();
    }

    static <T extends Fragment> T fragment(MainActivity a, Class<T> type) {
        return find(a.getSupportFragmentManager(), type);
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        T found = null;
        for (Fragment f : fm.getFragments()) {
            // Depth-first: the first added fragment of the type wins, and fragments not added are
            // skipped together with their children.
            if (found == null && f.isAdded()) found = type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager(), type);
        }
        return found;
    }

    /** Visible texts in order, each followed by "|". */
    static String texts(View v) {
        // A hidden view contributes only the separator, which the parent drops.
        if (v.getVisibility() != View.VISIBLE) return "|";
        String out = v instanceof TextView && ((TextView) v).length() > 0 ? "|" + ((TextView) v).getText() + "|" : "|";
        // Each child's leading "|" is dropped so neighbours share one separator; a group holding
        // "A" and "B" gives "|" + "A|" + "B|" = "|A|B|", while empty and non-text views add
        // nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out += texts(((ViewGroup) v).getChildAt(i)).substring(1);
        return out;
    }

    static void started(MainActivity a, Class<?> activity, String extra) {
        // Takes the next started activity from the shadow's queue, so successive calls check
        // successive starts.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(activity.getName(), i.getComponent().getClassName());
        assertEquals(LINE1, i.getStringExtra(extra));
    }

    static MediaPlayer player(AudioService service) throws Exception {
        // The helper keeps its MediaPlayer in a private field, read here from the helper's own
        // class.
        Field f = service.getAudioHelper().getClass().getDeclaredField("mMediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(service.getAudioHelper());
    }
}
