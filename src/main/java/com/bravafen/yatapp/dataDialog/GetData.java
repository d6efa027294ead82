/*
 * Callback for a chosen row; a null row means the selection was cleared.
 */
package com.bravafen.yatapp.dataDialog;

import com.mitanex.dataabstract.data.DataRow;

//选择结果回调，row 为空表示已清除
public interface GetData {
    void getDataRow(DataRow row);
}
