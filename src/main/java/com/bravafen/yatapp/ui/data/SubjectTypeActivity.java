package com.bravafen.yatapp.ui.data;

/**
 * 分类资料（"type" 1 会计科目，2 银行分类，3 部门，4 费用科目）：dataitem 中的树形项目，与上级一起列出
 */
public class SubjectTypeActivity extends DataActivity {

    @Override
    protected void initValue() {
        switch (getIntent().getIntExtra("type", 1)) {
            case 1:
                wsTitle = "会计科目";
                wsDataName = "会计科目";
                break;
            case 2:
                wsTitle = "银行分类";
                wsDataName = "银行分类";
                break;
            case 3:
                wsTitle = "部门";
                wsDataName = "选择部门";
                break;
            default:
                wsTitle = "费用科目";
                wsDataName = "费用科目";
                break;
        }
        wsFormName = "TFMSUBJECTTYPE@G1";
        wsTableName = "query_dataitem";
    }
}
