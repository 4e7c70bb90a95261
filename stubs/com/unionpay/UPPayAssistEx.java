/*
 * Stand-in for the UnionPay payment SDK (not served): a billing service, so nothing here ever
 * pays. It starts the SDK's payment screen for result with the order number, the mode and, for a
 * device wallet, the seType; the answer comes back as the extra "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;
    public static final String EXTRA_ORDER = "tn";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_SE_TYPE = "seType";

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return startSEPay(activity, spId, sysProvider, orderInfo, mode, null);
    }

    public static int startSEPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode, String seType) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(EXTRA_ORDER, orderInfo);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_SE_TYPE, seType);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
