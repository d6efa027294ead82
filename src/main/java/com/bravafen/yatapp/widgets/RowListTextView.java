/*
 * A TextView for text inside list rows that applies the listitem_body text style when it is
 * constructed from code.
 */
package com.bravafen.yatapp.widgets;

import android.content.Context;
import android.widget.TextView;

import com.bravafen.yatapp.R;

//列表行内的文本，预设 listitem_body 样式
public class RowListTextView extends TextView {

    public RowListTextView(Context context) {
        super(context);
        setTextAppearance(context, R.style.listitem_body);
    }
}
