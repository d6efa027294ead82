-- A plain stand-in for the application server, which cannot be had: the seed data of its
-- embedded H2 database, run after schema.sql. Later issues add rows.

INSERT INTO dbitem (DBNAME, APPVERNAME) VALUES ('DEMO', '2.0.15,YM,ZY,进销存');

INSERT INTO roleitem (ID, ROLECODE, ROLENAME) VALUES
	(1, 'ADMIN', '系统管理员'),
	(2, 'CLERK', '营业员');

INSERT INTO useritem (ID, USERNO, USERNAME, PASSWORD, ROLEID, GROUPID, GROUPNAME, DEPTID, DEPTNAME) VALUES
	(1, 'ADMIN', '系统管理员', 'admin123', 1, 1, '总部', 1, '管理部'),
	(2, 'CLERK', '张敏', 'clerk123', 2, 1, '总部', 2, '销售部');

-- Switches (PARAMISUSE '1' = on).
INSERT INTO sysparam (PARAMNAME, PARAMISUSE, PARAMVALUE) VALUES
	('是否已启用账套', '1', ''),
	('启用仓库权限', '1', ''),
	('启用账户权限', '0', ''),
	('启用收支项目权限', '0', ''),
	('启用字段权限', '1', ''),
	('操作员登录密码不能为空', '1', '');

-- Formats and values (server.md section 5 gives the defaults).
INSERT INTO sysparam (PARAMNAME, PARAMISUSE, PARAMVALUE) VALUES
	('金额格式', '1', '0.00'),
	('单价格式', '1', '0.00'),
	('数量格式', '1', '0.##'),
	('重量格式', '1', '0.###'),
	('商品条码格式', '1', '1'),
	('商品条码分隔符', '1', '-'),
	('QrCodeParam_GoodsRule', '1', '按商品名称'),
	('QrCodeParam_SplitStr', '1', '换行'),
	('单据摘要格式', '1', '1'),
	('增值税发票税率', '1', '0'),
	('普通发票税率', '1', '0'),
	('已启用的采购价格', '1', '3,11,12'),
	('已启用的销售价格', '1', '1,3,4,9,13,5,6,7,8'),
	('整单抹零(免收取整)方式', '0', '角'),
	('销售单运费默认付款类别', '1', '0'),
	('默认仓库', '1', '1'),
	('默认仓库名称', '1', '主仓库');

-- The function menu, in tag order (FUNCTAG, FUNCID, PARENTID, FUNCNAME, DISPORDER, SELECTED, IMGINDEX).
INSERT INTO funcitem (FUNCTAG, FUNCID, PARENTID, FUNCNAME, DISPORDER, SELECTED, IMGINDEX) VALUES
	(1002, 1, 0, '员工信息', 1, 1, 0),
	(1003, 2, 0, '供应商信息', 2, 1, 0),
	(1004, 3, 0, '客户信息', 3, 1, 0),
	(1006, 4, 0, '账户信息', 4, 1, 0),
	(1007, 5, 0, '费用科目', 5, 1, 0),
	(1009, 6, 0, '结算方式', 6, 1, 0),
	(1012, 7, 0, '仓库信息', 7, 1, 0),
	(1014, 8, 0, '物品信息', 8, 1, 0),
	(1021, 9, 0, '凭证字', 9, 1, 0),
	(1022, 10, 0, '会计科目', 10, 1, 0),
	(1023, 11, 0, '常用摘要', 11, 1, 0),
	(1025, 12, 0, '往来单位', 12, 1, 0),
	(1026, 13, 0, '部门', 13, 1, 0),
	(1027, 14, 0, '银行分类', 14, 1, 0),
	(1028, 15, 0, '物品单位', 15, 1, 0),
	(1029, 16, 0, '供应商价格', 16, 1, 0),
	(1030, 17, 0, '客户价格', 17, 1, 0),
	(1031, 18, 0, '费用项目', 18, 1, 0),
	(1262, 19, 0, '扫一扫', 19, 1, 0),
	(3001, 20, 0, '购货订单', 20, 1, 0),
	(3002, 21, 0, '采购入库单', 21, 1, 0),
	(3003, 22, 0, '采购退货单', 22, 1, 0),
	(3005, 23, 0, '销售订单', 23, 1, 0),
	(3006, 24, 0, '赊欠销售', 24, 1, 0),
	(3007, 25, 0, '销售退货单', 25, 1, 0),
	(3009, 26, 0, '其他入库单', 26, 1, 0),
	(3010, 27, 0, '其他出库单', 27, 1, 0),
	(3015, 28, 0, '盘点单', 28, 1, 0),
	(3023, 29, 0, '销售出库单列表', 29, 1, 0),
	(3024, 30, 0, '零售单列表', 30, 1, 0),
	(3101, 31, 0, '结算期初', 31, 1, 0),
	(3102, 32, 0, '应收期初', 32, 1, 0),
	(3103, 33, 0, '应付期初', 33, 1, 0),
	(3104, 34, 0, '结算余额', 34, 1, 0),
	(3105, 35, 0, '费用余额', 35, 1, 0),
	(3106, 36, 0, '销售收款', 36, 1, 0),
	(3107, 37, 0, '购货付款', 37, 1, 0),
	(3302, 38, 0, '销售出库单列表', 38, 1, 0),
	(3308, 39, 0, '销售订单列表', 39, 1, 0),
	(3316, 40, 0, '挂账单明细', 40, 1, 0),
	(3317, 41, 0, '出入库单据汇总', 41, 1, 0),
	(3318, 42, 0, '物品月销量对比', 42, 1, 0),
	(3319, 43, 0, '员工销售量汇总', 43, 1, 0),
	(3320, 44, 0, '员工购货量汇总', 44, 1, 0),
	(3321, 45, 0, '员工收款量汇总', 45, 1, 0),
	(3322, 46, 0, '经营数据', 46, 1, 0),
	(4001, 47, 0, '库存查询', 47, 1, 0),
	(4102, 48, 0, '采购订单查询', 48, 1, 0),
	(4103, 49, 0, '订货汇总', 49, 1, 0),
	(4104, 50, 0, '发货执行', 50, 1, 0),
	(4106, 51, 0, '采购入库单查询', 51, 1, 0),
	(4109, 52, 0, '发货汇总表', 52, 1, 0),
	(4110, 53, 0, '销货汇总表', 53, 1, 0),
	(4112, 54, 0, '退货汇总表', 54, 1, 0),
	(4201, 55, 0, '订货汇总', 55, 1, 0),
	(4202, 56, 0, '订货查询', 56, 1, 0),
	(4203, 57, 0, '订货查询', 57, 1, 0),
	(4204, 58, 0, '发货执行', 58, 1, 0),
	(4206, 59, 0, '销售出库明细', 59, 1, 0),
	(4211, 60, 0, '发货汇总表', 60, 1, 0),
	(4212, 61, 0, '销货汇总表', 61, 1, 0),
	(4214, 62, 0, '退货汇总表', 62, 1, 0),
	(4219, 63, 0, '客户销量降低', 63, 1, 0),
	(4220, 64, 0, '销售收款查询', 64, 1, 0),
	(4221, 65, 0, '客户销售排行', 65, 1, 0),
	(4222, 66, 0, '物品销售排行', 66, 1, 0),
	(4404, 67, 0, '使用类型汇总 （收款）', 67, 1, 0),
	(4410, 68, 0, '使用类型汇总 （付款）', 68, 1, 0),
	(4411, 69, 0, '对账单 （付款）', 69, 1, 0),
	(4412, 70, 0, '对账单 （收款）', 70, 1, 0),
	(4501, 71, 0, '经营数据', 71, 1, 0),
	(4508, 72, 0, '资金明细（对账单）', 72, 1, 0),
	(4509, 73, 0, '资金账户日记账', 73, 1, 0),
	(4510, 74, 0, '凭证明细', 74, 1, 0),
	(6101, 75, 0, '收款', 75, 1, 0),
	(6102, 76, 0, '付款', 76, 1, 0),
	(6303, 77, 0, '资金账户日记账', 77, 1, 0),
	(6304, 78, 0, '收支汇总表', 78, 1, 0),
	(6305, 79, 0, '收款查询', 79, 1, 0),
	(6306, 80, 0, '收支汇总（往来分类）', 80, 1, 0),
	(6307, 81, 0, '收支汇总（收支项目）', 81, 1, 0);

-- The clerk's rights (user 2); ADMIN (user 1) needs none.
INSERT INTO userprifunc (USERID, ITEMTAG, ACCREDIT, AUDIT, DELOUT, CANCEL, NOAUDIT, PRNOUT, NEWIN, AMEND) VALUES
	(2, '1002', '1', '1', '0', '0', '1', '1', '1', '1'),
	(2, '1004', '1', '1', '0', '0', '1', '1', '1', '1'),
	(2, '1014', '1', '1', '0', '0', '1', '1', '1', '1'),
	(2, '1262', '1', '1', '0', '0', '1', '1', '1', '1'),
	(2, '3001', '1', '1', '0', '0', '1', '1', '1', '1'),
	(2, '3002', '1', '1', '0', '0', '1', '1', '1', '1'),
	(2, '3003', '1', '1', '0', '0', '1', '1', '1', '1'),
	(2, '3005', '1', '1', '0', '0', '1', '1', '1', '1'),
	(2, '4001', '1', '1', '0', '0', '1', '1', '1', '1'),
	(2, '6303', '1', '1', '0', '0', '1', '1', '1', '1'),
	(2, '6101', '1', '1', '0', '0', '1', '1', '1', '1');

INSERT INTO userpriother (USERID, OTHERID, ACCREDIT) VALUES (2, 51, 1);

INSERT INTO userpridata (USERID, OTHERID, ISEDT, ISALL, ISGROUP, ISDEPT, BILLTYPELIST) VALUES
	(2, '200', '1', '0', '0', '1', '');

INSERT INTO userprifield (USERID, TABLENAME, FIELDNAME, ISVIEW) VALUES
	(2, 'TFMGOODSQUERY@G1', 'COSTPRICE', '0');

INSERT INTO userpriitem (USERID, ITEMTYPE, ITEMID) VALUES
	(2, 'STO', 1),
	(2, 'FUND', 1),
	(2, 'FUND', 2);

INSERT INTO storageitem (ID, STONAME, STOCODE, STATE) VALUES
	(1, '主仓库', '01', 0),
	(2, '门店仓', '02', 0);

INSERT INTO funditem (ID, FUNDNAME, FUNDCODE, STATE) VALUES
	(1, '现金', '01', 0),
	(2, '银行存款', '02', 0),
	(3, '微信收款', '03', 1);

INSERT INTO goodsitem (ID, GOODSCODE, GOODSNAME, GOODSSPEC, BARCODE1, UNIT, PRICERETAIL, PRICEWHOLE, PRICEIN1, ISSTOP) VALUES
	(1, 'SP001', '矿泉水', '550ml', '6901234567892', '瓶', 2.0, 1.5, 1.0, 0),
	(2, 'SP002', '绿茶饮料', '500ml', '6901234567908', '瓶', 3.5, 3.0, 2.2, 0),
	(3, 'SP003', '方便面', '120g', '6901234567915', '袋', 4.5, 4.0, 3.1, 0),
	(4, 'SP004', '旧款饼干', '200g', '6901234567922', '盒', 6.0, 5.0, 3.8, 1);

INSERT INTO clientitem (ID, CLIENTCODE, CLIENTNAME, LINKMAN, MOBILEPHONE, ADDRESS, CTYPE, ISVALID) VALUES
	(1, 'GYS001', '华联食品批发部', '王强', '13800000001', '城东路12号', 1, 0),
	(2, 'GYS002', '顺达饮料公司', '刘洋', '13800000002', '工业园3号', 1, 0),
	(3, 'KH001', '便民超市', '李娜', '13900000001', '人民路88号', 2, 0),
	(4, 'KH002', '阳光小卖部', '陈刚', '13900000002', '新华街6号', 2, 0),
	(5, 'WL001', '快捷物流', '赵敏', '13700000001', '物流园1号', 3, 0);

-- <pickers: clients and categories>
-- Category trees (TreeTypeActivity). Goods categories are 101-107.
INSERT INTO dataitem (ID, DATATYPE, PARENTID, DATA2, DATAKIND, GROUPID) VALUES
	(101, '商品类别', 0, '全部商品', NULL, NULL),
	(102, '商品类别', 101, '饮料', NULL, NULL),
	(103, '商品类别', 101, '食品', NULL, NULL),
	(104, '商品类别', 102, '瓶装水', NULL, NULL),
	(105, '商品类别', 102, '茶饮料', NULL, NULL),
	(106, '商品类别', 103, '方便食品', NULL, NULL),
	(107, '商品类别', 103, '饼干糕点', NULL, NULL),
	(201, '往来单位类别', 0, '全部往来单位', NULL, NULL),
	(202, '往来单位类别', 201, '批发客户', NULL, NULL),
	(203, '往来单位类别', 201, '零售客户', NULL, NULL),
	(204, '往来单位类别', 201, '供应商', NULL, NULL),
	(301, '物流快递类别', 0, '全部物流快递', NULL, NULL),
	(302, '物流快递类别', 301, '快递公司', NULL, NULL),
	(303, '物流快递类别', 301, '物流公司', NULL, NULL),
	(1, '选择部门', 9, '管理部', 0, 1),
	(2, '选择部门', 9, '销售部', 0, 1),
	(9, '选择部门', 0, '总部', 0, 1);

UPDATE clientitem SET CLIENTPYM = 'HLSPPFB', CLIENTTYPE = 204 WHERE ID = 1;
UPDATE clientitem SET CLIENTPYM = 'SDYLGS', CLIENTTYPE = 204 WHERE ID = 2;
UPDATE clientitem SET CLIENTPYM = 'BMCS', CLIENTTYPE = 202, BUSIUSERID = 2 WHERE ID = 3;
UPDATE clientitem SET CLIENTPYM = 'YGXMB', CLIENTTYPE = 203, TELEPHONE = '0571-8800002', DEFEXPRESSID = 5, SENDTYPE = '物流' WHERE ID = 4;
UPDATE clientitem SET CLIENTPYM = 'KJWL', CLIENTTYPE = 303 WHERE ID = 5;

-- Enough customers for more than one page of 30, and one that is no longer valid.
INSERT INTO clientitem (ID, CLIENTCODE, CLIENTNAME, CLIENTPYM, LINKMAN, MOBILEPHONE, ADDRESS, CTYPE, ISVALID, CLIENTTYPE)
	SELECT 100 + X, 'KH1' || LPAD(X, 2, '0'), '社区门店' || LPAD(X, 2, '0'), 'SQMD' || LPAD(X, 2, '0'),
		'店长' || X, '135000000' || LPAD(X, 2, '0'), '社区路' || X || '号', 2, 0, 203
	FROM SYSTEM_RANGE(1, 32);
INSERT INTO clientitem (ID, CLIENTCODE, CLIENTNAME, CLIENTPYM, LINKMAN, MOBILEPHONE, ADDRESS, CTYPE, ISVALID, CLIENTTYPE) VALUES
	(199, 'KH199', '已停业商店', 'YTYSD', '周平', '13900000199', '老街1号', 2, 1, 203);

-- The client picker's data table: awhere (unaliased columns) and awhererow (" rows N to M") are
-- the app's raw fragments; actype 0 all, 1 suppliers, 2 customers (both with CTYPE 0), 3 carriers.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('query_clientitem',
'SELECT * FROM (SELECT c.ID, c.CTYPE, c.ISVALID, c.CLIENTCODE, c.CLIENTNAME, c.CLIENTPYM, c.LINKMAN,
	c.MOBILEPHONE, c.TELEPHONE, c.ADDRESS, c.CLIENTTYPE, d.DATA2 AS CLIENTTYPENAME, c.FORMULAFVALUE,
	c.BUSIUSERID, u.USERNAME AS BUSIUSERNAME, CAST(u.DEPTID AS BIGINT) AS BUSIDEPTID, c.SENDTYPE,
	c.DEFEXPRESSID, e.CLIENTNAME AS DEFEXPRESSNAME, c.PAYTYPE
	FROM clientitem c
	LEFT JOIN dataitem d ON d.ID = c.CLIENTTYPE
	LEFT JOIN useritem u ON u.ID = c.BUSIUSERID
	LEFT JOIN clientitem e ON e.ID = c.DEFEXPRESSID) q
