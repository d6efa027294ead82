/*
 * Shows a bill as page images rendered by a cloud print service, lets the user page through them
 * and switch print style, and sends the bill to a chosen printer. onCreate reads the bill's class
 * name, type, id and table name from the launching intent. It then asks setCloudPrint2 for JPEG
 * previews and calls getPrintList to load printers and styles. Both service calls are
 * asynchronous: their callbacks fill mlistbmp, the printer list and the parallel style-name and
 * style-id lists, and post view changes to the UI thread. Every navigation path keeps wiPoition,
 * the page field and the page counter label in step.
 */
package com.bravafen.yatapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.Bin2DataStreamer;
import com.mitanex.dataabstract.StreamerInitialization;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ReferenceType;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.PopWindowAdapter;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.bean.CliType;
import com.bravafen.yatapp.dataDialog.SelValueDialog;
import com.bravafen.yatapp.dataDialog.SetValue;
import com.bravafen.yatapp.tool.ImageUtils;
import com.bravafen.yatapp.widgets.ShowDialog;
import com.bravafen.yatapp.widgets.TripWindow;
import com.bravafen.yatapp.widgets.ximageview.XImageView;

import java.util.ArrayList;
import java.util.List;

public class PrePrintActivity extends BaseActivity {

    private XImageView xivPrePrint;
    private ImageView ivChangeStyle;
    private ImageView ivPrint;
    private ImageView ivBack;
    private ImageView ivNext;
    private ImageView ivPre;
    private ImageView ivScale;
    private TextView tvCount;
    private EditText edtPageNum;

    private DataTable dtStyle;
    private DataTable dtPrint;

    /**
     * One decoded bitmap per row returned by a preview request, indexed by wiPoition; each preview
     * replaces the whole list.
     */
    private List<Bitmap> mlistbmp = new ArrayList<>();
    /**
     * Style names shown in the style popup; mlistStyleId holds the matching ids at the same
     * positions, so both lists must be filled together.
     */
    private List<String> mlistPrintStyle = new ArrayList<>();
    /**
     * Printer names offered in the print dialog, one per row of the printer table.
     */
    private List<String> mlistPrintMac = new ArrayList<>();
    private List<String> mlistStyleId = new ArrayList<>();

