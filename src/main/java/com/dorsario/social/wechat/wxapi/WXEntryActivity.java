package com.dorsario.social.wechat.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.social.wechat.TerminusSocialWechatChannel;

public class WXEntryActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The channel's fixed request and result codes are the only signal passed on; the result is
    // read from the launching intent.
    TerminusSocialManager.getInstance().handleActivityResult(TerminusSocialWechatChannel.REQUEST_CODE,
        TerminusSocialWechatChannel.RESULT_CODE, getIntent());
    // Finishing at once keeps this entry screen invisible to the user.
    finish();
  }

}
