/*
 * Common base for the app's activities: it shares the data-access singleton and a wait dialog,
 * turns DataRow fields into display values, starts other activities and runs a permission request
 * flow. Field reads go through getValue or getFormatValue, which pick a date pattern or a number
 * pattern by the value's type and the field's name and fall back to a caller default.
 * requestPermissions stores the caller's callback, and onRequestPermissionsResult later reports to
 * that same callback, so it must run before any result with request code 1024 arrives. The wait
 * dialog is dismissed in both finish and onDestroy.
 */
package com.bravafen.yatapp.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.sdk.ClientChannel;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.utils.RequestPermissionCallBack;
import com.bravafen.yatapp.widgets.ShowDialog;
import com.bravafen.yatapp.widgets.WaitDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

//基类Activity，提供一些公共方法
public abstract class BaseActivity extends AppCompatActivity {

    protected AppDataAccess pAppDataAccess = AppDataAccess.getInstance();//获取数据库访问相关的对象，方便在各模块使用
    protected Context mContext = this;
    /**
     * Built in the field initializer with this activity as its context; finish and onDestroy
     * dismiss it so it does not outlive the window.
     */
    protected WaitDialog mWaitDialog = new WaitDialog(this);//等待窗口对象
    protected boolean mbData = false;
    protected boolean mbForm = false;

