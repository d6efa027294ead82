/*
 * Shows a full-width, content-height popup that holds a list fed by the adapter the caller passes
 * in.
 */
package com.bravafen.yatapp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.PopWindowAdapter;

/**
 * 查询窗体
 */

public class TripWindow extends PopupWindow {


    public TripWindow(Context context, PopWindowAdapter adapter) {
        super(context);

        setHeight(LayoutParams.WRAP_CONTENT);
        setWidth(LayoutParams.MATCH_PARENT);
        // Being focusable and outside-touchable with a non-null background lets a touch outside
        // the list dismiss the popup, and lets the list take key input.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        View view = LayoutInflater.from(context).inflate(R.layout.dlg_tripwindow, null, false);
        ListView lv = (ListView) view.findViewById(R.id.lvData);
        lv.setAdapter(adapter);
        setContentView(view);
    }
}