WHERE (:actype = ''0'' OR q.CTYPE = CAST(:actype AS SMALLINT) OR (q.CTYPE = 0 AND :actype IN (''1'', ''2'')))
{awhere}
ORDER BY q.ID {awhererow}');

-- Row layouts of the client and carrier pickers (ISDISPCAP2 1: no caption; ISNEXTROW2 1: same line).
INSERT INTO formprop_app (FORMNAME, FORMTYPE, DISPORDER, PROPFIELD, PROPNAME, PROPNAMEDEF, ISDISPLAY, ISDISPLAY2, ISDISPCAP2, ISNEXTROW2) VALUES
	('TFMSELCLIENT@G1', '2', 1, 'CLIENTNAME', '名称', '名称', 1, 1, 1, '0'),
	('TFMSELCLIENT@G1', '2', 2, 'CLIENTCODE', '编码', '编码', 1, 1, 0, '0'),
	('TFMSELCLIENT@G1', '2', 3, 'CTYPE', '类型', '类型', 1, 1, 0, '1'),
	('TFMSELCLIENT@G1', '2', 4, 'LINKMAN', '联系人', '联系人', 1, 1, 0, '0'),
	('TFMSELCLIENT@G1', '2', 5, 'MOBILEPHONE', '手机', '手机', 1, 1, 0, '1'),
	('TFMSELCLIENT@G1', '2', 6, 'ADDRESS', '地址', '地址', 1, 1, 0, '0'),
	('TFMSELEXPRESS@G1', '2', 1, 'CLIENTNAME', '名称', '名称', 1, 1, 1, '0'),
	('TFMSELEXPRESS@G1', '2', 2, 'CLIENTCODE', '编码', '编码', 1, 1, 0, '0'),
	('TFMSELEXPRESS@G1', '2', 3, 'LINKMAN', '联系人', '联系人', 1, 1, 0, '0'),
	('TFMSELEXPRESS@G1', '2', 4, 'MOBILEPHONE', '手机', '手机', 1, 1, 0, '1'),
	('TFMSELEXPRESS@G1', '2', 5, 'ADDRESS', '地址', '地址', 1, 1, 0, '0');

-- <goods: goods list and picker, goods card, units, stock, pictures>
-- Goods categories are the dataitem rows 104-107; goods 4 is stopped.
UPDATE goodsitem SET GOODSTYPE = 104, GOODSTYPENAME = '瓶装水', COSTPRICE = 1.0 WHERE ID = 1;
UPDATE goodsitem SET GOODSTYPE = 105, GOODSTYPENAME = '茶饮料', COSTPRICE = 2.2 WHERE ID = 2;
UPDATE goodsitem SET GOODSTYPE = 106, GOODSTYPENAME = '方便食品', COSTPRICE = 3.1 WHERE ID = 3;
UPDATE goodsitem SET GOODSTYPE = 107, GOODSTYPENAME = '饼干糕点', COSTPRICE = 3.8 WHERE ID = 4;

-- Enough goods for more than one page of 100, in each category, with codes, barcodes and prices.
INSERT INTO goodsitem (ID, GOODSCODE, GOODSNAME, GOODSSPEC, BARCODE1, UNIT, PRICERETAIL, PRICEWHOLE, PRICEIN1, COSTPRICE,
		ISSTOP, GOODSTYPE, GOODSTYPENAME, GOODSKIND)
	SELECT X, 'SP' || LPAD(X, 3, '0'),
		CASE MOD(X, 4) WHEN 0 THEN '纯净水' WHEN 1 THEN '乌龙茶' WHEN 2 THEN '自热米饭' ELSE '苏打饼干' END || LPAD(X, 3, '0'),
		CASE MOD(X, 4) WHEN 0 THEN '350ml' WHEN 1 THEN '500ml' WHEN 2 THEN '300g' ELSE '150g' END,
		'6920000' || LPAD(X, 6, '0'),
		CASE MOD(X, 4) WHEN 0 THEN '瓶' WHEN 1 THEN '瓶' WHEN 2 THEN '盒' ELSE '包' END,
		2 + MOD(X, 10), 1.6 + MOD(X, 10) * 0.8, 1.2 + MOD(X, 10) * 0.6, 1.2 + MOD(X, 10) * 0.6,
		0, CASE MOD(X, 4) WHEN 0 THEN 104 WHEN 1 THEN 105 WHEN 2 THEN 106 ELSE 107 END,
		CASE MOD(X, 4) WHEN 0 THEN '瓶装水' WHEN 1 THEN '茶饮料' WHEN 2 THEN '方便食品' ELSE '饼干糕点' END, 1
	FROM SYSTEM_RANGE(5, 130);

INSERT INTO goodsunit (GOODSID, UNIT, RATIO, BARCODE) VALUES
	(1, '箱', 24, '16901234567899'),
	(3, '箱', 24, NULL);

INSERT INTO goodsstock_open (GOODSID, STOID, STONUM)
	SELECT ID, 1, 10 + MOD(ID * 7, 50) FROM goodsitem;
INSERT INTO goodsstock_open (GOODSID, STOID, STONUM)
	SELECT ID, 2, 5 FROM goodsitem WHERE ID <= 20;

-- The goods data table of the picker, the goods list and the bills. Pages follow DISPORDER (the
-- goods ID): abeginorder is the last one shown, afirstcount the page size. akeystr is searched in
-- code, name and spec (afindtype 0) or matched as a code or barcode (afindtype 1, akeytype
-- goodscode, barcode or either); agoodstype -1 is every category, otherwise that one, with its
-- children when achildtype is 1. STONUM is the stock in astoid (0: every warehouse) when astocknum
-- is 1. awhere is the app's raw fragment, with goods alias g.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('get_goods_pageqry',
'WITH RECURSIVE gtype(ID) AS (
	SELECT ID FROM dataitem WHERE ID = CAST(:agoodstype AS BIGINT)
	UNION ALL
	SELECT d.ID FROM dataitem d JOIN gtype t ON d.PARENTID = t.ID WHERE :achildtype = ''1'' AND d.ID <> t.ID
)
SELECT CAST(g.ID AS INT) AS DISPORDER, g.ID AS GOODSID, g.GOODSCODE, g.GOODSNAME, g.GOODSSPEC, g.BARCODE1, g.BARCODE2,
	g.GOODSKIND, g.GOODSTYPE, g.GOODSTYPENAME, g.UNIT, g.UNIT AS BASEUNIT, CAST(1 AS DOUBLE PRECISION) AS RATIO,
	CAST(1 AS DOUBLE PRECISION) AS NUM,
	CASE WHEN :astocknum = ''1'' THEN (SELECT COALESCE(SUM(k.STONUM), 0) FROM goodsstock k
		WHERE k.GOODSID = g.ID AND (:astoid = ''0'' OR k.STOID = CAST(:astoid AS BIGINT))) END AS STONUM,
	g.COSTPRICE, g.PRICEIN1, g.PRICEWHOLE, g.PRICERETAIL, g.ISSTOP, g.NOTE