    @Override
    //更新左上角返回按钮事件
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button closes this activity; the event still goes to the superclass,
        // whose answer is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取字段内容，若为空，则取缺省值
     *
     * @param dr
     * @param fieldname 字段名称
     * @param defVlaue  无值与空值时的缺省值
     * @return 字段值
     */
    protected Object getValue(DataRow dr, String fieldname, Object defVlaue) {
        // NaN doubles or floats count as empty and yield the default, a Date becomes a yyyy-MM-dd
        // string, and every other type comes back unchanged. The day is taken in GMT, not the
        // device zone, so on a device ahead of GMT a moment in the early local hours shows as the
        // previous day.
        Object result = dr.getField(fieldname);
        if (result != null) {
            try {
                if (result instanceof Double) {
                    if (Double.isNaN((Double) result)) return defVlaue;
                } else if (result instanceof Float) {
                    if (Float.isNaN((Float) result)) return defVlaue;
                }
                if (result instanceof Date) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    result = dateFormat.format(result);
                }
            } catch (Exception e) {
                // Any exception while checking or formatting also yields the default.
                result = defVlaue;
            }
        } else {
            result = defVlaue;
        }
        return result;
    }

    /**
     * Same rules as getValue but with the caller's pattern. A pattern SimpleDateFormat rejects
     * throws inside the try, so the caller gets the default instead of an exception; a pattern
     * such as HH:mm gives the GMT hour and minute.
     */
    protected Object getValue_Date(DataRow dr, String fieldname, Object defVlaue, String format) {
        Object result = dr.getField(fieldname);
        if (result != null) {
            try {
                if (result instanceof Double) {
                    if (Double.isNaN((Double) result)) return defVlaue;
                } else if (result instanceof Float) {
                    if (Float.isNaN((Float) result)) return defVlaue;
                }
                if (result instanceof Date) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    result = dateFormat.format(result);
                }
            } catch (Exception e) {
                result = defVlaue;
            }
        } else {
            result = defVlaue;
        }
        return result;
    }

    //浮点型数据格式化
    protected Object setFormatValue(String fieldname, Object value) {
        DecimalFormat fmatval = null;
        // The first name match decides the pattern, so an upper-cased name holding NUM wins over
        // PRICE: UNITPRICE gets the price pattern but PRICENUM the number pattern, and WEIGH also
        // matches WEIGHT. Without a match up to eight decimals are kept and trailing zeros
        // dropped, so 3.50 prints as 3.5. The value must be a type DecimalFormat can format, such
        // as a Number.
        if (fieldname.toUpperCase().contains("NUM")) {
            fmatval = new DecimalFormat(PubVarDefine.psFormatNum);
        } else if (fieldname.toUpperCase().contains("PRICE")) {
            fmatval = new DecimalFormat(PubVarDefine.psFormatPrice);
        } else if (fieldname.toUpperCase().contains("MONEY")) {
            fmatval = new DecimalFormat(PubVarDefine.psFormatMoney);
        } else if (fieldname.toUpperCase().contains("WEIGH")) {
            fmatval = new DecimalFormat(PubVarDefine.psFormatWeight);
        } else {
            fmatval = new DecimalFormat("0.########");
        }
        return fmatval.format(value);
    }

    protected Object getFormatValue(DataRow dr, String fieldname, Class datatype, Object defVlaue) {

        // Only Double or Float as datatype chooses number formatting, by the same name rules as
        // setFormatValue; a null field then returns the default unformatted. Any other datatype
        // goes through getValue with its NaN and date handling.
        if (datatype == Double.class || datatype == Float.class) {

            DecimalFormat fmatval = null;
            Object result = dr.getField(fieldname);
            if (result != null) {
                if (fieldname.toUpperCase().contains("NUM")) {
                    fmatval = new DecimalFormat(PubVarDefine.psFormatNum);
                } else if (fieldname.toUpperCase().contains("PRICE")) {
                    fmatval = new DecimalFormat(PubVarDefine.psFormatPrice);
                } else if (fieldname.toUpperCase().contains("MONEY")) {
                    fmatval = new DecimalFormat(PubVarDefine.psFormatMoney);
                } else if (fieldname.toUpperCase().contains("WEIGH")) {
                    fmatval = new DecimalFormat(PubVarDefine.psFormatWeight);
                } else {
                    fmatval = new DecimalFormat("0.########");
                }
                defVlaue = fmatval.format(result);
            }
        } else {
            defVlaue = getValue(dr, fieldname, defVlaue);
        }
        return defVlaue;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     * Explicit launch of the given activity class; the bundle is copied into the intent only when
     * it is not null.
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void openActivity(String pAction) {
        openActivity(pAction, null);
    }

    /**
     * Implicit launch by action string; startActivity throws ActivityNotFoundException when
     * nothing handles the action.
     */
    protected void openActivity(String pAction, Bundle pBundle) {
        Intent intent = new Intent(pAction);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        mWaitDialog.dlgDimss();
        super.onDestroy();
    }

    //检验客户端连接是否正确
    protected void CheckClientChannel() {
        AppDataAccess.getInstance().GetEntryService().getProxyClientChannel().setChannelCallback(new ClientChannel.IClientChannelCallback() {
            //请求异常
            @Override
            public void requestFailWithException(Exception ex) {
                // The channel comes from the shared instance, so each call replaces the previous
                // callback and the message shows on the activity that called last. Dialog work is
                // posted to the UI thread; an activity already destroyed shows nothing.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isDestroyed()) return;
                        mWaitDialog.dlgDimss();
                        ShowDialog.showMsgDlg(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    }
                });
            }

            //是否设置需要登录
            @Override
            public boolean clientChannelNeedsLogin(Exception arg0) {
                return false;
            }
        });
    }

    @Override
    public void finish() {
        mWaitDialog.dlgDimss();
        super.finish();
    }

    /**
     * 定义权限请求CODE<br>
     */
    private final int mRequestCode = 1024;
    //定义接口回调，权限申请结果回调给上一级
    private RequestPermissionCallBack mRequestPermissionCallBack;

    /**
     * 申请权限后的回调方法
     *
     * @param requestCode  我们自己定义的权限请求码
     * @param permissions  权限
     * @param grantResults 允许状态
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers no results, and then nothing was granted.
        boolean hasAllGranted = grantResults.length > 0;
        StringBuilder permissionName = new StringBuilder();
        for (String str : permissions) {
            permissionName.append(str + "\r\n");
        }
        // Only results carrying mRequestCode are handled; any other request code is passed to the
        // superclass and otherwise ignored here.
        switch (requestCode) {
            case mRequestCode: {
                // Stops at the first denied entry, so one result leads to at most one denied
                // callback or one dialog. If the rationale check is false after a denial, asking
                // again would not show the system prompt, so the dialog below offers the app's
                // settings page instead.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        hasAllGranted = false;
                        //在用户已经拒绝授权的情况下，如果shouldShowRequestPermissionRationale返回false则
                        // 可以推断出用户选择了“不在提示”选项，在这种情况下需要引导用户至设置页手动授权
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {

                            // The denied callback runs only when this dialog is cancelled by the
                            // back key or an outside touch; both buttons just dismiss, so going to
                            // settings reports nothing to the callback.
                            new android.app.AlertDialog.Builder(this)
                                    .setTitle("PermissionTest")
                                    .setMessage("【用户选择了不再提示按钮，或者系统默认不在提示（如MIUI）。引导用户到应用设置页去手动授权,注意提示用户具体需要哪些权限】获取相关权限失败:" + permissionName + "将导致部分功能无法正常使用，需要到设置页面手动授权")
                                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            mRequestPermissionCallBack.denied();
                                        }
                                    }).show();

                        } else {
                            mRequestPermissionCallBack.denied();//回调申请失败的操作
                        }
                        break;
                    }
                }
                // True here only when results were delivered and none of them was denied.
                if (hasAllGranted) {
                    mRequestPermissionCallBack.granted();//回调允许授权的操作
                }
            }
        }
    }

    /**
     * 申请权限
     *
     * @param context    上下文对象
     * @param permission 需要申请的权限
     */
    public void requestPermissions(final Context context, final String[] permission, RequestPermissionCallBack permissionCallBack) {
        // Stored before any check, because onRequestPermissionsResult reads this field when the
        // system answers.
        mRequestPermissionCallBack = permissionCallBack;
        StringBuilder permissionName = new StringBuilder();
        for (String str : permission) {
            permissionName.append(str + "\r\n");
        }
        boolean hasAllGranted = true;//标记是否全部允许了
        //申请的权限中是否有已经拒绝过的
        for (String p : permission) {
            // Checks in array order and stops at the first missing permission; the request then
            // asks for the whole array again, already granted entries included. If a rationale
            // should be shown, a dialog explains first and the request starts only from its OK
            // button; otherwise the system prompt opens right away. The context must be an
            // Activity because of the casts.
            if (ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_DENIED) {
                hasAllGranted = false;
                //给用户一个申请权限的解释，该方法只有在用户在上一个申请被拒绝时才会返回true
                //注意：如果用户在上次拒绝权限时选择了“下次不在提示”会直接返回false
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, p)) {
                    new android.app.AlertDialog.Builder(this)
                            .setTitle("PermissionTest")
                            .setMessage("【用户曾经拒绝过你的请求，所以这次发起请求时解释一下】" +
                                    "您好，需要如下权限：" + permissionName + " 请允许，否则将影响部分功能的正常使用。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions((Activity) context, permission, mRequestCode);
                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, permission, mRequestCode);
                }
                break;//然后就要跳出循环申请了
            }
        }
        if (hasAllGranted) { //若全部授权了再回调允许的方法，单个的在onRequestPermissionsResult方法内调用
            // With every permission already held this fires before the method returns and no
            // system prompt appears.
            mRequestPermissionCallBack.granted();
        }
    }
}
