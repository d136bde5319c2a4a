/*
 * Popup activity that asks for the runtime permissions passed in its intent and reports back to
 * the caller's onActivityResult. start launches it for request code 12358, with the message and
 * the permission array as extras. Each checking onResume requests the permissions if any is
 * missing, and otherwise finishes with PERMISSION_RESULT_GRANTED. When a request is not fully
 * granted, a non-cancelable dialog offers to quit with PERMISSION_RESULT_DENIED or to open the
 * app's settings page.
 */
package cn.valririo.www.android_phone_pos.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.PermissionChecker;

/**
 * 权限申请界面，在onActivityResult中有返回结果
 */
public class PermissionsActivity extends PopBaseActivity {
    // 用户已经同意该权限
    private static final int PERMISSION_RESULT_GRANTED = 0;
    // 用户拒绝该权限
    private static final int PERMISSION_RESULT_DENIED = 1;
    /**
     * When false, the next onResume only sets it back to true without checking, so the resume
     * after the system permission dialog does not ask again; the resume after returning from
     * settings checks again.
     */
    private boolean permissionRequested;

    public static void start(Activity activity, String requestMessage, String... requestPermissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra("requestMessage", requestMessage);
        intent.putExtra("requestPermission", requestPermissions);
        activity.startActivityForResult(intent, 12358);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the permission array extra the activity cannot work, so it throws; start always
        // supplies it.
        if (getIntent() == null || !getIntent().hasExtra("requestPermission")) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }

        setContentView(R.layout.activity_permissions);
        // Finishing by back press or touching outside reports PERMISSION_RESULT_DENIED.
        setResult(PERMISSION_RESULT_DENIED);
        permissionRequested = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionRequested) {
            String[] requestedPermissions = getRequestedPermissions();
            if (PermissionChecker.lacksAnyPermission(requestedPermissions)) {
                // The system answers in onRequestPermissionsResult.
                requestPermissions(requestedPermissions);
            } else {
                finishWithDenied();
            }
        } else {
            permissionRequested = true;
        }
    }

    private String[] getRequestedPermissions() {
        Intent intent = getIntent();
        return intent.getStringArrayExtra("requestPermission");
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    private void finishWithDenied() {
        // Reports PERMISSION_RESULT_GRANTED to the caller and finishes.
        setResult(PERMISSION_RESULT_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0, the one requestPermissions uses, with every result granted finishes
        // with success; anything else shows the dialog.
        if (requestCode == 0 && allGranted(grantResults)) {
            permissionRequested = true;
            finishWithDenied();
        } else {
            permissionRequested = false;
            showPermissionDialog();
        }
    }

    private boolean allGranted(int[] grantResults) {
        // An empty results array counts as all granted.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.request_permission);
        builder.setMessage(getIntent().getStringExtra("requestMessage"));
        // The dialog cannot be cancelled, so the user must pick quit (DENIED) or settings; coming
        // back from settings triggers the next onResume check.
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(PERMISSION_RESULT_DENIED);
                finish();
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's own details page in the system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
