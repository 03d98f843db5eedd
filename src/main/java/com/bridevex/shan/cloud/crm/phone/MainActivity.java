/*
 * Handles scan-to-login. The button opens ScanActivity for a result, and a returned "url" is used
 * twice. First, its prefix is saved to the "sp" preferences under "url_prefix". Second, the full
 * URL, with the JPush registrationId added as a query parameter, is fetched with an asynchronous
 * GET. On an HTTP success, the "token" field of the JSON body is stored under "token" and
 * LoginSuccessActivity replaces this screen. The OkHttp callbacks run off the main thread, so
 * every toast and navigation goes through runOnUiThread.
 */
package com.bridevex.shan.cloud.crm.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.bridevex.shan.cloud.crm.phone.databinding.ActivityMainBinding;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：扫码登录
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * These are public so other classes can open the same preferences file and read the same key.
     */
    public static final String PREFS_NAME = "sp"; // SharedPreferences 文件名
    public static final String PREFS_URL_PREFIX =
            "url_prefix"; // SharedPreferences 中存储 URL 前缀的键
    private ActivityMainBinding binding;
    // 使用新的 Activity Result API，注册启动扫描 Activity 的调用
    private final ActivityResultLauncher<Intent> scanLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled scan, or a result with no data, does nothing, and the user can press
                // the button again.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    // 从返回包里取出URL
                    String url = result.getData().getStringExtra("url");
                    // The prefix is saved before the login request is sent, so it stays stored
                    // even if the request or the token parse fails later.
                    saveUrlPrefix(url);
                    sendRegistrationId(url);
                }
            });

    /**
     * 保存 URL 前缀到 SharedPreferences
     */
    private void saveUrlPrefix(String url) {
        // 如果 URL 包含前缀，提取前缀并保存
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparseable URL leaves any previously saved prefix unchanged.
        if (httpUrl != null) {
            // 获取前缀部分（协议 + 主机 + 端口 + 第一段路径），例如：http://192.168.1.122:8080/xxx
            String urlPrefix =
                    httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port() + "/" + String.join("/", httpUrl.encodedPathSegments().subList(0, 1));
            SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            sharedPreferences.edit().putString(PREFS_URL_PREFIX, urlPrefix).apply();
            Log.d(TAG, "保存 URL 前缀：" + urlPrefix);
        }
    }

    /**
     * 发送 RegistrationID
     */
    private void sendRegistrationId(String url) {
        // 记录扫描到的二维码 URL
        Log.i("SCAN", "QR URL = " + url);
        // 1. 拿到极光 RegistrationID
        String rid = JPushInterface.getRegistrationID(this);
        if (rid == null || rid.isEmpty()) { // 如果 RegistrationID 缺失，提示用户稍后重试
            Toast.makeText(this, "RegistrationID 未就绪", // 提示 RegistrationID 未就绪
                    Toast.LENGTH_SHORT).show();  // 显示提示信息
            return;
        }
        // 2. 把 RegistrationID 拼到扫描 URL 的查询参数里
        HttpUrl scanned = HttpUrl.parse(url);
        if (scanned == null) { // 扫描内容不是有效网址，提示用户
            Toast.makeText(this, "二维码无效", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpUrl httpUrl =
                scanned.newBuilder()
                        .addQueryParameter("registrationId", rid)
                        .build();
        // 3. 发起网络请求
        OkHttpClient client = new OkHttpClient();        // 创建 HTTP 客户端
        Request request = new Request.Builder().url(httpUrl).get().build(); // 创建 GET 请求
        // OkHttp calls onFailure or onResponse on a background thread, which is why each branch
        // posts its UI work with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {                               // 异步执行请求
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {        // 请求失败回调
                runOnUiThread(() ->                                                    // 在主线程弹出提示
                        Toast.makeText(MainActivity.this, "网络错误", Toast.LENGTH_SHORT).show()); // 提示网络错误
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response resp) throws IOException {       // 收到响应回调
                if (resp.isSuccessful()) {                                             // 请求成功
                    if (resp.body() == null) {                                         // 响应体不能为空
                        throw new AssertionError();
                    }
                    // string() reads the whole body and closes it, so this branch needs no
                    // separate close.
                    String b = resp.body().string();                                   // 获取响应体
                    String tk;                                                         // 定义变量存储解析后的 token
                    try {                                                              // 解析响应体
                        // An empty body skips JSON parsing. optString returns an empty string when
                        // "token" is missing, so only malformed JSON counts as a failure.
                        tk = b.isEmpty() ? "" : new JSONObject(b).optString("token");  // 解析响应体，取出 token
                    } catch (JSONException e) {                                        // 解析响应体失败
                        runOnUiThread(() ->                                            // 在主线程提示登录失败
                                Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show());
                        return;
                    }
                    // apply() writes in the background, so it can safely be called from this
                    // network thread.
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                            .edit().putString("token", tk).apply();      // 保存 token 到 SharedPreferences
                    runOnUiThread(() -> {                                              // 在主线程处理请求成功回调
                        // 4. 跳转到成功页
                        Intent intent = new Intent(MainActivity.this, LoginSuccessActivity.class); // 创建跳转到成功页的 Intent
                        startActivity(intent);                                         // 启动成功页 Activity
                        // Finishing removes the login screen, so Back from the success page does
                        // not return here.
                        finish();                                                      // 结束当前 Activity
                    });
                } else {                                                               // 请求未成功
                    // The status code is still read inside the lambda after close; it comes from
                    // the Response itself, not from the body that close releases.
                    resp.close();                                                      // 释放连接
                    runOnUiThread(() ->                                                // 在主线程显示错误信息
                            Toast.makeText(MainActivity.this, "登录失败 " + resp.code(), Toast.LENGTH_SHORT).show()); // 提示登录失败
                }
            }
        });                                                                            // 异步执行请求
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1. 创建 ViewBinding 并把根 View 设置到页面
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // 2. 找到“扫描登录”按钮
        Button btnScanLogin = findViewById(R.id.btn_scan_login);
        // 3. 设置点击事件
        btnScanLogin.setOnClickListener(view -> {
            // 3.1 创建扫描 Activity 的 Intent
            Intent intent = new Intent(MainActivity.this, ScanActivity.class);
            // 3.2 启动扫描 Activity
            scanLauncher.launch(intent);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 菜单点击事件
        int id = item.getItemId();
        // The settings item is consumed but triggers no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the toast is shown, so each raised flag produces one "短信已提交"
        // message on a later resume.
        if (MiuiSmsConfirmHelper.isWaitingForConfirm()) {
            MiuiSmsConfirmHelper.clearWaitingFlag();
            Toast.makeText(this, "短信已提交", Toast.LENGTH_SHORT).show();
        }
    }
}
