/*
 * Shows one picture full screen. onCreate reads the picture row id from the intent, sets up the
 * toolbar and a click handler on the XImageView, and getData then fetches the matching
 * "GOODSPIC_CONTENT" row. The result is handled on the UI thread: a failed or cancelled fill shows
 * the connection error. Otherwise the first row's CONTENT bytes are decoded into the view, or a
 * not-found message appears when there is no row or no decodable image.
 */
package com.bravafen.yatapp.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.schema.DataType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.tool.ImageUtils;
import com.bravafen.yatapp.widgets.ximageview.XImageView;

/**
 * 查看一张商品图片的原图（id 为图片行 ID），点击图片放大或还原
 */
public class ImageShowActivity extends BaseActivity {

    private XImageView xivPic;
    private long wlId;//图片ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageshow);
        // Defaults to 0 when the extra is missing.
        wlId = getIntent().getLongExtra("id", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("商品图片");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        // The title is shown in the custom toolbar_title view, so the action bar's own title is
        // hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        xivPic = (XImageView) findViewById(R.id.xiv_pic);
        xivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap hands scaling to the XImageView's own instance.
                xivPic.getInstance().clickScale(false, true, 300);
            }
        });
        getData();
    }

    private void getData() {
        final DataTable dtContent = new DataTable("GOODSPIC_CONTENT");
        // The filter is ID equals wlId; only the first returned row is used.
        WhereExpression dw = new BinaryExpression(new FieldExpression("ID"), new ConstantExpression(wlId, DataType.LargeInt), BinaryOperator.Equal);
        mWaitDialog.waitDlg2(getString(R.string.loading));
        pAppDataAccess.GetDataAdapter_BD().fillAsync(dtContent, dw, new FillRequestTask.Callback() {
            @Override
            public void completed(final FillRequestTask aTask, Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The wait dialog is closed before either outcome is shown.
                        mWaitDialog.dlgDimss();
                        if (aTask.isFailed() || aTask.isCancelled()) {
                            Toast.makeText(mContext, PubVarDefine.error_connect, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Bitmap bitmap = null;
                        if (dtContent.getRows().getCount() > 0) {
                            // A null CONTENT field gives a null Bitmap through byteToBitmap, which
                            // leads to the message below; bytes that BitmapFactory cannot decode
                            // also give null.
                            bitmap = ImageUtils.byteToBitmap((byte[]) dtContent.getRows().getRow(0).getField("CONTENT"));
                        }
                        if (bitmap == null) {
                            Toast.makeText(mContext, "图片不存在", Toast.LENGTH_SHORT).show();
                        } else {
                            xivPic.setImage(bitmap);
                        }
                    }
                });
            }
        }).execute();
    }
}
