package com.bravafen.yatapp.utils;

import com.mitanex.dataabstract.data.DataRow;

//数据行取值
public class DataTableUtils {

    //获取字段内容，若为空，则取缺省值
    public static Object getValue(DataRow dr, String fieldname, Object defVlaue) {
        Object value = dr.getField(fieldname);
        return value == null ? defVlaue : value;
    }
}