    private String wsClassName = "";
    private String wsTabName = "";
    /**
     * Style id sent with every later preview or print call; it stays 0 until the user picks a
     * style from the popup.
     */
    private long wlStyleId=0;
    private String wsPrinterName="";
    /**
     * Zero-based index of the page on screen; the page field shows this value plus one.
     */
    private int wiPoition=0;
    /**
     * Position highlighted in the style popup: first the last row flagged ISDEFAULT by
     * getPrintList, then the user's latest pick.
     */
    private int wiDefaultIndex2=0;
    private int wiBillType;
    private long wiBillId;
    /**
     * Records which scale icon is showing; it flips on each scale click.
     */
    private boolean wbChange = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preprint);
        initToolbar();
        initView();

        Intent it = getIntent();
        wsClassName = it.getStringExtra("classname");
        // Missing extras fall back to -1 for the bill type and 0 for the bill id.
        wiBillType = it.getIntExtra("billtype", -1);
        wiBillId = it.getLongExtra("billid", 0);
        wsTabName = it.getStringExtra("tabname");

        // Without a class name no preview is requested, but getPrintList below still runs with
        // that empty name.
        if (TextUtils.isEmpty(wsClassName)) {
            ShowDialog.showMsgDlg(mContext, "网络异常，预览失败，请重试！");
        } else {
            // The first preview asks for JPEG output with no printer and style id 0 rather than a
            // chosen style.
            setCloudPrint2(wsClassName, wiBillType, wiBillId, ".jpg",wsTabName, "", 0, false);
        }
        getPrintList();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("打印预览");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView() {
        xivPrePrint = (XImageView) findViewById(R.id.xivPrePrint);
        ivChangeStyle = (ImageView) findViewById(R.id.ivChangeStyle);
        ivPrint = (ImageView) findViewById(R.id.ivPrint);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        ivPre = (ImageView) findViewById(R.id.ivPre);
        ivScale = (ImageView) findViewById(R.id.ivScale);
        tvCount = (TextView) findViewById(R.id.tv_list);
        edtPageNum = (EditText) findViewById(R.id.et_pagenum);

        //让预览图获取焦点，防止自动显示软键盘
        xivPrePrint.setFocusable(true);
        xivPrePrint.setFocusableInTouchMode(true);

        edtPageNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The entry is checked only when the field loses focus, and the text is 1-based.
                // With 3 pages, typing 3 selects index 2. Typing 0 or 4 fails the range test,
                // shows the error dialog and puts the current page number back.
                if (!hasFocus) {
                    int num;
                    String text = edtPageNum.getText().toString().trim();
                    try {
                        num = Integer.parseInt(text);
                    } catch (Exception e) {
                        ShowDialog.showMsgDlg(mContext, "请输入合理的页码值！");
                        return;
                    }

                    if (num - 1 >= 0 && (num - 1) < mlistbmp.size()) {
                        wiPoition = num - 1;
                        edtPageNum.setText(String.valueOf(num));
                        tvCount.setText("页（共" + mlistbmp.size() + "页）");
                        xivPrePrint.setImage(mlistbmp.get(wiPoition));
                        closeKeyboard();
                    } else {
                        ShowDialog.showMsgDlg(mContext, "请输入合理的页码值！");
                        edtPageNum.setText(String.valueOf(wiPoition + 1));
                    }
                }
            }
        });

        ivChangeStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup opens with wiDefaultIndex2 highlighted. A pick reads the id at the
                // same position in mlistStyleId, which only works while the id list lines up with
                // the name list.
                PopWindowAdapter adapter = new PopWindowAdapter(mContext, mlistPrintStyle, wiDefaultIndex2, new PopWindowAdapter.onPopItemClick() {
                    @Override
                    public void onItemClick(int poistion) {
                        wlStyleId = Long.parseLong(mlistStyleId.get(poistion));
                        wiDefaultIndex2 = poistion;
                        // Reloads the preview in the chosen style, keeping the printer last picked
                        // for printing, if there is one.
                        setCloudPrint2(wsClassName, wiBillType, wiBillId, ".jpg", wsTabName,wsPrinterName, wlStyleId, false);
                    }
                });
                TripWindow mWindow = new TripWindow(mContext, adapter);
                PopupWindowCompat.showAsDropDown(mWindow, ivChangeStyle, 0, 20, Gravity.START);
            }
        });

        ivPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choices come from the list getPrintList fills, so the list is empty until
                // that request succeeds.
                SelValueDialog dialog = new SelValueDialog(mContext, new SetValue() {
                    @Override
                    public void setValueText(CliType obj) {
                        wsPrinterName = obj.getName() ;
                        // Sends the print job with an empty file type and isPrint true, so the
                        // callback only reports that the command was sent; the current style id is
                        // reused.
                        setCloudPrint2(wsClassName, wiBillType, wiBillId, "", wsTabName,wsPrinterName,wlStyleId,true);
                    }
                }, mlistPrintMac, "请选择打印机");
                dialog.show();
            }
        });

        ivScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换预览图缩放
                xivPrePrint.getInstance().clickScale(false,true,500);
                // Alternates the icon between scale2 and scale1, showing scale2 after the first
                // click.
                if (wbChange) {
                    ivScale.setImageResource(R.drawable.scale1);
                    wbChange = false;
                } else {
                    ivScale.setImageResource(R.drawable.scale2);
                    wbChange = true;
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both page buttons do nothing while no pages are loaded, or at the first page
                // (here) or the last page, so wiPoition stays inside mlistbmp.
                if (mlistbmp.size() != 0) {
                    if (wiPoition > 0) {
                        wiPoition--;
                        edtPageNum.setText("" + (wiPoition + 1));
                        tvCount.setText("页（共" + mlistbmp.size() + "页）");
                        xivPrePrint.setImage(mlistbmp.get(wiPoition));
                    }
                }
            }
        });

        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mlistbmp.size() != 0) {
                    // The upper bound is size minus 1: with 3 pages the index stops at 2.
                    if (wiPoition < (mlistbmp.size() - 1)) {
                        wiPoition++;
                        edtPageNum.setText("" + (wiPoition + 1));
                        tvCount.setText("页（共" + mlistbmp.size() + "页）");
                        xivPrePrint.setImage(mlistbmp.get(wiPoition));
                    }
                }
            }
        });
    }


    private void getPrintList() {
        // Loads the printer and print-style tables for the bill class; onCreate calls this once.
        pAppDataAccess.GetBDService().beginGetPrinter(wsClassName, true, new AsyncRequest.IAsyncRequestCallback() {
            public void completed(final AsyncRequest asyncRequest) {

                final ReferenceType<byte[]> AdtPrinter = new ReferenceType<byte[]>();
                final ReferenceType<byte[]> AdtPrintStyle = new ReferenceType<byte[]>();
                final ReferenceType<String> AErrMsg = new ReferenceType<String>();

                // The end call fills the three references; on a false result AErrMsg holds the
                // text shown in the toast below.
                boolean isResult = pAppDataAccess.GetBDService().endGetPrinter(AdtPrinter, AdtPrintStyle, AErrMsg, asyncRequest);

                if (isResult) {
                    dtPrint = new DataTable();
                    Bin2DataStreamer binStreamer = new Bin2DataStreamer();
                    // The printer bytes are read as a table named table, and finalizeStreamer in
                    // the finally block releases the streamer even if reading throws.
                    try {
                        binStreamer.initializeStreamer(AdtPrinter.getValue(), StreamerInitialization.ReadFromBeginning);
                        binStreamer.readDataTable("table", dtPrint, true, true);
                    } finally {
                        binStreamer.finalizeStreamer();
                    }

                    for (int i = 0; i < dtPrint.getRows().getCount(); i++) {

                        mlistPrintMac.add((String) getValue(dtPrint.getRows().getRow(i), "PrinterName", ""));
                    }

                    dtStyle = new DataTable();
                    Bin2DataStreamer binStreamer1 = new Bin2DataStreamer();
                    try {
                        binStreamer1.initializeStreamer(AdtPrintStyle.getValue(), StreamerInitialization.ReadFromBeginning);
                        binStreamer1.readDataTable("printstyle", dtStyle, true, true);
                    } finally {
                        binStreamer1.finalizeStreamer();
                    }

                    // Names and ids are added in the same loop, so position i refers to the same
                    // style in both lists.
                    for (int i = 0; i < dtStyle.getRows().getCount(); i++) {

                        mlistPrintStyle.add((String) getValue(dtStyle.getRows().getRow(i), "STYLENAME", ""));
                        mlistStyleId.add(String.valueOf(getValue(dtStyle.getRows().getRow(i), "ID", "")));

                        // ISDEFAULT is read as a short. If several rows equal 1, the last one sets
                        // the popup's default position.
                        if ((short) getValue(dtStyle.getRows().getRow(i), "ISDEFAULT", (short) 0) == 1) {
                            wiDefaultIndex2 = i;
                        }
                    }
                } else {
                    // Failure paths dismiss the wait dialog and show their toast on the UI thread.
                    PrePrintActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, AErrMsg.getValue().toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            public void failed(AsyncRequest asyncRequest, Exception e) {
                PrePrintActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaitDialog.dlgDimss();
                        Toast.makeText(mContext, "网络连接异常，请检查后重试！112", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Asks the cloud print service to render or print a bill. With isPrint false the reply is a
     * table of page images that replaces mlistbmp and resets the view to page one. With isPrint
     * true only a confirmation toast follows. Each reply, success or failure, dismisses the wait
     * dialog shown here at the start.
     */
    private void setCloudPrint2(String strClassName, int intBillType, long llBillid, String strType, String strTabName,String strPrinter, long styleid, final boolean isPrint) {
        mWaitDialog.waitDlg2("正在调用云打印...");
        // Passes the logged-in user's id, and the tab name joined to the bill type as one string:
        // tab name sales with type 3 gives sales3.
        pAppDataAccess.GetFDService().beginSetCloudPrint2(strClassName, intBillType, llBillid, styleid, pAppDataAccess.fUseritem.getValue().getUserId().longValue(), strPrinter, strType, "", "", "", "", "", strTabName+intBillType, true, new AsyncRequest.IAsyncRequestCallback() {
            public void completed(AsyncRequest asyncRequest) {
                final ReferenceType<String> AMsg = new ReferenceType<String>();
                final ReferenceType<byte[]> AData = new ReferenceType<byte[]>();


                boolean isResult = pAppDataAccess.GetFDService().endSetCloudPrint2(AData, AMsg, asyncRequest);

                if (isResult) {
                    if (!isPrint) {
                        DataTable dtPic = new DataTable();
                        Bin2DataStreamer binStreamer = new Bin2DataStreamer();
                        try {
                            binStreamer.initializeStreamer(AData.getValue(), StreamerInitialization.ReadFromBeginning);
                            binStreamer.readDataTable("table", dtPic, true, true);
                        } finally {
                            binStreamer.finalizeStreamer();
                        }
                        mlistbmp = new ArrayList<Bitmap>();
                        if (dtPic != null) {
                            if (dtPic.getRows().getCount() != 0) {
                                for (int i = 0; i < dtPic.getRows().getCount(); i++) {
                                    // Each row's FileContent bytes become one page, so row order
                                    // is page order.
                                    mlistbmp.add(ImageUtils.byteToBitmap((byte[]) dtPic.getRows().getRow(i).getField("FileContent")));
                                }
                            }
                            // Views are updated on the UI thread. The index is reset to 0 even
                            // when no pages came back; in that case the counter shows 0 pages and
                            // the image is left as it was.
                            PrePrintActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWaitDialog.dlgDimss();
                                    if (!mlistbmp.isEmpty()) {
                                        xivPrePrint.setImage(mlistbmp.get(0));
                                    }
                                    wiPoition = 0;
                                    edtPageNum.setText("" + (wiPoition + 1));
                                    tvCount.setText("页（共" + mlistbmp.size() + "页）");
                                }
                            });
                        }
                    }else {
                        PrePrintActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWaitDialog.dlgDimss();
                                Toast.makeText(mContext, "打印命令已发送", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    PrePrintActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "网络连接异常，请检查后重试！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            public void failed(AsyncRequest asyncRequest, Exception e) {
                PrePrintActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaitDialog.dlgDimss();
                        Toast.makeText(mContext, "网络连接异常，请检查后重试！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 关闭软键盘
     */
    private void closeKeyboard() {
        // peekDecorView returns null before the window's decor exists; in that case there is no
        // window token and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
