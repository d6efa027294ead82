package com.bravafen.yatapp.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;

import java.io.File;

/**
 * 分享单据：显示单据截图（"bitmap" 为图片文件路径），【分享】发送该图片
 */
public class PreBillItemActivity extends BaseActivity {

    private String wsPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prebillitem);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("分享单据");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        wsPath = getIntent().getStringExtra("bitmap");
        ImageView ivBill = (ImageView) findViewById(R.id.iv_bill);
        if (wsPath != null && new File(wsPath).exists()) {
            ivBill.setImageBitmap(BitmapFactory.decodeFile(wsPath));
        } else {
            Toast.makeText(mContext, "单据图片生成失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    //分享图片
    public void share(View v) {
        if (wsPath == null || !new File(wsPath).exists()) {
            Toast.makeText(mContext, "单据图片生成失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(mContext, "com.bravafen.yatapp.provider", new File(wsPath));
        } else {
            uri = Uri.fromFile(new File(wsPath));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "分享单据"));
    }
}
