/*
 * Recomputes the dependent fields of a bill detail row after one field is edited. refreshField
 * first updates the prices and discount tied to the edited field, then setMoney derives the
 * amount, tax, reference and cost amounts, and setBase converts quantity and prices to the base
 * unit. Every read goes through num, which falls back to a default when the column is absent or
 * its value is not a non-NaN Number. Every write goes through setField, which skips columns the
 * row's table lacks, so bills with different column sets share this code.
 */
package com.bravafen.yatapp.base;

import com.mitanex.dataabstract.data.DataRow;

//单据类Activity的基类：单据明细行的字段联动计算
public abstract class BillBaseActivity extends BaseActivity {

    /**
     * 触发某些字段，重算其它字段
     * 明细行某字段修改后，按该字段重算依赖它的字段：
     * 盘点数量(NUM3)→数量；单价/折扣→折后单价→含税单价；折后单价→折扣；税率→含税单价；
     * 含税单价→折后单价、折扣；金额→含税单价、折后单价、折扣；
     * 然后重算金额、税额、成本金额、参考金额及基本单位数量和单价。
     * 采购入库单(5)的其他费用计入成本。其它字段不引起重算。
     *
     * @param row      明细行
     * @param billType 单据类型
     * @param field    修改的字段名（大写）
     */
    protected void refreshField(DataRow row, int billType, String field) {
        switch (field) {
            case "NUM3":
                // 盘点单：数量 = 盘点数量 - 库存数量（盈为正，亏为负）；未盘点时不计算
                if (!hasField(row, "NUM3") || row.getField("NUM3") == null)
                    return;
                // Uncounted rows (NUM3 null) return above so NUM is left alone; for example NUM3
                // 10 and STOCKNUM 12 give NUM -2, a loss of 2.
                setField(row, "NUM", num(row, "NUM3", 0) - num(row, "STOCKNUM", 0));
                break;
            case "NUM":
            case "WEIGHT":
            case "RATIO":
                // Quantity-only edits keep all prices and fall through to setMoney to recompute
                // the money fields.
                break;
            case "UNITPRICE":
            case "AGIO":
                // 折后单价 = 单价 × 折扣%
                setField(row, "AGIOPRICE", num(row, "UNITPRICE", 0) * num(row, "AGIO", 100) / 100);
                setTaxPrice(row);
                break;
            case "AGIOPRICE":
                setAgio(row);
                setTaxPrice(row);
                break;
            case "TAXRATE":
                setTaxPrice(row);
                break;
            case "TAXPRICE":
                // 折后单价 = 含税单价 ÷ (1 + 税率%)
                setField(row, "AGIOPRICE", num(row, "TAXPRICE", 0) / (1 + num(row, "TAXRATE", 0) / 100));
                setAgio(row);
                break;
            case "SUMMONEY":
                // 按金额倒算单价；数量为0时金额不变
                double dQty = getQty(row);
                if (dQty != 0) {
                    setField(row, "TAXPRICE", num(row, "SUMMONEY", 0) / dQty);
                    setField(row, "AGIOPRICE", num(row, "TAXPRICE", 0) / (1 + num(row, "TAXRATE", 0) / 100));
                    setAgio(row);
                }
                // For example SUMMONEY 226, quantity 2 and TAXRATE 13 give TAXPRICE 113, AGIOPRICE
                // 100 and TAXMONEY 26; with quantity 0 the prices are kept and TAXMONEY equals the
                // whole amount.
                setField(row, "TAXMONEY", num(row, "SUMMONEY", 0) - dQty * num(row, "AGIOPRICE", 0));
                setBase(row);
                // Returning here skips setMoney, which would otherwise recompute SUMMONEY and
                // overwrite the value just typed.
                return;
            case "OTHERMONEY":
                break;
            default:
                // Any other field leaves the row untouched.
                return;
        }
        setMoney(row, billType);
    }

