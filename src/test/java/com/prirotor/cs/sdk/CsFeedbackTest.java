/*
 * Robolectric tests that drive the customer-service dialog against StubServer. Feedback is seeded
 * through submitFeedback and staff replies through CsEndpoints.staffReply, whose last number the
 * tests vary (0, 3, 21, 99) to drive the conversation buttons. The tests then click through
 * records and conversations and check lists, toasts and the stored feedback. Each test uses a
 * fresh role name built from System.nanoTime. The conversation helpers allow for two adapter rows
 * that are not messages, one of them before the messages, so message i sits at adapter position i
 * + 1.
 */
package com.prirotor.cs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prirotor.cs.sdk.bean.FeedBackDetailsBean;
import com.prirotor.cs.sdk.fragment.FeedBackDetailsFragment;
import com.prirotor.cs.sdk.fragment.HomeFragment;
import com.prirotor.cs.sdk.fragment.RePlenishUploadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.CsEndpoints;
import stubserver.StubServer;

/** The feedback records, the conversation, its status-driven buttons and the supplement. */
@RunWith(RobolectricTestRunner.class)
public class CsFeedbackTest extends CsTestBase {

    @Test
    public void recordsShowTheUnreadBadgePageOnRefreshAndOpenAConversation() throws Exception {
        String role = "r" + System.nanoTime();
        long newest = 0;
        // Twelve submissions; newest keeps the last id, which the reply, the badge and the header
        // number are checked against.
        for (int i = 1; i <= 12; i++) {
            newest = submitFeedback(role, 1, "问题" + i);
        }
        CsEndpoints.staffReply(newest, "已收到", 0);
        initNew(role);
        // Waits until the reply has set Constants.NEW_MESSAGE before the dialog is opened.
        waitFor(() -> Constants.NEW_MESSAGE);
        startNew();
        waitFor(() -> text("yhcssdk_fragment_main_tv_notice").length() > 0);
        GridView tiles = view("yhcssdk_fragment_main_normal_gridview");
        // Tile 3 is the records tile; its tv_message_tips badge is visible for the unread reply.
        assertEquals(View.VISIBLE, tiles.getAdapter().getView(3, null, tiles).findViewById(id("tv_message_tips")).getVisibility());
        clickItem(tiles, 3);
        ListView list = view("yhcssdk_fragment_feedback_listview");
        // Twelve rows at first; clicking row 11, the last, grows the list to 14, and the 300 px
        // pull down brings it back to 12.
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("您共反馈了12个问题，其中12个正在处理中", text("yhcssdk_fragment_feedback_tv"));
        list.getAdapter().getView(11, null, list).performClick();
        // Advances the main looper's clock by a second, so delayed main-thread work runs before
        // the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list.getAdapter().getCount() == 14);
        pull(list, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list.getAdapter().getCount() == 12);
        // Row 1 is the newest record, the one the reply went to.
        clickItem(list, 1);
        assertTrue(page() instanceof FeedBackDetailsFragment);
        // Message 0 is the feedback itself and message 1 is the staff reply.
        waitFor(() -> message(1) != null && message(1).getContent().equals("已收到"));
        assertTrue(text("yhcssdk_seek_advice_right_tv").startsWith("问题编号: CS" + newest));
    }

