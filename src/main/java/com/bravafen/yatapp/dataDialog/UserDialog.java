/*
 * Shows a list dialog of employees that loads its data when show() is called and reports the
 * tapped employee. show() opens the dialog with a wait indicator, fills a fresh "useritem" table
 * asynchronously, and on the UI thread turns each row into a CliType for the list. A tap closes
 * the dialog, stores the matching table row in AppDataAccess and then passes the CliType to
 * SetValue, so list positions must line up with row indexes.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TextAdapter;
import com.bravafen.yatapp.bean.CliType;
import com.bravafen.yatapp.widgets.WaitDialog;
import com.bravafen.yatapp.widgets.WorkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择员工：返回员工的姓名（USERNAME）和ID，员工行（含部门）存入 AppDataAccess.getTypeRow
 */
public class UserDialog {
    private Context wContext;
    private Dialog wDialog;
    private ListView wListView;
    /**
     * Holds one CliType per loaded row, in row order, so index i here is row i of wdtUser.
     */
    private List<CliType> wList = new ArrayList<CliType>();
    private SetValue wSetValue;
    private WaitDialog mWaitDialog;
    private DataTable wdtUser; //选中员工的行交给 AppDataAccess.getTypeRow

    /**
     * The dialog is built here but not shown; call show() to display it and load the data.
     */
    public UserDialog(Context context, SetValue set, String title) {
        wContext = context;
        wSetValue = set;
        mWaitDialog = new WaitDialog(context);
        initDlg(title);
    }

    private void initDlg(String title) {
        View view = LayoutInflater.from(wContext).inflate(R.layout.dlg_datalist, null);
        wDialog = WorkDialog.getDlg(wContext, view);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        wListView = (ListView) view.findViewById(R.id.lv_data);
        // Only cancel stays visible; an employee is picked by tapping a row.
        view.findViewById(R.id.btn_clear).setVisibility(View.GONE);
        view.findViewById(R.id.btn_ok).setVisibility(View.GONE);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancle);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wDialog.dismiss();
            }
        });
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                wDialog.dismiss();
                // The row is stored before setValueText runs, so the receiver can already read it
                // from AppDataAccess.
                AppDataAccess.getInstance().setTypeRow(wdtUser.getRows().getRow(position));
                wSetValue.setValueText(wList.get(position));
            }
        });
    }

    //显示对话框并加载员工
    public void show() {
        wDialog.show();
        mWaitDialog.waitDlg("");
        final DataTable dtUser = new DataTable("useritem");
        // Kept in a field so the item click handler can find the row behind a tapped position.
        wdtUser = dtUser;
        AppDataAccess.getInstance().GetDataAdapter_BD().fillAsync(dtUser, new FillRequestTask.Callback() {
            @Override
            public void completed(final FillRequestTask task, Object o) {
                ((Activity) wContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaitDialog.dlgDimss();
                        // On failure the list gets no adapter, so there is nothing to tap.
                        if (task.isFailed() || task.isCancelled()) {
                            Toast.makeText(wContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (int i = 0; i < dtUser.getRows().getCount(); i++) {
                            DataRow dr = dtUser.getRows().getRow(i);
                            CliType user = new CliType();
                            // ID must come back as a Long; USERNAME goes through String.valueOf,
                            // so a null name shows as "null".
                            user.setID((Long) dr.getField("ID"));
                            user.setName(String.valueOf(dr.getField("USERNAME")));
                            user.setPosition(i);
                            wList.add(user);
                        }
                        wListView.setAdapter(new TextAdapter(wList, wContext));
                    }
                });
            }
        }).execute();
    }
}