    // 金额、税额、成本金额、参考金额，及基本单位数值
    private void setMoney(DataRow row, int billType) {
        double dQty = getQty(row);
        // When AGIOPRICE or TAXPRICE is missing or null, it is derived on the fly from unit price,
        // discount and tax rate, the same formulas used in refreshField.
        double dAgioPrice = num(row, "AGIOPRICE", num(row, "UNITPRICE", 0) * num(row, "AGIO", 100) / 100);
        double dTaxPrice = num(row, "TAXPRICE", dAgioPrice * (1 + num(row, "TAXRATE", 0) / 100));
        setField(row, "SUMMONEY", dQty * dTaxPrice);
        setField(row, "TAXMONEY", dQty * (dTaxPrice - dAgioPrice));
        if (hasField(row, "REFPRICE") && row.getField("REFPRICE") != null)
            setField(row, "REFMONEY", num(row, "NUM", 0) * num(row, "REFPRICE", 0));
        // For example quantity 2, TAXPRICE 113, OTHERMONEY 10 and CARRYMONEY 4 give COSTMONEY 240;
        // with NUM 2, COSTPRICE is 120. NUM, not the weight-based quantity, is the divisor.
        if (billType == 5) {
            // 采购入库：成本 = 金额 + 分摊的其他费用和运费
            double dCost = dQty * dTaxPrice + num(row, "OTHERMONEY", 0) + num(row, "OTHERMONEY2", 0)
                    + num(row, "OTHERMONEY3", 0) + num(row, "CARRYMONEY", 0);
            setField(row, "COSTMONEY", dCost);
            if (num(row, "NUM", 0) != 0)
                setField(row, "COSTPRICE", dCost / num(row, "NUM", 0));
        } else if (hasField(row, "COSTPRICE") && row.getField("COSTPRICE") != null) {
            // Other bill types keep the existing cost price and only scale it by NUM.
            setField(row, "COSTMONEY", num(row, "NUM", 0) * num(row, "COSTPRICE", 0));
        }
        setBase(row);
    }

    // 基本单位数量 = 数量 × 比率；基本单位价格 = 价格 ÷ 比率
    private void setBase(DataRow row) {
        double dRatio = num(row, "RATIO", 0);
        // A missing or non-positive ratio leaves every base-unit field unchanged, so there is no
        // division by zero; for example RATIO 12, NUM 3 and UNITPRICE 60 give BASENUM 36 and
        // BASEUNITPRICE 5.
        if (dRatio > 0) {
            setField(row, "BASENUM", num(row, "NUM", 0) * dRatio);
            setField(row, "BASEUNITPRICE", num(row, "UNITPRICE", 0) / dRatio);
            setField(row, "BASEAGIOPRICE", num(row, "AGIOPRICE", 0) / dRatio);
            setField(row, "BASETAXPRICE", num(row, "TAXPRICE", 0) / dRatio);
        }
    }

    // 含税单价 = 折后单价 × (1 + 税率%)
    private void setTaxPrice(DataRow row) {
        setField(row, "TAXPRICE", num(row, "AGIOPRICE", 0) * (1 + num(row, "TAXRATE", 0) / 100));
    }

    // 折扣 = 折后单价 ÷ 单价；单价为0时折扣不变
    private void setAgio(DataRow row) {
        if (num(row, "UNITPRICE", 0) != 0)
            setField(row, "AGIO", num(row, "AGIOPRICE", 0) / num(row, "UNITPRICE", 0) * 100);
    }

    // 计价数量：按重量计价的商品取重量
    private double getQty(DataRow row) {
        // The flag is compared through its string form, so both a numeric 1 and the text "1"
        // select WEIGHT.
        if (hasField(row, "ISWEIGHT") && "1".equals(String.valueOf(row.getField("ISWEIGHT"))))
            return num(row, "WEIGHT", 0);
        return num(row, "NUM", 0);
    }

    private boolean hasField(DataRow row, String field) {
        return row.getTable().getColumns().getColumn(field) != null;
    }

    // 数值字段，无此字段或为空时取缺省值
    private double num(DataRow row, String field, double def) {
        if (!hasField(row, field))
            return def;
        Object value = row.getField(field);
        // Only Number values count; a numeric string yields the default.
        if (value instanceof Number && !Double.isNaN(((Number) value).doubleValue()))
            return ((Number) value).doubleValue();
        return def;
    }

    private void setField(DataRow row, String field, double value) {
        if (hasField(row, field))
            row.setField(field, value);
    }
}
