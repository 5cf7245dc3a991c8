/*
 * Opens pages from MainActivity's drawer and checks how each works with the server from
 * Host.server(): the feedback form, the about-us contact list and the language chooser. launch()
 * clears any stored language, starts MainActivity and waits for the home fragment;
 * forgetLanguage() runs again after each test. The current page is whatever fragment sits in
 * fl_parent, and the helpers click or read views inside a page's root view. Feedback checks use
 * the count of the server's recorded entries or the last one.
 */
package com.gallerix.lfg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;
import com.gallerix.lfg.ui.aboutus.AboutusFragment;
import com.gallerix.lfg.ui.edit_comment.CommentEditManager;
import com.gallerix.lfg.ui.feedback.FeedBackActivity;
import com.gallerix.lfg.ui.feedback.FeedBackFragment;
import com.gallerix.lfg.ui.home.HomeContainerFragment;
import com.gallerix.lfg.ui.multilingual.MultilingualFragment;
import com.gallerix.lfg.uitls.LanguageUtil;
import com.gallerix.lfg.uitls.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/** The drawer's feedback, about-us and language pages against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {
    private MainActivity main;

    @Before
    public void launch() {
        // Cleared before launch as well, so MainActivity starts without a choice left over from
        // another test class.
        forgetLanguage();
        main = Host.launch();
        Host.waitFor("the home screen", () -> top(main) instanceof HomeContainerFragment);
    }

    /** PreferenceUtils keeps its SharedPreferences across the tests of a JVM: no choice may outlive a test. */
    @After
    public void forgetLanguage() {
        PreferenceUtils.INSTANCE.saveString("user_language_lfg", null);
        PreferenceUtils.INSTANCE.saveString("user_country_lfg", null);
    }

    @Test
    public void feedbackIsRefusedEmptyThenSentFromDrawerAndCommentForm() {
        Fragment page = open(R.id.tv_feedback);
        assertTrue(page instanceof FeedBackFragment);
        // Counting before submitting shows that the empty submission sends nothing to the server.
        int sent = Host.server().feedback().size();
        click(page, R.id.btn_submit);
        Host.waitFor("the refusal", () -> true);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, Host.server().feedback().size());
        assertEquals(page, top(main));

        click(page, R.id.rbt_program_error);
        text(page, R.id.et_content).setText("讲解音量太小");
        text(page, R.id.et_contact).setText("fb@example.com");
        // The counter shows the content's length out of 200, and the six-character text gives
        // 6/200.
        assertEquals("6/200", text(page, R.id.tv_count).getText().toString());
        click(page, R.id.btn_submit);
        Host.waitFor("the feedback page to close", () -> top(main) instanceof HomeContainerFragment);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The program-error choice is sent as type 2 with the contact as account. The comment
        // form's suggestion further down arrives as type 1 with an empty account.
        assertEquals("2 讲解音量太小 fb@example.com", last());

        // The comment dialog's suggestion button only starts FeedBackActivity. The test builds
        // that activity from the started intent itself.
        new CommentEditManager(main, "line", null).showCommentDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_suggestion).performClick();
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        page = top(activity);
        text(page, R.id.et_content).setText("评论页的建议");
        click(page, R.id.btn_submit);
        Host.waitFor("FeedBackActivity to finish", activity::isFinishing);
        assertEquals("1 评论页的建议 ", last());
    }

    @Test
    public void feedbackTheServerRefusesKeepsThePageOpen() {
        Fragment page = open(R.id.tv_feedback);
        int sent = Host.server().feedback().size();
        // Blank content gets past the client's empty check but fails on submission, so the error
        // toast shows, the page stays and nothing is recorded.
        text(page, R.id.et_content).setText("   ");
        click(page, R.id.btn_submit);
        Host.waitFor("the error toast", () -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page, top(main));
        assertEquals(sent, Host.server().feedback().size());
    }

    @Test
    public void aboutUsListsContactsDialsTelAndCopiesOthers() {
        Fragment page = open(R.id.tv_about);
        assertTrue(page instanceof AboutusFragment);
        RecyclerView list = page.getView().findViewById(R.id.recy);
        // Rows arrive from the server later; the wait ends once all four are laid out.
        Host.waitFor("the contacts", () -> list.getChildCount() == 4);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            rows.append(text(row, R.id.tv_name).getText()).append('/').append(text(row, R.id.tv_copy).getText()).append(';');
            assertTrue(((ImageView) row.findViewById(R.id.img)).getDrawable() != null);
        }
        assertEquals("客服电话 Service line/拨打;微信客服 WeChat/点击复制;QQ客服 QQ/点击复制;客服邮箱 Email/点击复制;",
                rows.toString());

        // The first row, the phone line, opens the dialer with its tel: value. The second copies
        // its value to the clipboard and shows a toast.
        list.getChildAt(0).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:400-000-0000", dial.getAction() + " " + dial.getDataString());
        list.getChildAt(1).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("standin_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageChoiceIsStoredAndRestartsMainInItsLocaleTheCurrentOneJustCloses() {
        Fragment page = open(R.id.tv_language);
        assertTrue(page instanceof MultilingualFragment);
        click(page, R.id.rbt_cn_hongkong);
        click(page, R.id.btn_submit);
        // Choosing a different language applies the Hong Kong locale at once, stores language and
        // country, and restarts MainActivity in a new, cleared task.
        assertEquals(new Locale("zh", "HK"), main.getResources().getConfiguration().getLocales().get(0));
        assertEquals("zh HK", PreferenceUtils.INSTANCE.getString("user_language_lfg", "") + " "
                + PreferenceUtils.INSTANCE.getString("user_country_lfg", ""));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        // The restart intent is replayed by hand to check that the new activity opens on home in
        // the stored locale.
        main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertTrue(top(main) instanceof HomeContainerFragment);
        assertEquals(new Locale("zh", "HK"), main.getResources().getConfiguration().getLocales().get(0));

        page = open(R.id.tv_language);
        assertTrue(((CompoundButton) page.getView().findViewById(R.id.rbt_cn_hongkong)).isChecked());
        // Submitting the language already in use only closes the page and starts no activity.
        click(page, R.id.btn_submit);
        assertTrue(top(main) instanceof HomeContainerFragment);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void storedLanguageChoicesMapToTheirLocalesNoneMeansTheSystemOne() {
        // With nothing stored, the first call reports ENGLISH with locale en.
        String seen = applied();
        for (String[] choice : new String[][]{{"zh", "CN"}, {"zh", "TW"}, {"ja", "JP"}}) {
            PreferenceUtils.INSTANCE.saveString("user_language_lfg", choice[0]);
            PreferenceUtils.INSTANCE.saveString("user_country_lfg", choice[1]);
            seen += applied();
        }
        // ja/JP gives the locale ja with no country, while both Chinese choices keep their
        // country.
        assertEquals("ENGLISH en;CHINESE zh_CN;TW_CHINESE zh_TW;JAPANESE ja;", seen);
    }

    private String applied() {
        // Applies the stored choice to main, then records the resulting language type and locale.
        LanguageUtil.getInstant().setCurrentLanguage(main);
        return LanguageUtil.getInstant().getLanguageType() + " " + main.getResources().getConfiguration().getLocales().get(0) + ";";
    }

    private Fragment open(int drawerItem) {
        main.findViewById(drawerItem).performClick();
        return top(main);
    }

    private static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_parent);
    }

    private static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
    }

    private static TextView text(Fragment page, int id) {
        return text(page.getView(), id);
    }

    private static TextView text(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Takes the last recorded entry as the newest submission. An empty account leaves a trailing
     * space in the joined text.
     */
    private static String last() {
        List<JSONObject> all = Host.server().feedback();
        JSONObject f = all.get(all.size() - 1);
        return f.getString("type") + " " + f.getString("content") + " " + f.getString("account");
    }
}
