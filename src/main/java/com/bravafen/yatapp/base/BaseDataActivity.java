package com.bravafen.yatapp.base;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.UpdateRequestTask;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;

//读取、保存数据的卡片与列表共用的基类：标题栏、读取回调、保存回调
public abstract class BaseDataActivity extends BaseActivity {

    //标题栏：设置标题与返回按钮
    protected void initToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    //读取回调：关闭等待窗口，失败时提示连接错误，成功时执行 onLoaded
    protected FillRequestTask.Callback fillCallback(final Runnable onLoaded) {
        return new FillRequestTask.Callback() {
            @Override
            public void completed(final FillRequestTask aTask, Object aState) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaitDialog.dlgDimss();
                        if (aTask.isFailed() || aTask.isCancelled()) {
                            Toast.makeText(mContext, PubVarDefine.error_connect, Toast.LENGTH_SHORT).show();
                        } else {
                            onLoaded.run();
                        }
                    }
                });
            }
        };
    }

    //保存回调：失败时关闭等待窗口并提示保存错误，成功时执行 onSaved（等待窗口由 onSaved 关闭）
    protected UpdateRequestTask.Callback saveCallback(final Runnable onSaved) {
        return new UpdateRequestTask.Callback() {
            @Override
            public void completed(final UpdateRequestTask aTask, Object aState) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (aTask.isFailed() || aTask.isCancelled()) {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, PubVarDefine.error_save, Toast.LENGTH_SHORT).show();
                        } else {
                            onSaved.run();
                        }
                    }
                });
            }
        };
    }

    //点击控件时打开 pClass，带一个文本参数，等待返回结果
    protected void setOpenOnClick(View view, final Class<?> pClass, final String name, final String value, final int requestCode) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, pClass);
                intent.putExtra(name, value);
                startActivityForResult(intent, requestCode);
            }
        });
    }
}
