/*
 * Builds one square picture tile from the goodspic layout, carrying a row id and a delete callback
 * supplied by the owner. The owner turns on edit mode to show a delete button that hands this tile
 * back through delImg. It can also mark the tile as the main picture with an overlay, and set or
 * read the tile's bitmap.
 */
package com.bravafen.yatapp.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravafen.yatapp.R;

public class GoodPicView extends RelativeLayout {

    private Context mContext;

    private ImageView mIvbody;

    private ImageView mIvMain;

    private ImageView mIvDelete;

    private View mView;

   long wId;

    delImg del;

    public GoodPicView(Context context,delImg delImg,long rowid,int w) {
        super(context);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.goodspic, null);
        mIvbody = (ImageView) mView.findViewById(R.id.iv);
        mIvMain = (ImageView) mView.findViewById(R.id.main);
        mIvDelete = (ImageView) mView.findViewById(R.id.delete);
        // Sizes derive from w. For w = 100 the inner view is 95 by 95, while this tile is 90 by 90
        // with 5 pixels of padding on every side.
        mView.setLayoutParams(new ViewGroup.LayoutParams(w - 5, w - 5));
        setLayoutParams(new ViewGroup.LayoutParams(w - 10, w - 10));
        setPadding(5, 5, 5, 5);
        wId = rowid;
        del = delImg;
        addView(mView);
    }

    public long getRowId(){
        return wId;
    }

    /**
     * The click listener is attached only when editing is turned on. Turning editing off just
     * hides the button with GONE.
     */
    public void setEdt(boolean b){
        if (b) {
            mIvDelete.setVisibility(View.VISIBLE);
            mIvDelete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    del.del(GoodPicView.this);
                }
            });
        }else{
            mIvDelete.setVisibility(View.GONE);
        }
    }

    public Bitmap getBitmap(){
        // The drawing cache is enabled before it is read, so the returned bitmap comes from what
        // the image view draws.
        mIvbody.setDrawingCacheEnabled(true);
        return mIvbody.getDrawingCache();
    }

    public void setMian(boolean b){
        if (b)
            mIvMain.setVisibility(View.VISIBLE);
        else
            mIvMain.setVisibility(View.INVISIBLE);
    }

    public void setImage(Bitmap map){
        mIvbody.setImageBitmap(map);
    }

    /**
     * Callback the owner implements to remove a tile. It receives the tile itself, so the owner
     * can read its row id.
     */
    public interface delImg {
        public void del(GoodPicView me);
    }
}
