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

import java.util.ArrayList;
import java.util.List;

/**
 * 树形选择对话框：子类在 getData 中加载 dtTable/dtvTable（行有 ID、PARENTID），在 initAdapter 中给 wListView 设置适配器；
 * 点选有下级的行进入下级，点选末级行即通过 GetData 返回该行并关闭，【清除】返回 null
 */
public abstract class BaseDialog {
    protected Context mContext;
    protected WaitDialog mWaitDialog;
    protected DataTable dtTable;
    protected DataTableView dtvTable;
    protected TableListAdapter wAdapter;
    protected ListView wListView;
    protected Long wRootId; //根节点ID
    protected List<Long> wListID = new ArrayList<Long>(); //已进入的各级节点ID

    private Dialog wDialog;
    private GetData wGetData;

    public BaseDialog(Context context, String title, GetData getData) {
        mContext = context;
        wGetData = getData;
        mWaitDialog = new WaitDialog(context);
        initDlg(title);
        wDialog.show();
        mWaitDialog.waitDlg("");
        getData();
    }

    private void initDlg(String title) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_selectdb, null);
        wDialog = new Dialog(mContext, R.style.wait_dlg);
        wDialog.setContentView(view);
        ((TextView) view.findViewById(R.id.dia_title)).setText(title);
        wListView = (ListView) view.findViewById(R.id.dia_list);
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataRow dr = dtvTable.getRow(position);
                Long wlId = (Long) dr.getField("ID");
                if (hasChild(wlId)) {
                    //进入下级
                    wListID.add(wlId);
                    setFilter(wlId);
                } else {
                    wDialog.dismiss();
                    wGetData.getDataRow(dr);
                }
            }
        });
        Button btnClear = (Button) view.findViewById(R.id.dialog_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wDialog.dismiss();
                wGetData.getDataRow(null);
            }
        });
        Button btnDismiss = (Button) view.findViewById(R.id.dialog_dismiss);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wDialog.dismiss();
            }
        });
    }

    //是否有下级
    private boolean hasChild(Long id) {
        for (int i = 0; i < dtTable.getRows().getCount(); i++) {
            DataRow dr = dtTable.getRows().getRow(i);
            if (id.equals(dr.getField("PARENTID")) && !id.equals(dr.getField("ID"))) {
                return true;
            }
        }
        return false;
    }

    //只显示 parentId 的下级
    protected void setFilter(final Long parentId) {
        dtvTable.setFilter(new DataTableView.Filter() {
            @Override
            public boolean evaluate(DataRow dr) {
                return parentId.equals(dr.getField("PARENTID")) && !parentId.equals(dr.getField("ID"));
            }
        });
        if (wAdapter != null) {
            wAdapter.notifyDataSetChanged();
        }
    }

    //加载数据，完成后在UI线程调用 initAdapter 并关闭等待框
    protected abstract void getData();

    protected abstract void initAdapter();
}
