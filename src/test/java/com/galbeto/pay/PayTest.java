/*
 * Exercises the payment bridge module inside Robolectric. Pay takes a channel code and an options
 * map, and for channels "3" and "4" it is expected to start UnionPay's PayActivity for a result.
 * started() calls Pay and returns the intent Robolectric recorded, or null if nothing was started.
 * answer() returns that intent with RESULT_OK and a pay_result extra, which the module should turn
 * into a resolved map or a rejection code. Further tests cover the sandbox mode, rejected
 * arguments and channels, the support checks and the warning envCheck logs.
 */
package com.galbeto.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.dorsario.tmall.AppTestBase;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTestBase {

    private RNPayBridgeModule pay() {
        return module(RNPayBridgeModule.class);
    }

    /**
     * A null tn leaves the option out altogether, which is how the missing-argument rejection is
     * reached.
     */
    private Intent started(String channel, String tn, JsPromise js) {
        WritableMap options = Arguments.createMap();
        if (tn != null) {
            options.putString("tn", tn);
        }
        pay().Pay(channel, options, js.promise);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Null means Pay started nothing, as is expected for rejected calls.
        return started == null ? null : started.intent;
    }

    private void answer(Intent started, String payResult) {
        // Delivers the result to the activity's onActivityResult as if the started screen had
        // finished with it.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
    }

    @Test
    public void unionPayStartsThePaymentScreenAndResolvesTheTestsSuccess() {
        JsPromise js = new JsPromise();
        Intent started = started("3", "TN-100", js);
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("TN-100", started.getStringExtra("tn"));
        // Channel "3" is expected to send no seType. Only the device-wallet channel "4" adds one.
        assertNull(started.getStringExtra("seType"));
        // The promise must stay pending until the payment screen answers.
        assertFalse(js.settled);

        answer(started, "success");
        ReadableMap result = (ReadableMap) js.value;
        assertTrue(result.getBoolean("success"));
        assertEquals("success", result.getString("pay_result"));
    }

    @Test
    public void onlyThePaymentScreensOwnAnswerSettlesAndNoAnswerButSuccessPays() {
        JsPromise cancelled = new JsPromise();
        Intent started = started("3", "TN-200", cancelled);
        Intent other = new Intent("other.ACTION");
        // A result for another intent, with request code 7, must not settle the pending payment
        // promise.
        activity.startActivityForResult(other, 7);
        answer(other, "success");
        assertFalse(cancelled.settled);

        // The real PayActivity is built from the started intent, and its own result code and data
        // are returned. The test expects this to reject with "10004".
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(PayActivity.class, started).setup().get());
        shadowOf(activity).receiveResult(started, screen.getResultCode(), screen.getResultIntent());
        assertEquals("10004", cancelled.errorCode());

        JsPromise failed = new JsPromise();
        // A "fail" pay_result is expected to reject with "10005", which is distinct from the
        // screen's own "10004".
        answer(started("3", "TN-201", failed), "fail");
        assertEquals("10005", failed.errorCode());
    }

    @Test
    public void deviceWalletPassesItsSeTypeAndSandboxInitUsesTestMode() {
        // The environment is global state, so the finally block restores ONLINE and runs init
        // again. This keeps the later calls in this test, and later tests, in the default mode.
        PayEnvUtils.setEnv(PayEnvUtils.EnvEnum.SANDBOX);
        try {
            pay().init("3", Arguments.createMap());
            // In sandbox mode the intent carries mode "01". After the reset to online it carries
            // "00".
            assertEquals("01", started("3", "TN-300", new JsPromise()).getStringExtra("mode"));
        } finally {
            PayEnvUtils.setEnv(PayEnvUtils.EnvEnum.ONLINE);
            pay().init("3", Arguments.createMap());
        }
        Intent wallet = started("4", "TN-301", new JsPromise());
        assertEquals("04", wallet.getStringExtra("seType"));
        assertEquals("TN-301", wallet.getStringExtra("tn"));
        assertEquals("00", wallet.getStringExtra("mode"));
    }

    @Test
    public void badArgumentsUnknownChannelsAndCardWalletReject() {
        JsPromise noTn = new JsPromise();
        // A missing tn is expected to reject with "10007" and start no activity. The unknown
        // channel "99" rejects with "10006".
        assertNull(started("3", null, noTn));
        assertEquals("10007", noTn.errorCode());

        JsPromise unknown = new JsPromise();
        assertNull(started("99", "TN-400", unknown));
        assertEquals("10006", unknown.errorCode());

        JsPromise card = new JsPromise();
        // addCardWallet is expected to reject channel "3" with "10002" and the unknown "99" with
        // the same "10006" as Pay.
        pay().addCardWallet("3", Arguments.createMap(), card.promise);
        assertEquals("10002", card.errorCode());
        JsPromise unknownCard = new JsPromise();
        pay().addCardWallet("99", Arguments.createMap(), unknownCard.promise);
        assertEquals("10006", unknownCard.errorCode());
    }

    @Test
    public void checkSupportReportsTheUnionChannel() {
        JsPromise one = new JsPromise();
        pay().checkSupport("3", one.promise);
        ReadableMap union = (ReadableMap) one.value;
        assertEquals("3", union.getString("channel"));
        assertEquals("union pay", union.getString("channelName"));
        assertTrue(union.getBoolean("isInstall") && union.getBoolean("isAvailable"));

        JsPromise all = new JsPromise();
        pay().checkAllSupport(all.promise);
        ReadableArray channels = (ReadableArray) all.value;
        // Only the union channel is listed, and its entry must match checkSupport's map key for
        // key.
        assertEquals(1, channels.size());
        assertEquals(union.toHashMap(), channels.getMap(0).toHashMap());

        JsPromise none = new JsPromise();
        pay().checkSupport("99", none.promise);
        // An unknown channel must still settle the promise, with a null value.
        assertTrue(none.settled);
        assertNull(none.value);
    }

    @Test
    public void envCheckWarnsWhenThePaymentScreenIsNotDeclared() {
        pay().envCheck();
        assertEquals(0, payWarnings().count());

        // Removing PayActivity from the package manager makes the screen look undeclared. envCheck
        // must then log a warning that names the class.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, PayActivity.class));
        pay().envCheck();
        assertTrue(payWarnings().anyMatch(log -> log.msg.contains("com.unionpay.uppay.PayActivity")));
    }

    private static Stream<ShadowLog.LogItem> payWarnings() {
        // Warnings are matched by the end of their tag, so any prefix the module puts on the tag
        // is accepted. The logs build up through a test, which is why the count is taken before
        // the removal.
        return ShadowLog.getLogs().stream()
                .filter(log -> log.type == Log.WARN && log.tag.endsWith("@terminus/react-native-payments"));
    }
}
