/*
 * Drives the social login and share modules against the WeChat SDK inside Robolectric. A fake
 * package carrying the SDK's own signature is installed so the app counts as present; outgoing
 * requests are read back from the next started activity's extras, and replies are fed in by
 * building WXEntryActivity with a response bundle, which settles the pending JsPromise.
 * Mini-program launches go through a ContentProvider query rather than an activity, so a recording
 * provider is registered at that authority. Tests cover login, each share type, channel info,
 * config-based app ids and the rejection codes for absence, cancel and bad input.
 */
package com.dorsario.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.social.login.RCTAuthorizationModule;
import com.dorsario.social.share.RCTShareModule;
import com.dorsario.social.wechat.wxapi.WXEntryActivity;
import com.dorsario.tmall.AppTestBase;
import com.dorsario.tmall.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SocialTest extends AppTestBase {
    /**
     * Package name of the messaging app, used both for the fake install and to check which package
     * each request targets.
     */
    private static final String WX = "com.tencent.mm";

    /**
     * Reads the SDK's private WX_APP_SIGNATURE constant by reflection so the fake package's
     * signature equals the one stored in the SDK, and records an open SDK version in the package
     * metadata. Must run before any login or share that expects the app to be found.
     */
    private void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = WX;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WX;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Stands in for the messaging app's provider: query records the last URI and selection
     * arguments in static fields and returns a null cursor, and the other operations do nothing.
     * The fields are static and only overwritten, so a test reads them right after its own query.
     */
    public static class WeChat extends ContentProvider {
        static Uri uri;
        static String[] args;

        @Override
        public Cursor query(Uri u, String[] projection, String selection, String[] selectionArgs, String order) {
            uri = u;
            args = selectionArgs;
            return null;
        }

        public boolean onCreate() { return true; }

        public String getType(Uri u) { return null; }

        public Uri insert(Uri u, ContentValues values) { return null; }

        public int delete(Uri u, String selection, String[] selectionArgs) { return 0; }

        public int update(Uri u, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * Takes alternating keys and values, so it needs an even count; an odd count runs i + 1 past
     * the end of the array.
     */
    private static ReadableMap map(String... keysAndValues) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Does not idle the looper, so the promise stays pending until a reply is delivered unless the
     * module rejects at once.
     */
    private JsPromise login(ReadableMap params) {
        JsPromise p = new JsPromise();
        module(RCTAuthorizationModule.class).login(params, p.promise);
        return p;
    }

    private JsPromise share(ReadableMap params) {
        JsPromise p = new JsPromise();
        // Replaces the async task executor with one that runs each task on the calling thread, so
        // the share's background work is done before the looper is idled and the request can be
        // read right after.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        module(RCTShareModule.class).share(params, p.promise);
        idleMainLooper();
        return p;
    }

    private Bundle sentRequest() {
        // Takes and removes the next started activity, so each call consumes one request; the
        // intent must target the messaging app's package.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(WX, intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    private SendMessageToWX.Req sentMessage() {
        return new SendMessageToWX.Req(sentRequest());
    }

    /**
     * Serialises the response into extras, adds the message fields with the app id from resources,
     * the SDK version, the app package and a checksum extra, then builds WXEntryActivity through
     * setup so the response is handled before this returns.
     */
    private void reply(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + activity.getString(R.string.WECHAT_APP_ID);
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(app(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", WX)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, version, WX));
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    private void replyShared() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        reply(resp);
    }

    private static void assertResolved(JsPromise p) {
        assertTrue(p.settled);
        assertNull(p.errorMessage(), p.error);
    }

    private String imageFile(int size) throws Exception {
        int[] pixels = new int[size * size];
        // The fixed seed 7 gives the same pixels each run, and OR-ing 0xff000000 sets full alpha
        // so every pixel is opaque.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt() | 0xff000000;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("share", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    @Test
    public void loginResolvesTheCodeOfWeChatsReplyAndLogoutRejects() throws Exception {
        installWeChat();
        JsPromise login = login(map("channel", "wechat"));
        // Rebuilds the auth request from the sent extras; its scope must be snsapi_userinfo, and
        // the login must stay pending until the reply arrives.
        SendAuth.Req req = new SendAuth.Req(sentRequest());
        assertEquals("snsapi_userinfo", req.scope);
        assertFalse(login.settled);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "abc";
        reply(resp);
        assertResolved(login);
        assertEquals("abc", ((ReadableMap) login.value).getString("code"));

        JsPromise logout = new JsPromise();
        module(RCTAuthorizationModule.class).logout(map("channel", "wechat"), logout.promise);
        // Logout for this channel is expected to reject with code 10002.
        assertEquals("10002", logout.errorCode());
    }

    @Test
    public void textShareToTheCircleResolvesAfterTheReply() throws Exception {
        installWeChat();
        JsPromise p = share(map("channel", "wechat_circle", "shareType", "text", "content", "hello"));
        SendMessageToWX.Req req = sentMessage();
        // The wechat_circle channel maps to the timeline scene, while plain wechat maps to the
        // session scene below.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
        assertFalse(p.settled);
        replyShared();
        assertResolved(p);
    }

    @Test
    public void imageShareSendsTheLocalImageFileAndRejectsAnImageTheServerCannotGive() throws Exception {
        installWeChat();
        JsPromise p = share(map("channel", "wechat", "shareType", "image", "image", imageFile(40)));
        SendMessageToWX.Req req = sentMessage();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
        // The sent image bytes must decode back to the 40-pixel-wide source.
        assertEquals(40, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        replyShared();
        assertResolved(p);

        // The server has a context only for /shop.png, so /missing.png gets a 404; the share must
        // then reject with 10007 and start no activity.
        String missing = serve("/shop.png", new byte[0], null) + "/missing.png";
        assertEquals("10007", share(map("channel", "wechat", "shareType", "image", "image", missing)).errorCode());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void webpageAndMiniProgramSharesSendTheirMessagesWithAScaledThumbnail() throws Exception {
        installWeChat();
        String image = imageFile(200);
        JsPromise page = share(map("channel", "wechat", "shareType", "webpage",
                "url", "https://shop.example/item/1", "title", "Item", "image", image));
        SendMessageToWX.Req req = sentMessage();
        assertEquals("https://shop.example/item/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        byte[] thumb = req.message.thumbData;
        // 0.032 * 1024 * 1024 is about 33,554 bytes, the size limit checked for the thumbnail.
        assertTrue(thumb.length <= 0.032 * 1024 * 1024);
        // The 200-pixel-wide source stays 200 wide in the thumbnail.
        assertEquals(200, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        replyShared();
        assertResolved(page);

        JsPromise mini = share(map("channel", "wechat", "shareType", "miniProgram", "userName", "gh_shop",
                "path", "pages/item?id=1", "url", "https://shop.example", "title", "Item", "image", image));
        req = sentMessage();
        WXMiniProgramObject program = (WXMiniProgramObject) req.message.mediaObject;
        // Only prefixes of the user name and path are checked, not exact values.
        assertTrue(program.userName.startsWith("gh_shop"));
        assertTrue(program.path.startsWith("pages/item"));
        // The same image must give byte-identical thumbnail data in both share types.
        assertArrayEquals(thumb, req.message.thumbData);
        replyShared();
        assertResolved(mini);
    }

    @Test
    public void gotoMiniProgramResolvesTheExtMsgOfItsReply() throws Exception {
        installWeChat();
        // Registers the recording provider at the authority the mini-program launch queries.
        Robolectric.buildContentProvider(WeChat.class).create("com.tencent.mm.sdk.comm.provider");
        JsPromise p = share(map("channel", "wechat", "shareType", "gotoMiniProgram",
                "userName", "gh_shop", "path", "pages/home"));
        assertEquals("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram", WeChat.uri.toString());
        // The first four selection arguments must be the app id from resources, the user name, the
        // path and "0".
        assertEquals(Arrays.asList(activity.getString(R.string.WECHAT_APP_ID), "gh_shop", "pages/home", "0"),
                Arrays.asList(WeChat.args).subList(0, 4));
        assertFalse(p.settled);
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "paid";
        reply(resp);
        assertResolved(p);
        assertEquals("paid", ((ReadableMap) p.value).getString("extMsg"));
    }

    @Test
    public void aChannelInitialisedFromAConfigMapUsesItsAppId() throws Exception {
        installWeChat();
        Robolectric.buildContentProvider(WeChat.class).create("com.tencent.mm.sdk.comm.provider");
        HashMap<String, String> config = new HashMap<>();
        config.put("appKey", "wx-from-config");
        // After initialising the channel from a config map, its appKey must appear as the app id,
        // the first query argument, in later requests.
        TerminusSocialManager.getInstance().channelInit(app(), "wechat", config);
        share(map("channel", "wechat", "shareType", "gotoMiniProgram", "userName", "gh_shop", "path", "pages/home"));
        assertEquals("wx-from-config", WeChat.args[0]);
    }

    @Test
    public void aCancelledReplyRejects10000() throws Exception {
        installWeChat();
        JsPromise p = login(map("channel", "wechat"));
        sentRequest();
        SendAuth.Resp resp = new SendAuth.Resp();
        // A user-cancel error code in the reply must become rejection code 10000.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        reply(resp);
        assertEquals("10000", p.errorCode());
    }

    @Test
    public void withoutWeChatLoginRejects10001() {
        // With no package installed, login rejects at once with 10001 and starts no request.
        assertEquals("10001", login(map("channel", "wechat")).errorCode());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void unknownChannelsAndSharesWithoutTypeAreRejected() throws Exception {
        installWeChat();
        // An unknown channel rejects with 10006 for login and with a message naming the channel
        // for share; a wechat share without shareType rejects with 10007.
        assertEquals("10006", login(map("channel", "qq")).errorCode());
        assertEquals("cannot found channel: qq. please check", share(map("channel", "qq")).errorMessage());
        assertEquals("10007", share(map("channel", "wechat", "content", "hello")).errorCode());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void getChannelInfoOfBothModulesListsWeChatWithItsCircle() throws Exception {
        installWeChat();
        JsPromise login = new JsPromise();
        module(RCTAuthorizationModule.class).getChannelInfo(login.promise);
        JsPromise share = new JsPromise();
        module(RCTShareModule.class).getChannelInfo(share.promise);
        // Both modules must report the same single channel entry, installed, with exactly one
        // sub-channel.
        for (JsPromise p : new JsPromise[]{login, share}) {
            ReadableArray channels = (ReadableArray) p.value;
            assertEquals(1, channels.size());
            ReadableMap info = channels.getMap(0);
            assertEquals("wechat", info.getString("channel"));
            assertTrue(info.getBoolean("isChannelAppInstall"));
            assertEquals(1, info.getArray("subChannel").size());
            assertEquals("wechat_circle", info.getArray("subChannel").getString(0));
        }
    }

    @Test
    public void envCheckFindsTheEntryAliasAndLogsNothingAboutIt() {
        ShadowLog.clear();
        // envCheck must log nothing under a tag ending in react-native-social/wechat; other log
        // tags are not checked.
        module(RCTAuthorizationModule.class).envCheck();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.tag.endsWith("react-native-social/wechat"));
        }
    }
}
