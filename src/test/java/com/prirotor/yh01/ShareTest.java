/*
 * Tests the game's WeChat and QQ share paths inside a GameMainActivity built for each test. The
 * WeChat tests check the toast shown when no client is present. With the manager's API swapped for
 * a recording proxy, they check the requests built for text, picture, webpage and video content.
 * The QQ test checks that listener outcomes become toasts and UnityPlayer messages.
 */
package com.prirotor.yh01;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.prirotor.yh01.share.BaseApiListener;
import com.prirotor.yh01.share.BaseUiListener;
import com.prirotor.yh01.share.WXManager;
import com.prirotor.yh01.share.WebChatShareManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** WeChat and QQ sharing. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // Clearing the static message list keeps the QQ test's exact list comparison free of
        // messages left by earlier tests.
        UnityPlayer.messages.clear();
    }

    private String toast() {
        // Toasts are posted to the main looper, so idling it first makes the latest one readable.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wechatShareWithoutTheWechatAppTellsThePlayer() {
        WebChatShareManager share = WebChatShareManager.getInstance(game, "wx_app");
        share.shareByWebChat(share.getShareContentText("hello"), WebChatShareManager.WECHAT_SHARE_TYPE_TALK);
        assertEquals("Wechat client is not installed, or the version is too old", toast());
        // This part only checks that registering and sending a text through WXManager without the
        // app completes without throwing.
        WXManager.getInstance().regToWx(game);
        WXManager.getInstance().SendTextMessage("hello", "greeting", 1);
    }

    /** With the WeChat app in place (here a recording API), each content becomes its request. */
    @Test
    public void wechatShareSendsEachContentAsItsRequest() throws Exception {
        WebChatShareManager share = WebChatShareManager.getInstance(game, "wx_app");
        IWXAPI real = share.GetMWXApi();
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // The proxy records each sendReq argument and answers true for every boolean method, so
        // checks such as whether the client is installed pass; other methods return null.
        IWXAPI app = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) {
                sent.add((SendMessageToWX.Req) a[0]);
            }
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
        ReflectionHelpers.setField(share, "mWXApi", app);
        // With invalid image data disallowed, the shadowed BitmapFactory gives no bitmap for the
        // missing file, so the missing-picture case really fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        try {
            // Without storage permission the share is refused: a toast appears, read and write
            // storage are requested, and nothing is sent.
            share.shareByWebChat(share.getShareContentText("hello"), 0);
            assertEquals("请开启读取内存卡权限", toast());
            assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    shadowOf(game).getLastRequestedPermission().requestedPermissions);
            assertTrue(sent.isEmpty());

            // Granting only the write permission is enough for the later shares to go through, as
            // the four recorded requests show.
            shadowOf(game).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            File png = new File(game.getCacheDir(), "shot.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            String missing = new File(game.getCacheDir(), "none.png").getPath();
            share.shareByWebChat(share.getShareContentText("hello"), 0);
            share.shareByWebChat(share.getShareContentPicture(png.getPath(), "shot"), 1);
            share.shareByWebChat(share.getShareContentWebpag("Event", "Join", "https://example.com/e", png.getPath()), 1);
            // The video share names a missing thumbnail yet is still sent, with null thumbData.
            // The picture share with the same missing file is dropped with a toast.
            share.shareByWebChat(share.getShareContentVideo("https://example.com/v", missing), 0);
            share.shareByWebChat(share.getShareContentPicture(missing, "none"), 0);
            assertEquals("图片不能为空", toast());

            // The four requests are text in scene 0, picture and webpage in scene 1, and video in
            // scene 0; the second argument of shareByWebChat becomes the request's scene.
            assertEquals(4, sent.size());
            assertEquals("hello", ((WXTextObject) sent.get(0).message.mediaObject).text);
            assertEquals(0, sent.get(0).scene);
            assertTrue(sent.get(1).message.mediaObject instanceof WXImageObject);
            assertNotNull(sent.get(1).message.thumbData);
            assertEquals(1, sent.get(1).scene);
            assertEquals("https://example.com/e", ((WXWebpageObject) sent.get(2).message.mediaObject).webpageUrl);
            assertEquals("Event", sent.get(2).message.title);
            assertArrayEquals("the page's thumbnail is scaled like the picture's", sent.get(1).message.thumbData, sent.get(2).message.thumbData);
            assertEquals("https://example.com/v", ((WXVideoObject) sent.get(3).message.mediaObject).videoUrl);
            assertNull(sent.get(3).message.thumbData);
        } finally {
            // Puts the real API back even when an assertion fails, so the manager is not left
            // holding the proxy.
            ReflectionHelpers.setField(share, "mWXApi", real);
        }
    }

    @Test
    public void qqShareOutcomesReachTheGameAsCodes() {
        BaseUiListener ui = new BaseUiListener();
        // Each outcome sends one QQShareUtil|ShareCallBackFunc message, in call order: complete 0,
        // cancel -2, error -3 and warning -6. The error toast also carries the UiError code.
        ui.onComplete(null);
        assertEquals("QQ分享成功", toast());
        ui.onCancel();
        ui.onError(new UiError(-6001));
        assertEquals("QQ分享失败：请确保安装了最新版本的QQ，错误码: -6001", toast());
        ui.onWarning(1);
        assertEquals("[QQShareUtil|ShareCallBackFunc|0, QQShareUtil|ShareCallBackFunc|-2, QQShareUtil|ShareCallBackFunc|-3, "
                + "QQShareUtil|ShareCallBackFunc|-6]", UnityPlayer.messages.toString());

        BaseApiListener api = new BaseApiListener();
        // Only toasts are asserted for the API listener's exceptions; no game message is checked.
        api.onNetworkUnavailableException(new HttpUtils.NetworkUnavailableException("offline"));
        assertEquals("网络异常", toast());
        api.onUnknowException(new Exception());
        assertEquals("未知错误", toast());
    }
}
