package com.bravafen.yatapp.ui.bill;

/**
 * 订单明细行（启用扩展功能 O 的销售订单）：与单据明细行相同
 */
public class BillitemDetailActivity2 extends BillItemDetailActivity {
}
