/*
 * Robolectric tests for questions to a line's guide: the line's Q&A list with status labels and
 * answer playback, asking with pictures chosen through the picker, the four-picture limit, the
 * unread dot in my questions, and the image picker with its preview. Questions are created over
 * HTTP by ask, and Host.server() answers, refuses and reports on them, so the screens show server
 * state. The static helpers open, row and text, together with L2, are public and imported by
 * UserCommentsTest. Pictures are files written to the external cache whose contents are their own
 * names, so the objects the server stored can be traced back to them.
 */
package com.gallerix.lfg.ui.user_questions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;
import com.gallerix.lfg.ui.MainActivity;
import com.gallerix.lfg.ui.image_selector.ImagePreviewActivity;
import com.gallerix.lfg.ui.image_selector.ImageSelectorActivity;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.ui.my_questions.MyQuestionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Questions to guides against the stand-in: a line's Q&A, asking with pictures from the picker, my questions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class UserQuestionsTest {
    /**
     * Line ids used by these tests and, through L2, by the comment tests.
     */
    public static final String L2 = "c0ffee01-3a5b-4c6d-8e7f-000000000002", L3 = "c0ffee01-3a5b-4c6d-8e7f-000000000003";

    /** Asks a question over HTTP as this user; returns its qauuid. */
    static String ask(UserBean u, String line, String question) {
        // The question is spliced into the JSON as it is, so it must contain no quote or
        // backslash; the server's qauuid identifies it for answering.
        return JSON.parseObject(Host.post("qa/add", "{\"lineid\":\"" + line + "\",\"qtype\":1,\"question\":\"" + question + "\"}", u.getToken())).getString("qauuid");
    }

    static void playable(String media) {
        // Registers the full URL with ShadowMediaPlayer, with a 1000 ms length and no preparation
        // delay, because under Robolectric playing an unregistered source fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.server().baseUrl() + media), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws for such a row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String qa(View row) {
        return text(row, R.id.tv_questions_content) + " " + text(row, R.id.tv_status);
    }

    static String shown(View row, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return row.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    /** The screen built from this intent, once its list shows this many rows (-1: any). */
    public static <A extends Activity> A open(Class<A> screen, Intent intent, int rows) {
        Host.bindAudioService();
        A a = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Waits for the adapter and, unless rows is negative, for exactly that many laid-out
        // children.
        Host.waitFor(screen.getSimpleName(), () -> list.getAdapter() != null && (rows < 0 || list.getChildCount() == rows));
        return a;
    }

    static UserQuestionsActivity lineQuestions(String line, int rows) {
        return open(UserQuestionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserQuestionsActivity.class).putExtra("lineid", line), rows);
    }

    /** Opens the ask dialog, grants the permissions, picks the album and returns these new files from the picker. */
    static MaterialDialog askWithPictures(UserQuestionsActivity a, String... files) throws Exception {
        a.findViewById(R.id.btn_ask).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView strip = (RecyclerView) d.findViewById(R.id.recy_image);
        // The strip starts with the single add cell.
        Host.waitFor("strip", () -> strip.getChildCount() == 1);
        // Tapping the add cell asks for permissions, which are granted in the shadow application
        // and then answered with request code 1.
        row(strip, 0).performClick();
        String[] perms = shadowOf(a).getLastRequestedPermission().requestedPermissions;  // the system's prompt, granted
        shadowOf(a.getApplication()).grantPermissions(perms);
        a.onRequestPermissionsResult(1, perms, new int[]{0, 0});
        // Item 0 of the source dialog is the album, which starts the picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picker is allowed at most four pictures.
        assertEquals(ImageSelectorActivity.class.getName() + " 4", picker.getComponent().getClassName() + " " + picker.getIntExtra("max_select_count", 0));
        ArrayList<String> paths = new ArrayList<>();
        for (String name : files) {
            File f = new File(a.getExternalCacheDir(), name);
            // Each file's content is its own name, so an upload can be matched to the file it came
            // from.
            Files.write(f.toPath(), name.getBytes());
            paths.add(f.getPath());
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        return d;
    }

    @Test
    public void lineQuestionsShowGuideCountStatusesAndReportAPlay() {
        UserBean u = Host.signIn("13911000001");
        // Buying the line is what allows this user to ask.
        Host.buy(u, L2);
        ask(u, L2, "还没回答的问题");
        String answered = ask(u, L2, "已回答的问题"), refused = ask(u, L2, "被拒绝的问题");
        // One question is answered with a recording and another refused with a reason, so the list
        // shows all three states.
        Host.server().answerQuestion(answered, "media/tone-a.wav");
        Host.server().refuseQuestion(refused, "与线路无关");
        playable("media/tone-a.wav");
        UserQuestionsActivity a = lineQuestions(L2, 3);
        View root = a.getWindow().getDecorView();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertEquals("Claire Dubois shown 雕塑专线 Sculpture Line 3 个问答", text(root, R.id.tv_guider_name) + " " + shown(root, R.id.iv_auth_icon)
                + " " + text(root, R.id.tv_line_name) + " " + text(root, R.id.tv_asked_count));
        // Rows come newest first, so the refused question, asked last, is at the top with the
        // refusal label.
        assertEquals("被拒绝的问题 导游拒绝回答此问题", qa(row(list, 0)));
        // An answered row hides its status and shows the play control.
        assertEquals("已回答的问题 hidden shown", text(row(list, 1), R.id.tv_questions_content) + " " + shown(row(list, 1), R.id.tv_status) + " " + shown(row(list, 1), R.id.rl_play));
        assertEquals("还没回答的问题 等待导游回答 hidden", qa(row(list, 2)) + " " + shown(row(list, 2), R.id.rl_play));
        row(list, 1).findViewById(R.id.ll_play).performClick();
        // The play is reported to the server, which counts it under click:3 plus the question's
        // id.
        Host.waitFor("play reported", () -> Integer.valueOf(1).equals(Host.server().counters().get("click:3:" + answered)));
        assertEquals(true, a.getAudioService().isPlaying());
        // A second tap on the playing answer stops it.
        row(list, 1).findViewById(R.id.ll_play).performClick();
        assertEquals(false, a.getAudioService().isPlaying());
        // a tap after the answer has ended, or after the screen has paused, plays it again
        View play = row(list, 1).findViewById(R.id.ll_play);
        play.performClick();
        Host.waitFor("the answer to play", () -> a.getAudioService().isPlaying());
        Host.waitFor("the answer to end", () -> !a.getAudioService().isPlaying());
        play.performClick();
        Host.waitFor("the answer again", () -> a.getAudioService().isPlaying());
        // Pauses and resumes the screen, after which a tap must still start playback.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        play.performClick();
        Host.waitFor("the answer after the pause", () -> a.getAudioService().isPlaying());
    }

    @Test
    public void askingSendsTextAndTwoUploadedPicturesThenListsItWaiting() throws Exception {
        UserBean u = Host.signIn("13911000002");
        assertEquals(View.GONE, lineQuestions(L3, -1).findViewById(R.id.btn_ask).getVisibility());  // only a buyer may ask
        Host.buy(u, L3);
        UserQuestionsActivity a = lineQuestions(L3, -1);
        MaterialDialog d = askWithPictures(a, "one.jpg", "two.jpg");
        // Sending without text is refused with a toast before anything is sent.
        d.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        // Once both uploads finish the strip holds three cells: the two pictures and the add cell.
        Host.waitFor("uploads", () -> ((RecyclerView) d.findViewById(R.id.recy_image)).getAdapter().getItemCount() == 3);
        ((TextView) d.findViewById(R.id.edt_ques)).setText("可以带三脚架吗？");
        d.findViewById(R.id.tv_commit).performClick();
        // Success shows a new MaterialDialog other than the ask dialog, and that one is confirmed.
        Host.waitFor("success dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog() != d);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        JSONObject q = Host.server().questions().get(Host.server().questions().size() - 1);
        assertEquals(u.getId() + " 可以带三脚架吗？", q.getString("touristid") + " " + q.getString("question"));
        TreeSet<String> uploaded = new TreeSet<>();
        // Takes the last path segment of each stored picture as the object key and reads its bytes
        // back as a file name; the TreeSet sorts them so upload order does not matter.
        for (String path : q.getString("pictures").split(",")) uploaded.add(new String(Host.server().ossObject(path.substring(path.lastIndexOf('/') + 1))));
        assertEquals("[one.jpg, two.jpg]", uploaded.toString());
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // After the success dialog the list reloads with the new question first and waiting for
        // the guide.
        Host.waitFor("reloaded list", () -> list.getChildCount() > 0 && qa(row(list, 0)).equals("可以带三脚架吗？ 等待导游回答"));
    }

    @Test
    public void theAskDialogKeepsFourPicturesAtMost() throws Exception {
        Host.buy(Host.signIn("13911000007"), L3);
        // Five pictures come back from the picker against a limit of four.
        MaterialDialog d = askWithPictures(lineQuestions(L3, -1), "a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg");
        RecyclerView strip = (RecyclerView) d.findViewById(R.id.recy_image);
        Host.waitFor("fifth refused", () -> "最多上传四张照片".equals(ShadowToast.getTextOfLatestToast()));
        List<ImageBean> cells = ((AskGuiderAdapter) strip.getAdapter()).getData();
        // Four cells are kept, and the fourth holds a picture (non-empty key), so no add cell
        // remains.
        assertEquals("4, last a picture", cells.size() + ", last " + (cells.get(3).getKey().isEmpty() ? "+" : "a picture"));
        // Removing the first picture brings the add cell (empty key) back as the fourth cell.
        row(strip, 0).findViewById(R.id.img_close).performClick();
        assertEquals("4, last +", cells.size() + ", last " + (cells.get(3).getKey().isEmpty() ? "+" : "a picture"));
    }

    @Test
    public void myAnsweredQuestionIsUnreadUntilItsAnswerIsPlayed() {
        UserBean u = Host.signIn("13911000003");
        Host.buy(u, L3);
        String first = ask(u, L3, "第一个问题");
        ask(u, L3, "第二个问题");
        MainActivity main = Host.launch();
        // Waits for the drawer's questions row before clicking it.
        Host.waitFor("drawer", () -> main.findViewById(R.id.tv_ques) != null);
        main.findViewById(R.id.tv_ques).performClick();
        Intent mine = shadowOf(main).getNextStartedActivity();
        RecyclerView list = open(MyQuestionsActivity.class, mine, 2).findViewById(R.id.recyclerview);
        // My questions lists the newest first and shows the line's name between # marks.
        assertEquals("第二个问题 等待导游回答 #官方编号导览 Numbered Tour#", qa(row(list, 0)) + " " + text(row(list, 0), R.id.tv_line_name));
        assertEquals("第一个问题 等待导游回答", qa(row(list, 1)));
        Host.server().answerQuestion(first, "media/tone-b.wav");
        playable("media/tone-b.wav");
        // Reopens the screen from the same intent so the list reflects the answer.
        View answered = row(open(MyQuestionsActivity.class, mine, 2).findViewById(R.id.recyclerview), 1);
        // An answered question that has not been played shows both the play control and the red
        // dot.
        assertEquals("第一个问题 shown shown", text(answered, R.id.tv_questions_content) + " " + shown(answered, R.id.ll_play) + " " + shown(answered, R.id.tv_red_dot));
        answered.findViewById(R.id.ll_play).performClick();
        // Playing hides the dot at once, and the server later marks the question read.
        assertEquals("hidden", shown(answered, R.id.tv_red_dot));
        Host.waitFor("read", () -> Host.server().questions().stream().anyMatch(q -> q.getString("qauuid").equals(first) && q.getBooleanValue("isread")));
    }

    @Test
    public void pickerSelectsUpToTheMaximumAndReturnsWhatPreviewKept() throws Exception {
        List<String> p = new ArrayList<>();  // the device's pictures, newest first; the 6th file is gone
        for (int i = 1; i <= 6; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "pic" + i + ".jpg");
            // The sixth file is never written, so only five pictures appear in the grid.
            if (i < 6) Files.write(f.toPath(), new byte[]{1});
            p.add(f.getPath());
        }
        // Serves the picture paths for the MediaStore authority whatever the query asks; each row
        // holds one value, so the picker's query must request exactly one column.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(columns);
                for (String path : p) c.addRow(new Object[]{path});
                return c;
            }
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // Multiple selection with a limit of four.
        Activity picker = Robolectric.buildActivity(ImageSelectorActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageSelectorActivity.class)
                .putExtra("max_select_count", 4).putExtra("is_single", false)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_image);
        Host.waitFor("pictures", () -> grid.getChildCount() == 5);
        // Clicking all five selects four; the fifth is refused with a toast, and the confirm
        // button counts 4.
        for (int i = 0; i < 5; i++) row(grid, i).performClick();
        assertEquals("最多只能选择4张图片 确定(4)", ShadowToast.getTextOfLatestToast() + " " + text(picker.getWindow().getDecorView(), R.id.tv_confirm));
        picker.findViewById(R.id.tv_preview).performClick();
        Intent toPreview = shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, toPreview).setup().get();
        ((ViewPager) preview.findViewById(R.id.vp_image)).setCurrentItem(1);
        assertEquals("2/4", text(preview.getWindow().getDecorView(), R.id.tv_indicator));
        // Unselects the second picture before confirming the preview.
        preview.findViewById(R.id.tv_select).performClick();
        preview.findViewById(R.id.tv_confirm).performClick();
        // Hands the preview's result back to the picker, which then finishes with the three
        // pictures that stayed selected.
        shadowOf(picker).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(List.of(p.get(0), p.get(2), p.get(3)), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
