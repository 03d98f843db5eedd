/*
 * Passes only the "mobile" extra on to CallBridgeActivity in a new task, then finishes itself 50
 * ms later through a Handler. It sets no recordId or action, so CallBridgeActivity takes the call
 * path with recordId -1. With no mobile it starts nothing and only finishes.
 */
package com.bridevex.shan.cloud.crm.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class ForwardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String mobile = getIntent().getStringExtra("mobile");
        if (mobile != null) {
            Intent callIntent = new Intent(this, CallBridgeActivity.class)
                    .putExtra("mobile", mobile)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(callIntent);
        }
        // 50 ms 后自毁
        new Handler().postDelayed(this::finish, 50);
    }
}
