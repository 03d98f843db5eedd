/*
 * Scans one barcode and returns its text to the caller as the "url" extra with RESULT_OK, then
 * finishes. The camera permission is requested in onCreate when missing. onResume starts the
 * camera only once that permission is held, and onPause stops it. A refusal finishes with no
 * result set, so the caller gets the default RESULT_CANCELED.
 */
package com.bridevex.shan.cloud.crm.phone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫码页：识别到第一个二维码后把其文本作为 "url" 返回给 MainActivity
 */
public class ScanActivity extends Activity implements BarcodeCallback {
    /**
     * Request code that onRequestPermissionsResult matches to recognise this camera request.
     */
    private static final int REQ_CAMERA = 201;
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        setContentView(barcodeView);
        // decodeSingle delivers only the first decode to this activity. It is registered before
        // the permission check so the callback is already in place whenever onResume starts the
        // camera.
        barcodeView.decodeSingle(this);
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
        }
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // The raw decoded text goes back unchecked; nothing here verifies that it is a web
        // address.
        setResult(RESULT_OK, new Intent().putExtra("url", result.getText()));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 授权后由 onResume 开始扫码；无相机权限无法扫码
        if (requestCode == REQ_CAMERA
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission is checked again because onResume also runs straight after onCreate,
        // before the user has answered the prompt.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing runs even when resume was skipped for lack of permission.
        barcodeView.pause();
    }
}
