/*
 * Wraps an inflated search layout in a vertical LinearLayout and exposes its EditText through
 * getter, setter, hint and watcher methods. A clear icon empties the text on click, and an
 * internal TextWatcher shows that icon only while the text is non-empty, so the clear action and
 * the icon's visibility stay in step.
 */
package com.bravafen.yatapp.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravafen.yatapp.R;

/**
 * 自定义查询输入框
 */

public class CustomSearchView extends LinearLayout {

    EditText et;
    ImageView iv;

    public CustomSearchView(Context context) {
        super(context);
        initView(context);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Both constructors funnel here, and the inflated layout is added as the only child, so et and
     * iv are usable as soon as construction ends.
     */
    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.view_search, null);
        et = (EditText) view.findViewById(R.id.search_et);
        iv = (ImageView) view.findViewById(R.id.search_del);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                et.setText("");
            }
        });
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is hidden with INVISIBLE rather than GONE, so it keeps its space and
                // the input width does not jump while typing.
                if (et.getText().toString().equals("")) {
                    iv.setVisibility(INVISIBLE);
                } else {
                    iv.setVisibility(VISIBLE);

                }
            }
        });
        addView(view);
    }


    public String getEtText() {
        return et.getText().toString();
    }

    public void setEtText(String text) {
        et.setText(text);
    }

    public void setEtHind(String hind) {
        et.setHint(hind);
    }

    /**
     * Watchers added here run alongside the internal visibility watcher; they do not replace it.
     */
    public void addWatcher(TextWatcher watcher){
        et.addTextChangedListener(watcher);
    }

}
