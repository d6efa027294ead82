/*
 * Lets a user view and manage the pictures of one goods record, held as GOODSPIC rows and shown as
 * GoodPicView tiles in a grid ahead of an add button. onCreate reads the goods id and the shared
 * goods view and checks the AMEND privilege, then fills GOODSPIC asynchronously and builds the
 * tiles on the UI thread. A new picture goes from camera or gallery to a square crop, then to a
 * new row with a shrunken SMALL thumbnail, then to updataTable(true); after that the full bitmap
 * is written into the matching GOODSPIC_CONTENT row. Deleting a picture or choosing the default
 * one edits dt and the goods row's PICID and submits both tables, and finish hands the default
 * thumbnail back when such a save succeeded.
 */
package com.bravafen.yatapp.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.CommandRequestTask;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.UpdateRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.schema.DataType;
import com.soundcloud.android.crop.Crop;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.tool.ImageUtils;
import com.bravafen.yatapp.utils.PhotoUtils;
import com.bravafen.yatapp.utils.RequestPermissionCallBack;
import com.bravafen.yatapp.widgets.GoodPicView;
import com.bravafen.yatapp.widgets.ShowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the listener for every popup menu it builds, so onMenuItemClick handles both the
 * add menu and the per-picture menu.
 */
public class ImageActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    private GridLayout mGridLayout;
    private ImageView wIvAdd;
    private List<GoodPicView> wListImage;

    /**
     * dtv is the view over dt in grid order; dtvGoods is the shared goods view, whose row 0
     * carries PICID, the id of the default picture.
     */
    private DataTableView dtv, dtvGoods;
    private DataTable dtContent;
    private DataTable dt, dtGoods;
    private DataRow drRow;
    private boolean wbEdt = false;//控制可编辑性
    /**
     * Set only after a non-add save succeeds; finish uses it to decide whether to return a result.
     */
    private boolean wbChange = false;

    /**
     * Taken from the "id" extra with default 0; any value of 0 or less makes updataTable refuse to
     * upload.
     */
    private long wlId;//商品ID
    /**
     * Starts true and is cleared only by getPrivlege; every menu action checks it.
     */
    private boolean wbPriAmend = true;
    private PopupMenu popListView;
    private DataTable[] dataTables;
    /**
     * The tile last long-pressed, which the delete and set-default menu items act on.
     */
    private GoodPicView goodsPic;
    /**
     * Full cropped bitmap from the latest crop; it becomes the new tile's image and, after the row
     * insert succeeds, the CONTENT bytes.
     */
    private Bitmap mBitmap;
    /**
     * Thumbnail of the current default picture, returned by finish.
     */
    private Bitmap mMainMap;
    /**
     * Holds the most recently created delete callback. The callback only uses the tile passed to
     * it, so any instance can delete any tile, which is how the delete menu item reuses it.
     */
    private GoodPicView.delImg delImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        initValue();
        initToolbar();
        initView();
        mWaitDialog.waitDlg(getString(R.string.loading));
        // getPrivlege runs synchronously before the fill starts, so wbPriAmend is settled when the
        // fill callback reads it; that callback dismisses the wait dialog on both outcomes.
        getPrivlege();
        getData();
    }


    private void getData() {
        dt = new DataTable("GOODSPIC");
        // Filters GOODSPIC to rows whose GOODSID equals wlId, sent as a LargeInt constant.
        WhereExpression dw = new BinaryExpression(new FieldExpression("GOODSID"), new ConstantExpression(wlId, DataType.LargeInt), BinaryOperator.Equal);
        FillRequestTask ft = pAppDataAccess.GetDataAdapter_BD().fillAsync(dt,
                dw, new FillRequestTask.Callback() {
            public void completed(FillRequestTask fillRequestTask, Object o) {
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        // dtv is rebuilt around the filled table and registered as its change
                        // listener, so later addNewRow and delete calls on dt show up in dtv
                        // counts and indices.
                        dtv = new DataTableView(dt);
                        dt.addTableChangedListener(dtv);
                        if (dtv.getCount() == 0) {
                            wIvAdd.setVisibility(View.VISIBLE);
                            wbEdt = true;
                        } else wIvAdd.setVisibility(View.GONE);
                        // Renumbers DISPORDER to 1..n in view order, writing only values that
                        // differ; for example stored orders 2, 5, 7 become 1, 2, 3. A tile is
                        // built only for rows that carry SMALL bytes.
                        for (int i = 0; i < dtv.getCount(); i++) {
                            DataRow dr = dtv.getRow(i);
                            if (!getValue(dr, "DISPORDER", 0).equals(i + 1)) {
                                dr.setField("DISPORDER", i + 1);
                            }
                            if (dr.getField("SMALL") != null)
                                addImageView(ImageUtils.byteToBitmap((byte[]) dr.getField("SMALL")), dr);//byte[]转换成bitmap，并添加到指定位置
                        }
                        mWaitDialog.dlgDimss();
                        if (!wbPriAmend) {//没权限。不能添加，只能显示可以查看图片
                            wIvAdd.setOnClickListener(null);
                            wbEdt = false;
                        } else {
                            // changeState(true) shows the add button only while fewer than five
                            // rows exist.
                            changeState(true);//修改为可编辑状态，有权限且可以添加修改删除。
                            wbEdt = true;
                        }
                    }
                });
            }
        });
        ft.execute();
    }


    private void initValue() {
        wlId = getIntent().getLongExtra("id", 0);
        dtvGoods = pAppDataAccess.getDtv();//建私有变量用于存储商品主表
    }

    private void initView() {
        wListImage = new ArrayList<>();
        mGridLayout = (GridLayout) findViewById(R.id.gridlayout);
        wIvAdd = (ImageView) findViewById(R.id.img_add);
        //动态设置添加图片按钮的宽和高
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // The add button is a square one third of the display width, the same side passed to each
        // GoodPicView.
        wIvAdd.setLayoutParams(new RelativeLayout.LayoutParams(width / 3,
                width / 3));
        //点击添加一选图拍照弹出列表
        wIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popListView = new PopupMenu(mContext, v, Gravity.CENTER);
                popListView.getMenuInflater().inflate(R.menu.menu_image, popListView.getMenu());
                // mContext is cast back to this activity so menu clicks reach onMenuItemClick.
                popListView.setOnMenuItemClickListener((ImageActivity) mContext);
                popListView.show();
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("商品图片");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    /**
     * Same renumbering as in getData, rerun after a deletion so the remaining rows are again
     * numbered 1..n.
     */
    private void setDisporder() {
        for (int i = 0; i < dtv.getCount(); i++) {
            DataRow dr = dtv.getRow(i);
            if (!getValue(dr, "DISPORDER", 0).equals(i + 1)) {
                dr.setField("DISPORDER", i + 1);
            }
        }
    }

    //添加图片
    private void addImageView(final Bitmap map, final DataRow row) {
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        delImg = new GoodPicView.delImg() {
            @Override
            public void del(GoodPicView iv) {
                mGridLayout.removeView(iv);
                for (int i = dtv.getCount() - 1; i > -1; i--) {//倒叙循环不然删除图片错误，已影响后续图片显示与基础图片处理和排序。
                    DataRow dr = dtv.getRow(i);
                    // The tile is matched to its row through the row ID it was created with.
                    if (dr.getField("ID").equals(iv.getRowId())) {
                        if (getValue(dr, "ISDEFAULT", 0).equals(1)) {//是基础图片
                            dr.delete();
                            // When rows remain, the first one in view order becomes the default
                            // through setMain.
                            if (dtv.getCount() > 0) {
                                setMain((long) dtv.getRow(0).getField("ID"));//默认设置主表接口图片ID为GRIDVIEW第一张图片ID
                            }
                        } else {
                            dr.delete();
                        }
                        // Below five rows the add button comes back, but only in editable state.
                        if (dtv.getCount() < 5) {
                            wIvAdd.setVisibility(wbEdt ? View.VISIBLE : View.GONE);
                        } else {
                            wIvAdd.setVisibility(View.GONE);
                        }
                    }
                }
                // After the loop the remaining rows are renumbered and dt is submitted together
                // with the goods table, because PICID may have changed.
                setDisporder();
                updataTable(false);//修改排序等主表数据
            }
        };
        GoodPicView iv = new GoodPicView(mContext, delImg, (Long) row.getField("ID"), width / 3);
        iv.setImage(map);//加载到 图片中
        iv.setEdt(false);//添加图片时先不可编辑。
        iv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Remembers the pressed tile for the itemDel and itemDefault actions.
                goodsPic = iv;
                popListView = new PopupMenu(mContext, v, Gravity.CENTER);
                popListView.getMenuInflater().inflate(R.menu.menu_changeimage, popListView.getMenu());
                popListView.setOnMenuItemClickListener((ImageActivity) mContext);
                popListView.show();
                return false;
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ImageShowActivity for this tile's row id and the current goods id.
                Intent it = new Intent(mContext, ImageShowActivity.class);
                it.putExtra("id", iv.getRowId());
                it.putExtra("goodsid", wlId);
                startActivity(it);
            }
        });
        if (getValue(row, "ISDEFAULT", 0).equals(1)) {
            iv.setMian(true);
            mMainMap = map;
        }
        mGridLayout.addView(iv, mGridLayout.getChildCount() - 1);
        //当图片达到5张时隐藏添加图片按钮
        if (mGridLayout.getChildCount() > 5) {
            wIvAdd.setVisibility(View.GONE);
        }
    }

    /**
     * ADMIN users skip the check and keep wbPriAmend true. For other users the first row of
     * fdtUserPriFunc with ITEMTAG 1014 decides: an AMEND value other than "1" clears the flag, and
     * when no row matches the flag stays true.
     */
    private void getPrivlege() {
        if (!PubVarDefine.psUserRoleCode.equals("ADMIN")) {//获取当前用户的权限，判断是否有修改的权限，有增、删、改、查。
            DataTableView dvDataTable = new DataTableView(pAppDataAccess.fdtUserPriFunc);
            dvDataTable.setFilter(new DataTableView.Filter() {
                public boolean evaluate(DataRow aRow) {
                    return aRow.getField("ITEMTAG").toString().equals(String.valueOf(1014));
                }
            });
            if (dvDataTable.getCount() > 0) {
                if (!dvDataTable.getRow(0).getField("AMEND").toString().equals("1")) {
                    wbPriAmend = false;
                }
            }
        }
    }

    /**
     * Runs after a new picture row is saved. It fetches the GOODSPIC_CONTENT row whose ID equals
     * the last dtv row's ID, which is the row just added. If no such row exists it only closes the
     * dialog; otherwise it stores the full-size mBitmap bytes in CONTENT and submits them.
     */
    private void setGoodsPicContent() {
        dtContent = new DataTable("GOODSPIC_CONTENT");

        WhereExpression dw = new BinaryExpression(new FieldExpression("ID"), new ConstantExpression(
                dtv.getRow(dtv.getCount() - 1).getField("ID"), DataType.LargeInt), BinaryOperator.Equal);
        FillRequestTask ft = pAppDataAccess.GetDataAdapter_BD().fillAsync(dtContent,
                dw, new FillRequestTask.Callback() {
            public void completed(FillRequestTask fillRequestTask, Object o) {
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (dtContent.getRows().getCount() == 0) {
                            mWaitDialog.dlgDimss();
                        } else {
                            dtContent.getRows().getRow(0).setField("CONTENT", ImageUtils.bitmapToBytes(mBitmap));
                            updataContent();
                        }
                    }
                });
            }
        });
        ft.execute();
    }

    //图片信息更新到数据库
    private void updataContent() {
        DataTable dtGoods = dtvGoods.getTable();
        dataTables = new DataTable[]{dtContent, dtGoods};
        // Only dtContent is passed to applyChangesAsync here; the wait dialog is closed on both
        // success and failure.
        pAppDataAccess.GetDataAdapter_BD().applyChangesAsync(dtContent, new UpdateRequestTask.Callback() {
            @Override
            public void completed(UpdateRequestTask updateRequestTask, Object o) {
                if (updateRequestTask.isFailed() || updateRequestTask.isCancelled()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "保存失败，请检查后重试！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        mWaitDialog.dlgDimss();
                        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).execute();
    }

    //主备用选择设置方法
    private void setMain(long ivId) {
        for (int i = 0; i < dtv.getCount(); i++) {
            DataRow dr = dtv.getRow(i);
            GoodPicView picView = (GoodPicView) mGridLayout.getChildAt(i);
            DataRow dataRow = dtvGoods.getRow(0);
            if (dr.getField("ID").equals(ivId)) {
                dr.setField("ISDEFAULT", 1);
                picView.setMian(true);
                dataRow.setField("PICID", ivId);//更新目标表主图片id
                // The returned default thumbnail is decoded from the selected row's SMALL bytes.
                mMainMap = ImageUtils.byteToBitmap((byte[]) dr.getField("SMALL"));
            } else {
                dr.setField("ISDEFAULT", 0);
                if (dr.getField("ID").equals(dataRow.getField("PICID")))
                    dataRow.setField("PICID", (long) -1);//主表图片ID原指向的图片不再是基础图片时设为-1
                picView.setMian(false);
            }
        }

    }

    //商品图片表数据库改变后提交到数据库,add为true时为添加图片
    private void updataTable(final boolean add) {
        // A goods record without a positive id cannot own pictures, so the save is refused and the
        // user is told to save the goods first.
        if (wlId <= 0) {
            mWaitDialog.dlgDimss();
            if (add)//未上传的新图片行不留在图片表中
                dtv.getRow(dtv.getCount() - 1).delete();
            ShowDialog.showMsgDlg(mContext, "请保存后在上传！");
        } else {
            // Nothing is sent when dt holds no changed rows.
            if (!dt.getChangedRows().isEmpty()) {
                drRow = dt.getChangedRows().get(0);//dt变更数据的第一行
                UpdateRequestTask ut;
                // An add submits only dt; other changes also submit the goods table, whose row 0
                // may carry a new PICID.
                if (add) {
                    dataTables = new DataTable[]{dt};
                } else {
                    DataTable dtGoods = dtvGoods.getTable();
                    dataTables = new DataTable[]{dt, dtGoods};
                }
                ut = pAppDataAccess.GetDataAdapter_BD().applyChangesAsync(dataTables, new UpdateRequestTask.Callback() {
                    @Override
                    public void completed(UpdateRequestTask updateRequestTask, Object o) {
                        if (updateRequestTask.isFailed() || updateRequestTask.isCancelled()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mWaitDialog.dlgDimss();
                                    Toast.makeText(mContext, "保存失败，请检查后重试！", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // After an add succeeds, the new row is the last one in dtv. Its
                                // ID is copied to PICID only when it is the default, and the
                                // content upload keeps the wait dialog open until it finishes.
                                if (add) {
                                    DataRow dr = dtv.getRow(dtv.getCount() - 1);
                                    DataRow dataRow = dtvGoods.getRow(0);
                                    if (getValue(dr, "ISDEFAULT", 0).equals(1))//只有基础图片才是主表图片
                                        dataRow.setField("PICID", dr.getField("ID"));
                                    addImageView(mBitmap, dr);

                                    setGoodsPicContent();//提交图片到数据库
                                } else {
                                    wbChange = true;
                                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
                ut.execute();
            }
        }
    }

    /**
     * 设置状态，可编辑和不可编辑
     */
    private void changeState(boolean edt) {
        // The add button shows only when fewer than five rows exist and edt is true.
        wIvAdd.setVisibility(dtv.getCount() < 5 ? (edt ? View.VISIBLE : View.GONE) : View.GONE);//当图片小于5张时可添加，反之则隐藏
        // Stops one short of the child count to skip the trailing add button.
        for (int j = 0; j < mGridLayout.getChildCount() - 1; j++) {
            GoodPicView iv = (GoodPicView) mGridLayout.getChildAt(j);
            iv.setEdt(false);//gridview中的图片是不可编辑状态。编辑都是在弹出窗口进行
        }
    }

    /**
     * Sends an update through the server command exec_sql, with the statement text in asqlwhere
     * and aflag 0. The statement sets ISDEFAULT to 0 for every other picture of this goods record.
     * A first output parameter of "1" means success; then setMain marks the chosen row locally and
     * updataTable(false) submits dt and the goods table.
     */
    private void execSql(final long wiId) {
        mWaitDialog.waitDlg2("正在操作，请稍候...");
        String strSql = " update GOODSPIC set ISDEFAULT=  '0' where id <>'" + wiId + "' and GOODSID = '" + wlId + "'";
        DataParameter dataParam1 = new DataParameter("asqlwhere", strSql);
        DataParameter dataParam2 = new DataParameter("aflag", 0);
        DataParameter[] arrparam = {dataParam1, dataParam2};
        CommandRequestTask ct = pAppDataAccess.GetDataAdapter_BD().executeCommandAsync("exec_sql", arrparam, new CommandRequestTask.Callback() {//通过数据中心执行SQL
            @Override
            public void completed(CommandRequestTask aTask, Object aState) {
                if (aTask.isFailed() || aTask.isCancelled()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "操作失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                final List<DataParameter> lParam = aTask.getCommandResult().getOutputParameters();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (lParam.get(0).getValue().getAsString().equals("1")) {
                            setMain(wiId);
                            updataTable(false);
                            mWaitDialog.dlgDimss();
                        } else {
                            mWaitDialog.dlgDimss();
                            ShowDialog.showMsgDlg(mContext, "操作失败！");
                        }
                    }
                });
            }
        });
        ct.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 100 (camera) and 200 (gallery) are the ones passed in onMenuItemClick;
        // each path ends in a square crop into fileCropUri.
        switch (requestCode) {
            case 100://拍照
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(mContext, "取消上传!", Toast.LENGTH_SHORT).show();
                } else if (resultCode == RESULT_OK) {
                    // The camera writes to fileUri, which is checked before cropping from
                    // imageUri.
                    if (fileUri.isFile() && fileUri.exists()) {//照片文件存在
                        cropImageUri = Uri.fromFile(fileCropUri);
                        Crop.of(imageUri, cropImageUri).asSquare().start(ImageActivity.this);
                    } else {
                        Toast.makeText(mContext, "照片信息获取异常!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "照片信息获取异常！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 200://选择照片
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(mContext, "取消上传!", Toast.LENGTH_SHORT).show();
                } else if (resultCode == RESULT_OK) {
                    if (hasSdcard()) {
                        // The gallery result is resolved to a path by PhotoUtils.getPath before
                        // cropping.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        cropImageUri = Uri.fromFile(fileCropUri);
                        Crop.of(newUri, cropImageUri).asSquare().start(ImageActivity.this);
                    } else {
                        Toast.makeText(mContext, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "照片信息获取异常！", Toast.LENGTH_SHORT).show();
                }
                break;
            case Crop.REQUEST_CROP://裁剪
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(mContext, "取消上传!", Toast.LENGTH_SHORT).show();
                } else if (resultCode == RESULT_OK) {

                    mWaitDialog.waitDlg2("正在上传图片");
                    final Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        // setPicToView runs on a background thread, and updataTable(true) is
                        // posted back to the UI thread once the new row exists.
                        new Thread(new Runnable() {
                            public void run() {
                                setPicToView(bitmap);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        updataTable(true);//true标识只提交图片表，为false提交图片表和主表
                                    }
                                });
                            }
                        }).start();
                    } else {
                        // When the cropped file cannot be read as a bitmap, the dialog closes and
                        // no row is added.
                        mWaitDialog.dlgDimss();
                    }

                } else {
                    Toast.makeText(this, "照片信息获取异常！", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Appends a GOODSPIC row for the cropped bitmap. DISPORDER and FILENAME read dtv.getCount()
     * after addNewRow, with dtv listening to dt; for example, with two existing pictures they
     * become 3 and "Pic-3". The row is made the default when the view count is 1.
     */
    private void setPicToView(Bitmap bitmap) {
        Bitmap photo;
        if (bitmap != null) {
            mBitmap = bitmap;//保存到全局变量，上传到数据库使用
            photo = bitmap;
            DataRow dataRow = dt.addNewRow();
            dataRow.setField("GOODSID", wlId);
            dataRow.setField("DISPORDER", dtv.getCount());
            dataRow.setField("FILENAME", "Pic-" + dtv.getCount());
            dataRow.setField("FILETYPE", ".jpg");
            if (dtv.getCount() == 1) {
                dataRow.setField("ISDEFAULT", 1);
            }
            byte[] picBytes = ImageUtils.bitmapToBytes(photo);
            // The threshold is 5120 bytes. Both sides are scaled by sqrt(5120 / length), so the
            // pixel count shrinks by 5120 / length. For example, 81920 bytes gives a factor of
            // 0.25 and turns 800x800 into 200x200.
            if (picBytes.length > 1024 * 5) {//判断字节流，大于5K时压缩
                float a = (float) Math.sqrt(1024 * 5 / Double.valueOf(picBytes.length));
                Matrix matrixA = new Matrix();
                matrixA.setScale(a, a);
                //创建新的图片，根据之前矩阵中的数值实际对图片进行缩放。
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
                        photo.getHeight(), matrixA, true);
            }
            // SMALL receives the possibly shrunken bytes, while the full image stays in mBitmap
            // for CONTENT.
            dataRow.setField("SMALL", ImageUtils.bitmapToBytes(photo));
        } else {//重新选择照片
            Toast.makeText(mContext, "图片加载异常请重新选择", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true whenever external storage is mounted, creating the bravafen folder first if it
     * is absent.
     */
    private boolean hasSdcard() {
        boolean b = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File flie = new File(Environment.getExternalStorageDirectory() + "/bravafen");
            if (!flie.exists()) {
                flie.mkdir();
            }
            b = true;
        }
        return b;
    }

    /**
     * Fixed file paths, so each capture and each crop overwrites the previous file.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory() + "/bravafen/", "superspace.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory() + "/bravafen/", "crop_superspace.jpg");
    private Uri imageUri;
    private Uri cropImageUri;
    private Uri uriTempFile;


    @Override
    public void finish() {
        // Result code 999 carries the default thumbnail under "draw".
        if (wbChange) {
            Intent it = new Intent();//修改图片会调用主表更新方法
            it.putExtra("draw", mMainMap);
            setResult(999, it);
        }
        super.finish();
    }

    /**
     * 图片菜单操作处理方法入口
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every action first checks wbPriAmend; the method always reports the click as handled.
        switch (item.getItemId()) {
            case R.id.itemCamera://拍照
                if (!wbPriAmend) {
                    Toast.makeText(mContext, "您没有修改的权限！", Toast.LENGTH_SHORT).show();
                    break;
                }
                requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE},
                        new RequestPermissionCallBack() {
                            @Override
                            public void granted() {
                                if (hasSdcard()) {
                                    imageUri = Uri.fromFile(fileUri);
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        imageUri = FileProvider.getUriForFile(mContext, "com.bravafen.yatapp.provider", fileUri);
                                    }
                                    PhotoUtils.takePicture(ImageActivity.this, imageUri, 100);
                                } else {
                                    Toast.makeText(mContext, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void denied() {
                                Toast.makeText(mContext, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                            }
                        });

                break;
            case R.id.itemPhoto://选择照片
                if (!wbPriAmend) {
                    Toast.makeText(mContext, "您没有修改的权限！", Toast.LENGTH_SHORT).show();
                    break;
                }
                requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        new RequestPermissionCallBack() {
                            @Override
                            public void granted() {
                                PhotoUtils.openPic(ImageActivity.this, 200);
                            }

                            @Override
                            public void denied() {
                                Toast.makeText(mContext, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                            }
                        });
                break;
            case R.id.itemDel://删除图片
                if (!wbPriAmend) {
                    Toast.makeText(mContext, "您没有修改的权限！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // goodsPic stays null until a tile is long-pressed; deletion goes through the
                // shared delete callback.
                if (goodsPic != null) {
                    delImg.del(goodsPic);
                }
                break;
            case R.id.itemDefault:
                if (!wbPriAmend) {
                    Toast.makeText(mContext, "您没有修改的权限！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Relies on goodsPic having been set by a long-press on a tile.
                execSql(goodsPic.getRowId());//设置主图片
                break;
            default:
                break;
        }
        return true;
    }
}
