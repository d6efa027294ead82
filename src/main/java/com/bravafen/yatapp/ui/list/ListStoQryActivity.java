/*
 * Configures the shared list screen for warehouses, restricting rows through getItemWhere with the
 * warehouse-permission flag and the user's permitted warehouse ID list.
 */
package com.bravafen.yatapp.ui.list;

import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BaseListActivity;

/**
 * 仓库信息：仓库及其库存数量（启用仓库权限时只列有权限的仓库）
 */
public class ListStoQryActivity extends BaseListActivity {

    @Override
    protected void initValue() {
        wsTitle = "仓库信息";
        wsFormName = "TFMSTOQUERY@G1";
        wsTableName = "query_storageitem";
        wsWhere = getItemWhere(PubVarDefine.pbPriSto, pAppDataAccess.pListSotID);
    }
}
