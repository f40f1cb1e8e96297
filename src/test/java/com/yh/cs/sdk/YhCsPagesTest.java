/*
 * Tests the FAQ answer page, the robot chat and the pending-question prompt of the
 * customer-service SDK, each from a home page launched against the stub server. The tests click by
 * text and wait for the stub's answers to show. They then read back the per-role caches
 * LocalCacheTool keeps: FAQ and robot verdicts, and the robot's question and answer history.
 */
package com.yh.cs.sdk;

import static com.yh.cs.sdk.YhCsTesting.click;
import static com.yh.cs.sdk.YhCsTesting.dialog;
import static com.yh.cs.sdk.YhCsTesting.find;
import static com.yh.cs.sdk.YhCsTesting.requests;
import static com.yh.cs.sdk.YhCsTesting.role;
import static com.yh.cs.sdk.YhCsTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.yh.cs.sdk.tool.LocalCacheTool;
import com.yh.cs.sdk.tool.RequestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.YhCsEndpoints;

/** The FAQ answers, the robot chat and the pending-question dialog of com.yh.cs.sdk. */
@RunWith(RobolectricTestRunner.class)
public class YhCsPagesTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = YhCsTesting.start();
        YhCsEndpoints.questionAnswersSwitch = 0;
    }

    private void launch() throws Exception {
        YhCsTesting.launch(false);
        waitFor("the home page", () -> find(dialog(), "客服中心") != null);
    }

    @Test
    public void faqAnswersAreCountedHelpfulOrNotAndAskOpensTheTabs() throws Exception {
        launch();
        click("账号问题");
        waitFor("the answers", () -> find(dialog(), "请在游戏内“设置-账号问题”中查看说明。") != null);
        click("有帮助");
        assertNotNull(find(dialog(), "感谢您的反馈！"));
        // A helpful verdict is cached per FAQ id; the second visit's unhelpful one joins the same
        // entry as noSolve, giving {"id":1,"solve":1,"noSolve":1}.
        assertEquals("[{\"id\":1,\"solve\":1}]", LocalCacheTool.read(game, LocalCacheTool.CACHE_FAQSTATISTICS + role()));
        YhCsTesting.header("账号问题").getChildAt(0).performClick();
        click("账号问题");
        click("无帮助");
        assertEquals("[{\"id\":1,\"solve\":1,\"noSolve\":1}]", LocalCacheTool.read(game, LocalCacheTool.CACHE_FAQSTATISTICS + role()));
        click("咨询客服");
        waitFor("the question tabs", () -> find(dialog(), "问题提交") != null);
        // Opening the question tabs queried the feedback status once.
        assertEquals(1, requests("/feedBack/feedBackStatusQuery").size());
    }

    @Test
    public void pendingQuestionDialogLeadsToTheResults() throws Exception {
        // A feedback for this role, seeded in the stub, makes 咨询客服 raise the pending prompt; the
        // list is locked while the entry is added.
        YhCsEndpoints.Feedback open = new YhCsEndpoints.Feedback();
        open.id = "pending-" + role();
        open.roleId = role();
        // The question is itself a JSON string, and its 问题描述 field is what the results page shows
        // as "问题描述：道具没有到账".
        open.content.put(new org.json.JSONObject().put("question", "{\"问题描述\":\"道具没有到账\"}").put("questionTime", "2026-01-02 03:04:05"));
        synchronized (YhCsEndpoints.FEEDBACKS) {
            YhCsEndpoints.FEEDBACKS.add(open);
        }
        launch();
        click("账号问题");
        click("咨询客服");
        // The prompt is its own window, so its text is searched across all windows and the yes
        // button is found by tag from that window's root.
        android.view.View pending = waitForDialogText("您有问题正在处理，前往查看？");
        pending.getRootView().findViewWithTag("tag_yesbtn").performClick();
        waitFor("the results page", () -> find(dialog(), "问题描述：道具没有到账") != null);
    }

    @Test
    public void robotChatChecksLengthAnswersAndKeepsTheHistory() throws Exception {
        launch();
        click("联系客服");
        waitFor("the robot chat", () -> find(dialog(), "发送") != null);
        EditText input = YhCsTesting.findInput(dialog());
        input.setText("充值");
        click("发送");
        // Two characters are under the 4 to 50 limit, so the box shows an error and no robot
        // request is made.
        assertEquals("请输入4至50字以内的内容 ：）", String.valueOf(input.getError()));
        assertEquals(0, requests("/robot/answer").size());
        // Sixty characters are typed, and fifty are kept.
        assertEquals("the box keeps 50 characters", 50, typed(input, "一二三四五六七八九十".repeat(6)).length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // without a token nothing is sent and the question stays in the box
        Object token = RequestHelper.access.remove("token");
        input.setText("充值问题多久能解决");
        click("发送");
        assertEquals("充值问题多久能解决", input.getText().toString());
        RequestHelper.access.put("token", token);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click("发送");
        waitFor("the answer", () -> find(dialog(), "充值问题一般在 24 小时内处理完毕。") != null);
        assertNotNull(find(dialog(), "充值问题多久能解决"));
        // One question and answer pair is cached once the answer arrives.
        List<?> history = (List<?>) LocalCacheTool.read(game, LocalCacheTool.CACHE_INTELLIGENTROBORT + role());
        assertEquals(1, history.size());
        click("无帮助");
        assertNotNull(find(dialog(), "感谢您的反馈 ! "));
        assertEquals("{\"noSolve\":1}", LocalCacheTool.read(game, LocalCacheTool.CACHE_ROBOTSTATISTICS + role()));

        // the history is shown again on the next visit
        YhCsTesting.header("咨询客服").getChildAt(0).performClick();
        click("联系客服");
        waitFor("the history", () -> find(dialog(), "—— 以上为历史消息 ——") != null);
        assertNotNull(find(dialog(), "充值问题多久能解决"));
    }

    @Test
    public void robotHistoryKeepsTheNewestHundredPairs() throws Exception {
        // Seeds a full history of 100 pairs with 问题0 oldest and first; one more answer must push
        // 问题0 out.
        ArrayList<HashMap<String, String>> pairs = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            HashMap<String, String> pair = new HashMap<>();
            pair.put(LocalCacheTool.TIME, "2026-01-01 00:00:00");
            pair.put(LocalCacheTool.QUESTION, "问题" + i);
            pair.put(LocalCacheTool.ANSWER, "回答" + i);
            pairs.add(pair);
        }
        LocalCacheTool.write(game, LocalCacheTool.CACHE_INTELLIGENTROBORT + role(), pairs);
        launch();
        click("联系客服");
        waitFor("the robot chat", () -> find(dialog(), "发送") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        YhCsTesting.findInput(dialog()).setText("登录问题多久能解决");
        click("发送");
        // Size alone is not enough, because the seeded cache already holds 100; the wait also
        // needs 问题0 gone from the front.
        waitFor("the answer cached", () -> ((List<?>) LocalCacheTool.read(game, LocalCacheTool.CACHE_INTELLIGENTROBORT + role())).size() == 100
                && !"问题0".equals(((HashMap<?, ?>) ((List<?>) LocalCacheTool.read(game, LocalCacheTool.CACHE_INTELLIGENTROBORT + role())).get(0)).get(LocalCacheTool.QUESTION)));
        List<?> history = (List<?>) LocalCacheTool.read(game, LocalCacheTool.CACHE_INTELLIGENTROBORT + role());
        // Each pair has shifted down one: 问题1 is now first, and the new question is the 100th.
        assertEquals("问题1", ((HashMap<?, ?>) history.get(0)).get(LocalCacheTool.QUESTION));
        assertEquals("登录问题多久能解决", ((HashMap<?, ?>) history.get(99)).get(LocalCacheTool.QUESTION));
    }

    /**
     * Clears the box, inserts the text at its start and returns what the box actually holds, so
     * any length limit shows in the result.
     */
    private static String typed(EditText input, String text) {
        input.setText("");
        input.getText().insert(0, text);
        return input.getText().toString();
    }

    private static android.view.View waitForDialogText(String text) throws InterruptedException {
        // A one-slot array lets the lambda hand back the view it found.
        android.view.View[] found = new android.view.View[1];
        waitFor(text, () -> {
            // Every window root is searched, the dialog's and any prompt above it; the first match
            // ends the wait.
            for (android.view.View root : YhCsTesting.windows()) {
                found[0] = find(root, text);
                if (found[0] != null) {
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
