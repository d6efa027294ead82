/*
 * An ImageView that scales the whole view, not the image matrix, between 1x and SCALE_MAX.
 * setImage cancels any running animation and resets the scale before showing a new bitmap.
 */
package com.bravafen.yatapp.widgets.ximageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

//可缩放的图片：setImage 显示整图，clickScale 在整图与两倍大小间切换
public class XImageView extends ImageView {

    private static final float SCALE_MAX = 2f;

    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    //显示图片，恢复为整图
    public void setImage(Bitmap bitmap) {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        setImageBitmap(bitmap);
    }

    public XImageView getInstance() {
        return this;
    }

    /**
     * 切换缩放：fit 为 true 时回到整图，否则在整图与两倍间切换；anim 为 true 时用 duration 毫秒过渡
     */
    public void clickScale(boolean fit, boolean anim, int duration) {
        // Any scale above 1 counts as zoomed in. With fit false, 1 becomes 2 and 2 becomes 1; with
        // fit true the result is always 1.
        float scale = (fit || getScaleX() > 1f) ? 1f : SCALE_MAX;
        // The target was read from the current scale, which may be mid-animation. Cancelling stops
        // the old animation from fighting the new one.
        animate().cancel();
        if (anim) {
            animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }
}
