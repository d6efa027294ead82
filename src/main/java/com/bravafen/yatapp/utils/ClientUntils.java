package com.bravafen.yatapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.widgets.ShowDialog;
import com.bravafen.yatapp.widgets.WaitDialog;
import com.mitanex.sdk.ClientChannel;

//客户端连接检验，静态形式的 BaseActivity.CheckClientChannel
public class ClientUntils {

    //无界面可提示时，连接失败只记录日志
    public static void CheckClientChannelDB() {
        setChannelCallback(null);
    }

    //连接失败时在界面上提示 msg
    public static void CheckClientChannelDB(final Context context, final String msg) {
        setChannelCallback(new Runnable() {
            @Override
            public void run() {
                ShowDialog.showMsgDlg(context, msg);
            }
        });
    }

    //连接失败时关闭等待框并在界面上提示
    public static void CheckClientChannel(final Context context, final WaitDialog waitDialog) {
        setChannelCallback(new Runnable() {
            @Override
            public void run() {
                waitDialog.dlgDimss();
                ShowDialog.showMsgDlg(context, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
            }
        });
    }

    //连接失败时记录日志，再在主线程执行 onFail（可为空）
    private static void setChannelCallback(final Runnable onFail) {
        AppDataAccess.getInstance().GetEntryService().getProxyClientChannel().setChannelCallback(new ClientChannel.IClientChannelCallback() {
            @Override
            public void requestFailWithException(Exception ex) {
                Log.e("ClientUntils", "应用中心连接异常：" + ex.getMessage());
                if (onFail != null) {
                    new Handler(Looper.getMainLooper()).post(onFail);
                }
            }

            @Override
            public boolean clientChannelNeedsLogin(Exception ex) {
                return false;
            }
        });
    }
}
