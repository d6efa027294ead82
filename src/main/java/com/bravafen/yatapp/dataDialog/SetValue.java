/*
 * Callback that receives the item picked in a dialog as a CliType carrying its name, ID and
 * position.
 */
package com.bravafen.yatapp.dataDialog;

import com.bravafen.yatapp.bean.CliType;

//对话框返回选中的一项（名称、ID、位置）
public interface SetValue {
    void setValueText(CliType value);
}
