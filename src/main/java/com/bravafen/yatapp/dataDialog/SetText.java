/*
 * Callback that receives the text entered in a dialog.
 */
package com.bravafen.yatapp.dataDialog;

//对话框返回一段文本
public interface SetText {
    void setText(String text);
}
