/*
 * Wraps a caller's view in a Dialog themed with wait_dlg; getDlg neither shows the dialog nor
 * keeps it, so the caller shows and dismisses it.
 */
package com.bravafen.yatapp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bravafen.yatapp.R;

//数据对话框：以 content 为内容的无标题对话框，由调用方显示
public class WorkDialog {

    public static Dialog getDlg(Context context, View content) {
        Dialog dialog = new Dialog(context, R.style.wait_dlg);
        dialog.setContentView(content);
        return dialog;
    }
}
