/*
 * Runs the customer-service SDK end to end inside a Robolectric game activity. Each test
 * initialises and opens it through the same bridge the game calls, then waits for the StubServer's
 * answers. It clicks the dialog's views by resource name and checks the page fragment shown, the
 * latest toast and the chat list's entries. Set-up, polling and view lookup come from CsTestBase,
 * which resets the SDK singleton and the Unity message list before each test. The two private
 * helpers at the end ask a typed question from the home page and read one chat entry.
 */
package com.prirotor.cs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.prirotor.cs.sdk.bean.ChatBean;
import com.prirotor.cs.sdk.bean.HotBean;
import com.prirotor.cs.sdk.fragment.ExceptionQuestionFragment;
import com.prirotor.cs.sdk.fragment.ExceptionQuestionUploadFragment;
import com.prirotor.cs.sdk.fragment.FeedBackRecordFragment;
import com.prirotor.cs.sdk.fragment.GameSuggestionFragment;
import com.prirotor.cs.sdk.fragment.HomeFragment;
import com.prirotor.cs.sdk.fragment.RechargeQuestionFragment;
import com.prirotor.cs.sdk.fragment.RechargeQuestionUploadFragment;
import com.prirotor.cs.sdk.fragment.SeekAdviceFragment;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Init, the dialog, its title bar, the home page, the chat page and the FAQ pages. */
@RunWith(RobolectricTestRunner.class)
public class CsHomeTest extends CsTestBase {

    @Test
    public void initAnswersTheGameThenChecksUnread() throws Exception {
        initNew("r1");
        // Success reaches UnityPlayer.messages as "object|method|payload". The unread-feedback
        // request is then found by its path among the requests the server recorded.
        waitFor(() -> UnityPlayer.messages.contains("CS|OnCs|InitNew|1"));
        waitFor(() -> requested("feedback/query/unread"));
    }

    @Test
    public void initFieldCheckAndFailureAnswerInitNew0() throws Exception {
        // An empty roleId fails the field check before anything is sent, so one idle is enough for
        // both the toast and the single InitNew|0 message.
        initNew("");
        idle();
        assertEquals("roleId不能为空", toast());
        assertEquals("CS|OnCs|InitNew|0", UnityPlayer.messages.get(0));
        // The server URL now points at port 1 on loopback, so this init gets past the roleId check
        // but its request fails. The second message must also be InitNew|0.
        System.setProperty("yhcssdk.server.url", "http://127.0.0.1:1/");
        initNew("r1");
        waitFor(() -> UnityPlayer.messages.size() == 2);
        assertEquals("CS|OnCs|InitNew|0", UnityPlayer.messages.get(1));
    }

    @Test
    public void dialogNeedsInitOpensOverTheGameAndIgnoresAFastSecondCall() throws Exception {
        // Opening before init only toasts; dialog() finds no fragment with the "dialog" tag.
        startNew();
        idle();
        assertEquals("请先完成初始化操作！", toast());
        assertNull(dialog());
        initNew("r1");
        waitFor(() -> UnityPlayer.messages.contains("CS|OnCs|InitNew|1"));
        startNew();
        startNew(); // at once: well within the 1 s guard, however slow the machine
        waitFor(() -> text("yhcssdk_fragment_main_tv_notice").length() > 0);
        assertTrue(dialog().getDialog().isShowing());
        assertTrue(page() instanceof HomeFragment);
        assertTrue(text("yhcssdk_fragment_main_tv_notice").startsWith("《客服公告》"));
        // The two calls still leave one fragment on the game's manager, so the second call added
        // no second dialog.
        assertEquals(1, game.getFragmentManager().getFragments().size());
    }

