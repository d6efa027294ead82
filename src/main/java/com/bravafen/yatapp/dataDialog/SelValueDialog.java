/*
 * Shows a one-choice picker whose entries come from a string-array resource or a list of strings.
 * Each entry is wrapped in a CliType that holds its text and its zero-based index. Tapping a row
 * passes that CliType to the SetValue callback and closes the dialog. Cancel closes it without a
 * callback, and the OK and clear buttons are hidden. The constructors build everything but do not
 * display it, so the caller must call show().
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TextAdapter;
import com.bravafen.yatapp.bean.CliType;
import com.bravafen.yatapp.widgets.WorkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 从字符串数组或集合中选择一项
 *
 */

public class SelValueDialog {

    Context wContext;
    Dialog wDialog;
    TextAdapter wAdapter;
    ListView wListView;
    List<CliType> wList;
    /**
     * Receives the CliType of the tapped row.
     */
    SetValue wSetValue;
    GetData wGetData;
    /**
     * Read by initDlg, so it must be assigned before initDlg runs; the third constructor does this
     * first.
     */
    String strTitle;

    /**
     * @param ID 字符串数组资源，从R.array里读取内容
     */
    public SelValueDialog(Context context, SetValue Set,
                          int ID) {
        wContext = context;
        wSetValue = Set;
        initList(ID);
        initDlg();
        // The adapter is made after initList and initDlg, because it needs both wList and
        // wListView.
        initAdapter();
    }

    /**
     * @param list 传进来一个集合
     */
    public SelValueDialog(Context context, SetValue Set,
                          List list) {
        wContext = context;
        wSetValue = Set;
        initList(list);
        initDlg();
        initAdapter();
    }

    public SelValueDialog(Context context, SetValue Set,
                          List list, String strTitle) {
        wContext = context;
        wSetValue = Set;
        this.strTitle = strTitle;
        initList(list);
        initDlg();
        initAdapter();
    }

    private void initAdapter() {
        wAdapter = new TextAdapter(wList, wContext);
        wListView.setAdapter(wAdapter);
    }

    /**
     * Every element is cast to String, so an element of any other type throws ClassCastException.
     * Example: ["A","B"] becomes CliType("A",0) and CliType("B",1). An empty list gives a dialog
     * with no rows.
     */
    private void initList(List list) {
        wList = new ArrayList<CliType>();
        CliType wpEntity;
        for (int i = 0; i < list.size(); i++) {
            wpEntity = new CliType();
            wpEntity.setName((String) list.get(i));
            wpEntity.setPosition(i);
            wList.add(wpEntity);
        }
    }

    private void initList(int ID) {
        wList = new ArrayList<CliType>();
        CliType wpEntity;
        // Resources throws if ID does not name a string array.
        String[] names = wContext.getResources().getStringArray(ID);
        for (int i = 0; i < names.length; i++) {
            wpEntity = new CliType();
            wpEntity.setName(names[i]);
            wpEntity.setPosition(i);
            wList.add(wpEntity);
        }
    }

    private void initDlg() {
        View view = LayoutInflater.from(wContext).inflate(R.layout.dlg_datalist, null);
        wDialog = WorkDialog.getDlg(wContext, view);
        TextView diaTitle = (TextView) view.findViewById(R.id.tv_title);
        // A null or empty title falls back to 请选择.
        if (TextUtils.isEmpty(strTitle))
            diaTitle.setText("请选择");
        else
            diaTitle.setText(strTitle);
        wListView = (ListView) view.findViewById(R.id.lv_data);
        Button btnClear = (Button) view.findViewById(R.id.btn_clear);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wDialog.dismiss();
            }
        });
        // These are hidden because tapping a row already confirms the choice.
        btn_ok.setVisibility(View.GONE);
        btnClear.setVisibility(View.GONE);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes wList directly, which relies on the adapter showing wList in
                // its own order.
                wSetValue.setValueText(wList.get(position));
                wDialog.dismiss();
            }
        });
    }

    /**
     * Must be called explicitly, since no constructor shows the dialog.
     */
    public void show() {
        wDialog.show();
    }
}
