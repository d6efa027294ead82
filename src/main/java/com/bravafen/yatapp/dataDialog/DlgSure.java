/*
 * Callback run when the user confirms a dialog, with no value passed.
 */
package com.bravafen.yatapp.dataDialog;

//对话框确定回调
public interface DlgSure {
    void selectSure();
}
