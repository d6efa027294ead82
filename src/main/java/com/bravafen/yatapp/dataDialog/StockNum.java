/*
 * Looks up one product's stock per warehouse and shows it in StoQryDlg. The stock rows and the
 * column settings for the stock form are fetched together in a single asynchronous request while a
 * wait box is shown. On success the dialog opens in view-only mode; on failure a connection error
 * is shown. The lookup starts from the constructor, so creating the object is enough to run it.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.schema.DataType;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.widgets.WaitDialog;

/**
 * 查看库存：加载单据明细行商品的分仓库存，用商品分仓库存对话框显示
 */
public class StockNum {
    private Context mContext;
    private Object goodsId;
    private DataRow drDetail;
    private WaitDialog mWaitDialog;
    private String loadingMsg;

    public StockNum(Context context, DataRow detail) {
        // Takes the product ID from the detail row's GOODSID and uses a new wait box with a
        // default message.
        this(context, detail.getField("GOODSID"), detail, new WaitDialog(context), "正在查询..");
    }

    /**
     * 商品 goodsId 的分仓库存，detail 为对话框显示的商品行，读取时用 waitDialog 显示 loadingMsg
     */
    public StockNum(Context context, Object goodsId, DataRow detail, WaitDialog waitDialog, String loadingMsg) {
        mContext = context;
        this.goodsId = goodsId;
        drDetail = detail;
        mWaitDialog = waitDialog;
        this.loadingMsg = loadingMsg;
        // Starting in the constructor means every new instance sends a query.
        getStock();
    }

    private void getStock() {
        final DataTable dtStock = new DataTable("goodsstock_sto");
        final DataTable dtForm = new DataTable("formprop_app");
        // The product ID is sent as a large integer, so goodsId must be a whole number.
        WhereExpression dwStock = new BinaryExpression(new FieldExpression("GOODSID"), new ConstantExpression(goodsId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dw1 = new BinaryExpression(new FieldExpression("FORMNAME"), new ConstantExpression("TFMGOODSSTOCK@G1", DataType.String), BinaryOperator.Equal);
        WhereExpression dw2 = new BinaryExpression(new FieldExpression("FORMTYPE"), new ConstantExpression("2", DataType.String), BinaryOperator.Equal);
        WhereExpression dw3 = new BinaryExpression(new FieldExpression("ISDISPLAY2"), new ConstantExpression(1, DataType.Integer), BinaryOperator.Equal);
        // Selects the column settings of form TFMGOODSSTOCK@G1 with FORMTYPE "2" and ISDISPLAY2
        // equal to 1, combined as (dw1 and dw2) and dw3.
        WhereExpression dwForm = new BinaryExpression(new BinaryExpression(dw1, dw2, BinaryOperator.And), dw3, BinaryOperator.And);
        mWaitDialog.waitDlg2(loadingMsg);
        // The tables and filters are matched by array position, so the stock filter applies to
        // dtStock and the form filter to dtForm.
        AppDataAccess.getInstance().GetDataAdapter_BD().fillAsync(new DataTable[]{dtStock, dtForm}, new WhereExpression[]{dwStock, dwForm}, new FillRequestTask.Callback() {
            @Override
            public void completed(final FillRequestTask aTask, Object aState) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaitDialog.dlgDimss();
                        if (aTask.isFailed() || aTask.isCancelled()) {
                            Toast.makeText(mContext, PubVarDefine.error_connect, Toast.LENGTH_SHORT).show();
                        } else {
                            // The confirm callback does nothing, so the dialog only displays
                            // stock.
                            new StoQryDlg(mContext, new DataTableView(dtStock), new DataTableView(dtForm), drDetail, new DlgSure() {
                                @Override
                                public void selectSure() {//只查看
                                }
                            });
                        }
                    }
                });
            }
        }).execute();
    }
}
