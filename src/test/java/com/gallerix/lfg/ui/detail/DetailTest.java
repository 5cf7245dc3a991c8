/*
 * Robolectric tests drive DetailActivity and the detail page of the home pager against the server
 * that Host provides. They check the shown texts, the audio playback of question answers, the grid
 * of scenic points, the picture viewer and the purchase flow. The helpers collect visible views
 * and texts by id in tree order and find shown fragments through nested fragment managers.
 * Asynchronous work is awaited by polling with Host.waitFor. Purchases go through pay(), which
 * places an order from the pay sheet, waits until the app holds that order, and then feeds back
 * the result each payment SDK would deliver.
 */
package com.gallerix.lfg.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.DraweeView;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.ui.MainActivity;
import com.gallerix.lfg.ui.check_all_record.CheckAllRecordFragment;
import com.gallerix.lfg.ui.check_image.CheckImageFragment;
import com.gallerix.lfg.ui.home.homelist.OrderBean;
import com.gallerix.lfg.ui.linedetails.ui.PlaybackActivity;
import com.gallerix.lfg.ui.login.LoginFragment;
import com.gallerix.lfg.uitls.PreferenceUtils;
import com.gallerix.lfg.wxapi.WXPayEntryActivity;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Line detail (home pager page 1 and DetailActivity), all scenic points, their pictures, and buying a
 * line: the pay sheet, what each payment SDK hands back, the stand-in's order check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DetailTest {
    /**
     * Ids of lines seeded on the server: L1 has the five scenic points listed below, and L3 is the
     * line whose fifth point carries an official number in its name.
     */
    static final String L1 = "c0ffee01-3a5b-4c6d-8e7f-000000000001", L3 = "c0ffee01-3a5b-4c6d-8e7f-000000000003";
    /**
     * The exact content the MaterialDialog must show after a payment result arrives for an order
     * the server has not marked paid.
     */
    static final String UNPAID = "支付未完成，如已付款请联系客服";
    /**
     * In the order both tv_title on the detail page and tv_spot_name in the grid list them.
     */
    static final List<String> L1_POINTS = List.of("入口大厅 Entrance Hall", "雕塑长廊 Sculpture Walk", "大画廊 Grand Gallery", "中庭 Courtyard", "出口 Exit");

    /** A fresh process's event bus for each test: Robolectric never stops earlier tests' screens. */
    @Before
    @After
    public void freshBus() throws Exception {
        set(EventBus.class, "defaultInstance", null);
    }

    /**
     * Writes a static field by reflection, since the null receiver only works for static fields;
     * with EventBus's defaultInstance cleared, the next EventBus.getDefault() builds a new bus.
     */
    static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Host's server and audio-service setup run before the activity is built, so its first detail
     * request and service lookup have something to reach.
     */
    static DetailActivity open(String lineid) {
        Host.server();
        Host.bindAudioService();
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("lineid", lineid)).setup().get();
        // The detail counts as loaded once a visible tv_commit exists, because views() skips
        // hidden subtrees.
        Host.waitFor("detail of " + lineid, () -> !texts(a.getWindow().getDecorView(), R.id.tv_commit).isEmpty());
        return a;
    }

    /** MainActivity past the splash, its home list shown. */
    static MainActivity home() throws Exception {
        set(MainActivity.class, "isFirstOpen", false);
        MainActivity a = Host.launch();
        // At least one bound row means the home data has arrived and been laid out.
        Host.waitFor("home list", () -> ((RecyclerView) a.findViewById(R.id.recy_home_list)).getChildCount() > 0);
        return a;
    }

    /** The shown views with these ids under root, in screen order. */
    static List<View> views(View root, int... ids) {
        List<View> out = new ArrayList<>();
        // A view that is not VISIBLE (INVISIBLE or GONE) cuts off its whole subtree, so texts
        // inside hidden containers are never reported.
        if (root.getVisibility() != View.VISIBLE) return out;
        // A view is added once for each matching id in ids, and the order is depth-first tree
        // order, not the order of ids; for example, tag, count and check ids come back interleaved
        // as they sit on screen.
        for (int id : ids) if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), ids));
        return out;
    }

    static List<String> texts(View root, int... ids) {
        List<String> out = new ArrayList<>();
        // Every matched view must be a TextView, or the cast throws ClassCastException.
        for (View v : views(root, ids)) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** The shown view of a fragment of this class, searched through every child fragment manager. */
    static View screen(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            // isShown also requires every ancestor to be visible, so a fragment on an off-screen
            // pager page or a hidden container does not count.
            if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) return f.getView();
            // Fragments without a host are not searched further, because their child fragment
            // manager cannot be created before attachment.
            View inner = f.getHost() == null ? null : screen(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    static View await(FragmentActivity a, Class<? extends Fragment> type) {
        Host.waitFor(type.getSimpleName(), () -> screen(a.getSupportFragmentManager(), type) != null);
        // The search runs again after the wait so the caller gets the view that satisfied it.
        return screen(a.getSupportFragmentManager(), type);
    }

    /** The host's media for the seed answers; streaming on mobile data allowed. */
    static void answersPlayable() {
        for (String tone : new String[] {"tone-a", "tone-b"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.server().baseUrl() + "media/" + tone + ".wav"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PreferenceUtils.INSTANCE.saveBoolean("mobile_net_play_key_lfg", true);
    }

    static List<Boolean> playing(View root) {
        List<Boolean> out = new ArrayList<>();
        // A drawable that is an AnimationDrawable marks that answer as playing; for example,
        // [true, false] means only the first visible answer is animating.
        for (View v : views(root, R.id.iv_ques_play_icon)) out.add(((ImageView) v).getDrawable() instanceof AnimationDrawable);
        return out;
    }

    @Test
    public void homePagerDetailFollowsTheSnappedLine() throws Exception {
        MainActivity a = home();
        RecyclerView list = a.findViewById(R.id.recy_home_list);
        // Both the scroll and the idle check are needed: the list must settle with adapter
        // position 1 as its first child before the detail page reflects that line.
        list.smoothScrollToPosition(1);
        Host.waitFor("snap to line 2", () -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && list.getChildAdapterPosition(list.getChildAt(0)) == 1);
        ((ViewPager) a.findViewById(R.id.vp_content)).setCurrentItem(1);
        View page = await(a, DetailFragment.class);
        Host.waitFor("line 2 on page 1", () -> texts(page, R.id.tv_top_title).contains("雕塑专线 Sculpture Line"));
        // The five scenic points of the second line, in tv_title order.
        assertEquals(List.of("古典雕塑 Classical Room", "青铜室 Bronze Room", "石膏模型 Cast Gallery", "浮雕墙 Relief Wall", "花园雕塑 Garden Statues"), texts(page, R.id.tv_title));
        // one comment and no questions: no "view all" for them, no question count
        assertEquals(List.of("景点", "5个景点", "查看全部", "用户评论", "1条评论", "用户问答"), texts(page, R.id.tv_record_tag, R.id.tv_record_count, R.id.tv_check));
        assertEquals(List.of("Nice and quiet."), texts(page, R.id.tv_common));
        assertEquals(List.of("解锁全部讲解¥8.00"), texts(page, R.id.tv_commit));
    }

    @Test
    public void detailActivityShowsTheLineAndPlaysOneAnswerAtATime() {
        answersPlayable();
        // Signed out, the detail still loads, and the buy button shows the price.
        PreferenceUtils.INSTANCE.saveUserInfo(null);
        DetailActivity a = open(L1);
        View root = a.getWindow().getDecorView();
        assertEquals(List.of("精华之旅 Highlights"), texts(root, R.id.tv_top_title));
        assertEquals(List.of("Claire Dubois", "持证讲解员 Licensed guide", "Ten years of guiding in the stand-in gallery."), texts(root, R.id.tv_guider_name, R.id.tv_guider_des, R.id.tv_des));
        assertEquals(L1_POINTS, texts(root, R.id.tv_title));
        assertEquals(List.of("5个景点", "查看全部", "3条评论", "查看全部评论", "2个问答"), texts(root, R.id.tv_record_count, R.id.tv_check));
        assertEquals(List.of("孩子很喜欢。", "Good pace, short stops.", "讲解清楚，推荐！"), texts(root, R.id.tv_common));
        assertEquals(List.of("Where is the best place to start?", "大画廊可以拍照吗？"), texts(root, R.id.tv_ques));
        List<String> pictures = new ArrayList<>();  // the first was asked with a picture, the second without
        for (View q : views(root, R.id.tv_ques)) {
            // The picture list is a sibling of the question text inside the same row, so it is
            // found through the text's parent.
            RecyclerView list = ((View) q.getParent()).findViewById(R.id.recy_ques_image);
            pictures.add(list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() + " picture" : "none");
        }
        assertEquals(List.of("1 picture", "none"), pictures);
        assertEquals(List.of("解锁全部讲解¥12.00"), texts(root, R.id.tv_commit));

        AudioService service = a.getAudioService();
        String media = Host.server().baseUrl() + "media/";
        views(root, R.id.ll_play).get(0).performClick();
        // Both conditions are awaited: the service state and the icon animations update on
        // separate paths.
        Host.waitFor("answer 1 playing", () -> service.isPlaying() && playing(root).equals(List.of(true, false)));
        // The service's current link confirms which answer's media was loaded.
        assertEquals(media + "tone-a.wav", service.getAudioHelper().getmAudioInfo().getmLink());
        views(root, R.id.ll_play).get(1).performClick();
        // Starting a second answer must stop the first one's animation, leaving exactly one
        // animated icon.
        Host.waitFor("only answer 2 playing", () -> service.isPlaying() && playing(root).equals(List.of(false, true)));
        assertEquals(media + "tone-b.wav", service.getAudioHelper().getmAudioInfo().getmLink());
        // Clicking the answer that is playing stops it instead of restarting it.
        views(root, R.id.ll_play).get(1).performClick();
        Host.waitFor("answer 2 stopped", () -> !service.isPlaying() && playing(root).equals(List.of(false, false)));
    }

    @Test
    public void swipingBackToTheListStopsTheAnswer() throws Exception {
        answersPlayable();
        MainActivity a = home();
        ViewPager pager = a.findViewById(R.id.vp_content);
        pager.setCurrentItem(1);
        View page = await(a, DetailFragment.class);
        Host.waitFor("answers on page 1", () -> views(page, R.id.ll_play).size() == 2);
        views(page, R.id.ll_play).get(0).performClick();
        Host.waitFor("answer playing", () -> a.getAudioService().isPlaying() && playing(page).equals(List.of(true, false)));
        pager.setCurrentItem(0);
        // Moving the pager back to the list page must stop the service and reset the icon.
        Host.waitFor("answer stopped", () -> !a.getAudioService().isPlaying() && playing(page).equals(List.of(false, false)));
    }

    /** The line reloaded with fewer questions and a scenic point without pictures, in the detail and in "view all", and requests failing without a message. */
    @Test
    public void reloadWithFewerRowsAndFailuresWithoutAMessageKeepTheScreens() {
        answersPlayable();
        DetailActivity a = open(L1);
        View root = a.getWindow().getDecorView();
        // The detail fragment is the first fragment in the activity's manager.
        DetailFragment detail = (DetailFragment) a.getSupportFragmentManager().getFragments().get(0);
        views(root, R.id.ll_play).get(1).performClick();
        Host.waitFor("answer 2 playing", () -> a.getAudioService().isPlaying() && playing(root).equals(List.of(false, true)));
        // The reloaded line has no comments, one record without pictures, and one question whose
        // answer points at tone-a.
        String line = "{\"linename\":\"Short\",\"comments\":[],\"records\":[{\"spotname\":\"No picture\"}],"
                + "\"questions\":[{\"question\":\"Only one\",\"answer\":\"" + Host.server().baseUrl() + "media/tone-a.wav\"}]}";
        // Calling successData with the detail request's tag feeds the reply straight to the
        // fragment, which must rebind with fewer rows than before.
        detail.successData("page_line_detail", line);
        Host.waitFor("reloaded", () -> texts(root, R.id.tv_ques).equals(List.of("Only one")) && texts(root, R.id.tv_title).equals(List.of("No picture")));
        // Rebinding stops the answer that was playing.
        assertTrue(!a.getAudioService().isPlaying());
        views(root, R.id.ll_play).get(0).performClick();
        Host.waitFor("its answer playing", () -> a.getAudioService().isPlaying() && playing(root).equals(List.of(true)));
        // An IOException without a message is passed in; the screen is used afterwards, so
        // handling the failure must not throw or tear down the page.
        detail.errorData("page_line_detail", new java.io.IOException());
        // The first visible tv_check is the "view all" link of the scenic points.
        views(root, R.id.tv_check).get(0).performClick();
        RecyclerView grid = await(a, CheckAllRecordFragment.class).findViewById(R.id.recy_check);
        // The grid makes its own request and shows the server's five records for L1, not the
        // reloaded single record.
        Host.waitFor("all scenic points", () -> grid.getChildCount() == 5);
        CheckAllRecordFragment all = (CheckAllRecordFragment) a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CheckAllRecordFragment).findFirst().get();
        // The same JSON under the grid's request tag shrinks it to one point.
        all.successData("page_detail_check_all_record", line);
        Host.waitFor("the one point", () -> texts(grid, R.id.tv_spot_name).equals(List.of("No picture")));
        all.errorData("page_detail_check_all_record", new java.io.IOException());
    }

    /** "View all" of the scenic points; the grid once it shows the records. */
    static RecyclerView viewAll(String lineid) {
        DetailActivity a = open(lineid);
        views(a.getWindow().getDecorView(), R.id.tv_check).get(0).performClick();
        RecyclerView grid = await(a, CheckAllRecordFragment.class).findViewById(R.id.recy_check);
        // Both seeded lines used here have five scenic points.
        Host.waitFor("all scenic points", () -> grid.getChildCount() == 5);
        return grid;
    }

    @Test
    public void viewAllShowsEveryScenicPointFourToARowNumberedWithoutOfficialNumbers() {
        RecyclerView grid = viewAll(L1);
        assertEquals(L1_POINTS, texts(grid, R.id.tv_spot_name));
        assertEquals(List.of("1", "2", "3", "4", "5"), texts(grid, R.id.tv_num_item_ct));
        int top = grid.getChildAt(0).getTop();
        // Items 1 to 3 share item 0's top and move right, so the first four sit in one row.
        for (int i = 1; i < 4; i++) assertTrue(grid.getChildAt(i).getTop() == top && grid.getChildAt(i).getLeft() > grid.getChildAt(i - 1).getLeft());
        // The fifth item wraps to the next row.
        assertTrue(grid.getChildAt(4).getTop() > top);
        RecyclerView numbered = viewAll(L3);
        // The numbered line's fifth point shows its official number within its name.
        assertEquals("编号204 Work 204", texts(numbered, R.id.tv_spot_name).get(4));
        // With official numbers, no running numbers are shown; they are hidden, so views() returns
        // none.
        assertEquals(List.of(), texts(numbered, R.id.tv_num_item_ct));
    }

    @Test
    public void scenicPointPictureOpensTheViewerWithEveryFirstPicture() {
        DetailActivity a = open(L1);
        ((View) views(a.getWindow().getDecorView(), R.id.tv_title).get(1).getParent()).performClick();
        View viewer = await(a, CheckImageFragment.class);
        ViewPager pages = viewer.findViewById(R.id.vp_check_image);
        // One page per scenic point.
        assertEquals(5, pages.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            pages.setCurrentItem(i, false);
            // The condition is true at once and serves only to give the pager a wait step after
            // each page change.
            Host.waitFor("page " + (i + 1), () -> true);
            for (View page : views(pages, View.NO_ID)) // the page in view: its picture's request
                if (page.getLeft() == pages.getScrollX()) shown.add(texts(viewer, R.id.tv_top_title) + String.valueOf(((DraweeView<?>) page).getController()).replaceAll(".*uri=[^,]*/media/([^,]*),.*", "$1"));
        }
        // The pages cycle through all five points, whichever picture was clicked.
        assertEquals(List.of("[1/5]spot-blue.png", "[2/5]spot-green.png", "[3/5]spot-blue.png", "[4/5]spot-green.png", "[5/5]spot-blue.png"), shown);
    }

    /** The intent WeChat delivers to WXPayEntryActivity with a pay result, as its SDK channel builds it. */
    static Intent weChatPayResult(int errCode) {
        PayResp resp = new PayResp();
        // PayResp.toBundle writes errCode into the extras that WXPayEntryActivity reads.
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp", wx = "com.tencent.mm";
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 638058496).putExtra("_mmessage_appPackage", wx)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, wx));
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField only sees fields declared on the object's exact class, not
            // inherited ones.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so the helper can be used inside waitFor
            // lambdas without checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** The text of the shown "contact us" dialog, then dismissed; null if none. */
    static String unpaidDialog() {
        // Only the latest dialog is considered; an older dialog that is still open is not seen.
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof MaterialDialog) || !d.isShowing()) return null;
        // Dismissing it lets the next payment's wait match only a newly shown dialog.
        d.dismiss();
        return ((MaterialDialog) d).getContentView().getText().toString();
    }

    /** Pays by this method: the stand-in's new order reaches the app, then what the SDK hands back after paying. */
    static JSONObject pay(DetailActivity a, Dialog sheet, int radio, boolean markPaid) throws Exception {
        // The count taken first makes the order at index `before` the one this payment creates.
        int before = Host.server().orders().size();
        sheet.findViewById(radio).performClick();
        sheet.findViewById(R.id.tv_pay).performClick();
        // The payment state lives in the payHelper of the activity's first fragment.
        Object helper = field(a.getSupportFragmentManager().getFragments().get(0), "payHelper");
        // The wait also requires the helper's orderBean to carry the server's new order id, so the
        // SDK result that follows is handled against this order.
        Host.waitFor("order in the app", () -> Host.server().orders().size() > before && field(helper, "orderBean") != null
                && Host.server().orders().get(before).getString("id").equals(((OrderBean) field(helper, "orderBean")).getOrderid()));
        JSONObject order = Host.server().orders().get(before);
        // The order is marked paid before the result arrives, so the app's order check finds it
        // paid.
        if (markPaid) Host.server().markPaid(order.getString("id"));
        if (radio == R.id.radio_weixin) {
            // For WeChat, creating WXPayEntryActivity with a result intent delivers the result.
            Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayResult(0)).create();
        } else if (radio == R.id.radio_zfb) {
            // For Alipay, a message with what = 1 and a result string goes to the helper's
            // handler.
            Message.obtain((Handler) field(helper, "mHandler"), 1, "{resultStatus=9000, result={}, memo=}").sendToTarget();
        } else {
            // For PayPal, the activity started for a result carries the PayPalPayment. A
            // confirmation is built through non-public constructors and handed back as RESULT_OK.
            ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            Constructor<PaymentConfirmation> c = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
            Constructor<ProofOfPayment> p = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
            c.setAccessible(true);
            p.setAccessible(true);
            PaymentConfirmation done = c.newInstance("live", started.intent.getParcelableExtra("com.paypal.android.sdk.payment"),
                    p.newInstance("approved", "PAY-1", "2024-05-01T10:00:00Z", "sale", "TX-1"));
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", done));
        }
        return order;
    }

    @Test
    public void buyingAsksForAnOrderAndOnlyAPaidOrderUnlocksTheLine() throws Exception {
        // The signed-in user's id must appear as touristid on each order.
        String user = Host.signIn("13900000801").getId();
        DetailActivity a = open(L1);
        View root = a.getWindow().getDecorView();
        root.findViewById(R.id.tv_commit).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet offers the three methods in this order.
        assertEquals(List.of("微信支付", "支付宝", "PayPal"), texts(sheet.getWindow().getDecorView(), R.id.radio_weixin, R.id.radio_zfb, R.id.radio_paypal));
        int[] radios = {R.id.radio_weixin, R.id.radio_zfb, R.id.radio_paypal};
        for (int i = 0; i < 3; i++) {
            // Each pass leaves its order unpaid, so the app must report the unpaid message while
            // the sheet stays open and the price remains.
            JSONObject order = pay(a, sheet, radios[i], false);
            // The server's order records the method, the line and the buyer.
            assertEquals(List.of(List.of("wechat", "alipay", "paypal").get(i), L1, user), List.of(order.getString("paytype"), order.getString("lineid"), order.getString("touristid")));
            Host.waitFor("unpaid answer", () -> UNPAID.equals(unpaidDialog()));
            assertTrue(sheet.isShowing());
            assertEquals(List.of("解锁全部讲解¥12.00"), texts(root, R.id.tv_commit));
        }
        // A paid PayPal order must reload the line as bought, close the sheet, and turn the button
        // into the player's entry.
        pay(a, sheet, R.id.radio_paypal, true);
        Host.waitFor("line reloaded as bought", () -> texts(root, R.id.tv_commit).equals(List.of("开始收听")));
        assertTrue(!sheet.isShowing());
        root.findViewById(R.id.tv_commit).performClick();
        assertEquals(PlaybackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutBuyOpensLoginFirst() {
        PreferenceUtils.INSTANCE.saveUserInfo(null);
        DetailActivity a = open(L1);
        int orders = Host.server().orders().size();
        // Signed out, buying opens login without creating an order on the server.
        a.findViewById(R.id.tv_commit).performClick();
        await(a, LoginFragment.class);
        assertEquals(orders, Host.server().orders().size());
        // a bought line whose user signed out meanwhile (sign-out is local): login, not the player
        Host.buy(Host.signIn("13900000805"), L1);
        DetailActivity b = open(L1);
        assertEquals(List.of("开始收听"), texts(b.getWindow().getDecorView(), R.id.tv_commit));
        // The user is cleared only locally after the page has loaded in the bought state.
        PreferenceUtils.INSTANCE.saveUserInfo(null);
        b.findViewById(R.id.tv_commit).performClick();
        await(b, LoginFragment.class);
        // No player was started, only login.
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void weChatResultOnTheHomePagerGoesOnToTheOrderCheck() throws Exception {
        Host.signIn("13900000806");
        MainActivity a = home();
        ((ViewPager) a.findViewById(R.id.vp_content)).setCurrentItem(1);
        View page = await(a, DetailFragment.class);
        Host.waitFor("line 1 on page 1", () -> texts(page, R.id.tv_commit).equals(List.of("解锁全部讲解¥12.00")));
        page.findViewById(R.id.tv_commit).performClick();
        int before = Host.server().orders().size();
        // Pay is tapped without choosing a method, so the default method is used; the toast below
        // shows it went to WeChat.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay).performClick();
        Host.waitFor("wechat order sent to WeChat", () -> Host.server().orders().size() > before && "支付跳转中，请稍候...".equals(ShadowToast.getTextOfLatestToast()));
        // A nonzero result code makes the entry activity finish at once and show the failure
        // toast.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayResult(-2)).create().get().isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Code 0 without markPaid sends the app to its order check, which finds the order unpaid.
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayResult(0)).create();
        Host.waitFor("unpaid answer", () -> UNPAID.equals(unpaidDialog()));
        // every screen subscribed to WECHAT_PAY (the home list too) took it without failing
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) assertTrue(item.msg, item.type < Log.ERROR);
    }
}
