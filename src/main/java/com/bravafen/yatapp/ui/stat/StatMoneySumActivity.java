package com.bravafen.yatapp.ui.stat;

/**
 * 收支汇总表：收入与支出按往来单位汇总
 */
public class StatMoneySumActivity extends StatMoneyBaseActivity {

    @Override
    protected String getStatTitle() {
        return "收支汇总表";
    }

    @Override
    protected String getStatName() {
        return "stat_money_sum";
    }
}
