/*
 * Shared base for editing screens. pickImage opens the system gallery, but on Android 6.0 and
 * later it does so only when read storage permission is already held; otherwise it requests that
 * permission under code 101 instead. checkWritePermission lets subclasses gate saving on write
 * permission. onCreate stores half the screen size in pixels for subclasses to position content.
 */
package com.lordavia.logomaker.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;

public class BaseMakeActivity extends BaseActivity {
    public List<String> fontLabels;
    protected int halfWidth, halfHeight;

    private void startImagePicker(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    private void checkReadPermissionAndPick(int requestCode) {

        // When permission is missing, the picker is not opened here, and the permission result
        // arrives under code 101 rather than the caller's requestCode.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        } else {
            startImagePicker(requestCode);
        }
    }

    public void pickImage(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkReadPermissionAndPick(requestCode);
        } else {
            startImagePicker(requestCode);
        }
    }

    /**
     * True means writing may go ahead now. False means a request was just issued under requestCode
     * and the caller must act again after the result. Below API 23 it is always true.
     */
    protected boolean checkWritePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest
                .permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.v("BaseActivity", "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        } else {
            Log.v("BaseActivity","Permission is granted");
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer division rounds down, so a 1080x1921 screen gives 540 and 960.
        halfWidth = metrics.widthPixels / 2;
        halfHeight = metrics.heightPixels / 2;

    }
}
