/*
 * Shared frame for pick-one dialogs backed by a DataTable. The constructor inflates the list
 * layout and wires its three buttons. showAndLoad then shows the dialog, opens the wait box and
 * calls the subclass's getData, which fills dtTable and dtvTable and then calls initAdapter to
 * bind wAdapter to wListView. A row click runs onRowClick then returnRow, which closes the dialog
 * and hands the row to GetData; Clear hands null and Dismiss closes with no callback.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;
import com.bravafen.yatapp.widgets.WaitDialog;

/**
 * 单选列表对话框：子类在 getData 中加载 dtTable/dtvTable，在 initAdapter 中给 wListView 设置适配器；
 * 点选一行即通过 GetData 返回该行并关闭（子类可改写 onRowClick，如树形的 BaseDialog），【清除】返回 null
 */
public abstract class BaseDialogSingle {
    protected Context wContext;
    protected WaitDialog mWaitDialog;
    protected DataTable dtTable;
    protected DataTableView dtvTable;
    protected TableListAdapter wAdapter;
    protected ListView wListView;
    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    protected int wiSelectedId; //当前选中项的ID
    protected String wsTitle;

    private Dialog wDialog;
    private GetData wGetData;

    public BaseDialogSingle(Context context, GetData getdata, String title) {
        this(context, getdata, title, 0);
    }

    public BaseDialogSingle(Context context, GetData getdata, String title, int selectedId) {
        this(context, getdata, title, selectedId, true);
    }

    //bShow 为 false 时只建对话框，由子类在其构造函数最后调用 showAndLoad（子类字段此时已初始化）
    protected BaseDialogSingle(Context context, GetData getdata, String title, int selectedId, boolean bShow) {
        wContext = context;
        wGetData = getdata;
        wiSelectedId = selectedId;
        wsTitle = title;
        // The wait box is created before initDlg so that showAndLoad can use it from any
        // constructor path.
        mWaitDialog = new WaitDialog(context);
        initDlg(title);
        // Showing here starts getData while a subclass constructor is still running, so subclasses
        // that need their own fields first pass false and call showAndLoad themselves.
        if (bShow) {
            showAndLoad();
        }
    }

    //显示对话框并加载数据
    protected void showAndLoad() {
        wDialog.show();
        mWaitDialog.waitDlg("");
        // getData is expected to close the wait box when its load finishes, including on failure.
        getData();
    }

    private void initDlg(String title) {
        View view = LayoutInflater.from(wContext).inflate(R.layout.dlg_selectdb, null);
        wDialog = new Dialog(wContext, R.style.wait_dlg);
        wDialog.setContentView(view);
        ((TextView) view.findViewById(R.id.dia_title)).setText(title);
        wListView = (ListView) view.findViewById(R.id.dia_list);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routed through the overridable onRowClick so that tree dialogs can drill down
                // instead of returning.
                onRowClick(position);
            }
        });
        Button btnClear = (Button) view.findViewById(R.id.dialog_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null row tells the caller that the selection was cleared.
                returnRow(null);
            }
        });
        Button btnDismiss = (Button) view.findViewById(R.id.dialog_dismiss);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling GetData, so the caller's current value stays as it is.
                wDialog.dismiss();
            }
        });
    }

    //点选一行：返回该行
    protected void onRowClick(int position) {
        returnRow(dtvTable.getRow(position));
    }

    //关闭对话框并通过 GetData 返回 dr（【清除】为 null）
    protected void returnRow(DataRow dr) {
        // The dialog is dismissed before the callback, so a callback that opens another dialog is
        // not covered by this one.
        wDialog.dismiss();
        wGetData.getDataRow(dr);
    }

    //获取字段内容，若为空，则取缺省值
    protected Object getValue(DataRow dr, String fieldname, Object defVlaue) {
        Object value = dr.getField(fieldname);
        // Replaces only null; an empty string or zero is returned as it is.
        return value == null ? defVlaue : value;
    }

    //加载数据，完成后在UI线程调用 initAdapter 并关闭等待框
    protected abstract void getData();

    protected abstract void initAdapter();
}