    @Test
    public void titleBarBackHomeAndClose() throws Exception {
        openDialog();
        askTyped("充值失败");
        click("yhcssdk_main_title_layout_back");
        assertTrue(page() instanceof HomeFragment);
        // Tile 0 of the common-question grid opens the recharge page, and its contact button opens
        // the upload form.
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 0);
        click("yhcssdk_fragment_recharge_btn_contact");
        assertTrue(page() instanceof RechargeQuestionUploadFragment);
        waitFor(() -> text("yhcssdk_fragment_recharge_data_tv_goods").length() > 0);
        // Forward with nothing ahead keeps the upload form on screen.
        click("yhcssdk_main_title_layout_forward");
        assertTrue(page() instanceof RechargeQuestionUploadFragment);
        click("yhcssdk_main_title_layout_home");
        assertTrue(page() instanceof HomeFragment);
        click("yhcssdk_main_title_layout_close");
        // Close counts as done if the fragment is gone, has no dialog, or its dialog no longer
        // shows.
        assertFalse(dialog() != null && dialog().getDialog() != null && dialog().getDialog().isShowing());
    }

    @Test
    public void hotWordsPageOnAndAnswerOpensTheChat() throws Exception {
        openDialog();
        GridView hot = view("yhcssdk_fragment_main_hot_gridview");
        // The server fills the hot-word grid with four entries. The change button swaps in another
        // four, and the wait only ends once the first entry has changed.
        waitFor(() -> hot.getAdapter().getCount() == 4);
        assertEquals("充值未到账怎么办", ((HotBean.RankBean) hot.getAdapter().getItem(0)).getContent());
        click("yhcssdk_ll_change");
        waitFor(() -> hot.getAdapter().getCount() == 4
                && "礼包码在哪里兑换".equals(((HotBean.RankBean) hot.getAdapter().getItem(0)).getContent()));
        clickItem(hot, 0);
        waitFor(() -> page() instanceof SeekAdviceFragment);
        idle();
        // The chat list holds the asked word at position 0 and an answer that quotes it at
        // position 1.
        assertEquals("礼包码在哪里兑换", bubble(0));
        assertTrue(bubble(1).contains("「礼包码在哪里兑换」"));
    }

    @Test
    public void hotWordAnswerKeepsItsQuestionWhenTheWordsChangeMeanwhile() throws Exception {
        openDialog();
        GridView hot = view("yhcssdk_fragment_main_hot_gridview");
        waitFor(() -> hot.getAdapter().getCount() == 4);
        // There is no idle between this click and the change click, so the change request is sent
        // before the chat page opens. The answer must still quote the word that was clicked, not
        // the one that is now at position 0.
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        click("yhcssdk_ll_change");
        waitFor(() -> page() instanceof SeekAdviceFragment);
        idle();
        assertEquals("充值未到账怎么办", bubble(0));
        assertTrue(bubble(1).contains("「充值未到账怎么办」"));
    }

    @Test
    public void typedQuestionIsCheckedThenAnswered() throws Exception {
        openDialog();
        type("yhcssdk_fragment_main_et", "");
        click("yhcssdk_fragment_main_btn");
        assertEquals("请输入您的问题", toast());
        // The two inputs lie just outside the 2 to 50 range: one character, and 51 copies made by
        // filling a char array of length 51 and replacing its nulls. Both give the same toast and
        // leave the home page in place.
        for (String wrong : new String[]{"卡", new String(new char[51]).replace('\0', '卡')}) {
            type("yhcssdk_fragment_main_et", wrong);
            click("yhcssdk_fragment_main_btn");
            assertEquals("问题长度需在2到50个字之间", toast());
            assertTrue(page() instanceof HomeFragment);
        }
        askTyped("游戏卡顿");
        assertEquals("游戏卡顿", bubble(0));
        assertTrue(bubble(1).contains("「游戏卡顿」"));
    }

    @Test
    public void chatFollowUpContactAndSolved() throws Exception {
        openDialog();
        askTyped("充值失败");
        type("yhcssdk_fragment_seek_advice_et", "游戏闪退了");
        click("yhcssdk_fragment_seek_advice_btn");
        ListView list = view("listview");
        // The first question's two entries are already in the list, so the follow-up's question
        // and answer become entries 2 and 3, four in all.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("游戏闪退了", bubble(2));
        assertTrue(bubble(3).contains("「游戏闪退了」"));
        click("yhcssdk_fragment_seek_advice_btn_contact");
        // The contact button opens a popup window. Its exception row is found inside the popup's
        // content view, because view() searches only the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id("rl_exception")).performClick();
        idle();
        assertTrue(page() instanceof ExceptionQuestionUploadFragment);
        click("yhcssdk_main_title_layout_back");
        // Back returns to the chat page, whose solve button then goes home.
        click("yhcssdk_fragment_seek_advice_btn_solve");
        assertTrue(page() instanceof HomeFragment);
    }

    @Test
    public void commonQuestionTilesOpenTheirPages() throws Exception {
        openDialog();
        GridView tiles = view("yhcssdk_fragment_main_normal_gridview");
        // The four tiles open the recharge, exception, suggestion and feedback-record pages in
        // that order. Each later tile is clicked on a freshly looked-up grid, after solve or the
        // home button brings back the home page.
        clickItem(tiles, 0);
        assertTrue(page() instanceof RechargeQuestionFragment);
        waitFor(() -> text("yhcssdk_fragment_recharge_tv_content").contains("「充值问题」"));
        click("yhcssdk_fragment_recharge_btn_solve");
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 1);
        assertTrue(page() instanceof ExceptionQuestionFragment);
        waitFor(() -> text("yhcssdk_fragment_exception_tv_content").contains("「异常问题」"));
        click("yhcssdk_fragment_exception_btn_contact");
        assertTrue(page() instanceof ExceptionQuestionUploadFragment);
        click("yhcssdk_main_title_layout_home");
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 2);
        assertTrue(page() instanceof GameSuggestionFragment);
        click("yhcssdk_main_title_layout_home");
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 3);
        assertTrue(page() instanceof FeedBackRecordFragment);
    }

    /**
     * Puts the question straight into the home input and sends it. The input must be empty as soon
     * as the click returns. After the chat page appears, a final idle runs the posted work that
     * fills the question and answer entries.
     */
    private void askTyped(String question) throws Exception {
        EditText input = view("yhcssdk_fragment_main_et");
        input.setText(question);
        click("yhcssdk_fragment_main_btn");
        assertEquals("", input.getText().toString());
        waitFor(() -> page() instanceof SeekAdviceFragment);
        idle();
    }

    /**
     * Reads the ChatBean content at a position of the chat list's adapter. Even positions are the
     * player's questions and odd ones the answers, as the tests assert.
     */
    private String bubble(int position) {
        ListView list = view("listview");
        return ((ChatBean) list.getAdapter().getItem(position)).getContent();
    }
}
