/*
 * Manages two lazily built, non-cancelable wait dialogs for one context: a plain loading dialog,
 * and one with a message and a spinning icon. Each is created on first request and then reused.
 * dlgDimss hides whichever is showing without discarding it, so later calls show the same
 * instances again.
 */
package com.bravafen.yatapp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravafen.yatapp.R;

public class WaitDialog {

    private Dialog dlg, dlg2;
    private Context mContext;
    private TextView tv2;
    private ImageView img_wait;

    public WaitDialog(Context context) {
        mContext = context;
    }

    //等待提示框
    public void waitDlg(String sMsg) {

        // Once built, the dialog is only shown again; its layout is not inflated a second time.
        if (dlg != null) {
            if (!dlg.isShowing()) {
                dlg.show();
            }
            return;
        }
        dlg = new Dialog(mContext, R.style.loading_dialog);
        // The dialog is non-cancelable, so the back key cannot close it; within this class only
        // dlgDimss dismisses it.
        dlg.setCancelable(false);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dlg_wait, null);

        dlg.setContentView(layout);
        dlg.show();
    }


    //释放dlg
    public void dlgDimss() {
        if (dlg != null) {
            if (dlg.isShowing()) {
                dlg.dismiss();
            }
        }
        if (dlg2 != null) {
            if (dlg2.isShowing()) {
                dlg2.dismiss();
            }
        }
    }

    //加载等待提示框
    public void waitDlg2(final String sMsg) {

        // tv2 and img_wait are assigned only when dlg2 is built, so later calls just update the
        // text.
        if (dlg2 != null) {
            tv2.setText(sMsg);
            if (!dlg2.isShowing()) {
                dlg2.show();
            }
        } else {
            dlg2 = new Dialog(mContext, R.style.wait_dlg);
            dlg2.setCancelable(false);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dlg_wait2, null);
            tv2 = (TextView) layout.findViewById(R.id.dlg_wait);
            img_wait = (ImageView) layout.findViewById(R.id.img_wait);
            tv2.setText(sMsg);
            dlg2.setContentView(layout);
            dlg2.show();
        }
        // 加载动画
        Animation animRotating = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animRotating.setInterpolator(lin);
        // The animation is cleared and restarted on every call, so a reused dialog spins again
        // from the start.
        img_wait.clearAnimation();
        img_wait.startAnimation(animRotating);

    }

}
