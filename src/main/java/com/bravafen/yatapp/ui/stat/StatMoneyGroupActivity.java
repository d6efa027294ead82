package com.bravafen.yatapp.ui.stat;

/**
 * 收支汇总（往来分类）：收入与支出按往来单位类别汇总
 */
public class StatMoneyGroupActivity extends StatMoneyBaseActivity {

    @Override
    protected String getStatTitle() {
        return "收支汇总（往来分类）";
    }

    @Override
    protected String getStatName() {
        return "stat_money_group";
    }
}
