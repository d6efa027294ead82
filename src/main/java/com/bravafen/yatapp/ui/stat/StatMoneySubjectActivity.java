package com.bravafen.yatapp.ui.stat;

/**
 * 收支汇总（收支项目）：收入与支出按收支类别汇总
 */
public class StatMoneySubjectActivity extends StatMoneyBaseActivity {

    @Override
    protected String getStatTitle() {
        return "收支汇总（收支项目）";
    }

    @Override
    protected String getStatName() {
        return "stat_money_subject";
    }
}
