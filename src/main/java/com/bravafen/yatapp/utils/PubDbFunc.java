/*
 * Reads settings and per-user rights from in-memory DataTables and turns them into flags, messages
 * or SQL WHERE fragments. Each lookup wraps the table in a DataTableView, filters on a key column
 * and reads only the first matching row, falling back to a caller default or an empty result when
 * nothing matches. Most rights checks first test the shared PubVarDefine.psUserRoleCode and grant
 * everything when it equals "ADMIN". The barcode helpers split scanned text into a goods-table
 * condition or into a field, value, batch and quantity tuple.
 */
package com.bravafen.yatapp.utils;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.srvlib.TUserItem;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class PubDbFunc {

    /**
     * Returns true only when the first row whose PARAMNAME matches has PARAMISUSE "1", false for
     * any other value, and defValue when no row matches. The key columns are read with toString,
     * so every row needs non-null PARAMNAME and the matched row a non-null PARAMISUSE.
     */
    public static  boolean getParamBooolean(DataTable dataTable,final String paramName,boolean defValue){

        DataTableView dvParam = new DataTableView(dataTable);

        dvParam.setFilter(new DataTableView.Filter() {
            @Override
            public boolean evaluate(DataRow row) {
                // Comparing string forms lets numeric and text PARAMNAME values match alike.
                return row.getField("PARAMNAME").toString().equals(paramName);
            }
        });

        if(dvParam.getCount()>0){
            return dvParam.getRow(0).getField("PARAMISUSE").toString().equals("1");
        }else{
            return defValue;
        }

    }


    /**
     * Field visibility check keyed on both TABLENAME = formName and FIELDNAME = fieldName; ISVIEW
     * "1" means visible.
     */
    public static boolean getUserPrifield(DataTable dataTable,final String formName,final String fieldName,boolean defValue){

        if(PubVarDefine.psUserRoleCode.equals("ADMIN")){
            return true;
        }

        DataTableView dvParam = new DataTableView(dataTable);

        dvParam.setFilter(new DataTableView.Filter() {
            @Override
            public boolean evaluate(DataRow row) {
                return row.getField("TABLENAME").toString().equals(formName)&&row.getField("FIELDNAME").toString().equals(fieldName);
            }
        });

        if(dvParam.getCount()>0){
            return dvParam.getRow(0).getField("ISVIEW").toString().equals("1");
        }else{
            return defValue;
        }

    }


    /**
     * Same visibility check, but the form and field names used in the lookup are derived from
     * fieldName by the mapping below, so report columns are governed by the goods or client query
     * form rights.
     */
    public static boolean getUserPrifieldStat(DataTable dataTable,final String formName,final String fieldName,boolean defValue){

        if(PubVarDefine.psUserRoleCode.equals("ADMIN")){
            return true;
        }

        // Stays empty when no rule below matches, so such fields are looked up with an empty
        // TABLENAME.
        String formName2 ="";
        String field = fieldName;

        // Checks run in order and the first match wins. Example: "GEXT3" drops its first character
        // to give "EXT3" on the goods form.
        if(fieldName.startsWith("GEXT")){
            field =  fieldName.substring(1);  //去掉 G
            formName2 = "TFMGOODSQUERY@G1";
        }else if(fieldName.startsWith("GNOTE")) {
            field = "NOTE";
            formName2 = "TFMGOODSQUERY@G1";
        }else if (Arrays.asList("BASEUNIT", "HELPUNIT").contains(field)) {
            field = "UNIT";
            formName2 = "TFMGOODSQUERY@G1";
        } else if (Arrays.asList("GOODSNAME", "GOODSCODE", "GOODSSPEC", "UNIT", "UNIT2", "BARCODE1", "BARCODE2", "GOODSKIND", "GOODSTYPENAME").contains(field)) {
            formName2 = "TFMGOODSQUERY@G1";
        } else if(field.equals("SUMMARY")){
            formName2 = "TFMGOODSQUERY@G1";
            field="GOODSNAME";
        }else if (field.equals("CLIENTMAN")) {
            field = "LINKMAN";
            formName2 = "TFMCLIENTQUERY2@G1";
        }else if (Arrays.asList("TAKENAME", "CLIENTNAME2").contains(field)) {
            field = "LINKMAN";
            formName2 = "TFMCLIENTQUERY2@G1";
        } else if (field.equals("ADDRESS")) {
            field = "PLACE";
            formName2 = "TFMCLIENTQUERY2@G1";
        } else if (Arrays.asList("HANDPHONE", "CLIENTPHONE").contains(field)) {
            field = "MOBILEPHONE";
            formName2 = "TFMCLIENTQUERY2@G1";
        }else if (Arrays.asList("CLIENTNAME", "CLIENTCODE","LINKMAN","TELEPHONE","CLIENTTYPENAME").contains(field)) {
            formName2 = "TFMCLIENTQUERY2@G1";
        } else if(field.startsWith("CLIENTEXT")){
            field =  field.substring(6);  //去掉 CLIENT
            formName2 = "TFMCLIENTQUERY2@G1";
        }

        // Copies into effectively final locals so the anonymous filter can capture them, since
        // field and formName2 are reassigned above.
        String field2=field;
        String formName3=formName2;
        DataTableView dvParam = new DataTableView(dataTable);
        dvParam.setFilter(new DataTableView.Filter() {
            @Override
            public boolean evaluate(DataRow row) {
                return row.getField("TABLENAME").toString().equals(formName3) && row.getField("FIELDNAME").toString().equals(field2);
            }
        });
        if (dvParam.getCount() > 0) {
            return dvParam.getRow(0).getField("ISVIEW").toString().equals("1");
        } else {
            return defValue;
        }
    }

    /**
     * Returns the PARAMVALUE text of the first row whose PARAMNAME matches, or defValue when none
     * does.
     */
    public static  String getParamValue(DataTable dataTable,final String paramName,String defValue){

        DataTableView dvParam = new DataTableView(dataTable);

        dvParam.setFilter(new DataTableView.Filter() {
            @Override
            public boolean evaluate(DataRow row) {
                return row.getField("PARAMNAME").toString().equals(paramName);
            }
        });

        if(dvParam.getCount()>0){
            return dvParam.getRow(0).getField("PARAMVALUE").toString();
        }else{
            return defValue;
        }

    }

    /**
     * Builds an "and ..." fragment limiting bill rows to what the current user may see, from the
     * first rights row whose OTHERID equals otherId. An empty result means no limit (ADMIN, or
     * ISALL "1"). flag 2 targets alias r, any other flag alias b.
     */
    public static String getBillSqlWhereByUser(DataTable dataTable, final Integer otherId, final Integer flag, TUserItem userItem){

        // Unboxing here needs a non-null otherId, and it runs before the ADMIN check; the final
        // int is what the filter captures.
        final int iOtherid  = otherId;
        final Integer iFlag  = flag;

        StringBuilder sbTmp = new StringBuilder("");

        if(PubVarDefine.psUserRoleCode.equals("ADMIN")){
            return "";
        }

        DataTableView dvDataTable = new DataTableView(dataTable);
        dvDataTable.setFilter(new DataTableView.Filter(){
            @Override
            public boolean evaluate(DataRow row) {
                return row.getField("OTHERID").toString().equals(String.valueOf(iOtherid));
            }
        });
        if(dvDataTable.getCount() >0) {

            // ISALL "1" lifts every restriction for this bill kind.
            if(dvDataTable.getRow(0).getField("ISALL").toString().equals("1")){
                return "";
            }


            // Group scope applies when extra option "108" is enabled or the version name is "YT",
            // and the row has ISGROUP "1"; it returns at once and ignores ISDEPT. Example: flag 0,
            // otherId not 300, group 5, user 9 gives " and ( b.groupid=5 or b.destgroupid=5 or
            // b.srcgroupid=5 or b.createuserid=9)".
            if((PubVarDefine.arrExtraList.contains("108")||PubVarDefine.psAppVerName.equals("YT"))&&
                    dvDataTable.getRow(0).getField("ISGROUP").toString().equals("1")){

                // iFlag is unboxed for this comparison, so flag must be non-null.
                if (iFlag == 2) {
                    if (iOtherid == 300) {
                        sbTmp.append(" and r.groupid=" + userItem.getGroupId().toString());
                    } else {
                        sbTmp.append(" and ( r.groupid=" + userItem.getGroupId().toString() + " or r.createuserid=" + userItem.getUserId().toString() + ")");
                    }
                } else {
                    if (iOtherid == 300) {
                        sbTmp.append(" and b.groupid=" + userItem.getGroupId().toString());
                    } else {
                        if (iFlag == 0) {
                            sbTmp.append(" and ( b.groupid=" + userItem.getGroupId().toString() + " or b.destgroupid=" + userItem.getGroupId().toString() + " or b.srcgroupid=" + userItem.getGroupId().toString() + " or b.createuserid=" + userItem.getUserId().toString() + ")");
                        } else {
                            sbTmp.append(" and ( b.groupid=" + userItem.getGroupId().toString() + " or b.createuserid=" + userItem.getUserId().toString() + ")");
                        }
                    }
                }
                return sbTmp.toString();
            }

            // Outside group scope, otherId 300 gets department alone or creator alone; other ids
            // widen the department case with "or createuserid". These fragments have no leading
            // space, unlike the group ones, so the caller's SQL must end in whitespace.
            if(iOtherid==300) {
                if (dvDataTable.getRow(0).getField("ISDEPT").toString().equals("1")) {
                    if(iFlag==2){
                        sbTmp.append("and r.deptid=" + userItem.getDeptId().toString());
                    }else {
                        sbTmp.append("and b.deptid=" + userItem.getDeptId().toString());
                    }
                } else {
                    if(iFlag==2){
                        sbTmp.append("and r.createuserid=" + userItem.getUserId().toString());
                    }else {
                        sbTmp.append("and b.createuserid=" + userItem.getUserId().toString());
                    }
                }
            }else {
                if (dvDataTable.getRow(0).getField("ISDEPT").toString().equals("1")) {
                    if(iFlag==2){
                        sbTmp.append("and ( r.deptid=" + userItem.getDeptId().toString() + " or r.createuserid=" + userItem.getUserId().toString() + ")");
                    }else {
                        sbTmp.append("and ( b.deptid=" + userItem.getDeptId().toString() + " or b.createuserid=" + userItem.getUserId().toString() + ")");
                    }
                } else {
                    if(iFlag==2){
                        sbTmp.append("and r.createuserid=" + userItem.getUserId().toString());
                    }else {
                        sbTmp.append("and b.createuserid=" + userItem.getUserId().toString());
                    }
                }
            }

        } else{
            // With no rights row the user sees only bills they created.
            if(iFlag==2){
                sbTmp.append("and r.createuserid="+userItem.getUserId().toString());
            }else {
                sbTmp.append("and b.createuserid=" + userItem.getUserId().toString());
            }
        }

        return sbTmp.toString();
    }

    /**
     * Returns the BILLTYPELIST text of the first row matching otherId; both ADMIN and a missing
     * row give "", so callers cannot tell them apart.
     */
    public static String getBillTypeByUser(DataTable dataTable,final Integer otherId){

        if(PubVarDefine.psUserRoleCode.equals("ADMIN")){
            return "";
        }

        DataTableView dvDataTable = new DataTableView(dataTable);
        dvDataTable.setFilter(new DataTableView.Filter(){
            @Override
            public boolean evaluate(DataRow row) {
                return row.getField("OTHERID").toString().equals(String.valueOf(otherId));
            }
        });

        if (dvDataTable.getCount() >0){
            return dvDataTable.getRow(0).getField("BILLTYPELIST").toString();
        }else{
            return "";
        }

    }

    /**
     * Unlike the other lookups, this compares with Object.equals against boxed Integers, so
     * OTHERID must hold an Integer equal to otherId and ACCREDIT an Integer 1 for a true result; a
     * missing row gives false.
     */
    public static  boolean getOtherRightByUser(DataTable dataTable,final int otherId ){
        if(!PubVarDefine.psUserRoleCode.equals("ADMIN")){
            DataTableView dvDataTable = new DataTableView(dataTable);
            dvDataTable.setFilter(new DataTableView.Filter(){
                @Override
                public boolean evaluate(DataRow row) {
                    return row.getField("OTHERID").equals(otherId);
                }
            });
            if(dvDataTable.getCount() >0){
                return dvDataTable.getRow(0).getField("ACCREDIT").equals(1);
            }else {
                return false;
            }
        }else {
            return true;
        }
    }

    /**
     * Null values and NaN Double or Float values yield defVlaue; a Date becomes "yyyy-MM-dd" text;
     * anything else is returned as is. An exception inside the try leaves the default in place.
     */
    protected static Object getValue(DataRow dr,String fieldname,Object defVlaue){

        Object value = dr.getField(fieldname);

        if(value!=null){
            try {
                if (value instanceof Double) {
                    if (!((Double) value).isNaN())
                        defVlaue = value;
                } else if (value instanceof Float) {
                    if (!((Float) value).isNaN())
                        defVlaue = value;
                } else if (value instanceof Date) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    // Formatting in GMT keeps the date text from shifting with the device time
                    // zone.
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    defVlaue = format.format(value);
                } else {
                    defVlaue = value;
                }

            }catch (Exception ex){

            }

        }

        return defVlaue;
    }

    public static int getFuncTagByBillType(int billType){
        int iFuncTag = 0;
        // Maps a bill type to its function-right tag; 0 means not supported
        switch (billType){
            case 1:
                iFuncTag = 3001;
                break;
            case 2:
                iFuncTag = 3005;
                break;
            case 3:
                iFuncTag = 3004;
                break;
            case 4:
                iFuncTag = 3008;
                break;
            case 5:
                iFuncTag = 3002;
                break;
            case 6:
                iFuncTag = 3006;
                break;
            case 7:
                iFuncTag = 3003;
                break;
            case 8:
                iFuncTag = 3007;
                break;
            case 11:
                iFuncTag = 3009;
                break;
            case 12:
                iFuncTag = 3010;
                break;
            case 18:
                iFuncTag = 3015;
                break;

        }
        return iFuncTag;
    }

    /**
     * Returns a message for the user, where "" means allowed. A bill type that maps to tag 0 gets
     * the not-supported message. Otherwise any row with that ITEMTAG and ACCREDIT "1" grants
     * access. Example: billType 2 maps to 3005, so a row with ITEMTAG "3005" and ACCREDIT "1" is
     * needed.
     */
    public static String getFuncRightByUser(DataTable dataTable,int billType){
        if(!PubVarDefine.psUserRoleCode.equals("ADMIN")){
            final int iFuncTag = getFuncTagByBillType(billType);

            if(iFuncTag==0){
                return "当前单据暂不支持打开查看";
            }

            DataTableView dvDataTable = new DataTableView(dataTable);
            dvDataTable.setFilter(new DataTableView.Filter(){
                @Override
                public boolean evaluate(DataRow row) {
                    return row.getField("ITEMTAG").toString().equals(String.valueOf(iFuncTag))&&row.getField("ACCREDIT").toString().equals("1");
                }
            });

            return dvDataTable.getCount()==0?"您没有操作权限，请与管理员联系！":"";

        }else {
            return "";
        }
    }

    /**
     * Reads the column named by field from the first row with ITEMTAG = iFuncTag; true only when
     * it reads "1". getValue with default "" turns a null field into false rather than throwing.
     */
    public static boolean getFuncRightByUser(DataTable dataTable,String field,int iFuncTag){

        if(!PubVarDefine.psUserRoleCode.equals("ADMIN")) {
            DataTableView dvDataTable = new DataTableView(dataTable);
            dvDataTable.setFilter(new DataTableView.Filter(){
                @Override
                public boolean evaluate(DataRow row) {
                    return  row.getField("ITEMTAG").toString().equals(String.valueOf(iFuncTag));
                }
            });

            if(dvDataTable.getCount()>0){
                return "1".equals(getValue(dvDataTable.getRow(0),field,"").toString());
            }else {
                return false;
            }
        }else {
            return true;
        }
    }

    /**
     * Builds a WHERE condition on goods alias g from scanned label text. Each style picks a
     * template and label prefixes. Each line starting with a prefix fills that slot with the text
     * after the full-width colon. Example: style "按商品名称+规格" with "商品名称：Pen\n规格：A4" gives
     * "g.goodsname = 'Pen' and  g.goodsspec= 'A4' ". A slot with no matching line keeps the label
     * itself as its value. If several lines match, the last one wins.
     */
    public static String getBarCodeFormat3(String barcodeText,String barcodeStyle,String barcodeSeperate){

        // The separator "换行" means one field per line; carriage returns are removed first so CRLF
        // text splits cleanly.
        if(barcodeSeperate.equals("换行")) {
            barcodeText = barcodeText.replaceAll("\r","");
            barcodeSeperate ="\n";
        }

        // split treats the separator as a regular expression.
        String[] arrBarCode = barcodeText.split(barcodeSeperate) ;
        String wsWhere ;
        Object[] arrValue ;


        if(barcodeStyle.equals("按商品名称")){
            wsWhere = "g.goodsname =  '%1$s' ";
            arrValue = new String[]{"商品名称"};
        }else if(barcodeStyle.equals("按商品名称+规格")){
            wsWhere = "g.goodsname = '%1$s' and  g.goodsspec= '%2$s' ";
            arrValue = new String[]{"商品名称","规格"};
        }else if(barcodeStyle.equals("按商品编码")) {
            wsWhere = "g.goodscode = '%1$s' ";
            arrValue = new String[]{"商品编码"};
        }else if(barcodeStyle.equals("按商品编码+商品名称")) {
            wsWhere = "g.goodscode = '%1$s' and  g.goodsname= '%2$s' ";
            arrValue = new String[]{"商品编码","商品名称"};
        }else if(barcodeStyle.equals("按商品编码+商品名称+规格")) {
            wsWhere = "g.goodsname = '%1$s' and g.goodscode = '%2$s' and  g.goodsspec= '%3$s' ";
            arrValue = new String[]{"商品名称","商品编码","规格"};
        }else if(barcodeStyle.equals("按商品条形码")) {
            arrValue = new String[]{"商品条形码"} ;
            wsWhere = "g.barcode1 = '%1$s' ";
        }else{
            arrValue = new String[]{"商品名称"};
            wsWhere = "g.goodsname = '%1$s' ";
        }

        for(int i=0;i<arrBarCode.length;i++){
            for(int j=0;j<arrValue.length;j++){
                if(arrBarCode[i].startsWith(arrValue[j].toString())){
                    // Without a colon indexOf gives -1, so substring(0) keeps the whole line.
                    int sepIndex = arrBarCode[i].indexOf("：");
                    // quotes are doubled so the scanned value stays inside the SQL literal
                    arrValue[j] = arrBarCode[i].substring(sepIndex+1).replace("'", "''");
                }
            }
        }

        return String.format(wsWhere, arrValue);

    }


    /**
     * Produces the same condition as getBarCodeFormat3 for the same inputs, by the same steps.
     */
    public static String getBarCodeFormat2(String barcodeText,String barcodeStyle,String barcodeSeperate){

        if(barcodeSeperate.equals("换行")) {
            barcodeText = barcodeText.replaceAll("\r","");
            barcodeSeperate ="\n";
        }

        String[] arrBarCode = barcodeText.split(barcodeSeperate) ;
        String wsWhere ;
        Object[] arrValue ;


        if(barcodeStyle.equals("按商品名称")){
            wsWhere = "g.goodsname =  '%1$s' ";
            arrValue = new String[]{"商品名称"};
        }else if(barcodeStyle.equals("按商品名称+规格")){
            wsWhere = "g.goodsname = '%1$s' and  g.goodsspec= '%2$s' ";
            arrValue = new String[]{"商品名称","规格"};
        }else if(barcodeStyle.equals("按商品编码")) {
            wsWhere = "g.goodscode = '%1$s' ";
            arrValue = new String[]{"商品编码"};
        }else if(barcodeStyle.equals("按商品编码+商品名称")) {
            wsWhere = "g.goodscode = '%1$s' and  g.goodsname= '%2$s' ";
            arrValue = new String[]{"商品编码","商品名称"};
        }else if(barcodeStyle.equals("按商品编码+商品名称+规格")) {
            wsWhere = "g.goodsname = '%1$s' and g.goodscode = '%2$s' and  g.goodsspec= '%3$s' ";
            arrValue = new String[]{"商品名称","商品编码","规格"};
        }else if(barcodeStyle.equals("按商品条形码")) {
            arrValue = new String[]{"商品条形码"} ;
            wsWhere = "g.barcode1 = '%1$s' ";
        }else{
            arrValue = new String[]{"商品名称"};
            wsWhere = "g.goodsname = '%1$s' ";
        }

        for(int i=0;i<arrBarCode.length;i++){
            for(int j=0;j<arrValue.length;j++){
                if(arrBarCode[i].startsWith(arrValue[j].toString())){
                    int sepIndex = arrBarCode[i].indexOf("：");
                    // quotes are doubled so the scanned value stays inside the SQL literal
                    arrValue[j] = arrBarCode[i].substring(sepIndex+1).replace("'", "''");
                }
            }
        }

        return String.format(wsWhere, arrValue);

    }

    /**
     * Splits scanned text into {field, value, batch, order number, quantity}. Styles 1, 2, 3 and 7
     * use goodscode, and 4, 5 and 6 use barcode. Styles 1 and 4 take the whole text as the value,
     * 2 and 5 add a quantity, 3 and 6 add a batch, and 7 also adds an order number. Example: style
     * "3", separator ",", text "A01,2,B9" gives {"goodscode","A01","B9","","2.0"}. An unknown
     * style returns empty field and value.
     */
    public static String[] getBarCodeFormat(String barcodeText,String barcodeStyle,String barcodeSeperate){
        String[] arrBarCode = barcodeText.split(barcodeSeperate);
        String strField="",strBatch="",strOrderNum="",strValue="";
        // Quantity defaults to 1 and comes back through String.valueOf, as "1.0"; a non-numeric
        // quantity part makes Double.valueOf throw NumberFormatException.
        double dNum = 1;
        if(barcodeStyle.equals("1")){
            strField = "goodscode";
            strValue = barcodeText;
        }else if(barcodeStyle.equals("2")){
            strField = "goodscode";
            if(arrBarCode.length > 0)
                strValue = arrBarCode[0];
            if(arrBarCode.length > 1)
                dNum = Double.valueOf(arrBarCode[1]);
        }else if(barcodeStyle.equals("3")){
            strField = "goodscode";
            if(arrBarCode.length > 0)
                strValue = arrBarCode[0];
            if(arrBarCode.length > 1)
                dNum = Double.valueOf(arrBarCode[1]);
            if(arrBarCode.length > 2)
                strBatch = arrBarCode[2];
        }else if(barcodeStyle.equals("4")){
            strField = "barcode";
            strValue = barcodeText;
        }else if(barcodeStyle.equals("5")){
            strField = "barcode";
            if(arrBarCode.length > 0)
                strValue = arrBarCode[0];
            if(arrBarCode.length > 1)
                dNum = Double.valueOf(arrBarCode[1]);
        }else if(barcodeStyle.equals("6")){
            strField = "barcode";
            if(arrBarCode.length > 0)
                strValue = arrBarCode[0];
            if(arrBarCode.length > 1)
                dNum = Double.valueOf(arrBarCode[1]);
            if(arrBarCode.length > 2)
                strBatch = arrBarCode[2];
        }else if(barcodeStyle.equals("7")){
            strField = "goodscode";
            if(arrBarCode.length > 0)
                strValue = arrBarCode[0];
            if(arrBarCode.length > 1)
                dNum = Double.valueOf(arrBarCode[1]);
            if(arrBarCode.length > 2)
                strBatch = arrBarCode[2];
            if(arrBarCode.length > 3)
                strOrderNum = arrBarCode[3];
        }

        return new String[]{strField,strValue,strBatch,strOrderNum,String.valueOf(dNum)};
    }


}
