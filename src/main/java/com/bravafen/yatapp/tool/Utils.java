/*
 * Holds a one-line helper that shows a short toast with the given text.
 */
package com.bravafen.yatapp.tool;

import android.content.Context;
import android.widget.Toast;

//常用工具方法
public class Utils {

    //短时间提示
    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
