package com.bravafen.yatapp.ui.bill;

//行视图中某字段已修改，由调用方写入数据行
public interface ChangeDataRow {
    void ChangeData(String fieldName, Object value);
}
