/*
 * Turns the single-choice list into a tree walker. Each click checks the full table dtTable for
 * rows whose PARENTID is the clicked ID. If any exist, the view dtvTable is narrowed to those
 * children and the ID is appended to wListID. A row without children is returned through GetData,
 * which closes the dialog.
 */
package com.bravafen.yatapp.dataDialog;

import android.content.Context;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形选择对话框：子类在 getData 中加载 dtTable/dtvTable（行有 ID、PARENTID），在 initAdapter 中给 wListView 设置适配器；
 * 点选有下级的行进入下级，点选末级行即通过 GetData 返回该行并关闭，【清除】返回 null（对话框见 BaseDialogSingle）
 */
public abstract class BaseDialog extends BaseDialogSingle {
    protected Context mContext;
    protected Long wRootId; //根节点ID
    protected List<Long> wListID = new ArrayList<Long>(); //已进入的各级节点ID

    public BaseDialog(Context context, String title, GetData getData) {
        // Passes false so the base constructor does not show or load; this constructor calls
        // showAndLoad itself once mContext is set.
        super(context, getData, title, 0, false);
        mContext = context;
        showAndLoad();
    }

    //点选一行：有下级则进入下级，否则返回该行
    @Override
    protected void onRowClick(int position) {
        DataRow dr = dtvTable.getRow(position);
        // The ID column is expected to hold Long values; any other type makes this cast throw.
        Long wlId = (Long) dr.getField("ID");
        if (hasChild(wlId)) {
            //进入下级
            wListID.add(wlId);
            setFilter(wlId);
        } else {
            returnRow(dr);
        }
    }

    //是否有下级
    private boolean hasChild(Long id) {
        // Scans dtTable rather than the filtered view, so children hidden by the current filter
        // are still found.
        for (int i = 0; i < dtTable.getRows().getCount(); i++) {
            DataRow dr = dtTable.getRows().getRow(i);
            // A row whose PARENTID equals its own ID is not counted as its own child, so such a
            // row does not lead into itself.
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
        // The adapter exists only after the asynchronous load has called initAdapter.
        if (wAdapter != null) {
            wAdapter.notifyDataSetChanged();
        }
    }
}
