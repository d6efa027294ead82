package com.bravafen.yatapp.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.schema.DataType;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.widgets.WaitDialog;

//表单类Activity的基类：取值按缺省值的类型返回（与 BaseActivity.getValue 同名而泛型，故直接继承 AppCompatActivity）
public abstract class BaseFormActivity extends AppCompatActivity {

    protected AppDataAccess pAppDataAccess = AppDataAccess.getInstance();//获取数据库访问相关的对象
    protected Context mContext = this;
    protected WaitDialog mWaitDialog = new WaitDialog(this);//等待窗口对象

    @Override
    //左上角返回按钮关闭窗口
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取字段内容，若为空，则取缺省值；返回值的类型即缺省值的类型
     *
     * @param dr
     * @param fieldname 字段名称
     * @param defVlaue  无值与空值时的缺省值
     * @return 字段值
     */
    @SuppressWarnings("unchecked")
    protected <T> T getValue(DataRow dr, String fieldname, T defVlaue) {
        Object result = dr.getField(fieldname);
        if (result == null)
            return defVlaue;
        if (result instanceof Double && Double.isNaN((Double) result))
            return defVlaue;
        return (T) result;
    }

    /**
     * 按 表单名、表单类型 获取表单布局的筛选条件（FORMNAME、FORMTYPE，ISDISPLAY=1）
     *
     * @param AFormName  表单名
     * @param AFormType  表单类型
     * @param AFlagField 另需为1的显示标志字段（如 ISDISPLAY2），为空时不加
     */
    protected WhereExpression getFormDw(String AFormName, String AFormType, String AFlagField) {
        WhereExpression dw1 = new BinaryExpression(new FieldExpression("FORMNAME"), new ConstantExpression(AFormName, DataType.String), BinaryOperator.Equal);
        WhereExpression dw2 = new BinaryExpression(new FieldExpression("FORMTYPE"), new ConstantExpression(AFormType, DataType.String), BinaryOperator.Equal);
        WhereExpression dw3 = new BinaryExpression(new FieldExpression("ISDISPLAY"), new ConstantExpression(1, DataType.Integer), BinaryOperator.Equal);
        WhereExpression dw12 = new BinaryExpression(dw1, dw2, BinaryOperator.And);
        WhereExpression dw = new BinaryExpression(dw12, dw3, BinaryOperator.And);
        if (AFlagField != null && !AFlagField.equals("")) {
            WhereExpression dw4 = new BinaryExpression(new FieldExpression(AFlagField), new ConstantExpression(1, DataType.Integer), BinaryOperator.Equal);
            dw = new BinaryExpression(dw, dw4, BinaryOperator.And);
        }
        return dw;
    }

    @Override
    protected void onDestroy() {
        mWaitDialog.dlgDimss();
        super.onDestroy();
    }
}
