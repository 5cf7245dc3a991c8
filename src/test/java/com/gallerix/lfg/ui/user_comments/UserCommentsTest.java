/*
 * Robolectric tests for a line's comments screen: opening it from the detail page's view-all link,
 * reading the header and rows, rating through the comment form, a send the server refuses, and an
 * empty comment. fromDetail builds the detail page, finds the link by its text and opens the
 * activity the link started through UserQuestionsTest.open, which waits for the list. rate drives
 * the form dialog, then reads the newest grade from Host.server().grades(), so its result reflects
 * what the server stored, with the score as stars times ten. Users are signed in through Host
 * before the screens are built, and the form button is shown only to a signed-in user who has not
 * yet rated the line.
 */
package com.gallerix.lfg.ui.user_comments;

import static com.gallerix.lfg.ui.user_questions.UserQuestionsTest.L2;
import static com.gallerix.lfg.ui.user_questions.UserQuestionsTest.open;
import static com.gallerix.lfg.ui.user_questions.UserQuestionsTest.row;
import static com.gallerix.lfg.ui.user_questions.UserQuestionsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;
import com.gallerix.lfg.ui.detail.DetailActivity;
import com.gallerix.lfg.ui.edit_comment.CommentFragment;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.uitls.PreferenceUtils;
import com.gallerix.lfg.weight.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A line's comments and rating it, from its detail page, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class UserCommentsTest {
    /**
     * The link text is matched exactly by byText.
     */
    static final String VIEW_ALL = "查看全部评论";

    /**
     * Depth-first search for the first TextView whose text equals the given text, or null if none
     * matches.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        View found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found = byText(((ViewGroup) v).getChildAt(i), text);
        return found;
    }

    /** The comments screen as the line's detail page starts it from "view all". */
    static UserCommentsActivity fromDetail(String line, int rows) {
        Host.bindAudioService();
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailActivity.class).putExtra("lineid", line)).setup().get();
        View root = d.getWindow().getDecorView();
        // Waits until the link both exists and is shown, because it shows up only after the page's
        // comments load.
        Host.waitFor("view all", () -> byText(root, VIEW_ALL) != null && byText(root, VIEW_ALL).isShown());
        byText(root, VIEW_ALL).performClick();
        // Builds the activity that the link's click started and waits for the given number of rows
        // (-1 for any).
        return open(UserCommentsActivity.class, shadowOf(d).getNextStartedActivity(), rows);
    }

    /**
     * The star value the rating bar holds, such as 5.0 for a full rating.
     */
    static float stars(View v) {
        return ((RatingBar) v.findViewById(R.id.ratingbar)).getStarStep();
    }

    static String comment(View row) {
        return text(row, R.id.tv_user_name) + " " + stars(row) + " " + text(row, R.id.tv_commit_content);
    }

    /** Rates through the comment form: touches that star, types the text, commits, confirms; returns the grade stored. */
    static String rate(UserCommentsActivity c, int stars, String comment) {
        c.findViewById(R.id.btn_edit_comment).performClick();
        MaterialDialog form = (MaterialDialog) ShadowDialog.getLatestDialog();
        RatingBar bar = (RatingBar) form.findViewById(R.id.rtb_guider_star);
        Host.waitFor("form", () -> bar.getHeight() > 0);
        // Puts the touch at the middle of star n when each star and its gap span 1.25 bar heights:
        // with a height of 40, four stars gives x = 50 * 3.5 = 175.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (bar.getHeight() + bar.getHeight() / 4) * (stars - 0.5f), 1, 0));
        ((TextView) form.findViewById(R.id.edt_comment)).setText(comment);
        form.findViewById(R.id.btn_commit).performClick();
        // Success replaces the form with a new dialog, which is then confirmed.
        Host.waitFor("success", () -> ShadowDialog.getLatestDialog() != form);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming sets the result code 698 on the comments activity.
        assertEquals(698, shadowOf(c).getResultCode());
        List<JSONObject> grades = Host.server().grades();
        // The newest grade on the server is the one this rating stored.
        JSONObject g = grades.get(grades.size() - 1);
        return g.getString("lineid") + " " + g.getIntValue("score") + " '" + g.getString("comment") + "' " + g.getString("touristid");
    }

    @Test
    public void lineCommentsShowScoreCountAndStars() {
        Host.server();
        UserCommentsActivity c = fromDetail("c0ffee01-3a5b-4c6d-8e7f-000000000001", 3);
        View root = c.getWindow().getDecorView();
        // The header shows the line name, count, average rating and stars, joined with bars in the
        // check.
        assertEquals("精华之旅 Highlights|3 条评价|5.0|5.0", text(root, R.id.tv_line_name) + "|" + text(root, R.id.tv_count_commits)
                + "|" + text(root, R.id.tv_rating) + "|" + stars(root));
        RecyclerView list = c.findViewById(R.id.recyclerview);
        assertEquals("李雷 5.0 孩子很喜欢。|Anna 4.0 Good pace, short stops.|小王 5.0 讲解清楚，推荐！", comment(row(list, 0)) + "|" + comment(row(list, 1)) + "|" + comment(row(list, 2)));
        // A signed-out user gets no comment button.
        assertEquals(View.GONE, c.findViewById(R.id.btn_edit_comment).getVisibility());  // signed out: no form
    }

    @Test
    public void ratingALineStoresStarsTimesTenAndListsTheComment() {
        // two more comments (graded over HTTP) give line 2's detail page a "view all"
        for (String phone : new String[]{"13911000051", "13911000052"})
            Host.post("grade", "{\"lineid\":\"" + L2 + "\",\"score\":50,\"comment\":\"好\"}", Host.signIn(phone).getToken());
        UserBean u = Host.signIn("13911000005");
        // Four stars are stored as score 40 under the rater's id.
        assertEquals(L2 + " 40 '讲得很细致' " + u.getId(), rate(fromDetail(L2, -1), 4, "讲得很细致"));
        UserCommentsActivity c = fromDetail(L2, -1);
        // The new comment is listed first, under the user's server-given name.
        assertEquals("游客0005 4.0 讲得很细致", comment(row(c.findViewById(R.id.recyclerview), 0)));
        assertEquals(View.GONE, c.findViewById(R.id.btn_edit_comment).getVisibility());  // rated: no second form
    }

    @Test
    public void aCommentThatFailsToSendStaysInTheBox() {
        UserBean u = Host.signIn("13911000007");
        // Starting through the static entry records the intent on the application, and open builds
        // the screen from it.
        UserCommentsActivity.startUserCommentActivity(RuntimeEnvironment.getApplication(), L2, false, 1);
        UserCommentsActivity c = open(UserCommentsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), -1);
        u.setToken("expired");  // the server refuses the rating
        PreferenceUtils.INSTANCE.saveUserInfo(u);
        // Adds the comment form straight into the frame container with the line id as its
        // argument; commitNow creates its view at once.
        CommentFragment form = new CommentFragment();
        Bundle args = new Bundle();
        args.putString(CommentFragment.KEY_LINE_ID, L2);
        form.setArguments(args);
        c.getSupportFragmentManager().beginTransaction().add(R.id.frame_container, form).commitNow();
        TextView box = form.getView().findViewById(R.id.edt_comment);
        box.setText("讲得很细致");
        // The form's menu text is its send button.
        form.getMenuTv().performClick();
        Host.waitFor("the refusal", () -> "用户令牌过期".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the typed text stays in the box.
        assertEquals("讲得很细致", box.getText().toString());
    }

    @Test
    public void anEmptyCommentIsSentAsItIs() {
        UserBean u = Host.signIn("13911000006");
        UserCommentsActivity.startUserCommentActivity(RuntimeEnvironment.getApplication(), L2, false, 1);
        // Two stars with an empty comment are stored as score 20 and an empty comment.
        assertEquals(L2 + " 20 '' " + u.getId(), rate(open(UserCommentsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), -1), 2, ""));
    }
}