    @Test
    public void conversationPagesOlderMessagesShowsImagesHastensAndRates() throws Exception {
        String role = "r" + System.nanoTime();
        long id = submitFeedback(role, 2, "登录不上", StubServer.BASE + "/cos/b/a.png|" + StubServer.BASE + "/cos/b/b.png");
        for (int i = 1; i <= 6; i++) {
            CsEndpoints.staffReply(id, "回复" + i, 0);
        }
        openConversation(role);
        // Seven messages exist (the feedback and six replies), but five show, starting at 回复2: the
        // newest five load first, and pulling down loads the older two.
        waitFor(() -> messages() == 5);
        assertEquals("回复2", message(0).getContent());
        pull(view("feedback_listview_details"), 300);
        waitFor(() -> messages() == 7);
        assertEquals("登录不上", message(0).getContent());
        ListView list = view("feedback_listview_details");
        // Row 1 holds message 0, the feedback with two image URLs: image slot 1 is shown and slot
        // 2 is hidden.
        LinearLayout images = list.getAdapter().getView(1, null, list).findViewById(id("ll_image"));
        assertEquals(View.VISIBLE, images.getChildAt(1).getVisibility());
        assertEquals(View.GONE, images.getChildAt(2).getVisibility());

        click("btn_handle");
        // Hastening adds an eighth message after the history, sets the stored status to 3 and
        // leaves btn_handle unclickable.
        waitFor(() -> "催办成功".equals(toast()) && messages() == 8);
        assertEquals("登录不上", message(0).getContent()); // the newer message came after the history
        assertFalse(view("btn_handle").isClickable());
        assertEquals(3, CsEndpoints.FEEDBACKS.get(CsEndpoints.FEEDBACKS.size() - 1).status);

        click("btn_evaluate");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // At status 3 the rating popup hides ll_solve; tv_good stores evaluateLevel 1.
        assertEquals(View.GONE, popup.getContentView().findViewById(id("ll_solve")).getVisibility());
        popup.getContentView().findViewById(id("tv_good")).performClick();
        waitFor(() -> "感谢您的评价".equals(toast()));
        assertEquals(1, CsEndpoints.FEEDBACKS.get(CsEndpoints.FEEDBACKS.size() - 1).evaluateLevel);
    }

    @Test
    public void buttonsFollowTheFeedbackStatus() throws Exception {
        String role = "r" + System.nanoTime();
        long solved = submitFeedback(role, 1, "已处理");
        // At status 99 neither hasten nor supplement is offered, and the rating popup shows
        // ll_solve.
        CsEndpoints.staffReply(solved, "已为您补发", 99);
        openConversation(role);
        assertEquals(View.GONE, view("btn_handle").getVisibility());
        assertEquals(View.GONE, view("btn_submit").getVisibility());
        click("btn_evaluate");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(id("ll_solve")).getVisibility());
        // Confirming through rl_recharge thanks the player and reveals ll_evaluate.
        popup.findViewById(id("rl_recharge")).performClick();
        waitFor(() -> "感谢您的确认".equals(toast()));
        assertEquals(View.VISIBLE, popup.findViewById(id("ll_evaluate")).getVisibility());

        // Each new submission becomes the newest record, which openConversationFromHome opens;
        // status 21 offers the supplement and leaves hasten clickable.
        long more = submitFeedback(role, 1, "缺资料");
        CsEndpoints.staffReply(more, "请补充充值截图", 21);
        click("yhcssdk_main_title_layout_home");
        openConversationFromHome();
        assertEquals(View.VISIBLE, view("btn_submit").getVisibility());
        assertTrue(view("btn_handle").isClickable());

