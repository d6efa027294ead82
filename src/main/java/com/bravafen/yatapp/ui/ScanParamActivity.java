/*
 * Shows two switches for warehouse scan options and stores each as a boolean in the scanparam
 * preferences, under noexistsgoods and overnum. Both start on when nothing has been saved, and
 * each toggle writes the new state at once.
 */
package com.bravafen.yatapp.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.utils.SharedPreferencesUtils;
import com.bravafen.yatapp.widgets.UISwitchButton;

public class ScanParamActivity extends BaseActivity {

    private UISwitchButton sbMsg1;
    private UISwitchButton sbMsg2;
    private SharedPreferencesUtils mSharedPreferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanparam);
        mSharedPreferencesUtils = new SharedPreferencesUtils();
        initToolBar();
        initView();
    }

    private void initToolBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("仓库出入库扫码");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView() {
        sbMsg1 = (UISwitchButton) findViewById(R.id.sb_msg1);
        sbMsg2 = (UISwitchButton) findViewById(R.id.sb_msg2);
        // The switch states are set before the listeners are attached, so loading the saved values
        // does not write them back.
        if (mSharedPreferencesUtils.getBoolean(mContext,"scanparam","noexistsgoods",true)){
            sbMsg1.setChecked(true);
        }else {
            sbMsg1.setChecked(false);
        }
        if (mSharedPreferencesUtils.getBoolean(mContext,"scanparam","overnum",true)){
            sbMsg2.setChecked(true);
        }else {
            sbMsg2.setChecked(false);
        }

        sbMsg1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the switch itself rather than the isChecked argument; both give the new
                // state, which is saved under the same key read above.
                if (sbMsg1.isChecked()){
                    mSharedPreferencesUtils.saveBoolean(mContext,"scanparam","noexistsgoods",true);
                }else {
                    mSharedPreferencesUtils.saveBoolean(mContext,"scanparam","noexistsgoods",false);
                }
            }
        });

        sbMsg2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (sbMsg2.isChecked()){
                    mSharedPreferencesUtils.saveBoolean(mContext,"scanparam","overnum",true);
                }else {
                    mSharedPreferencesUtils.saveBoolean(mContext,"scanparam","overnum",false);
                }
            }
        });

    }

}
