/*
 * Logs in to the server and loads the session data through a chain of asynchronous steps. initView
 * refills the fields from the "login" preferences and makes sure a device UUID exists. login
 * checks the input, writes the settings to PubVarDefine and the preferences, rebuilds the entry
 * service and starts beginAppEntry. On success, openUserData fills nine tables in one request,
 * initUserData publishes them, checkLicData loads the extra feature list, and openMain starts
 * MainActivity and closes this screen. A rejected login or a failed data load ends in showError.
 */
package com.bravafen.yatapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.schema.DataType;
import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ReferenceType;
import com.bravafen.yatapp.BuildConfig;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.tool.NetUtil;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.utils.PubFunc;
import com.bravafen.yatapp.widgets.ShowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 登录：服务器地址、端口、账套、用户名、密码
 */
public class LoginActivity extends BaseActivity {

    private EditText edtIp;
    private EditText edtPort;
    private EditText edtDbName;
    private EditText edtUser;
    private EditText edtPassword;
    /**
     * Backs the "login" preferences, where the last server, port, account set, user name, password
     * and device UUID are kept.
     */
    private SharedPreferences mPreferences;

    //登录后加载的权限、参数等数据表
    private DataTable dtParam, dtPriFunc, dtPriOther, dtPriData, dtPrifield, dtSto, dtFund, dtPriItem, dtRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar();
        initView();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv_toolbar_title.setText("登录");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    //上次登录的设置
    private void initView() {
        edtIp = (EditText) findViewById(R.id.edt_ip);
        edtPort = (EditText) findViewById(R.id.edt_port);
        edtDbName = (EditText) findViewById(R.id.edt_dbname);
        edtUser = (EditText) findViewById(R.id.edt_user);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        mPreferences = getSharedPreferences("login", MODE_PRIVATE);
        edtIp.setText(mPreferences.getString("ip", ""));
        edtPort.setText(mPreferences.getString("port", ""));
        edtDbName.setText(mPreferences.getString("dbname", ""));
        edtUser.setText(mPreferences.getString("user", ""));
        edtPassword.setText(mPreferences.getString("password", ""));
        // The UUID is created once and saved, so every later login sends the same value to
        // beginAppEntry and beginCheckLicData.
        PubVarDefine.psUuid = mPreferences.getString("uuid", "");
        if (PubVarDefine.psUuid.equals("")) {
            PubVarDefine.psUuid = UUID.randomUUID().toString();
            mPreferences.edit().putString("uuid", PubVarDefine.psUuid).apply();
        }
    }

    public void login(View view) {
        final String user = edtUser.getText().toString().trim();
        // The user name is trimmed before this check, so text of only spaces also counts as empty.
        if (user.equals("")) {
            ShowDialog.showMsgDlg(mContext, "请输入用户名！");
            return;
        }
        // Without a connected network the login stops before any global or preference is changed.
        if (!NetUtil.checkNetWork(mContext)) {
            Toast.makeText(mContext, PubVarDefine.error_network, Toast.LENGTH_SHORT).show();
            return;
        }
        PubVarDefine.psCenterIp = edtIp.getText().toString().trim();
        PubVarDefine.psCenterPort = edtPort.getText().toString().trim();
        PubVarDefine.psDbName = edtDbName.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces stay part of it.
        PubVarDefine.psUserPwd = edtPassword.getText().toString();
        PubVarDefine.psAppVer = BuildConfig.VERSION_NAME;
        PubVarDefine.psAppNameDef = getString(R.string.app_name);
        // The settings are saved before the server answers, so they are kept even when the login
        // fails.
        mPreferences.edit().putString("ip", PubVarDefine.psCenterIp).putString("port", PubVarDefine.psCenterPort)
                .putString("dbname", PubVarDefine.psDbName).putString("user", user)
                .putString("password", PubVarDefine.psUserPwd).apply();

        //地址可能已改，重建连接
        pAppDataAccess.ClearEntryService();
        pAppDataAccess.iniParam(false);
        CheckClientChannel();
        mWaitDialog.waitDlg2("正在登录...");
        // The positional arguments carry the user name, password, account set, app version, a
        // fixed client text and the UUID; the callback learns the outcome only through
        // endAppEntry.
        pAppDataAccess.GetEntryService().beginAppEntry(user, PubVarDefine.psUserPwd, PubVarDefine.psDbName, "", "",
                PubVarDefine.psAppVer, "手机APP", "1", "", PubVarDefine.psUuid, "",
                PubVarDefine.psDynaUser, PubVarDefine.psDynaPwd, true, new AsyncRequest.IAsyncRequestCallback() {
            @Override
            public void completed(AsyncRequest asyncRequest) {
                ReferenceType<String> sUrl = new ReferenceType<String>();
                // endAppEntry fills fUseritem and bSuccess from the response; the URL returned in
                // sUrl is not used.
                pAppDataAccess.GetEntryService().endAppEntry(pAppDataAccess.fUseritem, pAppDataAccess.bSuccess, sUrl, asyncRequest);
                if (pAppDataAccess.bSuccess.getValue()) {
                    // Only a successful entry goes on to load data; fUseritem has to be filled
                    // first because userDw and the role filter read its user and role ids.
                    PubFunc.initParamVar();
                    openUserData();
                } else {
                    // A rejected login stays on this screen, and showError closes the wait dialog.
                    showError("用户名、密码或账套不正确，登录失败！");
                }
            }

            @Override
            public void failed(AsyncRequest asyncRequest, Exception e) {
                //连接失败的提示由 CheckClientChannel 给出
                Log.e("login", "AppEntry: " + e.getMessage());
            }
        });
    }