FROM goodsitem g
WHERE g.ID > CAST(:abeginorder AS BIGINT)
	AND (:agoodstype = ''-1'' OR g.GOODSTYPE IN (SELECT ID FROM gtype))
	AND (:akeystr = ''''
		OR (:afindtype = ''0'' AND (g.GOODSCODE LIKE ''%'' || :akeystr || ''%'' OR g.GOODSNAME LIKE ''%'' || :akeystr || ''%''
			OR g.GOODSSPEC LIKE ''%'' || :akeystr || ''%''))
		OR (:afindtype = ''1'' AND (((:akeytype = '''' OR :akeytype = ''goodscode'') AND g.GOODSCODE = :akeystr)
			OR ((:akeytype = '''' OR :akeytype = ''barcode'') AND (g.BARCODE1 = :akeystr OR g.BARCODE2 = :akeystr)))))
	{awhere}
ORDER BY g.ID
FETCH FIRST CAST(:afirstcount AS INT) ROWS ONLY');

-- Row layouts of the goods picker and the goods list, the fields of an auxiliary unit (the goods
-- card's unit screen reads ISDISPLAY) and the rows of the stock dialog.
INSERT INTO formprop_app (FORMNAME, FORMTYPE, DISPORDER, PROPFIELD, PROPNAME, PROPNAMEDEF, ISDISPLAY, ISDISPLAY2, ISDISPCAP2, ISNEXTROW2) VALUES
	('TFMSELGOODS@G1', '2', 1, 'IS_SELECT', '选择', '选择', 1, 1, 1, '0'),
	('TFMSELGOODS@G1', '2', 2, 'GOODSNAME', '名称', '名称', 1, 1, 1, '0'),
	('TFMSELGOODS@G1', '2', 3, 'GOODSCODE', '编码', '编码', 1, 1, 0, '0'),
	('TFMSELGOODS@G1', '2', 4, 'GOODSSPEC', '规格', '规格', 1, 1, 0, '1'),
	('TFMSELGOODS@G1', '2', 5, 'UNIT', '单位', '单位', 1, 1, 0, '0'),
	('TFMSELGOODS@G1', '2', 6, 'PRICERETAIL', '零售价', '零售价', 1, 1, 0, '1'),
	('TFMSELGOODS@G1', '2', 7, 'STONUM', '库存', '库存', 1, 1, 0, '0'),
	('TFMGOODSQUERY@G1', '2', 1, 'GOODSNAME', '名称', '名称', 1, 1, 1, '0'),
	('TFMGOODSQUERY@G1', '2', 2, 'GOODSCODE', '编码', '编码', 1, 1, 0, '0'),
	('TFMGOODSQUERY@G1', '2', 3, 'GOODSSPEC', '规格', '规格', 1, 1, 0, '1'),
	('TFMGOODSQUERY@G1', '2', 4, 'BARCODE1', '条码', '条码', 1, 1, 0, '0'),
	('TFMGOODSQUERY@G1', '2', 5, 'UNIT', '单位', '单位', 1, 1, 0, '1'),
	('TFMGOODSQUERY@G1', '2', 6, 'GOODSTYPENAME', '类别', '类别', 1, 1, 0, '0'),
	('TFMGOODSQUERY@G1', '2', 7, 'GOODSKIND', '性质', '性质', 1, 1, 0, '1'),
	('TFMGOODSQUERY@G1', '2', 8, 'PRICERETAIL', '零售价', '零售价', 1, 1, 0, '0'),
	('TFMGOODSQUERY@G1', '2', 9, 'COSTPRICE', '成本价', '成本价', 1, 1, 0, '1'),
	('TFMGOODSITEM@G1', '2', 1, 'UNIT', '辅助单位', '辅助单位', 1, 1, 0, '0'),
	('TFMGOODSITEM@G1', '2', 2, 'RATIO', '换算比率', '换算比率', 1, 1, 0, '0'),
	('TFMGOODSITEM@G1', '2', 3, 'BARCODE', '条码', '条码', 1, 1, 0, '0'),
	('TFMGOODSSTOCK@G1', '2', 1, 'STONAME', '仓库', '仓库', 1, 1, 1, '0'),
	('TFMGOODSSTOCK@G1', '2', 2, 'STONUM', '库存', '库存', 1, 1, 0, '0');

-- <bills: bill and order entry, payments, locks, printing>
-- The bill types the function list opens, named as the bill screen names them, with the prefixes
-- of their bill numbers. The administrator's role may use them all, the clerk's the sale and
-- purchase bills.
INSERT INTO billtypeitem (ID, BILLNAME, PREFIX) VALUES
	(1, '采购订单', 'CD'),
	(2, '销售订单', 'XD'),
	(5, '采购入库单', 'CG'),
	(6, '销售出库单', 'XS'),
	(7, '采购退货单', 'CT'),
	(8, '销售退货单', 'XT'),
	(11, '其他入库单', 'QR'),
	(12, '其他出库单', 'QC'),
	(18, '盘点单', 'PD');
INSERT INTO rolebilltype (ROLEID, BILLTYPE) SELECT 1, ID FROM billtypeitem;
INSERT INTO rolebilltype (ROLEID, BILLTYPE) VALUES (2, 2), (2, 5), (2, 6), (2, 7), (2, 8);

INSERT INTO printeritem (ID, PRINTERNAME) VALUES (1, '云打印机-前台');
INSERT INTO printstyle (ID, STYLENAME, ISDEFAULT) VALUES (1, '标准单据', 1), (2, '小票', 0);

-- Header layouts (FORMTYPE '1'): one editor per bill column, in DISPORDER (IDs follow it). The
-- client and payment captions depend on the form; forms without one leave that row out.
INSERT INTO formprop_app (FORMNAME, FORMTYPE, DISPORDER, PROPFIELD, PROPNAME, PROPNAMEDEF, ISDISPLAY, ISDISPLAY2)
	SELECT f.FORMNAME || '@F', '1', p.DISPORDER, p.PROPFIELD,
		CASE p.PROPFIELD WHEN 'CLIENTNAME' THEN f.CLIENTCAP WHEN 'PAYMONEY' THEN f.PAYCAP ELSE p.PROPNAMEDEF END,
		p.PROPNAMEDEF, 1, 1
	FROM (VALUES
		('TFMORDERITEM_1', '供应商', '预付定金'),
		('TFMORDERITEM_2', '客户', '预收定金'),
		('TFMORDERITEM_2_I', '客户', '预收定金'),
		('TFMINOUTITEM_5', '供应商', '本次付款'),
		('TFMINOUTITEM_6', '客户', '本次收款'),
		('TFMINOUTITEM_7', '供应商', '本次收款'),
		('TFMINOUTITEM_8', '客户', '本次退款'),
		('TFMINOUTITEM_11', '往来单位', ''),
		('TFMINOUTITEM_12', '往来单位', ''),
		('TFMINOUTITEM_18', '', '')) f(FORMNAME, CLIENTCAP, PAYCAP)
	CROSS JOIN (VALUES
		(1, 'CLIENTNAME', '往来单位'),
		(2, 'DESTSTONAME', '仓库'),
		(3, 'BUSIUSERNAME', '经手人'),
		(4, 'DEPTNAME', '部门'),
		(5, 'PAYMONEY', '本次收付款'),
		(6, 'SUMMARY', '摘要')) p(DISPORDER, PROPFIELD, PROPNAMEDEF)
	WHERE (f.CLIENTCAP <> '' OR p.PROPFIELD <> 'CLIENTNAME') AND (f.PAYCAP <> '' OR p.PROPFIELD <> 'PAYMONEY')
	ORDER BY f.FORMNAME, p.DISPORDER;

-- Detail layouts (FORMTYPE '2'): row 0 is a line's caption (the goods name), then the fields,
-- ISNEXTROW2 '1' on the same line as the one before. A stock-take shows book and counted stock.
INSERT INTO formprop_app (FORMNAME, FORMTYPE, DISPORDER, PROPFIELD, PROPNAME, PROPNAMEDEF, ISDISPLAY, ISDISPLAY2, ISDISPCAP2, ISNEXTROW2)
	SELECT f.FORMNAME || '@G1', '2', p.DISPORDER, p.PROPFIELD, p.PROPNAMEDEF, p.PROPNAMEDEF, 1, 1, p.ISDISPCAP2, p.ISNEXTROW2
	FROM (VALUES ('TFMORDERITEM_1', 0), ('TFMORDERITEM_2', 0), ('TFMORDERITEM_2_I', 0), ('TFMINOUTITEM_5', 0),
		('TFMINOUTITEM_6', 0), ('TFMINOUTITEM_7', 0), ('TFMINOUTITEM_8', 0), ('TFMINOUTITEM_11', 0),
		('TFMINOUTITEM_12', 0), ('TFMINOUTITEM_18', 1)) f(FORMNAME, STOCKTAKE)
	JOIN (VALUES
		(0, 'GOODSNAME', '名称', 1, '0', NULL),
		(1, 'GOODSCODE', '编码', 0, '0', NULL),
		(2, 'GOODSSPEC', '规格', 0, '1', NULL),
		(3, 'UNIT', '单位', 0, '1', NULL),
		(4, 'NUM', '数量', 0, '0', 0),
		(5, 'UNITPRICE', '单价', 0, '1', 0),
		(6, 'SUMMONEY', '金额', 0, '1', 0),
		(4, 'STOCKNUM', '账面数量', 0, '0', 1),
		(5, 'NUM3', '实盘数量', 0, '1', 1),
		(6, 'NUM', '盈亏数量', 0, '1', 1)) p(DISPORDER, PROPFIELD, PROPNAMEDEF, ISDISPCAP2, ISNEXTROW2, STOCKTAKE)
		ON p.STOCKTAKE IS NULL OR p.STOCKTAKE = f.STOCKTAKE
	ORDER BY f.FORMNAME, p.DISPORDER;

-- A saved sale and an audited one (paid in cash), for the bill lists and scans.
INSERT INTO billitem (ID, BILLTYPE, BILLNO, BILLDATE, CREATEDATE, STATE, STATE2, PRINTSTATE, DATATAG, SOURCETAG, ISPATCH,
		INVOICETYPE, INVOICESTATE, ISPAYCARRY, COLORSIZESTYLE, PHASENUM, PHASENAME, CLIENTID, CLIENTCODE, CLIENTNAME,
		BUSIUSERID, BUSIUSERNAME, DEPTID, DEPTNAME, GROUPID, GROUPNAME, DESTGROUPID, CREATEUSERID, CREATEUSERDEPT,
		DESTSTOID, DESTSTONAME, SUMMARY, SUMNUM, SUMMONEY, DERATEMONEY, DERATEAGIO, OUGHTMONEY, PAYMONEY, INVOICEMONEY) VALUES
	(1, 6, 'XS-20250106-0001', TIMESTAMP '2025-01-06 09:30:00', TIMESTAMP '2025-01-06 00:00:00', 1, 1, 0, 2, 2, 0,
		0, 0, 0, 0, 0, '待审核', 3, 'KH001', '便民超市',
		2, '张敏', 2, '销售部', 1, '总部', 1, 2, '销售部',
		1, '主仓库', '', 15, 37.5, 0, 100, 37.5, 0, 0),
	(2, 6, 'XS-20250106-0002', TIMESTAMP '2025-01-06 14:00:00', TIMESTAMP '2025-01-06 00:00:00', 2, 1, 0, 2, 2, 0,
		0, 0, 0, 0, 0, '待审核', 4, 'KH002', '阳光小卖部',
		2, '张敏', 2, '销售部', 1, '总部', 1, 2, '销售部',
		1, '主仓库', '', 4, 18, 0, 100, 18, 18, 0);
INSERT INTO billdetail (ID, BILLID, DISPORDER, INOUTTAG, GOODSID, GOODSCODE, GOODSNAME, GOODSSPEC, BARCODE1, GOODSTYPE,
		GOODSTYPENAME, GOODSKIND, UNIT, BASEUNIT, RATIO, NUM, BASENUM, UNITPRICE, AGIO, AGIOPRICE, TAXRATE, TAXPRICE, TAXMONEY,
		SUMMONEY, COSTPRICE, INVOICESTATE, INVOICEMONEY) VALUES
	(1, 1, 1, -1, 1, 'SP001', '矿泉水', '550ml', '6901234567892', 104, '瓶装水', 1, '瓶', '瓶', 1, 10, 10, 2.0, 100, 2.0, 0, 2.0, 0,
		20.0, 1.0, 0, 0),
	(2, 1, 2, -1, 2, 'SP002', '绿茶饮料', '500ml', '6901234567908', 105, '茶饮料', 1, '瓶', '瓶', 1, 5, 5, 3.5, 100, 3.5, 0, 3.5, 0,
		17.5, 2.2, 0, 0),
	(3, 2, 1, -1, 3, 'SP003', '方便面', '120g', '6901234567915', 106, '方便食品', 1, '袋', '袋', 1, 4, 4, 4.5, 100, 4.5, 0, 4.5, 0,
		18.0, 3.1, 0, 0);
INSERT INTO billpay (ID, BILLID, BILLTYPE, FUNDID, PAYMONEY) VALUES (1, 2, 6, 1, 18.0);

-- The prices and stock of goods for bill lines. With a session, one row per goods the app put in
-- tmpgoodsid under it; without one (asessionid ''), one per goods stocked in astoid. STONUM is
-- the stock in astoid; the client's last price (CLI_RECENTPRICE, when aclitrackprice is 1) and the
-- last price of any client (RECENTPRICE, when arecentprice is 1) come from bills of that type.
-- Both parameter casings reach here (names match whatever their case).
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('get_goods_price',
'SELECT g.ID AS GOODSID,
	COALESCE((SELECT SUM(k.STONUM) FROM goodsstock k WHERE k.GOODSID = g.ID AND CAST(k.STOID AS VARCHAR) = :astoid), 0) AS STONUM,
	g.COSTPRICE, g.PRICERETAIL, g.PRICEWHOLE, g.PRICEIN1,
	CASE WHEN :aclitrackprice = ''1'' THEN (SELECT d.UNITPRICE FROM billdetail d JOIN billitem b ON b.ID = d.BILLID
		WHERE d.GOODSID = g.ID AND CAST(b.CLIENTID AS VARCHAR) = :aclientid AND CAST(b.BILLTYPE AS VARCHAR) = :abilltype
		ORDER BY b.BILLDATE DESC, d.ID DESC FETCH FIRST 1 ROW ONLY) END AS CLI_RECENTPRICE,
	CASE WHEN :aclitrackprice = ''1'' THEN (SELECT d.AGIO FROM billdetail d JOIN billitem b ON b.ID = d.BILLID
		WHERE d.GOODSID = g.ID AND CAST(b.CLIENTID AS VARCHAR) = :aclientid AND CAST(b.BILLTYPE AS VARCHAR) = :abilltype
		ORDER BY b.BILLDATE DESC, d.ID DESC FETCH FIRST 1 ROW ONLY) END AS CLI_RECENTAGIO,
	CASE WHEN :arecentprice = ''1'' THEN (SELECT d.UNITPRICE FROM billdetail d JOIN billitem b ON b.ID = d.BILLID
		WHERE d.GOODSID = g.ID AND CAST(b.BILLTYPE AS VARCHAR) = :abilltype
		ORDER BY b.BILLDATE DESC, d.ID DESC FETCH FIRST 1 ROW ONLY) END AS RECENTPRICE,
	CASE WHEN :arecentprice = ''1'' THEN (SELECT d.AGIO FROM billdetail d JOIN billitem b ON b.ID = d.BILLID
		WHERE d.GOODSID = g.ID AND CAST(b.BILLTYPE AS VARCHAR) = :abilltype
		ORDER BY b.BILLDATE DESC, d.ID DESC FETCH FIRST 1 ROW ONLY) END AS RECENTAGIO
FROM goodsitem g
WHERE (:asessionid <> '''' AND g.ID IN (SELECT t.GOODSID FROM tmpgoodsid t WHERE t.SESSIONID = :asessionid))
	OR (:asessionid = '''' AND g.ID IN (SELECT k.GOODSID FROM goodsstock k WHERE CAST(k.STOID AS VARCHAR) = :astoid))
ORDER BY g.ID');

-- What may hold up an audit (chk_bill) or the save of a modified bill (chk_bill2): lines whose
-- goods has been stopped. No rows: nothing does.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('chk_bill',
'SELECT d.BILLID, d.GOODSID, d.GOODSCODE, d.GOODSNAME, d.NUM, ''商品已停用'' AS CHKMSG
FROM billdetail d JOIN goodsitem g ON g.ID = d.GOODSID
WHERE CAST(d.BILLID AS VARCHAR) = :aBillId AND g.ISSTOP = 1
ORDER BY d.ID');
INSERT INTO app_datasql (NAME, SQLTEXT) SELECT 'chk_bill2', SQLTEXT FROM app_datasql WHERE NAME = 'chk_bill';

-- The saved, not yet audited bills of a warehouse dated before abilldate (yyyy-MM-dd HH:mm:ss),
-- which hold up the audit of a stock-take there.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('get_bill_noaudit',
'SELECT b.ID, b.BILLTYPE, t.BILLNAME, b.BILLNO, b.BILLDATE, b.CLIENTNAME, b.DESTSTONAME, b.SUMMONEY
FROM billitem b LEFT JOIN billtypeitem t ON t.ID = b.BILLTYPE
WHERE CAST(b.DESTSTOID AS VARCHAR) = :astoid AND b.STATE = 1 AND b.BILLDATE < CAST(:abilldate AS TIMESTAMP)
ORDER BY b.BILLDATE, b.ID');

-- <bill entry: what a bill line takes from a picked or scanned goods item>
-- The goods columns the bill copies into a new line (BillItemActivity.getSelGoodsData) beyond the
-- picker's own: the client's last price and discount for the price lookup (none here), station,
-- second unit, weight, cost type, unit lists, the management switches (all off) and the extension
-- fields, added to the picker's data table.
UPDATE app_datasql SET SQLTEXT = REPLACE(SQLTEXT, 'g.ISSTOP, g.NOTE',
	'g.ISSTOP, g.NOTE, CAST(NULL AS DOUBLE PRECISION) AS CLI_RECENTPRICE, CAST(NULL AS DOUBLE PRECISION) AS CLI_RECENTAGIO,
	CAST(NULL AS VARCHAR(50)) AS GOODSSTATION, CAST(NULL AS VARCHAR(20)) AS UNIT2, CAST(0 AS DOUBLE PRECISION) AS STONUM2,
	CAST(0 AS DOUBLE PRECISION) AS WEIGHT, CAST(1 AS SMALLINT) AS COSTTYPE, CAST(NULL AS VARCHAR(20)) AS OTHERUNIT,
	CAST(NULL AS VARCHAR(200)) AS OTHERUNITLIST, CAST(NULL AS VARCHAR(200)) AS OTHERRATIOLIST,
	CAST(0 AS SMALLINT) AS ISBATCH, CAST(0 AS SMALLINT) AS ISAUTOBATCH, CAST(0 AS SMALLINT) AS ISVALIDDATE,
	CAST(NULL AS DOUBLE PRECISION) AS VALIDDATE, CAST(0 AS SMALLINT) AS ISBIND, CAST(0 AS SMALLINT) AS ISSTATION,
	CAST(0 AS SMALLINT) AS ISWEIGHT, CAST(0 AS SMALLINT) AS ISSEQUENCE, CAST(0 AS SMALLINT) AS ISSALEWITHIN,
	CAST(NULL AS VARCHAR(100)) AS EXT1, CAST(NULL AS VARCHAR(100)) AS EXT2, CAST(NULL AS VARCHAR(100)) AS EXT3,
	CAST(NULL AS VARCHAR(100)) AS EXT4, CAST(NULL AS VARCHAR(100)) AS EXT5, CAST(NULL AS VARCHAR(100)) AS EXT6,
	CAST(NULL AS VARCHAR(100)) AS EXT7, CAST(NULL AS VARCHAR(100)) AS EXT8, CAST(NULL AS VARCHAR(100)) AS EXT9,
	CAST(NULL AS VARCHAR(100)) AS EXT10')
	WHERE NAME = 'get_goods_pageqry';

-- <scanned bills: packing a bill's goods by scanning>
-- Bills ready to scan by their numbers: a saved sale of water and tea not packed yet, a saved
-- purchase already packed (PACKFLAG 1) and a red-reversed sale.
INSERT INTO billitem (ID, BILLTYPE, BILLNO, BILLDATE, CREATEDATE, STATE, STATE2, PRINTSTATE, DATATAG, SOURCETAG, ISPATCH,
		INVOICETYPE, INVOICESTATE, ISPAYCARRY, COLORSIZESTYLE, PHASENUM, PHASENAME, CLIENTID, CLIENTCODE, CLIENTNAME,
		BUSIUSERID, BUSIUSERNAME, DEPTID, DEPTNAME, GROUPID, GROUPNAME, DESTGROUPID, CREATEUSERID, CREATEUSERDEPT,
		DESTSTOID, DESTSTONAME, SUMMARY, SUMNUM, SUMMONEY, DERATEMONEY, DERATEAGIO, OUGHTMONEY, PAYMONEY, INVOICEMONEY,
		PACKFLAG, PACKUSERID, PACKDATE) VALUES
	(601, 6, 'XS-20250110-0001', TIMESTAMP '2025-01-10 09:00:00', TIMESTAMP '2025-01-10 00:00:00', 1, 1, 0, 2, 2, 0,
		0, 0, 0, 0, 0, '待审核', 3, 'KH001', '便民超市',
		2, '张敏', 2, '销售部', 1, '总部', 1, 2, '销售部',
		1, '主仓库', '', 5, 13, 0, 100, 13, 0, 0,
		0, NULL, NULL),
	(602, 5, 'CG-20250110-0001', TIMESTAMP '2025-01-10 10:00:00', TIMESTAMP '2025-01-10 00:00:00', 1, 1, 0, 2, 2, 0,
		0, 0, 0, 0, 0, '待审核', 1, 'GYS001', '华联食品批发部',
		2, '张敏', 2, '销售部', 1, '总部', 1, 2, '销售部',
		1, '主仓库', '', 4, 12.4, 0, 100, 12.4, 0, 0,
		1, 2, TIMESTAMP '2025-01-10 11:00:00'),
	(603, 6, 'XS-20250110-0002', TIMESTAMP '2025-01-10 15:00:00', TIMESTAMP '2025-01-10 00:00:00', 3, 1, 0, 2, 2, 0,
		0, 0, 0, 0, 0, '', 4, 'KH002', '阳光小卖部',
		2, '张敏', 2, '销售部', 1, '总部', 1, 2, '销售部',
		1, '主仓库', '', 1, 2, 0, 100, 2, 0, 0,
		0, NULL, NULL);
INSERT INTO billdetail (ID, BILLID, DISPORDER, INOUTTAG, GOODSID, GOODSCODE, GOODSNAME, GOODSSPEC, BARCODE1, GOODSTYPE,
		GOODSTYPENAME, GOODSKIND, UNIT, BASEUNIT, RATIO, NUM, BASENUM, UNITPRICE, AGIO, AGIOPRICE, TAXRATE, TAXPRICE, TAXMONEY,
		SUMMONEY, COSTPRICE, INVOICESTATE, INVOICEMONEY) VALUES
	(601, 601, 1, -1, 1, 'SP001', '矿泉水', '550ml', '6901234567892', 104, '瓶装水', 1, '瓶', '瓶', 1, 3, 3, 2.0, 100, 2.0, 0, 2.0, 0,
		6.0, 1.0, 0, 0),
	(602, 601, 2, -1, 2, 'SP002', '绿茶饮料', '500ml', '6901234567908', 105, '茶饮料', 1, '瓶', '瓶', 1, 2, 2, 3.5, 100, 3.5, 0, 3.5, 0,
		7.0, 2.2, 0, 0),
	(603, 602, 1, 1, 3, 'SP003', '方便面', '120g', '6901234567915', 106, '方便食品', 1, '袋', '袋', 1, 4, 4, 3.1, 100, 3.1, 0, 3.1, 0,
		12.4, 3.1, 0, 0),
	(604, 603, 1, -1, 1, 'SP001', '矿泉水', '550ml', '6901234567892', 104, '瓶装水', 1, '瓶', '瓶', 1, 1, 1, 2.0, 100, 2.0, 0, 2.0, 0,
		2.0, 1.0, 0, 0);
INSERT INTO packdetail (ID, BILLID, DISPORDER, INOUTTAG, KEYSTR, DESTSTOID, DESTSTONAME, GOODSID, GOODSCODE, GOODSNAME, GOODSSPEC,
		BARCODE1, GOODSKIND, GOODSTYPE, GOODSTYPENAME, UNIT, BASEUNIT, RATIO, NUM, AGIO, INVOICESTATE, INVOICEMONEY, CHECKDATE,
		CHECKUSERID) VALUES
	(601, 602, 1, 0, 'pack-602-1', 1, '主仓库', 3, 'SP003', '方便面', '120g', '6901234567915', 1, 106, '方便食品', '袋', '袋', 1, 4,
		100, 0, 0, TIMESTAMP '2025-01-10 11:00:00', 2);

-- A goods item by its barcode (akeystr, matched with BARCODE1), in the shape of get_goods_pageqry's
-- rows: what a scanned goods item puts into a packing line. STONUM is the stock in astoid (0: every
-- warehouse) when astocknum is 1. awhere is the app's raw fragment, with goods alias g.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('get_goods_bybarcode',
'SELECT CAST(g.ID AS INT) AS DISPORDER, g.ID AS GOODSID, g.GOODSCODE, g.GOODSNAME, g.GOODSSPEC, g.BARCODE1, g.BARCODE2,
	g.GOODSKIND, g.GOODSTYPE, g.GOODSTYPENAME, g.UNIT, g.UNIT AS BASEUNIT, CAST(1 AS DOUBLE PRECISION) AS RATIO,
	CAST(1 AS DOUBLE PRECISION) AS NUM,
	CASE WHEN :astocknum = ''1'' THEN (SELECT COALESCE(SUM(k.STONUM), 0) FROM goodsstock k
		WHERE k.GOODSID = g.ID AND (:astoid = ''0'' OR k.STOID = CAST(:astoid AS BIGINT))) END AS STONUM,
	g.COSTPRICE, g.PRICEIN1, g.PRICEWHOLE, g.PRICERETAIL, g.ISSTOP, g.NOTE,
	CAST(NULL AS VARCHAR(50)) AS GOODSSTATION, CAST(NULL AS VARCHAR(20)) AS UNIT2, CAST(0 AS DOUBLE PRECISION) AS STONUM2,
	CAST(0 AS DOUBLE PRECISION) AS WEIGHT, CAST(1 AS SMALLINT) AS COSTTYPE, CAST(NULL AS VARCHAR(20)) AS OTHERUNIT,
	CAST(NULL AS VARCHAR(200)) AS OTHERUNITLIST, CAST(NULL AS VARCHAR(200)) AS OTHERRATIOLIST,
	CAST(0 AS SMALLINT) AS ISBATCH, CAST(0 AS SMALLINT) AS ISAUTOBATCH, CAST(0 AS SMALLINT) AS ISVALIDDATE,
	CAST(NULL AS DOUBLE PRECISION) AS VALIDDATE, CAST(0 AS SMALLINT) AS ISBIND, CAST(0 AS SMALLINT) AS ISSTATION,
	CAST(0 AS SMALLINT) AS ISWEIGHT, CAST(0 AS SMALLINT) AS ISSEQUENCE, CAST(0 AS SMALLINT) AS ISSALEWITHIN,
	CAST(NULL AS VARCHAR(100)) AS EXT1, CAST(NULL AS VARCHAR(100)) AS EXT2, CAST(NULL AS VARCHAR(100)) AS EXT3,
	CAST(NULL AS VARCHAR(100)) AS EXT4, CAST(NULL AS VARCHAR(100)) AS EXT5, CAST(NULL AS VARCHAR(100)) AS EXT6,
	CAST(NULL AS VARCHAR(100)) AS EXT7, CAST(NULL AS VARCHAR(100)) AS EXT8, CAST(NULL AS VARCHAR(100)) AS EXT9,
	CAST(NULL AS VARCHAR(100)) AS EXT10
FROM goodsitem g
WHERE g.BARCODE1 = :akeystr
	{awhere}
ORDER BY g.ID');

-- What was billed and what was scanned, per goods item of bill aBillId, in base units: NUM the
-- billed quantity (bill types 5-8), REFNUM the quantity other bill types are scanned against (the
-- REFNUM2 of the lines, as the scan screen counts), PACKNUM the scanned quantity. Goods scanned that
-- are not in the bill come after the bill's. aSessionid is not needed here.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('get_billpack',
'SELECT p.GOODSID, g.GOODSCODE, g.BARCODE1, g.GOODSNAME, g.GOODSSPEC, g.UNIT,
	CAST(SUM(p.NUM) AS DOUBLE PRECISION) AS NUM, CAST(SUM(p.REFNUM) AS DOUBLE PRECISION) AS REFNUM,
	CAST(SUM(p.PACKNUM) AS DOUBLE PRECISION) AS PACKNUM
FROM (SELECT d.GOODSID, d.DISPORDER AS ORD, d.NUM * COALESCE(d.RATIO, 1) AS NUM, d.REFNUM2 * COALESCE(d.RATIO, 1) AS REFNUM,
		CAST(0 AS DOUBLE PRECISION) AS PACKNUM
		FROM billdetail d WHERE d.BILLID = CAST(:aBillId AS BIGINT)
	UNION ALL
	SELECT k.GOODSID, 100000 + k.DISPORDER, CAST(0 AS DOUBLE PRECISION), CAST(0 AS DOUBLE PRECISION), k.NUM * COALESCE(k.RATIO, 1)
		FROM packdetail k WHERE k.BILLID = CAST(:aBillId AS BIGINT)) p
	JOIN goodsitem g ON g.ID = p.GOODSID
GROUP BY p.GOODSID, g.GOODSCODE, g.BARCODE1, g.GOODSNAME, g.GOODSSPEC, g.UNIT
ORDER BY MIN(p.ORD), p.GOODSID');

-- <money: cash journal, money bills, income and expense summaries, settlements>
-- Fund rights are on: the clerk may use 现金 and 银行存款 (userpriitem), not 支付宝; 微信收款 is
-- closed. BEGINMONEY is each account's balance before its first money bill.
UPDATE sysparam SET PARAMISUSE = '1' WHERE PARAMNAME = '启用账户权限';
UPDATE funditem SET BEGINMONEY = 1000 WHERE ID = 1;
UPDATE funditem SET BEGINMONEY = 5000 WHERE ID = 2;
INSERT INTO funditem (ID, FUNDNAME, FUNDCODE, STATE, BEGINMONEY) VALUES (4, '支付宝', '04', 0, 300);

INSERT INTO subjecttypeitem (ID, PARENTID, SUBJECTTYPENAME) VALUES
	(1, 0, '收支类别'),
	(2, 1, '收入'),
	(3, 1, '支出'),
	(4, 2, '销售收入'),
	(5, 2, '其他收入'),
	(6, 3, '房租'),
	(7, 3, '工资'),
	(8, 3, '水电费');

-- Money bills around March 2025; bill 8 is voided, bill 9 falls in April.
INSERT INTO moneyitem (ID, MONEYTYPE, BILLNO, BILLDATE, FUNDID, FUNDNAME, CLIENTID, CLIENTNAME, SUBJECTTYPEID,
		SUBJECTTYPENAME, MONEY, DEPTID, DEPTNAME, BUSIUSERID, BUSIUSERNAME, PROJECTNAME, STATE, PHASENAME, SUMMARY) VALUES
	(1, 1, 'SK-20250220-0001', TIMESTAMP '2025-02-20 10:00:00', 1, '现金', 3, '便民超市', 4, '销售收入', 200,
		2, '销售部', 2, '张敏', '', 0, '已审核', '二月货款'),
	(2, 1, 'SK-20250305-0001', TIMESTAMP '2025-03-05 09:00:00', 1, '现金', 3, '便民超市', 4, '销售收入', 300,
		2, '销售部', 2, '张敏', '门店扩张', 0, '已审核', '三月货款'),
	(3, 1, 'SK-20250312-0001', TIMESTAMP '2025-03-12 15:30:00', 1, '现金', 4, '阳光小卖部', 5, '其他收入', 150,
		1, '管理部', 1, '系统管理员', '', 0, '待审核', '押金'),
	(4, 2, 'FK-20250315-0001', TIMESTAMP '2025-03-15 11:00:00', 1, '现金', 1, '华联食品批发部', 8, '水电费', 80,
		1, '管理部', 1, '系统管理员', '', 0, '已审核', '电费'),
	(5, 1, 'SK-20250318-0001', TIMESTAMP '2025-03-18 14:00:00', 2, '银行存款', 4, '阳光小卖部', 4, '销售收入', 500,
		2, '销售部', 2, '张敏', '门店扩张', 0, '已审核', '货款'),
	(6, 2, 'FK-20250325-0001', TIMESTAMP '2025-03-25 10:00:00', 2, '银行存款', 2, '顺达饮料公司', 6, '房租', 1200,
		1, '管理部', 1, '系统管理员', '', 0, '已审核', '三月房租'),
	(7, 1, 'SK-20250320-0001', TIMESTAMP '2025-03-20 16:00:00', 4, '支付宝', 3, '便民超市', 4, '销售收入', 99,
		2, '销售部', 2, '张敏', '', 0, '已审核', '扫码收款'),
	(8, 2, 'FK-20250328-0001', TIMESTAMP '2025-03-28 17:00:00', 1, '现金', 3, '便民超市', 7, '工资', 60,
		2, '销售部', 2, '张敏', '', 1, '已作废', '作废的付款'),
	(9, 1, 'SK-20250402-0001', TIMESTAMP '2025-04-02 09:00:00', 1, '现金', 3, '便民超市', 4, '销售收入', 40,
		2, '销售部', 2, '张敏', '', 0, '待审核', '四月货款');

-- The audit flow of money bills (bill type 300) and the steps bill 2 went through.
INSERT INTO billphaseuser (BILLTYPE, FUNCTAG, APPCODE, PHASENUM, PHASENAME, PHASEUSER) VALUES
	(300, '6101', 'YM', 1, '部门审核', '张敏,系统管理员'),
	(300, '6101', 'YM', 2, '财务审核', '系统管理员'),
	(300, '6102', 'YM', 1, '财务审核', '系统管理员');
INSERT INTO billphase (BILLID, BILLTYPE, PHASENUM, PHASENAME, OPERUSERNAME, OPERDATE, ISBACK) VALUES
	(2, 300, 1, '部门审核', '张敏', TIMESTAMP '2025-03-05 10:00:00', '0'),
	(2, 300, 2, '财务审核', '系统管理员', TIMESTAMP '2025-03-06 09:00:00', '0');
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('GET_PHASEUSER',
'SELECT PHASENUM, PHASENAME, PHASEUSER FROM billphaseuser
WHERE CAST(BILLTYPE AS VARCHAR) = :ABILLTYPE AND FUNCTAG = :AFUNCTAG AND APPCODE = :AAPPCODE
ORDER BY PHASENUM');

-- The cash journal of [aBeginDate, aEndDate) (yyyy-MM-dd) over the normal money bills: each
-- account's balance before the range, what came in and went out in it (with counts), and the
-- balance after; 借 marks a balance of 0 or more, 贷 one below 0. aWhere is the app's raw fragment.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('STAT_MONEYDAY',
'SELECT t.FUNDID, t.FUNDNAME,
	CASE WHEN t.BEGINMONEY < 0 THEN ''贷'' ELSE ''借'' END AS BEGINIOTYPE,
	CASE WHEN t.BEGINMONEY + t.INMONEY - t.OUTMONEY < 0 THEN ''贷'' ELSE ''借'' END AS ENDIOTYPE,
	t.BEGINMONEY, t.INMONEY, t.OUTMONEY, t.BEGINMONEY + t.INMONEY - t.OUTMONEY AS ENDMONEY, t.INCOUNT, t.OUTCOUNT
FROM (SELECT f.ID AS FUNDID, f.FUNDNAME,
	CAST(COALESCE(f.BEGINMONEY, 0) + COALESCE((SELECT SUM(CASE WHEN m.MONEYTYPE = 1 THEN m.MONEY ELSE -m.MONEY END)
		FROM moneyitem m WHERE m.FUNDID = f.ID AND m.STATE = 0 AND m.BILLDATE < CAST(:aBeginDate AS TIMESTAMP)), 0)
		AS DOUBLE PRECISION) AS BEGINMONEY,
	CAST(COALESCE((SELECT SUM(m.MONEY) FROM moneyitem m WHERE m.FUNDID = f.ID AND m.STATE = 0 AND m.MONEYTYPE = 1
		AND m.BILLDATE >= CAST(:aBeginDate AS TIMESTAMP) AND m.BILLDATE < CAST(:aEndDate AS TIMESTAMP)), 0)
		AS DOUBLE PRECISION) AS INMONEY,
	CAST(COALESCE((SELECT SUM(m.MONEY) FROM moneyitem m WHERE m.FUNDID = f.ID AND m.STATE = 0 AND m.MONEYTYPE = 2
		AND m.BILLDATE >= CAST(:aBeginDate AS TIMESTAMP) AND m.BILLDATE < CAST(:aEndDate AS TIMESTAMP)), 0)
		AS DOUBLE PRECISION) AS OUTMONEY,
	CAST((SELECT COUNT(*) FROM moneyitem m WHERE m.FUNDID = f.ID AND m.STATE = 0 AND m.MONEYTYPE = 1
		AND m.BILLDATE >= CAST(:aBeginDate AS TIMESTAMP) AND m.BILLDATE < CAST(:aEndDate AS TIMESTAMP)) AS INT) AS INCOUNT,
	CAST((SELECT COUNT(*) FROM moneyitem m WHERE m.FUNDID = f.ID AND m.STATE = 0 AND m.MONEYTYPE = 2
		AND m.BILLDATE >= CAST(:aBeginDate AS TIMESTAMP) AND m.BILLDATE < CAST(:aEndDate AS TIMESTAMP)) AS INT) AS OUTCOUNT
	FROM funditem f) t
WHERE 1 = 1 {aWhere}
ORDER BY t.FUNDID');

-- The normal money bills of [abegindate, aenddate) of one account (afundid, '0' any) and type
-- (amoneytype 1 receipts, 2 payments, '0' both).
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('query_moneyitem',
'SELECT m.*, CASE WHEN m.MONEYTYPE = 1 THEN ''收款'' ELSE ''付款'' END AS MONEYTYPENAME FROM moneyitem m
WHERE m.STATE = 0 AND m.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND m.BILLDATE < CAST(:aenddate AS TIMESTAMP)
	AND (:afundid = ''0'' OR CAST(m.FUNDID AS VARCHAR) = :afundid)
	AND (:amoneytype = ''0'' OR CAST(m.MONEYTYPE AS VARCHAR) = :amoneytype)
ORDER BY m.BILLDATE, m.ID');

-- Income and expense of the money bills of [abegindate, aenddate), summed by client
-- (stat_money_sum), by client category (stat_money_group) and by subject type
-- (stat_money_subject); awhere is the app's raw fragment on the money bill alias m.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_money_sum',
'SELECT m.CLIENTID AS GROUPID, COALESCE(MAX(m.CLIENTNAME), ''无往来单位'') AS GROUPNAME,
	CAST(SUM(CASE WHEN m.MONEYTYPE = 1 THEN m.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS INMONEY,
	CAST(SUM(CASE WHEN m.MONEYTYPE = 2 THEN m.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS OUTMONEY,
	CAST(SUM(CASE WHEN m.MONEYTYPE = 1 THEN 1 ELSE 0 END) AS INT) AS INCOUNT,
	CAST(SUM(CASE WHEN m.MONEYTYPE = 2 THEN 1 ELSE 0 END) AS INT) AS OUTCOUNT
FROM moneyitem m
WHERE m.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND m.BILLDATE < CAST(:aenddate AS TIMESTAMP) {awhere}
GROUP BY m.CLIENTID
ORDER BY m.CLIENTID');
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_money_group',
'SELECT c.CLIENTTYPE AS GROUPID, COALESCE(MAX(d.DATA2), ''未分类'') AS GROUPNAME,
	CAST(SUM(CASE WHEN m.MONEYTYPE = 1 THEN m.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS INMONEY,
	CAST(SUM(CASE WHEN m.MONEYTYPE = 2 THEN m.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS OUTMONEY,
	CAST(SUM(CASE WHEN m.MONEYTYPE = 1 THEN 1 ELSE 0 END) AS INT) AS INCOUNT,
	CAST(SUM(CASE WHEN m.MONEYTYPE = 2 THEN 1 ELSE 0 END) AS INT) AS OUTCOUNT
FROM moneyitem m LEFT JOIN clientitem c ON c.ID = m.CLIENTID LEFT JOIN dataitem d ON d.ID = c.CLIENTTYPE
WHERE m.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND m.BILLDATE < CAST(:aenddate AS TIMESTAMP) {awhere}
GROUP BY c.CLIENTTYPE
ORDER BY c.CLIENTTYPE');
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_money_subject',
'SELECT m.SUBJECTTYPEID AS GROUPID, COALESCE(MAX(m.SUBJECTTYPENAME), ''未分类'') AS GROUPNAME,
	CAST(SUM(CASE WHEN m.MONEYTYPE = 1 THEN m.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS INMONEY,
	CAST(SUM(CASE WHEN m.MONEYTYPE = 2 THEN m.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS OUTMONEY,
	CAST(SUM(CASE WHEN m.MONEYTYPE = 1 THEN 1 ELSE 0 END) AS INT) AS INCOUNT,
	CAST(SUM(CASE WHEN m.MONEYTYPE = 2 THEN 1 ELSE 0 END) AS INT) AS OUTCOUNT
FROM moneyitem m
WHERE m.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND m.BILLDATE < CAST(:aenddate AS TIMESTAMP) {awhere}
GROUP BY m.SUBJECTTYPEID
ORDER BY m.SUBJECTTYPEID');

-- Sales of 2024 for the monthly comparison (saved, in 门店仓, for two community shops), and the
-- goods sold per month of the bills the app's raw fragment awhere (alias b, from "where") keeps,
-- returns (type 8) counted against sales.
INSERT INTO billitem (ID, BILLTYPE, BILLNO, BILLDATE, CREATEDATE, STATE, CLIENTID, CLIENTNAME, DEPTID, DEPTNAME,
		DESTSTOID, DESTSTONAME, SUMNUM, SUMMONEY) VALUES
	(101, 6, 'XS-20240115-0001', TIMESTAMP '2024-01-15 10:00:00', TIMESTAMP '2024-01-15 00:00:00', 1, 101, '社区门店01',
		2, '销售部', 2, '门店仓', 30, 60),
	(102, 6, 'XS-20240320-0001', TIMESTAMP '2024-03-20 10:00:00', TIMESTAMP '2024-03-20 00:00:00', 1, 101, '社区门店01',
		2, '销售部', 2, '门店仓', 25, 62.5),
	(103, 6, 'XS-20240322-0001', TIMESTAMP '2024-03-22 10:00:00', TIMESTAMP '2024-03-22 00:00:00', 1, 102, '社区门店02',
		2, '销售部', 2, '门店仓', 12, 24),
	(104, 8, 'XT-20240325-0001', TIMESTAMP '2024-03-25 10:00:00', TIMESTAMP '2024-03-25 00:00:00', 1, 102, '社区门店02',
		2, '销售部', 2, '门店仓', 2, 4);
INSERT INTO billdetail (ID, BILLID, DISPORDER, INOUTTAG, GOODSID, GOODSCODE, GOODSNAME, UNIT, NUM, BASENUM, UNITPRICE,
		SUMMONEY) VALUES
	(101, 101, 1, -1, 1, 'SP001', '矿泉水', '瓶', 30, 30, 2.0, 60),
	(102, 102, 1, -1, 1, 'SP001', '矿泉水', '瓶', 10, 10, 2.0, 20),
	(103, 102, 2, -1, 3, 'SP003', '方便面', '袋', 15, 15, 2.5, 37.5),
	(104, 103, 1, -1, 1, 'SP001', '矿泉水', '瓶', 12, 12, 2.0, 24),
	(105, 104, 1, 1, 1, 'SP001', '矿泉水', '瓶', 2, 2, 2.0, 4);
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_year_goods',
'SELECT d.GOODSID, MAX(d.GOODSCODE) AS GOODSCODE, MAX(d.GOODSNAME) AS GOODSNAME, MAX(d.UNIT) AS UNIT,
	CAST(SUM(CASE WHEN MONTH(b.BILLDATE) = 1 THEN d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END ELSE 0 END) AS DOUBLE PRECISION) AS NUM1,
	CAST(SUM(CASE WHEN MONTH(b.BILLDATE) = 2 THEN d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END ELSE 0 END) AS DOUBLE PRECISION) AS NUM2,
	CAST(SUM(CASE WHEN MONTH(b.BILLDATE) = 3 THEN d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END ELSE 0 END) AS DOUBLE PRECISION) AS NUM3,
	CAST(SUM(CASE WHEN MONTH(b.BILLDATE) = 4 THEN d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END ELSE 0 END) AS DOUBLE PRECISION) AS NUM4,
	CAST(SUM(CASE WHEN MONTH(b.BILLDATE) = 5 THEN d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END ELSE 0 END) AS DOUBLE PRECISION) AS NUM5,
	CAST(SUM(CASE WHEN MONTH(b.BILLDATE) = 6 THEN d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END ELSE 0 END) AS DOUBLE PRECISION) AS NUM6,
	CAST(SUM(CASE WHEN MONTH(b.BILLDATE) = 7 THEN d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END ELSE 0 END) AS DOUBLE PRECISION) AS NUM7,
	CAST(SUM(CASE WHEN MONTH(b.BILLDATE) = 8 THEN d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END ELSE 0 END) AS DOUBLE PRECISION) AS NUM8,
	CAST(SUM(CASE WHEN MONTH(b.BILLDATE) = 9 THEN d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END ELSE 0 END) AS DOUBLE PRECISION) AS NUM9,
	CAST(SUM(CASE WHEN MONTH(b.BILLDATE) = 10 THEN d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END ELSE 0 END) AS DOUBLE PRECISION) AS NUM10,
	CAST(SUM(CASE WHEN MONTH(b.BILLDATE) = 11 THEN d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END ELSE 0 END) AS DOUBLE PRECISION) AS NUM11,
	CAST(SUM(CASE WHEN MONTH(b.BILLDATE) = 12 THEN d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END ELSE 0 END) AS DOUBLE PRECISION) AS NUM12,
	CAST(SUM(d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END) AS DOUBLE PRECISION) AS SUMNUM
FROM billitem b JOIN billdetail d ON d.BILLID = b.ID
{awhere}
GROUP BY d.GOODSID
ORDER BY d.GOODSID');

-- Settlements: their bill types, the open items of 便民超市 (item 3 settled in full by the audited
-- settlement 105), 阳光小卖部 and 华联食品批发部, and the picker's row layouts.
INSERT INTO billtypeitem (ID, BILLNAME, PREFIX) VALUES
	(53, '付款结销单', 'FJ'),
	(54, '收款结销单', 'SJ'),
	(72, '费用结销单', 'FY');
INSERT INTO recpayitem (ID, RECPAYTYPE, CLIENTID, CLIENTNAME, RELBILLNO, BILLDATE, PAYTYPE, AGENTMONEY, STATE) VALUES
	(1, 1, 3, '便民超市', 'QC-20241231-0001', TIMESTAMP '2024-12-31 00:00:00', '应收期初', 500, 0),
	(2, 1, 3, '便民超市', 'XS-20250110-0001', TIMESTAMP '2025-01-10 00:00:00', '销售应收', 260, 0),
	(3, 1, 3, '便民超市', 'XS-20241201-0003', TIMESTAMP '2024-12-01 00:00:00', '销售应收', 80, 0),
	(4, 1, 4, '阳光小卖部', 'XS-20250112-0001', TIMESTAMP '2025-01-12 00:00:00', '销售应收', 120, 0),
	(5, 2, 1, '华联食品批发部', 'CG-20250108-0001', TIMESTAMP '2025-01-08 00:00:00', '采购应付', 300, 0);
INSERT INTO billitem (ID, BILLTYPE, BILLNO, BILLDATE, CREATEDATE, STATE, CLIENTID, CLIENTNAME, SUMMONEY, PAYMONEY) VALUES
	(105, 54, 'SJ-20241215-0001', TIMESTAMP '2024-12-15 10:00:00', TIMESTAMP '2024-12-15 00:00:00', 2, 3, '便民超市', 80, 80);
INSERT INTO balancedetail (BILLID, BILLTYPE, DISPORDER, RECPAYID, RELBILLNO, PAYTYPE, OUGHTMONEY, HAVEDMONEY, REMAINMONEY,
		PAYMONEY) VALUES
	(105, 54, 1, 3, 'XS-20241201-0003', '销售应收', 80, 0, 80, 80);
INSERT INTO formprop_app (FORMNAME, FORMTYPE, DISPORDER, PROPFIELD, PROPNAME, PROPNAMEDEF, ISDISPLAY, ISDISPLAY2, ISDISPCAP2, ISNEXTROW2) VALUES
	('TFMSELCLIENTRECPAY_54@G1', '2', 1, 'RELBILLNO', '单据编号', '单据编号', 1, 1, 1, '0'),
	('TFMSELCLIENTRECPAY_54@G1', '2', 2, 'PAYTYPE', '类型', '类型', 1, 1, 1, '1'),
	('TFMSELCLIENTRECPAY_54@G1', '2', 3, 'AGENTMONEY', '应收金额', '应收金额', 1, 1, 0, '0'),
	('TFMSELCLIENTRECPAY_54@G1', '2', 4, 'HAVEDMONEY2', '已收金额', '已收金额', 1, 1, 0, '1'),
	('TFMSELCLIENTRECPAY_54@G1', '2', 5, 'REMAINMONEY', '未收金额', '未收金额', 1, 1, 0, '0'),
	('TFMSELCLIENTRECPAY_53@G1', '2', 1, 'RELBILLNO', '单据编号', '单据编号', 1, 1, 1, '0'),
	('TFMSELCLIENTRECPAY_53@G1', '2', 2, 'PAYTYPE', '类型', '类型', 1, 1, 1, '1'),
	('TFMSELCLIENTRECPAY_53@G1', '2', 3, 'AGENTMONEY', '应付金额', '应付金额', 1, 1, 0, '0'),
	('TFMSELCLIENTRECPAY_53@G1', '2', 4, 'HAVEDMONEY2', '已付金额', '已付金额', 1, 1, 0, '1'),
	('TFMSELCLIENTRECPAY_53@G1', '2', 5, 'REMAINMONEY', '未付金额', '未付金额', 1, 1, 0, '0');

-- <lists and queries: the lists and queries the function menu opens>
-- The customer, carrier and supplier functions are named as the code opens them: the function
-- list passes 1003 "ctype" 2, 1004 "ctype" 3 and 1025 "ctype" 1, which the client lists, the
-- client picker and the client card all read as customers, carriers and suppliers.
UPDATE funcitem SET FUNCNAME = '客户信息' WHERE FUNCTAG = 1003;
UPDATE funcitem SET FUNCNAME = '物流快递信息' WHERE FUNCTAG = 1004;
UPDATE funcitem SET FUNCNAME = '供应商信息' WHERE FUNCTAG = 1025;

-- More employees, with mobile phones.
UPDATE useritem SET MOBILEPHONE = '13600000001' WHERE ID = 1;
UPDATE useritem SET MOBILEPHONE = '13600000002' WHERE ID = 2;
INSERT INTO useritem (ID, USERNO, USERNAME, PASSWORD, ROLEID, GROUPID, GROUPNAME, DEPTID, DEPTNAME, MOBILEPHONE) VALUES
	(11, 'XS002', '王芳', 'wf123', 2, 1, '总部', 2, '销售部', '13600000011'),
	(12, 'CW001', '赵磊', 'zl123', 2, 1, '总部', 1, '管理部', '13600000012'),
	(13, 'XS003', '王小明', 'wxm123', 2, 1, '总部', 2, '销售部', '13600000013');

-- Dictionaries: the trees of accounting subjects, bank categories and expense subjects (a root
-- with PARENTID 0, as the category trees), and the flat lists of settlement methods, voucher
-- words, common summaries, goods units and expense items; DATA1 is the code.
INSERT INTO dataitem (ID, DATATYPE, PARENTID, DATA1, DATA2) VALUES
	(8001, '会计科目', 0, NULL, '全部科目'),
	(8002, '会计科目', 8001, '1001', '库存现金'),
	(8003, '会计科目', 8001, '1002', '银行存款'),
	(8004, '会计科目', 8001, '1122', '应收账款'),
	(8005, '会计科目', 8001, '2202', '应付账款'),
	(8006, '会计科目', 8001, '6001', '主营业务收入'),
	(8007, '会计科目', 8001, '6602', '管理费用'),
	(8011, '银行分类', 0, NULL, '全部银行'),
	(8012, '银行分类', 8011, '01', '工商银行'),
	(8013, '银行分类', 8011, '02', '建设银行'),
	(8021, '费用科目', 0, NULL, '全部费用科目'),
	(8022, '费用科目', 8021, '01', '办公费'),
	(8023, '费用科目', 8021, '02', '差旅费'),
	(8024, '费用科目', 8021, '03', '运输费'),
	(8031, '结算方式', 0, '01', '现金'),
	(8032, '结算方式', 0, '02', '转账'),
	(8033, '结算方式', 0, '03', '支票'),
	(8034, '结算方式', 0, '04', '微信'),
	(8041, '凭证字', 0, '01', '记'),
	(8042, '凭证字', 0, '02', '收'),
	(8043, '凭证字', 0, '03', '付'),
	(8044, '凭证字', 0, '04', '转'),
	(8051, '常用摘要', 0, '01', '销售商品'),
	(8052, '常用摘要', 0, '02', '采购商品'),
	(8053, '常用摘要', 0, '03', '支付货款'),
	(8061, '商品单位', 0, '01', '瓶'),
	(8062, '商品单位', 0, '02', '袋'),
	(8063, '商品单位', 0, '03', '盒'),
	(8064, '商品单位', 0, '04', '箱'),
	(8065, '商品单位', 0, '05', '包'),
	(8071, '费用项目', 0, '01', '运费'),
	(8072, '费用项目', 0, '02', '装卸费');

-- Saved orders: two sales orders (the clerk's and the administrator's) and a purchase order.
INSERT INTO orderitem (ID, BILLTYPE, BILLNO, BILLDATE, CREATEDATE, PLANDATE, STATE, STATE2, PRINTSTATE, DATATAG, SOURCETAG,
		ISPATCH, INVOICETYPE, INVOICESTATE, ISPAYCARRY, COLORSIZESTYLE, EXESTATE, PHASENUM, PHASENAME, CLIENTID, CLIENTCODE,
		CLIENTNAME, BUSIUSERID, BUSIUSERNAME, DEPTID, DEPTNAME, GROUPID, GROUPNAME, DESTGROUPID, CREATEUSERID, CREATEUSERNAME,
		CREATEUSERDEPT, DESTSTOID, DESTSTONAME, SUMMARY, SUMNUM, SUMMONEY, DERATEMONEY, DERATEAGIO, OUGHTMONEY, PAYMONEY) VALUES
	(801, 2, 'XD-20250108-0001', TIMESTAMP '2025-01-08 10:00:00', TIMESTAMP '2025-01-08 00:00:00', TIMESTAMP '2025-01-12 10:00:00',
		1, 1, 0, 2, 2, 0, 0, 0, 0, 0, 0, 0, '待审核', 3, 'KH001',
		'便民超市', 2, '张敏', 2, '销售部', 1, '总部', 1, 2, '张敏',
		'销售部', 1, '主仓库', '', 20, 40, 0, 100, 40, 0),
	(802, 2, 'XD-20250109-0001', TIMESTAMP '2025-01-09 10:00:00', TIMESTAMP '2025-01-09 00:00:00', TIMESTAMP '2025-01-13 10:00:00',
		1, 1, 0, 2, 2, 0, 0, 0, 0, 0, 0, 0, '待审核', 4, 'KH002',
		'阳光小卖部', 1, '系统管理员', 1, '管理部', 1, '总部', 1, 1, '系统管理员',
		'管理部', 1, '主仓库', '', 10, 35, 0, 100, 35, 0),
	(803, 1, 'CD-20250107-0001', TIMESTAMP '2025-01-07 10:00:00', TIMESTAMP '2025-01-07 00:00:00', TIMESTAMP '2025-01-10 10:00:00',
		1, 1, 0, 2, 2, 0, 0, 0, 0, 0, 0, 0, '待审核', 1, 'GYS001',
		'华联食品批发部', 2, '张敏', 2, '销售部', 1, '总部', 1, 2, '张敏',
		'销售部', 1, '主仓库', '', 50, 50, 0, 100, 50, 0);
INSERT INTO orderdetail (ID, BILLID, DISPORDER, INOUTTAG, GOODSID, GOODSCODE, GOODSNAME, GOODSSPEC, BARCODE1, GOODSTYPE,
		GOODSTYPENAME, GOODSKIND, UNIT, BASEUNIT, RATIO, NUM, BASENUM, UNITPRICE, AGIO, AGIOPRICE, TAXRATE, TAXPRICE, TAXMONEY,
		SUMMONEY, COSTPRICE, EXECNUM, NOEXECNUM) VALUES
	(801, 801, 1, 0, 1, 'SP001', '矿泉水', '550ml', '6901234567892', 104, '瓶装水', 1, '瓶', '瓶', 1, 20, 20, 2.0, 100, 2.0, 0, 2.0, 0,
		40.0, 1.0, 0, 20),
	(802, 802, 1, 0, 2, 'SP002', '绿茶饮料', '500ml', '6901234567908', 105, '茶饮料', 1, '瓶', '瓶', 1, 10, 10, 3.5, 100, 3.5, 0, 3.5, 0,
		35.0, 2.2, 0, 10),
	(803, 803, 1, 0, 1, 'SP001', '矿泉水', '550ml', '6901234567892', 104, '瓶装水', 1, '瓶', '瓶', 1, 50, 50, 1.0, 100, 1.0, 0, 1.0, 0,
		50.0, 1.0, 0, 50);

-- Sales receipts (type 50) and purchase payments (type 51), entered by the clerk.
INSERT INTO billtypeitem (ID, BILLNAME, PREFIX) VALUES
	(50, '销售收款单', 'XK'),
	(51, '购货付款单', 'GF');
INSERT INTO billitem (ID, BILLTYPE, BILLNO, BILLDATE, CREATEDATE, STATE, CLIENTID, CLIENTNAME, DEPTID, DEPTNAME, GROUPID,
		CREATEUSERID, SUMMONEY, PAYMONEY, SUMMARY) VALUES
	(811, 50, 'XK-20250115-0001', TIMESTAMP '2025-01-15 10:00:00', TIMESTAMP '2025-01-15 00:00:00', 2, 3, '便民超市', 2, '销售部', 1,
		2, 200, 200, '收回货款'),
	(812, 50, 'XK-20250116-0001', TIMESTAMP '2025-01-16 10:00:00', TIMESTAMP '2025-01-16 00:00:00', 1, 4, '阳光小卖部', 2, '销售部', 1,
		2, 120, 120, '收回货款'),
	(813, 51, 'GF-20250117-0001', TIMESTAMP '2025-01-17 10:00:00', TIMESTAMP '2025-01-17 00:00:00', 1, 1, '华联食品批发部', 2, '销售部', 1,
		2, 300, 300, '支付货款');

-- Two vouchers of two lines each.
INSERT INTO voucherdetail (ID, VOUCHERDATE, VOUCHERWORD, VOUCHERNO, DISPORDER, SUMMARY, SUBJECTID, DEBITMONEY, CREDITMONEY) VALUES
	(1, TIMESTAMP '2025-03-05 10:00:00', '记', 1, 1, '收到便民超市货款', 8002, 300, 0),
	(2, TIMESTAMP '2025-03-05 10:00:00', '记', 1, 2, '收到便民超市货款', 8006, 0, 300),
	(3, TIMESTAMP '2025-03-25 10:00:00', '记', 2, 1, '支付三月房租', 8007, 1200, 0),
	(4, TIMESTAMP '2025-03-25 10:00:00', '记', 2, 2, '支付三月房租', 8003, 0, 1200);

-- The data tables of the lists. Each pages with awhererow (" rows N to M") after awhere, the
-- app's raw condition on the unaliased columns of its rows (the bill lists' on alias b).
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('query_useritem',
'SELECT * FROM (SELECT u.ID, u.USERNO, u.USERNAME, u.MOBILEPHONE, CAST(u.DEPTID AS BIGINT) AS DEPTID, u.DEPTNAME,
	u.GROUPNAME, r.ROLENAME
	FROM useritem u LEFT JOIN roleitem r ON r.ID = u.ROLEID) q
WHERE 1 = 1 {awhere}
ORDER BY q.ID {awhererow}');
-- Fund accounts with their balance: the opening one and the normal money bills since.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('query_funditem',
'SELECT * FROM (SELECT f.ID, f.FUNDCODE, f.FUNDNAME, f.STATE, CASE WHEN f.STATE = 1 THEN ''停用'' ELSE ''正常'' END AS STATENAME,
	CAST(COALESCE(f.BEGINMONEY, 0) AS DOUBLE PRECISION) AS BEGINMONEY,
	CAST(COALESCE(f.BEGINMONEY, 0) + COALESCE((SELECT SUM(CASE WHEN m.MONEYTYPE = 1 THEN m.MONEY ELSE -m.MONEY END)
		FROM moneyitem m WHERE m.FUNDID = f.ID AND m.STATE = 0), 0) AS DOUBLE PRECISION) AS NOWMONEY
	FROM funditem f) q
WHERE 1 = 1 {awhere}
ORDER BY q.ID {awhererow}');
-- Warehouses with the goods quantity they hold.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('query_storageitem',
'SELECT * FROM (SELECT s.ID, s.STOCODE, s.STONAME, s.STATE, CASE WHEN s.STATE = 1 THEN ''停用'' ELSE ''正常'' END AS STATENAME,
	CAST(COALESCE((SELECT SUM(k.STONUM) FROM goodsstock k WHERE k.STOID = s.ID), 0) AS DOUBLE PRECISION) AS STONUM
	FROM storageitem s) q
WHERE 1 = 1 {awhere}
ORDER BY q.ID {awhererow}');
-- The dictionary rows of one DATATYPE (adatatype), with their parent's name, in code order.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('query_dataitem',
'SELECT * FROM (SELECT d.ID, d.DATATYPE, d.PARENTID, d.DATA1, d.DATA2, p.DATA2 AS PARENTNAME
	FROM dataitem d LEFT JOIN dataitem p ON p.ID = d.PARENTID
	WHERE d.DATATYPE = :adatatype) q
WHERE 1 = 1 {awhere}
ORDER BY q.DATA1, q.ID {awhererow}');
-- The last unit price of each goods item for each client on saved or audited bills: sales
-- (type 6) for customers (actype 1), purchases (type 5) for suppliers (actype 2).
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('query_clientprice',
'SELECT * FROM (SELECT d.CLIENTID, c.CLIENTCODE, c.CLIENTNAME, d.GOODSID, g.GOODSCODE, g.GOODSNAME, g.GOODSSPEC, g.UNIT,
	d.UNITPRICE, d.AGIO, d.BILLDATE
	FROM (SELECT b.CLIENTID, l.GOODSID, l.UNITPRICE, l.AGIO, b.BILLDATE,
		ROW_NUMBER() OVER (PARTITION BY b.CLIENTID, l.GOODSID ORDER BY b.BILLDATE DESC, l.ID DESC) AS RN
		FROM billdetail l JOIN billitem b ON b.ID = l.BILLID
		WHERE b.STATE IN (1, 2) AND ((:actype = ''1'' AND b.BILLTYPE = 6) OR (:actype = ''2'' AND b.BILLTYPE = 5))) d
	JOIN clientitem c ON c.ID = d.CLIENTID JOIN goodsitem g ON g.ID = d.GOODSID
	WHERE d.RN = 1) q
WHERE 1 = 1 {awhere}
ORDER BY q.CLIENTID, q.GOODSID {awhererow}');
-- The bills of type abilltype (orders, types 1 to 4, from orderitem), newest first.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('query_billitem',
'SELECT * FROM (SELECT b.ID, b.BILLTYPE, b.BILLNO, b.BILLDATE, b.STATE, b.CLIENTNAME, b.DESTSTONAME, b.BUSIUSERNAME,
		b.DEPTNAME, b.SUMMONEY, b.PAYMONEY, b.SUMMARY, b.GROUPID, b.DESTGROUPID, b.SRCGROUPID, b.DEPTID, b.CREATEUSERID,
		CASE b.STATE WHEN 1 THEN ''待审核'' WHEN 2 THEN ''已审核'' WHEN 3 THEN ''已红冲'' ELSE '''' END AS STATENAME
		FROM billitem b WHERE :abilltype NOT IN (''1'', ''2'', ''3'', ''4'') AND CAST(b.BILLTYPE AS VARCHAR) = :abilltype
	UNION ALL
	SELECT b.ID, b.BILLTYPE, b.BILLNO, b.BILLDATE, b.STATE, b.CLIENTNAME, b.DESTSTONAME, b.BUSIUSERNAME,
		b.DEPTNAME, b.SUMMONEY, b.PAYMONEY, b.SUMMARY, b.GROUPID, b.DESTGROUPID, b.SRCGROUPID, b.DEPTID, b.CREATEUSERID,
		CASE b.STATE WHEN 1 THEN ''待审核'' WHEN 2 THEN ''已审核'' WHEN 3 THEN ''已红冲'' ELSE '''' END AS STATENAME
		FROM orderitem b WHERE :abilltype IN (''1'', ''2'', ''3'', ''4'') AND CAST(b.BILLTYPE AS VARCHAR) = :abilltype) b
WHERE 1 = 1 {awhere}
ORDER BY b.BILLDATE DESC, b.ID DESC {awhererow}');
-- The goods lines (atype other than 2) or the payments (atype 2) of the bills of type abilltype,
-- newest bill first.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('query_billdetail',
'SELECT * FROM (SELECT l.ID, b.ID AS BILLID, b.BILLTYPE, b.BILLNO, b.BILLDATE, b.STATE, b.CLIENTNAME, b.DESTSTONAME,
		l.GOODSCODE, l.GOODSNAME, l.GOODSSPEC, l.UNIT, l.NUM, l.UNITPRICE, l.SUMMONEY,
		CAST(NULL AS VARCHAR(50)) AS FUNDNAME, CAST(NULL AS DOUBLE PRECISION) AS PAYMONEY,
		b.GROUPID, b.DESTGROUPID, b.SRCGROUPID, b.DEPTID, b.CREATEUSERID
		FROM billdetail l JOIN billitem b ON b.ID = l.BILLID
		WHERE :atype <> ''2'' AND :abilltype NOT IN (''1'', ''2'', ''3'', ''4'') AND CAST(b.BILLTYPE AS VARCHAR) = :abilltype
	UNION ALL
	SELECT l.ID, b.ID, b.BILLTYPE, b.BILLNO, b.BILLDATE, b.STATE, b.CLIENTNAME, b.DESTSTONAME,
		l.GOODSCODE, l.GOODSNAME, l.GOODSSPEC, l.UNIT, l.NUM, l.UNITPRICE, l.SUMMONEY, NULL, NULL,
		b.GROUPID, b.DESTGROUPID, b.SRCGROUPID, b.DEPTID, b.CREATEUSERID
		FROM orderdetail l JOIN orderitem b ON b.ID = l.BILLID
		WHERE :atype <> ''2'' AND :abilltype IN (''1'', ''2'', ''3'', ''4'') AND CAST(b.BILLTYPE AS VARCHAR) = :abilltype
	UNION ALL
	SELECT p.ID, b.ID, b.BILLTYPE, b.BILLNO, b.BILLDATE, b.STATE, b.CLIENTNAME, b.DESTSTONAME,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, f.FUNDNAME, p.PAYMONEY,
		b.GROUPID, b.DESTGROUPID, b.SRCGROUPID, b.DEPTID, b.CREATEUSERID
		FROM billpay p JOIN billitem b ON b.ID = p.BILLID LEFT JOIN funditem f ON f.ID = p.FUNDID
		WHERE :atype = ''2'' AND CAST(b.BILLTYPE AS VARCHAR) = :abilltype) b
WHERE 1 = 1 {awhere}
ORDER BY b.BILLDATE DESC, b.BILLID DESC, b.ID {awhererow}');
-- The stock of each goods item in warehouse astoid (0: all warehouses).
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('query_stock',
'SELECT * FROM (SELECT g.ID AS GOODSID, g.GOODSCODE, g.GOODSNAME, g.GOODSSPEC, g.UNIT, g.GOODSTYPENAME,
	CAST(SUM(k.STONUM) AS DOUBLE PRECISION) AS STONUM
	FROM goodsstock k JOIN goodsitem g ON g.ID = k.GOODSID
	WHERE :astoid = ''0'' OR CAST(k.STOID AS VARCHAR) = :astoid
	GROUP BY g.ID, g.GOODSCODE, g.GOODSNAME, g.GOODSSPEC, g.UNIT, g.GOODSTYPENAME) q
WHERE 1 = 1 {awhere}
ORDER BY q.GOODSID {awhererow}');
-- Voucher lines with their voucher (word-number) and subject.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('query_voucherdetail',
'SELECT * FROM (SELECT v.ID, v.VOUCHERDATE, v.VOUCHERWORD || ''-'' || CAST(v.VOUCHERNO AS VARCHAR) AS VOUCHERNO, v.DISPORDER,
	v.SUMMARY, d.DATA1 AS SUBJECTCODE, d.DATA2 AS SUBJECTNAME, v.DEBITMONEY, v.CREDITMONEY
	FROM voucherdetail v LEFT JOIN dataitem d ON d.ID = v.SUBJECTID) q
WHERE 1 = 1 {awhere}
ORDER BY q.VOUCHERDATE, q.VOUCHERNO, q.DISPORDER {awhererow}');
-- The money bills of type amoneytype (1 receipts, 2 payments), voided ones too, newest first.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('query_moneylist',
'SELECT * FROM (SELECT m.ID, m.MONEYTYPE, m.BILLNO, m.BILLDATE, m.FUNDID, m.FUNDNAME, m.CLIENTNAME, m.SUBJECTTYPENAME,
	m.MONEY, m.DEPTNAME, m.BUSIUSERNAME, m.STATE, m.PHASENAME, m.SUMMARY
	FROM moneyitem m WHERE CAST(m.MONEYTYPE AS VARCHAR) = :amoneytype) q
WHERE 1 = 1 {awhere}
ORDER BY q.BILLDATE DESC, q.ID DESC {awhererow}');

-- Their row layouts (ISDISPCAP2 1: no caption; ISNEXTROW2 1: on the line before).
INSERT INTO formprop_app (FORMNAME, FORMTYPE, DISPORDER, PROPFIELD, PROPNAME, PROPNAMEDEF, ISDISPLAY, ISDISPLAY2, ISDISPCAP2, ISNEXTROW2)
	SELECT f.FORMNAME, '2', p.DISPORDER, p.PROPFIELD, p.PROPNAME, p.PROPNAME, 1, 1, p.ISDISPCAP2, p.ISNEXTROW2
	FROM (VALUES ('TFMCLIENTQUERY1@G1'), ('TFMCLIENTQUERY2@G1'), ('TFMCLIENTQUERY3@G1')) f(FORMNAME)
	CROSS JOIN (VALUES
		(1, 'CLIENTNAME', '名称', 1, '0'),
		(2, 'CLIENTCODE', '编码', 0, '0'),
		(3, 'CLIENTTYPENAME', '类别', 0, '1'),
		(4, 'LINKMAN', '联系人', 0, '0'),
		(5, 'MOBILEPHONE', '手机', 0, '1'),
		(6, 'ADDRESS', '地址', 0, '0')) p(DISPORDER, PROPFIELD, PROPNAME, ISDISPCAP2, ISNEXTROW2)
	ORDER BY f.FORMNAME, p.DISPORDER;
INSERT INTO formprop_app (FORMNAME, FORMTYPE, DISPORDER, PROPFIELD, PROPNAME, PROPNAMEDEF, ISDISPLAY, ISDISPLAY2, ISDISPCAP2, ISNEXTROW2) VALUES
	('TFMUSERQUERY@G1', '2', 1, 'USERNAME', '姓名', '姓名', 1, 1, 1, '0'),
	('TFMUSERQUERY@G1', '2', 2, 'USERNO', '编号', '编号', 1, 1, 0, '0'),
	('TFMUSERQUERY@G1', '2', 3, 'DEPTNAME', '部门', '部门', 1, 1, 0, '1'),
	('TFMUSERQUERY@G1', '2', 4, 'MOBILEPHONE', '手机', '手机', 1, 1, 0, '0'),
	('TFMUSERQUERY@G1', '2', 5, 'ROLENAME', '角色', '角色', 1, 1, 0, '1'),
	('TFMFUNDQUERY@G1', '2', 1, 'FUNDNAME', '名称', '名称', 1, 1, 1, '0'),
	('TFMFUNDQUERY@G1', '2', 2, 'FUNDCODE', '编码', '编码', 1, 1, 0, '0'),
	('TFMFUNDQUERY@G1', '2', 3, 'STATENAME', '状态', '状态', 1, 1, 0, '1'),
	('TFMFUNDQUERY@G1', '2', 4, 'BEGINMONEY', '期初金额', '期初金额', 1, 1, 0, '0'),
	('TFMFUNDQUERY@G1', '2', 5, 'NOWMONEY', '余额', '余额', 1, 1, 0, '1'),
	('TFMSTOQUERY@G1', '2', 1, 'STONAME', '名称', '名称', 1, 1, 1, '0'),
	('TFMSTOQUERY@G1', '2', 2, 'STOCODE', '编码', '编码', 1, 1, 0, '0'),
	('TFMSTOQUERY@G1', '2', 3, 'STATENAME', '状态', '状态', 1, 1, 0, '1'),
	('TFMSTOQUERY@G1', '2', 4, 'STONUM', '库存数量', '库存数量', 1, 1, 0, '0'),
	('TFMDATAITEM@G1', '2', 1, 'DATA2', '名称', '名称', 1, 1, 1, '0'),
	('TFMDATAITEM@G1', '2', 2, 'DATA1', '编码', '编码', 1, 1, 0, '0'),
	('TFMSUBJECTTYPE@G1', '2', 1, 'DATA2', '名称', '名称', 1, 1, 1, '0'),
	('TFMSUBJECTTYPE@G1', '2', 2, 'DATA1', '编码', '编码', 1, 1, 0, '0'),
	('TFMSUBJECTTYPE@G1', '2', 3, 'PARENTNAME', '上级', '上级', 1, 1, 0, '1'),
	('TFMCLIENTPRICE@G1', '2', 1, 'CLIENTNAME', '往来单位', '往来单位', 1, 1, 1, '0'),
	('TFMCLIENTPRICE@G1', '2', 2, 'GOODSNAME', '商品', '商品', 1, 1, 0, '0'),
	('TFMCLIENTPRICE@G1', '2', 3, 'GOODSCODE', '编码', '编码', 1, 1, 0, '1'),
	('TFMCLIENTPRICE@G1', '2', 4, 'UNITPRICE', '单价', '单价', 1, 1, 0, '0'),
	('TFMCLIENTPRICE@G1', '2', 5, 'UNIT', '单位', '单位', 1, 1, 0, '1'),
	('TFMCLIENTPRICE@G1', '2', 6, 'BILLDATE', '日期', '日期', 1, 1, 0, '0'),
	('TFMBILLQUERY@G1', '2', 1, 'BILLNO', '单号', '单号', 1, 1, 1, '0'),
	('TFMBILLQUERY@G1', '2', 2, 'BILLDATE', '日期', '日期', 1, 1, 0, '0'),
	('TFMBILLQUERY@G1', '2', 3, 'STATENAME', '状态', '状态', 1, 1, 0, '1'),
	('TFMBILLQUERY@G1', '2', 4, 'CLIENTNAME', '往来单位', '往来单位', 1, 1, 0, '0'),
	('TFMBILLQUERY@G1', '2', 5, 'SUMMONEY', '金额', '金额', 1, 1, 0, '1'),
	('TFMQRYBILLDETAIL@G1', '2', 1, 'BILLNO', '单号', '单号', 1, 1, 1, '0'),
	('TFMQRYBILLDETAIL@G1', '2', 2, 'BILLDATE', '日期', '日期', 1, 1, 0, '0'),
	('TFMQRYBILLDETAIL@G1', '2', 3, 'CLIENTNAME', '往来单位', '往来单位', 1, 1, 0, '1'),
	('TFMQRYBILLDETAIL@G1', '2', 4, 'GOODSNAME', '商品', '商品', 1, 1, 0, '0'),
	('TFMQRYBILLDETAIL@G1', '2', 5, 'NUM', '数量', '数量', 1, 1, 0, '1'),
	('TFMQRYBILLDETAIL@G1', '2', 6, 'UNITPRICE', '单价', '单价', 1, 1, 0, '0'),
	('TFMQRYBILLDETAIL@G1', '2', 7, 'SUMMONEY', '金额', '金额', 1, 1, 0, '1'),
	('TFMQRYBILLPAY@G1', '2', 1, 'BILLNO', '单号', '单号', 1, 1, 1, '0'),
	('TFMQRYBILLPAY@G1', '2', 2, 'BILLDATE', '日期', '日期', 1, 1, 0, '0'),
	('TFMQRYBILLPAY@G1', '2', 3, 'CLIENTNAME', '往来单位', '往来单位', 1, 1, 0, '1'),
	('TFMQRYBILLPAY@G1', '2', 4, 'FUNDNAME', '账户', '账户', 1, 1, 0, '0'),
	('TFMQRYBILLPAY@G1', '2', 5, 'PAYMONEY', '收款金额', '收款金额', 1, 1, 0, '1'),
	('TFMQRYSTOCK@G1', '2', 1, 'GOODSNAME', '名称', '名称', 1, 1, 1, '0'),
	('TFMQRYSTOCK@G1', '2', 2, 'GOODSCODE', '编码', '编码', 1, 1, 0, '0'),
	('TFMQRYSTOCK@G1', '2', 3, 'GOODSSPEC', '规格', '规格', 1, 1, 0, '1'),
	('TFMQRYSTOCK@G1', '2', 4, 'UNIT', '单位', '单位', 1, 1, 0, '0'),
	('TFMQRYSTOCK@G1', '2', 5, 'STONUM', '库存', '库存', 1, 1, 0, '1'),
	('TFMQRYVOUCHER@G1', '2', 1, 'VOUCHERNO', '凭证号', '凭证号', 1, 1, 1, '0'),
	('TFMQRYVOUCHER@G1', '2', 2, 'VOUCHERDATE', '日期', '日期', 1, 1, 0, '0'),
	('TFMQRYVOUCHER@G1', '2', 3, 'SUMMARY', '摘要', '摘要', 1, 1, 0, '1'),
	('TFMQRYVOUCHER@G1', '2', 4, 'SUBJECTNAME', '科目', '科目', 1, 1, 0, '0'),
	('TFMQRYVOUCHER@G1', '2', 5, 'DEBITMONEY', '借方', '借方', 1, 1, 0, '0'),
	('TFMQRYVOUCHER@G1', '2', 6, 'CREDITMONEY', '贷方', '贷方', 1, 1, 0, '1'),
	('TFMMONEYQUERY@G1', '2', 1, 'BILLNO', '单号', '单号', 1, 1, 1, '0'),
	('TFMMONEYQUERY@G1', '2', 2, 'BILLDATE', '日期', '日期', 1, 1, 0, '0'),
	('TFMMONEYQUERY@G1', '2', 3, 'PHASENAME', '状态', '状态', 1, 1, 0, '1'),
	('TFMMONEYQUERY@G1', '2', 4, 'CLIENTNAME', '往来单位', '往来单位', 1, 1, 0, '0'),
	('TFMMONEYQUERY@G1', '2', 5, 'MONEY', '金额', '金额', 1, 1, 0, '1'),
	('TFMMONEYQUERY@G1', '2', 6, 'FUNDNAME', '账户', '账户', 1, 1, 0, '0'),
	('TFMMONEYQUERY@G1', '2', 7, 'SUBJECTTYPENAME', '收支项目', '收支项目', 1, 1, 0, '1');

-- <reports: bill, order, sales, receivable, fund and business reports of the function menu>
-- A sales return (audited) in January 2025 and two sales orders and a purchase order (audited);
-- EXECNUM of an order line is how much of it bills have executed.
INSERT INTO billitem (ID, BILLTYPE, BILLNO, BILLDATE, CREATEDATE, STATE, STATE2, PRINTSTATE, DATATAG, SOURCETAG, ISPATCH,
		INVOICETYPE, INVOICESTATE, ISPAYCARRY, COLORSIZESTYLE, PHASENUM, PHASENAME, CLIENTID, CLIENTCODE, CLIENTNAME,
		BUSIUSERID, BUSIUSERNAME, DEPTID, DEPTNAME, GROUPID, GROUPNAME, DESTGROUPID, CREATEUSERID, CREATEUSERDEPT,
		DESTSTOID, DESTSTONAME, SUMMARY, SUMNUM, SUMMONEY, DERATEMONEY, DERATEAGIO, OUGHTMONEY, PAYMONEY, INVOICEMONEY) VALUES
	(901, 8, 'XT-20250120-0001', TIMESTAMP '2025-01-20 11:00:00', TIMESTAMP '2025-01-20 00:00:00', 2, 1, 0, 2, 2, 0,
		0, 0, 0, 0, 0, '', 3, 'KH001', '便民超市',
		2, '张敏', 2, '销售部', 1, '总部', 1, 2, '销售部',
		1, '主仓库', '', 2, 4, 0, 100, 4, 4, 0);
INSERT INTO billdetail (ID, BILLID, DISPORDER, INOUTTAG, GOODSID, GOODSCODE, GOODSNAME, GOODSSPEC, BARCODE1, GOODSTYPE,
		GOODSTYPENAME, GOODSKIND, UNIT, BASEUNIT, RATIO, NUM, BASENUM, UNITPRICE, AGIO, AGIOPRICE, TAXRATE, TAXPRICE, TAXMONEY,
		SUMMONEY, COSTPRICE, INVOICESTATE, INVOICEMONEY) VALUES
	(901, 901, 1, 1, 1, 'SP001', '矿泉水', '550ml', '6901234567892', 104, '瓶装水', 1, '瓶', '瓶', 1, 2, 2, 2.0, 100, 2.0, 0, 2.0, 0,
		4.0, 1.0, 0, 0);
INSERT INTO orderitem (ID, BILLTYPE, BILLNO, BILLDATE, CREATEDATE, PLANDATE, STATE, EXESTATE, CLIENTID, CLIENTCODE, CLIENTNAME,
		BUSIUSERID, BUSIUSERNAME, DEPTID, DEPTNAME, DESTSTOID, DESTSTONAME, SUMNUM, SUMMONEY) VALUES
	(911, 2, 'XD-20250105-0001', TIMESTAMP '2025-01-05 09:00:00', TIMESTAMP '2025-01-05 00:00:00', TIMESTAMP '2025-01-15 00:00:00',
		2, 0, 3, 'KH001', '便民超市', 2, '张敏', 2, '销售部', 1, '主仓库', 16, 41),
	(912, 2, 'XD-20250108-0002', TIMESTAMP '2025-01-08 09:00:00', TIMESTAMP '2025-01-08 00:00:00', TIMESTAMP '2025-01-18 00:00:00',
		2, 0, 4, 'KH002', '阳光小卖部', 2, '张敏', 2, '销售部', 1, '主仓库', 5, 22.5),
	(921, 1, 'CD-20250103-0001', TIMESTAMP '2025-01-03 09:00:00', TIMESTAMP '2025-01-03 00:00:00', TIMESTAMP '2025-01-10 00:00:00',
		2, 0, 1, 'GYS001', '华联食品批发部', 2, '张敏', 2, '销售部', 1, '主仓库', 20, 62);
INSERT INTO orderdetail (ID, BILLID, DISPORDER, INOUTTAG, GOODSID, GOODSCODE, GOODSNAME, GOODSSPEC, UNIT, BASEUNIT, RATIO, NUM,
		BASENUM, UNITPRICE, AGIO, SUMMONEY, EXECNUM) VALUES
	(911, 911, 1, 0, 1, 'SP001', '矿泉水', '550ml', '瓶', '瓶', 1, 10, 10, 2.0, 100, 20, 6),
	(912, 911, 2, 0, 2, 'SP002', '绿茶饮料', '500ml', '瓶', '瓶', 1, 6, 6, 3.5, 100, 21, 6),
	(913, 912, 1, 0, 3, 'SP003', '方便面', '120g', '袋', '袋', 1, 5, 5, 4.5, 100, 22.5, 0),
	(921, 921, 1, 0, 3, 'SP003', '方便面', '120g', '袋', '袋', 1, 20, 20, 3.1, 100, 62, 0);

-- The reports' data tables. Dates are [abegindate, aenddate) (yyyy-MM-dd); aclientid '0' is every
-- client. Bills, orders and settlements count when saved or audited (STATE 1 or 2, not red-reversed);
-- sales are bill type 6, returns of a sale type are that type + 2 (6 and 8, 5 and 7).
-- 出入库单据汇总: the bills with stock lines, by bill type (abilltype '0' every type).
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_bill_byext',
'SELECT b.BILLTYPE, COALESCE(MAX(t.BILLNAME), CAST(b.BILLTYPE AS VARCHAR)) AS BILLNAME, CAST(COUNT(*) AS INT) AS BILLCOUNT,
	CAST(COALESCE(SUM(b.SUMNUM), 0) AS DOUBLE PRECISION) AS SUMNUM, CAST(COALESCE(SUM(b.SUMMONEY), 0) AS DOUBLE PRECISION) AS SUMMONEY
FROM billitem b LEFT JOIN billtypeitem t ON t.ID = b.BILLTYPE
WHERE b.STATE IN (1, 2) AND b.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND b.BILLDATE < CAST(:aenddate AS TIMESTAMP)
	AND (:abilltype = ''0'' OR CAST(b.BILLTYPE AS VARCHAR) = :abilltype)
	AND (:aclientid = ''0'' OR CAST(b.CLIENTID AS VARCHAR) = :aclientid)
	AND EXISTS (SELECT 1 FROM billdetail d WHERE d.BILLID = b.ID AND d.INOUTTAG <> 0)
GROUP BY b.BILLTYPE
ORDER BY b.BILLTYPE');
-- 挂账单明细: the bills not settled in full (what they ought, what was paid, what remains).
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_bill_credit',
'SELECT q.*, CAST(q.OUGHTMONEY - q.PAYMONEY AS DOUBLE PRECISION) AS REMAINMONEY FROM (
	SELECT b.ID, b.BILLTYPE, t.BILLNAME, b.BILLNO, b.BILLDATE, b.CLIENTID, b.CLIENTNAME,
		CAST(COALESCE(b.OUGHTMONEY, b.SUMMONEY, 0) AS DOUBLE PRECISION) AS OUGHTMONEY,
		CAST(COALESCE(b.PAYMONEY, 0) AS DOUBLE PRECISION) AS PAYMONEY
	FROM billitem b LEFT JOIN billtypeitem t ON t.ID = b.BILLTYPE
	WHERE b.STATE IN (1, 2) AND b.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND b.BILLDATE < CAST(:aenddate AS TIMESTAMP)
		AND (:abilltype = ''0'' OR CAST(b.BILLTYPE AS VARCHAR) = :abilltype)
		AND (:aclientid = ''0'' OR CAST(b.CLIENTID AS VARCHAR) = :aclientid)) q
WHERE q.OUGHTMONEY - q.PAYMONEY > 0
ORDER BY q.BILLDATE, q.ID');
-- 发货 (atype 2: bills of abilltype), 退货 (3: its returns) and 销货 (1: both, returns taken off)
-- summaries by goods.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_bill_qryby',
'SELECT d.GOODSID, MAX(d.GOODSCODE) AS GOODSCODE, MAX(d.GOODSNAME) AS GOODSNAME, MAX(d.UNIT) AS UNIT,
	CAST(SUM(d.NUM * CASE WHEN :atype = ''1'' AND b.BILLTYPE <> CAST(:abilltype AS INT) THEN -1 ELSE 1 END) AS DOUBLE PRECISION) AS NUM,
	CAST(SUM(d.SUMMONEY * CASE WHEN :atype = ''1'' AND b.BILLTYPE <> CAST(:abilltype AS INT) THEN -1 ELSE 1 END) AS DOUBLE PRECISION) AS SUMMONEY
FROM billitem b JOIN billdetail d ON d.BILLID = b.ID
WHERE b.STATE IN (1, 2) AND b.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND b.BILLDATE < CAST(:aenddate AS TIMESTAMP)
	AND (:aclientid = ''0'' OR CAST(b.CLIENTID AS VARCHAR) = :aclientid)
	AND ((:atype IN (''1'', ''2'') AND b.BILLTYPE = CAST(:abilltype AS INT))
		OR (:atype IN (''1'', ''3'') AND b.BILLTYPE = CAST(:abilltype AS INT) + 2))
GROUP BY d.GOODSID
ORDER BY d.GOODSID');
-- 订货汇总: the orders of type abilltype by goods (agroupby 1) or by client (2).
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_order_sum',
'SELECT q.GROUPID, MAX(q.GROUPNAME) AS GROUPNAME, CAST(COUNT(DISTINCT q.BILLID) AS INT) AS BILLCOUNT,
	CAST(SUM(q.NUM) AS DOUBLE PRECISION) AS NUM, CAST(SUM(q.SUMMONEY) AS DOUBLE PRECISION) AS SUMMONEY
FROM (SELECT CASE WHEN :agroupby = ''2'' THEN b.CLIENTID ELSE d.GOODSID END AS GROUPID,
		CASE WHEN :agroupby = ''2'' THEN b.CLIENTNAME ELSE d.GOODSNAME END AS GROUPNAME, b.ID AS BILLID, d.NUM, d.SUMMONEY
	FROM orderitem b JOIN orderdetail d ON d.BILLID = b.ID
	WHERE b.STATE IN (1, 2) AND CAST(b.BILLTYPE AS VARCHAR) = :abilltype
		AND b.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND b.BILLDATE < CAST(:aenddate AS TIMESTAMP)) q
GROUP BY q.GROUPID
ORDER BY q.GROUPID');
-- 发货执行: the lines of the orders of type abilltype, ordered, executed and not executed.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_order_exe',
'SELECT d.ID, d.BILLID, b.BILLNO, b.BILLDATE, b.CLIENTNAME, d.GOODSID, d.GOODSCODE, d.GOODSNAME, d.UNIT,
	CAST(COALESCE(d.NUM, 0) AS DOUBLE PRECISION) AS NUM, CAST(COALESCE(d.EXECNUM, 0) AS DOUBLE PRECISION) AS EXECNUM,
	CAST(COALESCE(d.NUM, 0) - COALESCE(d.EXECNUM, 0) AS DOUBLE PRECISION) AS NOEXECNUM
FROM orderitem b JOIN orderdetail d ON d.BILLID = b.ID
WHERE b.STATE IN (1, 2) AND CAST(b.BILLTYPE AS VARCHAR) = :abilltype
	AND b.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND b.BILLDATE < CAST(:aenddate AS TIMESTAMP)
	AND (:aclientid = ''0'' OR CAST(b.CLIENTID AS VARCHAR) = :aclientid)
ORDER BY b.BILLDATE, b.ID, d.DISPORDER');
-- Sales (6, returns 8 taken off) by client (atype 0 and 1) or goods (2): NUM and SUMMONEY in the
-- range, PREVMONEY in [aprevdate, abegindate). Atype 0 keeps the clients whose sales fell, the
-- largest fall first; the others rank by SUMMONEY.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_sale_rank',
'SELECT g.* FROM (
	SELECT q.GROUPID, MAX(q.GROUPNAME) AS GROUPNAME,
		CAST(SUM(CASE WHEN q.BILLDATE >= CAST(:abegindate AS TIMESTAMP) THEN q.NUM ELSE 0 END) AS DOUBLE PRECISION) AS NUM,
		CAST(SUM(CASE WHEN q.BILLDATE >= CAST(:abegindate AS TIMESTAMP) THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS SUMMONEY,
		CAST(SUM(CASE WHEN q.BILLDATE < CAST(:abegindate AS TIMESTAMP) THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS PREVMONEY
	FROM (SELECT CASE WHEN :atype = ''2'' THEN d.GOODSID ELSE b.CLIENTID END AS GROUPID,
			CASE WHEN :atype = ''2'' THEN d.GOODSNAME ELSE b.CLIENTNAME END AS GROUPNAME, b.BILLDATE,
			d.NUM * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END AS NUM, d.SUMMONEY * CASE WHEN b.BILLTYPE = 8 THEN -1 ELSE 1 END AS MONEY
		FROM billitem b JOIN billdetail d ON d.BILLID = b.ID
		WHERE b.STATE IN (1, 2) AND b.BILLTYPE IN (6, 8)
			AND b.BILLDATE >= CAST(:aprevdate AS TIMESTAMP) AND b.BILLDATE < CAST(:aenddate AS TIMESTAMP)) q
	GROUP BY q.GROUPID) g
WHERE (:atype = ''0'' AND g.SUMMONEY < g.PREVMONEY) OR (:atype <> ''0'' AND (g.NUM <> 0 OR g.SUMMONEY <> 0))
ORDER BY CASE WHEN :atype = ''0'' THEN g.SUMMONEY - g.PREVMONEY ELSE -g.SUMMONEY END, g.GROUPID');
-- 使用类型汇总: the open receivables (aoptype 1) or payables (2) dated in the range, by type:
-- how many, their amount, what settlements dated before aenddate took off, what remains.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_recpay',
'SELECT q.PAYTYPE, CAST(COUNT(*) AS INT) AS BILLCOUNT, CAST(SUM(q.AGENTMONEY) AS DOUBLE PRECISION) AS AGENTMONEY,
	CAST(SUM(q.HAVEDMONEY) AS DOUBLE PRECISION) AS HAVEDMONEY, CAST(SUM(q.AGENTMONEY - q.HAVEDMONEY) AS DOUBLE PRECISION) AS REMAINMONEY
FROM (SELECT COALESCE(r.PAYTYPE, '''') AS PAYTYPE, r.AGENTMONEY,
		COALESCE((SELECT SUM(bd.PAYMONEY) FROM balancedetail bd JOIN billitem b ON b.ID = bd.BILLID
			WHERE bd.RECPAYID = r.ID AND b.STATE IN (1, 2) AND b.BILLDATE < CAST(:aenddate AS TIMESTAMP)), 0) AS HAVEDMONEY
	FROM recpayitem r
	WHERE CAST(r.RECPAYTYPE AS VARCHAR) = :aoptype AND COALESCE(r.STATE, 0) = 0
		AND r.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND r.BILLDATE < CAST(:aenddate AS TIMESTAMP)) q
GROUP BY q.PAYTYPE
ORDER BY q.PAYTYPE');
-- 对账单: a client's receivables (aoptype 1) or payables (2) and the settlements of them,
-- in the range, after a row (ROWKIND 0) whose BALANCEMONEY is the balance before it; BALANCEMONEY
-- runs on.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_recpay_detail',
'SELECT q.ROWKIND, q.BILLDATE, q.BILLNO, q.PAYTYPE, CAST(q.ADDMONEY AS DOUBLE PRECISION) AS ADDMONEY,
	CAST(q.SUBMONEY AS DOUBLE PRECISION) AS SUBMONEY,
	CAST(o.BEGINMONEY + SUM(q.ADDMONEY - q.SUBMONEY) OVER (ORDER BY q.ROWKIND, q.BILLDATE, q.KIND, q.ID) AS DOUBLE PRECISION)
		AS BALANCEMONEY
FROM (SELECT 0 AS ROWKIND, CAST(NULL AS TIMESTAMP) AS BILLDATE, 0 AS KIND, CAST(0 AS BIGINT) AS ID, '''' AS BILLNO,
		''期初余额'' AS PAYTYPE, 0 AS ADDMONEY, 0 AS SUBMONEY
	UNION ALL
	SELECT 1, r.BILLDATE, 1, r.ID, r.RELBILLNO, r.PAYTYPE, r.AGENTMONEY, 0
	FROM recpayitem r
	WHERE CAST(r.CLIENTID AS VARCHAR) = :aclientid AND CAST(r.RECPAYTYPE AS VARCHAR) = :aoptype AND COALESCE(r.STATE, 0) = 0
		AND r.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND r.BILLDATE < CAST(:aenddate AS TIMESTAMP)
	UNION ALL
	SELECT 1, b.BILLDATE, 2, b.ID, b.BILLNO, MAX(t.BILLNAME), 0, SUM(bd.PAYMONEY)
	FROM billitem b JOIN balancedetail bd ON bd.BILLID = b.ID JOIN recpayitem r ON r.ID = bd.RECPAYID
		LEFT JOIN billtypeitem t ON t.ID = b.BILLTYPE
	WHERE CAST(r.CLIENTID AS VARCHAR) = :aclientid AND CAST(r.RECPAYTYPE AS VARCHAR) = :aoptype AND COALESCE(r.STATE, 0) = 0
		AND b.STATE IN (1, 2) AND b.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND b.BILLDATE < CAST(:aenddate AS TIMESTAMP)
	GROUP BY b.ID, b.BILLDATE, b.BILLNO) q
	CROSS JOIN (SELECT COALESCE((SELECT SUM(r.AGENTMONEY) FROM recpayitem r WHERE CAST(r.CLIENTID AS VARCHAR) = :aclientid
			AND CAST(r.RECPAYTYPE AS VARCHAR) = :aoptype AND COALESCE(r.STATE, 0) = 0
			AND r.BILLDATE < CAST(:abegindate AS TIMESTAMP)), 0)
		- COALESCE((SELECT SUM(bd.PAYMONEY) FROM balancedetail bd JOIN billitem b ON b.ID = bd.BILLID
			JOIN recpayitem r ON r.ID = bd.RECPAYID WHERE CAST(r.CLIENTID AS VARCHAR) = :aclientid
			AND CAST(r.RECPAYTYPE AS VARCHAR) = :aoptype AND COALESCE(r.STATE, 0) = 0 AND b.STATE IN (1, 2)
			AND b.BILLDATE < CAST(:abegindate AS TIMESTAMP)), 0) AS BEGINMONEY) o
ORDER BY q.ROWKIND, q.BILLDATE, q.KIND, q.ID');
-- 资金明细 and 资金账户日记账: for each open fund account (afundid '0') or one, a row (ROWKIND 0)
-- whose BALANCEMONEY is the balance before the range, then its normal money bills in the range;
-- BALANCEMONEY runs on.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_fund_detail',
'SELECT q.ROWKIND, q.FUNDID, q.FUNDNAME, q.ID, q.BILLDATE, q.BILLNO, q.CLIENTNAME, q.SUMMARY,
	CAST(q.INMONEY AS DOUBLE PRECISION) AS INMONEY, CAST(q.OUTMONEY AS DOUBLE PRECISION) AS OUTMONEY,
	CAST(q.BEGINMONEY + SUM(q.INMONEY - q.OUTMONEY) OVER (PARTITION BY q.FUNDID ORDER BY q.ROWKIND, q.BILLDATE, q.ID)
		AS DOUBLE PRECISION) AS BALANCEMONEY
FROM (SELECT f.FUNDID, f.FUNDNAME, f.BEGINMONEY, m.ROWKIND, m.ID, m.BILLDATE, m.BILLNO, m.CLIENTNAME, m.SUMMARY,
		m.INMONEY, m.OUTMONEY
	FROM (SELECT a.ID AS FUNDID, a.FUNDNAME, COALESCE(a.BEGINMONEY, 0)
			+ COALESCE((SELECT SUM(CASE WHEN m.MONEYTYPE = 1 THEN m.MONEY ELSE -m.MONEY END) FROM moneyitem m
				WHERE m.FUNDID = a.ID AND m.STATE = 0 AND m.BILLDATE < CAST(:abegindate AS TIMESTAMP)), 0) AS BEGINMONEY
		FROM funditem a WHERE a.STATE = 0 AND (:afundid = ''0'' OR CAST(a.ID AS VARCHAR) = :afundid)) f
	JOIN (SELECT 0 AS ROWKIND, CAST(NULL AS BIGINT) AS FUNDID, CAST(0 AS BIGINT) AS ID, CAST(NULL AS TIMESTAMP) AS BILLDATE,
			'''' AS BILLNO, '''' AS CLIENTNAME, '''' AS SUMMARY, 0 AS INMONEY, 0 AS OUTMONEY
		UNION ALL
		SELECT 1, m.FUNDID, m.ID, m.BILLDATE, m.BILLNO, m.CLIENTNAME, m.SUMMARY,
			CASE WHEN m.MONEYTYPE = 1 THEN m.MONEY ELSE 0 END, CASE WHEN m.MONEYTYPE = 2 THEN m.MONEY ELSE 0 END
		FROM moneyitem m
		WHERE m.STATE = 0 AND m.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND m.BILLDATE < CAST(:aenddate AS TIMESTAMP)) m
		ON m.ROWKIND = 0 OR m.FUNDID = f.FUNDID) q
ORDER BY q.FUNDID, q.ROWKIND, q.BILLDATE, q.ID');
-- 经营数据: how many sales, sales returns, purchases and purchase returns, normal receipts
-- and payments fall in the range, and their amounts.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_busi_data',
'SELECT k.ITEMNO, k.ITEMNAME, CAST(COUNT(q.MONEY) AS INT) AS BILLCOUNT, CAST(COALESCE(SUM(q.MONEY), 0) AS DOUBLE PRECISION) AS MONEY
FROM (VALUES (1, ''销售'', 6), (2, ''销售退货'', 8), (3, ''采购'', 5), (4, ''采购退货'', 7), (5, ''收款'', 301), (6, ''付款'', 302))
		k(ITEMNO, ITEMNAME, KIND)
	LEFT JOIN (SELECT b.BILLTYPE AS KIND, COALESCE(b.SUMMONEY, 0) AS MONEY FROM billitem b
			WHERE b.STATE IN (1, 2) AND b.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND b.BILLDATE < CAST(:aenddate AS TIMESTAMP)
		UNION ALL
		SELECT 300 + m.MONEYTYPE, m.MONEY FROM moneyitem m
			WHERE m.STATE = 0 AND m.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND m.BILLDATE < CAST(:aenddate AS TIMESTAMP)) q
		ON q.KIND = k.KIND
GROUP BY k.ITEMNO, k.ITEMNAME
ORDER BY k.ITEMNO');
-- 员工销售量、购货量汇总: each handler's bill amounts per month (returns, types 7 and 8, taken off)
-- of the bills the app's raw fragment awhere (alias b, from "where") keeps; 员工收款量汇总: each
-- handler's normal receipts per month in the range.
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_year_user',
'SELECT q.USERID, COALESCE(MAX(u.USERNAME), ''无经手人'') AS USERNAME,
	CAST(SUM(CASE WHEN q.MON = 1 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY1,
	CAST(SUM(CASE WHEN q.MON = 2 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY2,
	CAST(SUM(CASE WHEN q.MON = 3 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY3,
	CAST(SUM(CASE WHEN q.MON = 4 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY4,
	CAST(SUM(CASE WHEN q.MON = 5 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY5,
	CAST(SUM(CASE WHEN q.MON = 6 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY6,
	CAST(SUM(CASE WHEN q.MON = 7 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY7,
	CAST(SUM(CASE WHEN q.MON = 8 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY8,
	CAST(SUM(CASE WHEN q.MON = 9 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY9,
	CAST(SUM(CASE WHEN q.MON = 10 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY10,
	CAST(SUM(CASE WHEN q.MON = 11 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY11,
	CAST(SUM(CASE WHEN q.MON = 12 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY12,
	CAST(SUM(q.MONEY) AS DOUBLE PRECISION) AS SUMMONEY
FROM (SELECT b.BUSIUSERID AS USERID, MONTH(b.BILLDATE) AS MON,
		COALESCE(b.SUMMONEY, 0) * CASE WHEN b.BILLTYPE IN (7, 8) THEN -1 ELSE 1 END AS MONEY
	FROM billitem b {awhere}) q
	LEFT JOIN useritem u ON u.ID = q.USERID
GROUP BY q.USERID
ORDER BY q.USERID');
INSERT INTO app_datasql (NAME, SQLTEXT) VALUES ('stat_year_userrecv',
'SELECT q.USERID, COALESCE(MAX(u.USERNAME), ''无经手人'') AS USERNAME,
	CAST(SUM(CASE WHEN q.MON = 1 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY1,
	CAST(SUM(CASE WHEN q.MON = 2 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY2,
	CAST(SUM(CASE WHEN q.MON = 3 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY3,
	CAST(SUM(CASE WHEN q.MON = 4 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY4,
	CAST(SUM(CASE WHEN q.MON = 5 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY5,
	CAST(SUM(CASE WHEN q.MON = 6 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY6,
	CAST(SUM(CASE WHEN q.MON = 7 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY7,
	CAST(SUM(CASE WHEN q.MON = 8 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY8,
	CAST(SUM(CASE WHEN q.MON = 9 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY9,
	CAST(SUM(CASE WHEN q.MON = 10 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY10,
	CAST(SUM(CASE WHEN q.MON = 11 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY11,
	CAST(SUM(CASE WHEN q.MON = 12 THEN q.MONEY ELSE 0 END) AS DOUBLE PRECISION) AS MONEY12,
	CAST(SUM(q.MONEY) AS DOUBLE PRECISION) AS SUMMONEY
FROM (SELECT m.BUSIUSERID AS USERID, MONTH(m.BILLDATE) AS MON, m.MONEY FROM moneyitem m
	WHERE m.MONEYTYPE = 1 AND m.STATE = 0
		AND m.BILLDATE >= CAST(:abegindate AS TIMESTAMP) AND m.BILLDATE < CAST(:aenddate AS TIMESTAMP)) q
	LEFT JOIN useritem u ON u.ID = q.USERID
GROUP BY q.USERID
ORDER BY q.USERID');
