/*
 * Runs a permission check for a calling activity. The caller launches it through the static
 * startActivityForResult with permission names and explanation texts. onResume checks those
 * permissions with PermissionsChecker. If none are missing it finishes at once with
 * PERMISSIONS_GRANTED; otherwise it shows an explanation strip at the top of the screen and asks
 * the system. onRequestPermissionsResult closes the strip and finishes with the denied or granted
 * code. startAppSettings opens the app's system settings page, and onActivityResult relaunches the
 * app's launch activity on return.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tordetix.nsdk.privacy.DensityUtil;

public class PermissionsActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * The intent key for the permission array. onCreate throws when it is absent, so launch this
     * activity only through startActivityForResult below.
     */
    private static final String EXTRA_PERMISSIONS =
            "me.chunyu.clwang.permission.extra_permission";
    //请求码可以自己定义
    private static final int PERMISSION_REQUEST_CODE = 0;
    private PermissionsChecker mChecker;
    private boolean isRequireCheck;
    private PermissionDialog dialog;
    /**
     * This is set when the activity is constructed, before onCreate, and onCreate adds this
     * activity to the application's list unless it is already there.
     */
    NSdkApplication application = NSdkApplication.getInstance();
    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * 所有权限通过，设置回调数据
     */
    private void allPermissionsGranted() {
        // The result code is set before finish, so the caller's onActivityResult receives 72 with
        // no data Intent.
        setResult(NSdkStatusCode.PERMISSIONS_GRANTED);//72
        finish();
    }

    /**
     * 权限请求结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 用户拒绝授权之后的返回结果
        if (dialog != null) {
            dialog.dismiss();
        }
        // The first denial finishes with 71; 72 is set only when the last permission is reached
        // with every one granted. If the arrays are empty, as when the request is interrupted,
        // nothing is set and the activity stays.
        for (int i = 0; i < permissions.length; i++) {
            int result = grantResults[i];
            if (result == PackageManager.PERMISSION_DENIED) {
                //grantResults[]==-1，拒绝授权
                setResult(NSdkStatusCode.PERMISSIONS_DENIED);//71
                finish();
                return;
            } else if (i == permissions.length - 1) {
                isRequireCheck = true;
                allPermissionsGranted();
            }
        }
    }

    /**
     * 检测所有权限是否已经授权
     *
     * @param grantResults
     * @return
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限
     */
    private void requestPermissions(String... permissions) {
        // The messages may be absent. showPermissionDialog then shows nothing, but the system
        // request still goes out.
        String[] messagesList = getIntent().getStringArrayExtra("PERMISSIONS_MESSAGES");

        showPermissionDialog(this, messagesList, permissions);
        // Request code 0 is local to this activity; it is not the requestcode extra the caller
        // passed.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }
    /**
     * 前往开启权限的界面
     */
    final void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:"+getPackageName());
        intent.setData(uri);
        // onActivityResult matches 1111 to recognize the return from the settings page.
        startActivityForResult(intent,1111);
    }
    //从权限设置界面返回的回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1111) {
            // The launch activity is started with CLEAR_TOP and this activity does not finish
            // here.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * 返回传递的权限参数
     */
    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }


    /**
     * 显示缺失权限提示
     */
    private void showMissingPermissionDialog(String permission) {
        //弹窗提示去
        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionsActivity.this);
        // The dialog can't be cancelled, so the user has to choose exit or settings. The
        // permission name is appended to the message text.
        builder.setTitle("帮助");
        builder.setMessage("为保证游戏正常运行，请点击“设置”-“权限管理”-打开所需权限："+permission);

        // 拒绝, 退出
        builder.setNegativeButton("退出", new PermissionExitListener(this));


        // 设置, 前往开启权限的界面
        builder.setPositiveButton("设置", new OpenSettingsListener(this));
        builder.setCancelable(false);
        builder.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!application.isExitList(this)) {
            application.addActivity(this);
        }
        // Launched without the permission extra, it fails at once instead of checking nothing.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume while isRequireCheck is true, and onCreate sets it true
        // before the first resume.
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            if (mChecker.lacksPermissions(permissions)) {
                requestPermissions(permissions); //请求权限
            } else {
                allPermissionsGranted(); //全部权限都已获取
            }
        } else {
            isRequireCheck = true;
        }
    }


    /**
     * 权限请求弹窗数据显示刷新
     *
     * @param context
     */
    private void showPermissionDialog(Context context, String[] messagesList, String[] permissionsList) {
        Log.i("NSdk", "showPermissionDialog:打开权限说明弹窗 ");
        // When either array is null or empty it returns with no new dialog, and the dialog field
        // keeps any earlier value.
        if (messagesList == null || messagesList.length < 1) {
            return;
        }
        if (permissionsList == null || permissionsList.length < 1) {
            return;
        }
        dialog = new PermissionDialog(context, messagesList);
        Window dialogWindow = dialog.getWindow();
        // The window is anchored at the top, full width and 30 dp high. FLAG_NOT_TOUCH_MODAL lets
        // touches outside the strip go to the windows below.
        dialogWindow.setGravity(Gravity.TOP);
        dialog.show();

        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 30.0F)); //宽高可设置具体大小
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }


    /**
     * 启动当前权限页面的公开接口
     */
    public static void startActivityForResult(Context context, int requestcode, String[] messages, String[] permissions) {
        Log.i("NSdk", "启动当前权限页面");
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions); //权限名
        intent.putExtra("PERMISSIONS_MESSAGES", messages); //权限说明
        intent.putExtra("requestcode", requestcode); //权限请求码
        Log.i("TAG", "PermissionsActivity:权限请求码requestCode=== " + requestcode);
        // context must be an Activity because of this cast. requestcode is used both as the
        // request code here and as an extra.
        ActivityCompat.startActivityForResult((Activity) context, intent, requestcode, null);
    }
}
