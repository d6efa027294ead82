/*
 * Lets the logged-in operator change their password. changepassword reads the three inputs, checks
 * that both new entries match and applies the parameter rule on empty passwords. It then checks
 * the network and channel and calls beginUpdateUm with the current user's session. The async
 * callback finishes with endUpdateUm and reports success by toast or the server message in a
 * dialog, on the UI thread.
 */
package com.bravafen.yatapp.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ReferenceType;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.srvlib.TUserItem;
import com.bravafen.yatapp.tool.NetUtil;
import com.bravafen.yatapp.utils.ClientUntils;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.ShowDialog;

/**
 * 修改密码
 */

public class ChangePwdActivity extends BaseActivity {

    /**
     * Current password, sent so the server can verify it.
     */
    private EditText oldpassword;
    private EditText newpassword;
    /**
     * Confirmation entry; it must equal newpassword before anything is sent.
     */
    private EditText newpassword2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        initView();
        // initToolbar runs after setContentView because it looks up the toolbar in the inflated
        // layout.
        initToolbar();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv_toolbar_title.setText("修改密码");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView() {
        oldpassword = (EditText) findViewById(R.id.edt_oldpassword);
        newpassword = (EditText) findViewById(R.id.edt_newpassword);
        newpassword2 = (EditText) findViewById(R.id.edt_newpassword2);

    }

    /**
     * Takes a View so it can serve as a click handler. The checks run in order: demo mode,
     * mismatch, empty rule and network. Each one stops early with a toast.
     */
    public void changepassword(View view) {
        // Demo accounts can never change the password, so the request is refused before any input
        // is read.
        if (PubVarDefine.pbDemo){
            Toast.makeText(mContext, "演示账号不能修改密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String strOldPwd = oldpassword.getText().toString();
        String strNewPwd = newpassword.getText().toString();
        String strNewPwd2 = newpassword2.getText().toString();

        // Supplies the session id and user id the update call needs.
        final TUserItem userItem = AppDataAccess.getInstance().fUseritem.getValue();

        if (!strNewPwd.equals(strNewPwd2)) {
            Toast.makeText(ChangePwdActivity.this,"两次密码输入不一致。",Toast.LENGTH_SHORT).show();
            return;
        }
        // Defaults to false, so an empty new password is accepted unless this parameter is set.
        boolean wbNotNull=PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "操作员登录密码不能为空", false);
        if (strNewPwd.equals("") && wbNotNull) {
            Toast.makeText(ChangePwdActivity.this,"操作员登录密码不能为空。",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetUtil.checkNetWork(mContext)){
            Toast.makeText(mContext,"网络连接异常，请检查后重试！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Checks the server channel first, passing the message to show if the connection fails.
        ClientUntils.CheckClientChannelDB(mContext,"应用中心连接异常，密码修改失败。");
        // Arguments are session, user id, database name, old password, new password and true, and
        // the call returns at once; the result arrives in completed or failed.
        pAppDataAccess.GetEntryService().beginUpdateUm(userItem.getSessionId(), userItem.getUserId(), PubVarDefine.psDbName, strOldPwd, strNewPwd, true, new AsyncRequest.IAsyncRequestCallback() {
            @Override
            public void completed(AsyncRequest asyncRequest) {

                ReferenceType<String> strMsg = new ReferenceType<String>();
                ReferenceType<Integer> iTag = new ReferenceType<Integer>();
                // endUpdateUm fills strMsg and iTag. A true result shows a success toast; false
                // shows the server's message in a dialog.
                if (pAppDataAccess.GetEntryService().endUpdateUm(strMsg, iTag, asyncRequest)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,"密码修改成功。",Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowDialog.showMsgDlg(mContext,strMsg.getValue());
                        }
                    });
                }
            }
            @Override
            public void failed(AsyncRequest asyncRequest, Exception e) {
                Log.d("TAG_pass", "UpdateUm: " + e.getMessage());
            }
        });
    }
}
