/*
 * Adds nothing to TextView; without an AttributeSet constructor it cannot be inflated from XML.
 */
package com.bravafen.yatapp.widgets;

import android.content.Context;
import android.widget.TextView;

//逐项显示时的一个字段值
public class RowFundItemView extends TextView {

    public RowFundItemView(Context context) {
        super(context);
    }
}