        long hastened = submitFeedback(role, 1, "很急");
        // At status 3 hasten is shown but not clickable, and the supplement is hidden.
        CsEndpoints.staffReply(hastened, "处理中", 3);
        click("yhcssdk_main_title_layout_home");
        openConversationFromHome();
        assertEquals(View.VISIBLE, view("btn_handle").getVisibility());
        assertFalse(view("btn_handle").isClickable());
        assertEquals(View.GONE, view("btn_submit").getVisibility());
    }

    @Test
    public void supplementAddsToTheConversation() throws Exception {
        String role = "r" + System.nanoTime();
        long id = submitFeedback(role, 1, "缺资料");
        CsEndpoints.staffReply(id, "请补充充值截图", 21);
        openConversation(role);
        click("btn_submit");
        assertTrue(page() instanceof RePlenishUploadFragment);
        waitFor(() -> Constants.cosStsBean != null);
        pickScreenshot(false, 2);
        waitFor(() -> uploaded() >= 2);
        settle(); // the first pick's upload answers late: it is not the latest batch's
        assertEquals(2, uploaded());
        type("yhcssdk_fragment_exception_data_et_content", "订单号 20261216");
        click("yhcssdk_protocol_checkbox");
        click("yhcssdk_fragment_exception_data_btn_submit");
        waitFor(() -> page() instanceof FeedBackDetailsFragment && "补充资料已提交".equals(toast()));
        // The supplement becomes message 2, after the feedback and the reply, carries both images,
        // and sets the stored status back to 0.
        waitFor(() -> messages() == 3 && "订单号 20261216".equals(message(2).getContent()));
        // The -1 limit keeps trailing empty parts: "a|b" and "a|" both give 2, so a stray
        // separator cannot pass for fewer images.
        assertEquals(2, message(2).getImages().split("\\|", -1).length);
        assertEquals(0, CsEndpoints.FEEDBACKS.get(CsEndpoints.FEEDBACKS.size() - 1).status);
    }

    @Test
    public void notSolvedOpensTheSupplementWithItsHint() throws Exception {
        String role = "r" + System.nanoTime();
        CsEndpoints.staffReply(submitFeedback(role, 2, "闪退"), "已修复", 99);
        openConversation(role);
        click("btn_evaluate");
        // Changed only after the conversation has loaded, so the earlier requests still succeed.
        Constants.SERVER_URL = "http://127.0.0.1:1/"; // the supplement's upload credentials fail
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id("rl_exception")).performClick();
        idle();
        assertTrue(page() instanceof RePlenishUploadFragment);
        // Reached through rl_exception, the supplement's hint asks for the problem that is still
        // unsolved.
        assertEquals("请描述仍未解决的问题", ((EditText) view("yhcssdk_fragment_exception_data_et_content")).getHint().toString());
        pickScreenshot();
        assertEquals(UPLOAD_FAILED, toast());
    }

    @Test
    public void leavingBeforeTheHastenAnswers() throws Exception {
        String role = "r" + System.nanoTime();
        submitFeedback(role, 1, "很急");
        openConversation(role);
        // Clicked directly and followed at once by the home click, so the hasten's answer arrives
        // after leaving; the page must stay HomeFragment.
        view("btn_handle").performClick();
        click("yhcssdk_main_title_layout_home");
        // Status 3 on the server shows that the hasten request arrived.
        waitFor(() -> CsEndpoints.FEEDBACKS.get(CsEndpoints.FEEDBACKS.size() - 1).status == 3);
        settle();
        assertTrue(page() instanceof HomeFragment);
    }

    private void openConversation(String role) throws Exception {
        openDialog(role);
        openConversationFromHome();
    }

    /** The records tile, then the newest record. */
    private void openConversationFromHome() throws Exception {
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 3);
        ListView records = view("yhcssdk_fragment_feedback_listview");
        // More than two rows means at least one record besides the two extra rows; row 1 is the
        // newest.
        waitFor(() -> records.getAdapter().getCount() > 2);
        clickItem(records, 1);
        waitFor(() -> messages() > 0);
    }

    private int messages() {
        ListView list = view("feedback_listview_details");
        // Subtracts the two rows that are not messages; before the adapter is set the count is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    private FeedBackDetailsBean.MessagesBean message(int i) {
        ListView list = view("feedback_listview_details");
        // Position i + 1 skips the leading row; an index out of range gives null, which the
        // waitFor conditions allow for.
        return i < messages() ? (FeedBackDetailsBean.MessagesBean) list.getAdapter().getItem(i + 1) : null;
    }

    /** A finger pulling the list down by dy pixels (up when negative). */
    private static void pull(ListView list, int dy) {
        // Down at y 200, a move to 200 + dy after 50 ms, and up after 100 ms, all at x 10;
        // pull(list, 300) ends at y 500.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
        idle();
    }
}
