/*
 * A SwitchCompat subclass that adds no behaviour; its two constructors let it be created in code
 * or inflated from layout attributes.
 */
package com.bravafen.yatapp.widgets;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

//开关按钮
public class UISwitchButton extends SwitchCompat {

    public UISwitchButton(Context context) {
        super(context);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
