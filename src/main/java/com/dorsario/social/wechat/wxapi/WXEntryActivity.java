package com.dorsario.social.wechat.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dorsario.social.base.TerminusSocialManager;

public class WXEntryActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fixed 10001 request and result codes are the only signal passed on; the result is read
    // from the launching intent.
    TerminusSocialManager.getInstance().handleActivityResult(10001, 10001, getIntent());
    // Finishing at once keeps this entry screen invisible to the user.
    finish();
  }

}
