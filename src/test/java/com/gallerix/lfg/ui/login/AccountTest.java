/*
 * Robolectric tests for the account screens reached from the home screen's drawer: sign-in by SMS
 * code, by password and by WeChat, the country picker, the profile editor with album or camera
 * avatar upload, password change, phone binding and the image viewer. Each test launches the main
 * activity through Host, moves between pages by clicking views, and reads whichever fragment sits
 * in R.id.fl_parent as the current page. Assertions check toasts, the user that PreferenceUtils
 * stored and the records Host.server() holds. Server answers arrive asynchronously, so checks that
 * follow a request poll with Host.waitFor, while countdowns are advanced by idling the main
 * looper. The field main is set by launch and read by most helpers, so launch must run before
 * them.
 */
package com.gallerix.lfg.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.DraweeView;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;
import com.gallerix.lfg.base.BaseFragment;
import com.gallerix.lfg.ui.bind_phone.BindPhoneFragment;
import com.gallerix.lfg.ui.changepwd.ChangePwdFragment;
import com.gallerix.lfg.ui.check_image.CheckImageFragment;
import com.gallerix.lfg.ui.detail.DetailActivity;
import com.gallerix.lfg.ui.editpage.EditPageFragment;
import com.gallerix.lfg.ui.forgot.ForgotFragment;
import com.gallerix.lfg.ui.home.HomeContainerFragment;
import com.gallerix.lfg.ui.select_city.SelectCityFragment;
import com.gallerix.lfg.uitls.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The account screens from MainActivity's drawer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The activity whose fragment container and strings the helpers read; launch sets it, and the
     * image viewer test later swaps in a DetailActivity so that top() follows that screen.
     */
    private FragmentActivity main;

    @Test
    public void smsCodeSignInAfterPickingTheCountryEmptyPhoneOrCodeSendNothing() {
        // With no stored user, tapping the drawer's name row opens the login page.
        BaseFragment login = open(launch(), R.id.tv_name);
        assertTrue(login instanceof LoginFragment);
        // The country is checked before the phone, so an untouched form only asks for a country.
        click(login, R.id.tv_login);
        assertEquals(s(R.string.login_select_city), toast());
        pickCountry(login, R.id.tv_city, "886");
        String phone = "17707070001";
        click(login, R.id.tv_login);
        assertEquals(s(R.string.login_enter_number), toast());
        // Starts the get-code countdown while the phone box is still empty.
        click(login, R.id.tv_code);
        idle(7); // the whole countdown to its send (third tick): the first tick finds no phone and stops it
        // A count of 3 is the two earlier toasts plus this one, so the stopped countdown raised
        // nothing more.
        assertEquals(s(R.string.login_enter_number) + " 3", toast() + " " + ShadowToast.shownToastCount());
        type(login, R.id.edt_account, phone);
        click(login, R.id.tv_login);
        long end = System.currentTimeMillis() + 500; // time for an answer, had anything been sent
        Host.waitFor("a moment", () -> System.currentTimeMillis() > end);
        // With a phone but no code, login asks for the code, and the count of 4 shows that no
        // server answer toast arrived in the wait.
        assertEquals(s(R.string.enter_check_code) + " 4", toast() + " " + ShadowToast.shownToastCount());

        // code() has the server send a real code for this phone and reads it back, so the sign-in
        // uses a valid one.
        type(login, R.id.edt_pwd, code(login, R.id.tv_code, phone));
        click(login, R.id.tv_login);
        // A successful sign-in removes the login page and leaves the home fragment on top.
        Host.waitFor("the login screen to close", () -> top() instanceof HomeContainerFragment);
        assertEquals(s(R.string.login_ok), toast());
        UserBean user = PreferenceUtils.INSTANCE.getUserInfo();
        JSONObject saved = Host.server().user(phone);
        // The stored id matches the server's record, and the country picked earlier was saved with
        // the account. The name's digits follow the phone's last four: 17707070001 gives 游客0001,
        // and the profile test gets 游客0005 from 17707070005.
        assertEquals(saved.getString("id") + " 游客0001 886", user.getId() + " " + user.getRealname() + " " + saved.getString("countrycode"));
        assertEquals("游客0001", text(main, R.id.tv_name));
    }

    @Test
    public void passwordSignInShowsTheServersMessageForAWrongPassword() {
        BaseFragment login = open(launch(), R.id.tv_name);
        // Switching to password mode changes the second box's hint to the password prompt and
        // hides the get-code button.
        click(login, R.id.tv_pwd_tag);
        assertEquals(s(R.string.input_pwd) + " " + View.GONE, ((TextView) view(login, R.id.edt_pwd)).getHint() + " " + view(login, R.id.tv_code).getVisibility());
        pickCountry(login, R.id.tv_city, "86");
        type(login, R.id.edt_account, "13800000000");
        type(login, R.id.edt_pwd, "654321");
        click(login, R.id.tv_login);
        // The server's refusal text is shown unchanged as the toast, so the wait compares against
        // that exact string.
        Host.waitFor("the refusal", () -> "用户名或密码错误 (wrong user name or password)".equals(toast()));
        // A refused sign-in stores no user and keeps the login page on top.
        assertNull(PreferenceUtils.INSTANCE.getUserInfo());
        assertEquals(login, top());
        // 123456 is the password the server accepts for this account.
        type(login, R.id.edt_pwd, "123456");
        click(login, R.id.tv_login);
        Host.waitFor("the login screen to close", () -> top() instanceof HomeContainerFragment);
        assertEquals("演示用户 Demo", text(main, R.id.tv_name));
    }

    @Test
    public void weChatSignInIsRefusedAndStaysSignedOut() {
        BaseFragment login = open(launch(), R.id.tv_name);
        // The WeChat sign-in ends in the authorization error toast, and the drawer keeps its
        // sign-in label.
        click(login, R.id.tv_weixin);
        Host.waitFor("the authorization error", () -> s(R.string.authorization_error).equals(toast()));
        assertNull(PreferenceUtils.INSTANCE.getUserInfo());
        assertEquals(login, top());
        assertEquals(s(R.string.v2_login_regist), text(main, R.id.tv_name));
    }

    @Test
    public void countryListStaysOpenWhenItsRequestFailsWithoutAMessage() {
        click(open(launch(), R.id.tv_name), R.id.tv_city);
        BaseFragment select = top();
        ((SelectCityFragment) select).errorData("page_data_select_city", new java.io.IOException());
        assertEquals(select, top());
    }

    @Test
    public void forgotPasswordOpensFromLogin() {
        BaseFragment login = open(launch(), R.id.tv_name);
        click(login, R.id.tv_pwd_tag);
        // The forgot-password link is visible once password mode is on.
        assertEquals(View.VISIBLE, view(login, R.id.tv_forgot).getVisibility());
        click(login, R.id.tv_forgot);
        assertTrue(top() instanceof ForgotFragment);
        assertEquals("忘记密码", top().getTopTitle().getText().toString());
    }

    @Test
    public void profileShowsAndSavesNameEmailAndAlbumAvatar() throws Exception {
        String phone = "17707070005";
        // Storing a signed-in user before launch makes the drawer's name row open the profile
        // editor instead of the login page.
        Host.signIn(phone);
        BaseFragment page = open(launch(), R.id.tv_name);
        assertTrue(page instanceof EditPageFragment);
        // The profile loads from the server asynchronously, so the test waits for the name to
        // appear.
        Host.waitFor("the profile", () -> "游客0005".equals(text(page, R.id.tv_user_name)));
        assertEquals(phone + " " + s(R.string.v2_not_bind), text(page, R.id.tv_phone) + " " + text(page, R.id.tv_email));

        // Each edit goes through the row's dialog, and the server record is checked afterwards to
        // confirm that both values were saved.
        edit(page, R.id.ll_user_name, "新名字");
        Host.waitFor("the new name", () -> "新名字".equals(text(page, R.id.tv_user_name)));
        edit(page, R.id.ll_mail, "p5@example.com");
        Host.waitFor("the new email", () -> "p5@example.com".equals(text(page, R.id.tv_email)));
        JSONObject saved = Host.server().user(phone);
        assertEquals("新名字 p5@example.com", saved.getString("realname") + " " + saved.getString("email"));

        // Album choice (item 0) starts a GET_CONTENT request for any image type.
        Intent picker = avatarSource(page, 0);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", picker.getAction() + " " + picker.getType());
        // The picture is written into the external cache so that FileProvider can hand out a
        // content URI for it under the app's authority.
        File picture = new File(main.getExternalCacheDir(), "picked.png");
        try (InputStream in = picture()) {
            Files.copy(in, picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // The content URI returns as the picker's result, the way a gallery app would deliver it.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(main, "com.gallerix.lfg.fileProvider", picture)));
        uploaded(page, phone);
    }

    @Test
    public void cameraShotGoesThroughTheFileProviderAndIsUploaded() throws Exception {
        String phone = "17707070015";
        Host.signIn(phone);
        BaseFragment page = open(launch(), R.id.tv_name);
        // Reports external storage as mounted before the camera is chosen, because the shot's file
        // lives in the external cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = avatarSource(page, 1);
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a FileProvider URI for a fixed file name in the external cache as
        // its output.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " content://com.gallerix.lfg.fileProvider/external_cache/imguiderLFG.png", camera.getAction() + " " + shot);
        // Writes the picture through the content resolver into that URI, doing what the camera app
        // would do.
        try (InputStream in = picture(); OutputStream out = main.getContentResolver().openOutputStream(shot)) {
            in.transferTo(out);
        }
        // A camera result carries no data intent, so the app must read the shot from the output
        // URI it supplied.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        uploaded(page, phone);
    }

    @Test
    public void failedRequestsHideTheLoadingViewAndPassAnErrorWithoutAMessage() {
        Host.signIn("17707070009");
        launch();
        // With the server offline the profile request fails, and the finally block brings the
        // server back even if the wait times out.
        Host.server().setOffline(true);
        try {
            BaseFragment profile = open(main, R.id.tv_name);
            Host.waitFor("the profile's failure", () -> view(profile, R.id.fl_loading_view).getVisibility() == View.GONE);
        } finally {
            Host.server().setOffline(false);
        }
        // Checks three pages in turn: the profile already on top, a phone-binding page and a login
        // page, starting each from the current top page.
        for (BaseFragment page : new BaseFragment[]{top(), BindPhoneFragment.Companion.newInstance(false, ""), LoginFragment.Companion.newInstance()}) {
            if (page != top()) top().start(page);
            Host.waitFor("the page", () -> top() == page);
            int shown = ShadowToast.shownToastCount();
            // An empty tag and a Throwable with no message must not raise a toast, so the count
            // stays the same.
            page.errorData("", new Throwable());
            assertEquals(shown, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void changePasswordNeedsMatchingPasswordsThenSignsInWithTheNewOne() {
        String phone = "17707070006";
        Host.signIn(phone);
        BaseFragment profile = open(launch(), R.id.tv_name);
        click(profile, R.id.ll_pwd);
        BaseFragment page = top();
        assertTrue(page instanceof ChangePwdFragment);
        // The change-password page has its own get-code button, and code() fills in the code the
        // server sent.
        type(page, R.id.ed_check_num, code(page, R.id.tv_check, phone));
        type(page, R.id.ed_password, "secret66");
        type(page, R.id.edt_setup, "secret67");
        click(page, R.id.tv_commit);
        // Mismatched passwords are refused before any request, so the toast is there at once.
        assertEquals(s(R.string.v2_password_not_match), toast());
        type(page, R.id.edt_setup, "secret66");
        click(page, R.id.tv_commit);
        // On success the page closes and the profile is back on top.
        Host.waitFor("the password page to close", () -> top() == profile);
        assertEquals(s(R.string.change_success), toast());

        // Clearing the stored user makes back plus a tap on the name row open the login page,
        // where the new password must work.
        PreferenceUtils.INSTANCE.saveUserInfo(null);
        click(profile, R.id.btn_back);
        BaseFragment login = open(main, R.id.tv_name);
        click(login, R.id.tv_pwd_tag);
        pickCountry(login, R.id.tv_city, "86");
        type(login, R.id.edt_account, phone);
        type(login, R.id.edt_pwd, "secret66");
        click(login, R.id.tv_login);
        Host.waitFor("the login screen to close", () -> top() instanceof HomeContainerFragment);
        assertEquals(Host.server().user(phone).getString("id"), PreferenceUtils.INSTANCE.getUserInfo().getId());
    }

    @Test
    public void changeABoundPhoneAndBindOneToAWeChatAccount() {
        String phone = "17707070007", changed = "17707070017", bound = "17707070027";
        // The account id is kept to show that a phone change keeps the same account.
        String id = Host.signIn(phone).getId();
        BaseFragment profile = open(launch(), R.id.tv_name);
        Host.waitFor("the profile", () -> phone.equals(text(profile, R.id.tv_phone)));
        click(profile, R.id.ll_phone);
        BaseFragment page = top();
        // The page opened from a bound phone is titled as a change and shows the current country
        // code and phone together, as in "86 17707070007".
        assertEquals(s(R.string.v2_change_phone) + " 86 " + phone, page.getTopTitle().getText() + " " + text(page, R.id.tv_phone_bind));
        // This layout uses the _bind view ids, and bind() picks country 86 for it.
        bind(page, R.id.tv_city_bind, R.id.ed_phone_num_bind, R.id.tv_check_bind, R.id.ed_check_num_bind, R.id.tv_commit_bind, changed);
        // The server now lists the account under the new phone with the same id.
        assertEquals(id + " 86", Host.server().user(changed).getString("id") + " " + Host.server().user(changed).getString("countrycode"));

        // Stores a WeChat-only account created by posting an openid with no token, so the account
        // has no phone.
        PreferenceUtils.INSTANCE.saveUserInfo(JSON.parseObject(Host.post("tourist3rd", "{\"openid\":\"wx-17707070027\"}", null), UserBean.class));
        click(profile, R.id.btn_back);
        BaseFragment weChat = open(main, R.id.tv_name);
        // An account without a phone shows the not-bound label in the phone row.
        Host.waitFor("the profile", () -> s(R.string.v2_not_bind).equals(text(weChat, R.id.tv_phone)));
        click(weChat, R.id.ll_phone);
        page = top();
        assertEquals(s(R.string.v2_bind_phone), page.getTopTitle().getText().toString());
        // The plain layout's ids make bind() choose country 852, which the server must save with
        // the openid.
        bind(page, R.id.tv_city, R.id.ed_phone_num, R.id.tv_check, R.id.ed_check_num, R.id.tv_commit, bound);
        assertEquals("wx-17707070027 852", Host.server().user(bound).getString("openid") + " " + Host.server().user(bound).getString("countrycode"));
    }

    @Test
    public void imageViewerZoomsTheDrawerAvatarAndPagesTheRecordPictures() {
        String avatar = Host.signIn("17707070008").getHeadimg();
        // Tapping the drawer avatar opens the image viewer for that one picture.
        BaseFragment page = open(launch(), R.id.img_left_header);
        assertTrue(page instanceof CheckImageFragment);
        View image = view(page, R.id.pd_check_img);
        // Checks the image by finding the avatar URL in the Drawee controller's description.
        assertTrue(((DraweeView<?>) image).getController().toString().contains(avatar));
        // "0 8 " means the single image is VISIBLE (0), the pager GONE (8) and the title empty.
        assertEquals("0 8 ", image.getVisibility() + " " + view(page, R.id.vp_check_image).getVisibility() + " " + page.getTopTitle().getText());
        assertEquals(1f, drawnScale(image), 0.01f);
        long t = android.os.SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        // Each pair is {time offset, action}: down at 0, up at 50, down at 150 and up at 200 at
        // the centre form a double tap, which zooms the image to twice its size.
        for (int[] e : new int[][]{{0, 0}, {50, 1}, {150, 0}, {200, 1}}) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + e[0], e[1], x, y, 0));
        }
        assertEquals(2f, drawnScale(image), 0.01f);

        // Replaces main with a record's detail page, so top() and the helpers now read that
        // activity.
        main = Robolectric.buildActivity(DetailActivity.class, new Intent(main, DetailActivity.class)
                .putExtra("lineid", "c0ffee01-3a5b-4c6d-8e7f-000000000001")).setup().get();
        Host.waitFor("the record grid", () -> grid(main.getWindow().getDecorView()) != null);
        // Clicking the first grid picture opens the viewer in paging mode.
        grid(main.getWindow().getDecorView()).getChildAt(0).performClick();
        BaseFragment pages = top();
        ViewPager pager = view(pages, R.id.vp_check_image);
        // The title counts from 1, and the adapter holds all five pictures.
        assertEquals("1/5 5", pages.getTopTitle().getText() + " " + pager.getAdapter().getCount());
        // Moving to index 2 makes the title read 3/5.
        pager.setCurrentItem(2);
        assertEquals("3/5", pages.getTopTitle().getText().toString());
    }

    // ---- helpers

    @org.junit.Before
    public void signedOut() throws Exception {
        Host.server();
        PreferenceUtils.INSTANCE.saveUserInfo(null); // the PreferenceUtils and FileProvider caches outlive a test's app
        // Empties FileProvider's static path cache, which maps authorities to path strategies, so
        // this test's application builds it again.
        java.lang.reflect.Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    /**
     * Launches the main activity and waits until the home fragment is on top before returning.
     */
    private FragmentActivity launch() {
        main = Host.launch();
        Host.waitFor("the home screen", () -> top() instanceof HomeContainerFragment);
        return main;
    }

    /**
     * The fragment currently in fl_parent, or null if none is there; it throws if that fragment is
     * not a BaseFragment.
     */
    private BaseFragment top() {
        return (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_parent);
    }

    /**
     * Clicks a view of the activity and returns whatever page is then on top, which the callers
     * take to be the page that click opened.
     */
    private BaseFragment open(Activity activity, int drawerView) {
        activity.findViewById(drawerView).performClick();
        return top();
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails only where the result is
     * used.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T view(BaseFragment page, int id) {
        return (T) page.getView().findViewById(id);
    }

    private static void click(BaseFragment page, int id) {
        view(page, id).performClick();
    }

    /**
     * setText runs the box's text watchers, just as typing would.
     */
    private static void type(BaseFragment page, int id, String text) {
        ((TextView) view(page, id)).setText(text);
    }

    private static String text(BaseFragment page, int id) {
        return text(page.getView(), id);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The view must be a TextView; a missing id throws a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String s(int id) {
        return main.getString(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Moves the main looper's clock forward and runs every task due by then, such as countdown
     * ticks.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Picks the country with this code: the index bar's last letter Z scrolls to 中国 (86), 中国香港 (852), 中国台湾 (886), then its row. */
    private void pickCountry(BaseFragment page, int cityView, String code) {
        click(page, cityView);
        BaseFragment select = top();
        assertTrue(select instanceof SelectCityFragment);
        RecyclerView list = view(select, R.id.rv_select_city);
        // Waits until the seven countries have loaded into the list.
        Host.waitFor("the countries", () -> list.getAdapter().getItemCount() == 7);
        View bar = view(select, R.id.indexBar);
        // A down touch one pixel above the bar's bottom edge selects the last letter, Z.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() - 1, 0));
        assertEquals("Z", text(select, R.id.tvSideBarHint));
        // Runs the scroll that the letter started, so the country rows are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // Stops as soon as a click has closed the picker, so no rows of a list that has gone are
        // clicked.
        for (int i = 0; i < list.getChildCount() && top() == select; i++) {
            if (code.equals(text(list.getChildAt(i), R.id.tv_num))) {
                list.getChildAt(i).performClick();
            }
        }
        assertEquals(page, top());
        assertEquals(code, text(page, cityView));
    }

    /** Taps the get-code button, runs its countdown to the send (third tick), waits for the answer's toast; the code sent. */
    private String code(BaseFragment page, int button, String phone) {
        // The toast count taken before the tap lets the wait detect the answer's toast.
        int toasts = ShadowToast.shownToastCount();
        click(page, button);
        // Seven seconds covers the countdown through its third tick, when the request is sent.
        idle(7);
        Host.waitFor("the answer to the code request", () -> ShadowToast.shownToastCount() > toasts);
        // The server reports the code it last sent to this phone.
        return Host.server().lastCode(phone);
    }

    /** Enters a value in the profile's edit dialog for this row and confirms. */
    private static void edit(BaseFragment page, int row, String value) {
        click(page, row);
        // The latest dialog must be the profile's MaterialDialog, holding the edt_content box.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_content)).setText(value);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Binds this phone in BindPhoneFragment (either layout): country 852 or 86, code, commit. */
    private void bind(BaseFragment page, int city, int phoneView, int check, int codeView, int commit, String phone) {
        assertTrue(page instanceof BindPhoneFragment);
        // The plain layout (tv_city) gets country 852 and the other layout gets 86, so the two
        // bind cases save different codes.
        pickCountry(page, city, city == R.id.tv_city ? "852" : "86");
        type(page, phoneView, phone);
        type(page, codeView, code(page, check, phone));
        click(page, commit);
        Host.waitFor("the bind page to close", () -> top() != page);
        // Binding closes the page and shows the success toast.
        assertEquals("绑定成功", toast());
    }

    /** Taps the profile avatar, grants the permissions asked, picks album (0) or camera (1); the intent started for a result. */
    private Intent avatarSource(BaseFragment page, int item) {
        click(page, R.id.user_header);
        ShadowActivity host = shadowOf(main);
        // Answers the permission request as granted (0 is PERMISSION_GRANTED) for exactly two
        // permissions.
        main.onRequestPermissionsResult(host.getLastRequestedPermission().requestCode,
                host.getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        // Clicks the chosen row of the source list: 0 for the album, 1 for the camera.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
        Intent started = host.getNextStartedActivityForResult().intent;
        // If the first intent started for a result is the permission request itself, the picker or
        // camera intent is the next one.
        return started.getAction().endsWith("REQUEST_PERMISSIONS") ? host.getNextStartedActivityForResult().intent : started;
    }

    private InputStream picture() {
        // A PNG from the test resources, used for both the album and camera cases.
        return getClass().getResourceAsStream("/stubs/server/media/spot-green.png");
    }

    /** Waits for the PNG upload of this user: stored on the server, in the stored user and shown on the profile. */
    private void uploaded(BaseFragment page, String phone) {
        // The server stores the upload's path under media/upload/, and the full URL is the
        // server's base URL plus that path.
        Host.waitFor("the upload", () -> Host.server().user(phone).getString("headimg").startsWith("media/upload/"));
        String url = Host.server().baseUrl() + Host.server().user(phone).getString("headimg");
        assertTrue(url.endsWith(".png"));
        // The stored user takes the full URL as its avatar once the app has handled the upload's
        // answer.
        Host.waitFor("the stored avatar", () -> url.equals(PreferenceUtils.INSTANCE.getUserInfo().getHeadimg()));
        assertTrue(((DraweeView<?>) view(page, R.id.user_header)).getController().toString().contains(url));
    }

    /**
     * Depth-first search for the first RecyclerView that has a GridLayoutManager and at least one
     * child, or null if there is none.
     */
    private static RecyclerView grid(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getLayoutManager() instanceof GridLayoutManager
                && ((RecyclerView) v).getChildCount() > 0) return (RecyclerView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = grid(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** The zoom the view draws its image with. */
    private static float drawnScale(View image) {
        // A one-element array lets the anonymous canvas write the result; it stays 1 if the view
        // never concatenates a matrix.
        float[] scale = {1f};
        // Draws the view onto a 10x10 canvas whose concat records the x scale of each matrix, so
        // the last one applied wins.
        image.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void concat(Matrix matrix) {
                float[] values = new float[9];
                matrix.getValues(values);
                scale[0] = values[Matrix.MSCALE_X];
            }
        });
        return scale[0];
    }
}
