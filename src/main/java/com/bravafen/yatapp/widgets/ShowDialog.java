package com.bravafen.yatapp.widgets;

import android.app.AlertDialog;
import android.content.Context;

//提示对话框
public class ShowDialog {

    //消息提示框，只有确定按钮
    public static void showMsgDlg(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
