/*
 * App-wide helpers: a click debounce, copying the current user's version names into PubVarDefine,
 * and building a database file path under the app's data directory.
 */
package com.bravafen.yatapp.utils;

import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;

import java.io.File;

public class PubFunc {
    private static long lastClickTime;
    /**
     * True for a call within 500 ms of the last accepted one. Only accepted calls move the
     * timestamp, so rapid taps keep measuring from the first.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void getVerData(){
        AppDataAccess pAppDataAccess = AppDataAccess.getInstance();
        // Needs at least four comma-separated parts; fewer throws ArrayIndexOutOfBoundsException.
        String[] strVer = pAppDataAccess.fUseritem.getValue().getAppVerName().split(",");
        PubVarDefine.psAppName = strVer[1];
        PubVarDefine.psAppVerName = strVer[2];
        PubVarDefine.psAppNameC =strVer[3];
    }

    public static String getSqlDbFile(String APackageName, String ADbFiledName){
        String strDbPath ="/data/data/" + APackageName + "/databases";
        File filePath = new File(strDbPath);
        if (!filePath.exists()){
            filePath.mkdir();
        }
        return filePath + "/" + ADbFiledName;
    }

    public static void initParamVar(){
        getVerData();
    }

}
