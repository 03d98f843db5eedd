/*
 * Shows the scan-login success screen. It inflates the screen's view binding and makes the
 * binding's root the content view, and it keeps no state or logic of its own.
 */
package com.bridevex.shan.cloud.crm.phone;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bridevex.shan.cloud.crm.phone.databinding.ActivityLoginSuccessBinding;

/**
 * 扫码登录成功页
 */
public class LoginSuccessActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLoginSuccessBinding binding = ActivityLoginSuccessBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}
