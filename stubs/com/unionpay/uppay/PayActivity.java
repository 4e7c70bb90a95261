/*
 * Stand-in for the UnionPay SDK's payment screen (a billing service that is not served): it pays
 * nothing and answers at once that the user cancelled.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