    //按用户过滤
    private WhereExpression userDw() {
        // Builds a new filter on each call, so every table in openUserData gets its own expression
        // object.
        return new BinaryExpression(new FieldExpression("USERID"),
                new ConstantExpression(pAppDataAccess.fUseritem.getValue().getUserId(), DataType.LargeInt), BinaryOperator.Equal);
    }

    //加载参数、权限、仓库和账户
    private void openUserData() {
        dtParam = new DataTable("sysparam");
        dtPriFunc = new DataTable("userprifunc");
        dtPriOther = new DataTable("userpriother");
        dtPriData = new DataTable("userpridata");
        dtPrifield = new DataTable("userprifield");
        dtSto = new DataTable("storageitem");
        dtFund = new DataTable("funditem");
        dtPriItem = new DataTable("userpriitem");
        dtRole = new DataTable("roleitem");
        // roleitem is limited to the logged-in user's role.
        WhereExpression roleDw = new BinaryExpression(new FieldExpression("ID"),
                new ConstantExpression(pAppDataAccess.fUseritem.getValue().getRoleId(), DataType.LargeInt), BinaryOperator.Equal);
        // Tables and filters are matched by index: sysparam, storageitem and funditem load
        // unfiltered, the five user tables load by USERID, and roleitem loads by role id. Both
        // arrays must keep the same order and length.
        pAppDataAccess.GetDataAdapter_BD().fillAsync(
                new DataTable[]{dtParam, dtPriFunc, dtPriOther, dtPriData, dtPrifield, dtSto, dtFund, dtPriItem, dtRole},
                new WhereExpression[]{null, userDw(), userDw(), userDw(), userDw(), null, null, userDw(), roleDw},
                new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask task, Object state) {
                if (task.isFailed() || task.isCancelled()) {
                    showError(PubVarDefine.error_getData);
                    return;
                }
                // initUserData runs before checkLicData, so the tables and flags are in place
                // before openMain can start MainActivity.
                initUserData();
                checkLicData();
            }
        }).execute();
    }

    private void initUserData() {
        pAppDataAccess.fdtParam = dtParam;
        pAppDataAccess.fdtUserPriFunc = dtPriFunc;
        pAppDataAccess.fdtUserPriOther = dtPriOther;
        pAppDataAccess.fdtUserPriData = dtPriData;
        pAppDataAccess.fdtUserPrifield = dtPrifield;
        pAppDataAccess.fdtSto = dtSto;
        pAppDataAccess.fdtFund = dtFund;
        // The id lists are replaced on each login, so ids from an earlier session do not carry
        // over.
        pAppDataAccess.pListSotID = new ArrayList<Long>();
        pAppDataAccess.pListFundID = new ArrayList<Long>();
        pAppDataAccess.pListSubjectTypeID = new ArrayList<Long>();
        // Each ITEMID goes into the list for its ITEMTYPE, e.g. a row with FUND and 7 adds 7 to
        // pListFundID; rows of other types are skipped.
        for (int i = 0; i < dtPriItem.getRows().getCount(); i++) {
            DataRow dr = dtPriItem.getRows().getRow(i);
            String itemType = getValue(dr, "ITEMTYPE", "").toString();
            Long itemId = (Long) dr.getField("ITEMID");
            if (itemType.equals("STO")) {
                pAppDataAccess.pListSotID.add(itemId);
            } else if (itemType.equals("FUND")) {
                pAppDataAccess.pListFundID.add(itemId);
            } else if (itemType.equals("SUBJECTTYPE")) {
                pAppDataAccess.pListSubjectTypeID.add(itemId);
            }
        }
        // The role code comes from the first roleitem row, or is empty when no role row came back.
        PubVarDefine.psUserRoleCode = dtRole.getRows().getCount() > 0
                ? getValue(dtRole.getRows().getRow(0), "ROLECODE", "").toString() : "";
        // The third argument is the default for each flag and format, e.g. false for the
        // permission switches and "0.##" for quantities.
        PubVarDefine.pbPriSto = PubDbFunc.getParamBooolean(dtParam, "启用仓库权限", false);
        PubVarDefine.pbPriFund = PubDbFunc.getParamBooolean(dtParam, "启用账户权限", false);
        PubVarDefine.pbPriSubjectType = PubDbFunc.getParamBooolean(dtParam, "启用收支项目权限", false);
        PubVarDefine.pbUserPrifield = PubDbFunc.getParamBooolean(dtParam, "启用字段权限", false);
        PubVarDefine.psFormatMoney = PubDbFunc.getParamValue(dtParam, "金额格式", "0.00");
        PubVarDefine.psFormatPrice = PubDbFunc.getParamValue(dtParam, "单价格式", "0.00");
        PubVarDefine.psFormatNum = PubDbFunc.getParamValue(dtParam, "数量格式", "0.##");
        PubVarDefine.psFormatWeight = PubDbFunc.getParamValue(dtParam, "重量格式", "0.###");
    }

    //扩展功能：授权校验不通过时没有扩展功能
    private void checkLicData() {
        // The UUID sent here is the same one saved in initView.
        pAppDataAccess.GetEntryService().beginCheckLicData(1, "", "", PubVarDefine.psUuid, "", true, new AsyncRequest.IAsyncRequestCallback() {
            @Override
            public void completed(AsyncRequest asyncRequest) {
                ReferenceType<Boolean> bLic = new ReferenceType<Boolean>();
                ReferenceType<String> sErrMsg = new ReferenceType<String>();
                String sExtra = pAppDataAccess.GetEntryService().endCheckLicData(bLic, sErrMsg, asyncRequest);
                // Extras are kept only when the licence is reported valid and the extra text
                // exists; e.g. "A,B" becomes a list of A and B. In every other case the list is
                // empty, never null, and openMain still runs.
                if (bLic.getValue() != null && bLic.getValue() && sExtra != null) {
                    PubVarDefine.arrExtraList = new ArrayList<String>(Arrays.asList(sExtra.split(",")));
                } else {
                    PubVarDefine.arrExtraList = new ArrayList<String>();
                }
                openMain();
            }

            @Override
            public void failed(AsyncRequest asyncRequest, Exception e) {
                Log.e("login", "CheckLicData: " + e.getMessage());
            }
        });
    }

    private void openMain() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaitDialog.dlgDimss();
                // finish removes the login screen, so pressing back from MainActivity does not
                // return here.
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        });
    }

    private void showError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wait dialog is closed first, then the message dialog appears over this
                // screen.
                mWaitDialog.dlgDimss();
                ShowDialog.showMsgDlg(mContext, msg);
            }
        });
    }
}
