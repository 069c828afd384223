/*
 * Stand-in for the Ping++ / WeChat pay screen (com.pingplusplus.android.PaymentActivity, reached as
 * wxapi.WXPayEntryActivity), a billing service that can't be had. It takes no payment: it finishes at
 * once with RESULT_OK and pay_result "fail", so the app's payment-failure path runs.
 */
package com.raldetix.skiassistant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "支付服务为替身，未付款");
        result.putExtra("extra_msg", "");
        setResult(RESULT_OK, result);
        finish();
    }
}
