package com.bravafen.yatapp.utils;

import android.util.Log;

import com.bravafen.yatapp.AppDataAccess;
import com.mitanex.sdk.ClientChannel;
import com.mitanex.sdk.HttpClientChannel;

//客户端连接检验，静态形式的 BaseActivity.CheckClientChannel
public class ClientUntils {

    //无界面可提示时，连接失败只记录日志
    public static void CheckClientChannelDB() {
        ((HttpClientChannel) AppDataAccess.getInstance().GetEntryService().getProxyClientChannel()).setChannelCallback(new ClientChannel.IClientChannelCallback() {
            @Override
            public void requestFailWithException(Exception ex) {
                Log.e("ClientUntils", "应用中心连接异常：" + ex.getMessage());
            }

            @Override
            public boolean clientChannelNeedsLogin(Exception ex) {
                return false;
            }
        });
    }
}
