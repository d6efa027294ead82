package com.bravafen.yatapp.base;

import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;

//查询、报表界面的基类：按日期范围查询，并按用户的资金账户权限过滤
public abstract class BaseQryActivity extends BaseDateActivity {

    /**
     * 过滤资金权限：非管理员且启用了账户权限时，只留用户可用的资金账户（pListFundID）的行。
     * 查询结果只读、不回传，故直接删除无权的行，调用者之后再给视图设的过滤条件仍只见有权的行。
     */
    protected void addFundPriList(DataTableView dtv, String fundIdField) {
        if (!PubVarDefine.pbPriFund || "ADMIN".equals(PubVarDefine.psUserRoleCode)) {
            return;
        }
        for (int i = dtv.getCount() - 1; i >= 0; i--) {
            DataRow dr = dtv.getRow(i);
            if (!pAppDataAccess.pListFundID.contains(getValue(dr, fundIdField, 0L))) {
                dr.delete();
            }
        }
    }

    //添加一个字符串参数
    protected void addParam(DataParameterArray arrParam, String name, String value) {
        DataParameter dataParam = arrParam.add();
        dataParam.setName(name);
        dataParam.setValue(VariantType.variantWithString(value));
    }

    /**
     * 按参数向应用中心（FD）请求数据表（全部记录，含表结构），期间显示等待框；
     * 回到界面线程后关闭等待框，失败时提示连接失败，成功则执行 onLoaded
     */
    protected void fillTable(DataTable dt, DataParameterArray arrParam, final Runnable onLoaded) {
        mWaitDialog.waitDlg2(getString(R.string.loading));
        TableRequestInfo reqInfo = new TableRequestInfo();
        reqInfo.setMaxRecords(-1);
        reqInfo.setIncludeSchema(true);
        reqInfo.setParameters(arrParam);
        pAppDataAccess.GetDataAdapter_FD().fillAsync(dt, reqInfo, new FillRequestTask.Callback() {
            @Override
            public void completed(final FillRequestTask fillRequestTask, Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaitDialog.dlgDimss();
                        if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                            Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        onLoaded.run();
                    }
                });
            }
        }).execute();
    }
}
