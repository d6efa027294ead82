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
	(3002, 21, 0, '零售单', 21, 1, 0),
	(3003, 22, 0, '现款销售', 22, 1, 0),
	(3005, 23, 0, '销售订单', 23, 1, 0),
	(3006, 24, 0, '赊欠销售', 24, 1, 0),
	(3007, 25, 0, '销售退货单', 25, 1, 0),
	(3009, 26, 0, '销售退货', 26, 1, 0),
	(3010, 27, 0, '购货退货', 27, 1, 0),
	(3015, 28, 0, '损益单', 28, 1, 0),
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
	(4102, 48, 0, '出库查询', 48, 1, 0),
	(4103, 49, 0, '订货汇总', 49, 1, 0),
	(4104, 50, 0, '发货执行', 50, 1, 0),
	(4106, 51, 0, '零售单查询', 51, 1, 0),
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

INSERT INTO goodsstock (GOODSID, STOID, STONUM)
	SELECT ID, 1, 10 + MOD(ID * 7, 50) FROM goodsitem;
INSERT INTO goodsstock (GOODSID, STOID, STONUM)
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
