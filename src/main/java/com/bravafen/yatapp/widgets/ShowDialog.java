/*
 * Static helpers that build and immediately show alert dialogs with fixed title and button labels.
 * One is a message box whose only button just dismisses it. The other is a confirm box that calls
 * back only when the positive button is pressed.
 */
package com.bravafen.yatapp.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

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

    //确认对话框，点确定时调用 listener.diaSure()
    public static void showSelDlg(Context context, String msg, final DiaListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button reaches the listener; cancel and dismissing the
                        // dialog call nothing.
                        listener.diaSure();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Callback for showSelDlg, with diaSure as its single hook.
     */
    public interface DiaListener {
        void diaSure();
    }
}
