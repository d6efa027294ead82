/*
 * Lists stock per item for one warehouse or all, sending the chosen warehouse ID as "astoid". The
 * header opens DeststoDialog; a chosen row sets that warehouse, a null result resets to all, and
 * either way the list is queried again with the unchanged wsWhere. Tapping a row shows that item's
 * stock by warehouse.
 */
package com.bravafen.yatapp.ui.qry;

import android.view.View;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.bravafen.yatapp.base.BaseListActivity;
import com.bravafen.yatapp.dataDialog.DeststoDialog;
import com.bravafen.yatapp.dataDialog.GetData;
import com.bravafen.yatapp.dataDialog.StockNum;

/**
 * 库存查询：一个仓库（缺省全部仓库，点击上方仓库选择）的商品库存；点击一行查看该商品的分仓库存
 */
public class QryStockActivity extends BaseListActivity {
    private long wlStoId = 0; //仓库，0 为全部

    @Override
    protected void initValue() {
        wsTitle = "库存查询";
        wsFormName = "TFMQRYSTOCK@G1";
        wsTableName = "query_stock";
    }

    //点击选择仓库，【清除】为全部仓库
    @Override
    protected void initHead() {
        tvHead.setVisibility(View.VISIBLE);
        tvHead.setText("仓库：全部仓库");
        tvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeststoDialog(mContext, new GetData() {
                    @Override
                    public void getDataRow(DataRow row) {
                        if (row == null) {
                            wlStoId = 0;
                            tvHead.setText("仓库：全部仓库");
                        } else {
                            // The cast unboxes a Long, so the ID field must hold one.
                            wlStoId = (long) row.getField("ID");
                            tvHead.setText("仓库：" + getValue(row, "STONAME", ""));
                        }
                        // The warehouse goes to the server through setParam, so the where text
                        // itself does not change.
                        qry(wsWhere);
                    }
                }, (int) wlStoId);
            }
        });
    }

    @Override
    protected void setParam(DataParameterArray arrParam) {
        // 0 asks the server for every warehouse.
        addParam(arrParam, "astoid", String.valueOf(wlStoId));
    }

    @Override
    protected void onItemClick(DataRow row) {
        new StockNum(mContext, row);
    }
}
