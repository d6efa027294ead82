// A plain stand-in for the application server, which cannot be had.
package yatserver;

import com.mitanex.dataabstract.data.DataRowState;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.sdk.Message;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.sql.DataSource;

/**
 * Cloud printing: the printers and print styles (GetPrinter) and a bill's printout (SetCloudPrint2),
 * which is one page image when previewed; printing only answers that the job was sent. Field names
 * and kinds are those of BDService_AsyncProxy and FDService_AsyncProxy.
 */
final class BillPrint {
	static final List<String> METHODS = Arrays.asList("GetPrinter", "SetCloudPrint2");

	private static final int WIDTH = 600;
	private static final int LINE = 26;
	private static final int MARGIN = 20;

	private final DataSource db;

	BillPrint(DataSource db) {
		this.db = db;
	}

	void handle(Message request, Message answer) throws SQLException {
		if ("GetPrinter".equals(request.getMethodName())) {
			getPrinter(answer);
		} else {
			setCloudPrint2(request, answer);
		}
	}

	/**
	 * AClassName -> Result, AdtPrinter (table "table": PrinterName), AdtPrintStyle (table
	 * "printstyle": STYLENAME, ID, ISDEFAULT), AErrMsg; the tables as Bin2DataStreamer streams.
	 */
	private void getPrinter(Message answer) throws SQLException {
		DataTable printers = new DataTable("table");
		printers.getColumns().add("PrinterName", String.class);
		DataTable styles;
		try (Connection c = db.getConnection(); Statement s = c.createStatement()) {
			try (ResultSet rs = s.executeQuery("SELECT PRINTERNAME FROM printeritem ORDER BY ID")) {
				while (rs.next()) {
					printers.loadRow(new Object[] { rs.getString(1) }, DataRowState.Unchanged);
				}
			}
			try (ResultSet rs = s.executeQuery("SELECT STYLENAME, ID, ISDEFAULT FROM printstyle ORDER BY ID")) {
				styles = Tables.toTable("printstyle", rs);
			}
		}
		answer.writeBoolean("Result", Boolean.TRUE);
		answer.writeBinary("AdtPrinter", Wire.stream(printers));
		answer.writeBinary("AdtPrintStyle", Wire.stream(styles));
		answer.writeWideString("AErrMsg", "");
	}

	/**
	 * AClassName, ABillType, ABillId, AStyleId, AUserId, APrinterName, AFileType, ADataSet1..5,
	 * AParam (the header table and bill type, e.g. billitem6) -> Result, AFileData, AErrMsg. With a
	 * file type (".jpg" or ".png") it is a preview: AFileData is a stream of table "table" with one
	 * FileContent row, the page as an image of that type. Without one the bill is printed on
	 * APrinterName and AFileData is empty.
	 */
	private void setCloudPrint2(Message request, Message answer) throws SQLException {
		String fileType = text(request.readWideString("AFileType")).replace(".", "").toLowerCase(Locale.ROOT);
		byte[] data = new byte[0];
		String error = "";
		try (Connection c = db.getConnection()) {
			BillService.Bill bill = BillService.Bill.find(c, request.readInt64("ABillId"),
					text(request.readWideString("AParam")).replaceAll("[0-9]+$", ""));
			if (bill == null) {
				error = "单据不存在，可能已被删除！";
			} else if (!fileType.isEmpty()) {
				DataTable pages = new DataTable("table");
				pages.getColumns().add("FileContent", byte[].class);
				pages.loadRow(new Object[] { page(c, bill, fileType.equals("png") ? "png" : "jpg") }, DataRowState.Unchanged);
				data = Wire.stream(pages);
			}
		}
		answer.writeBoolean("Result", error.isEmpty());
		answer.writeBinary("AFileData", data);
		answer.writeWideString("AErrMsg", error);
	}

	// The bill's page: its type and number, date, client and warehouse, one row per line
	// (goods, quantity and unit, price, money) and the totals, as an image in format.
	private static byte[] page(Connection c, BillService.Bill bill, String format) throws SQLException {
		List<String> head = new ArrayList<String>();
		List<String[]> lines = new ArrayList<String[]>();
		String total;
		DecimalFormat money = new DecimalFormat("0.00");
		DecimalFormat num = new DecimalFormat("0.##");
		try (PreparedStatement ps = c.prepareStatement("SELECT b.*, t.BILLNAME FROM " + bill.table
				+ " b LEFT JOIN billtypeitem t ON t.ID = b.BILLTYPE WHERE b.ID = ?")) {
			ps.setLong(1, bill.id);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				head.add(text(rs.getString("BILLNAME")) + "  " + bill.billNo);
				head.add("日期：" + (rs.getTimestamp("BILLDATE") == null ? ""
						: new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(rs.getTimestamp("BILLDATE"))));
				head.add("往来单位：" + text(rs.getString("CLIENTNAME")));
				head.add("仓库：" + text(rs.getString("DESTSTONAME")));
				total = "合计：" + money.format(rs.getDouble("SUMMONEY")) + "   应收付：" + money.format(rs.getDouble("OUGHTMONEY"))
						+ "   已收付：" + money.format(rs.getDouble("PAYMONEY"));
			}
		}
		try (PreparedStatement ps = c.prepareStatement("SELECT GOODSNAME, NUM, UNIT, UNITPRICE, SUMMONEY FROM "
				+ BillService.lineTable(bill.table) + " WHERE BILLID = ? ORDER BY DISPORDER, ID")) {
			ps.setLong(1, bill.id);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					lines.add(new String[] { text(rs.getString(1)), num.format(rs.getDouble(2)) + text(rs.getString(3)),
							money.format(rs.getDouble(4)), money.format(rs.getDouble(5)) });
				}
			}
		}
		int height = MARGIN * 2 + LINE * (head.size() + lines.size() + 1);
		BufferedImage image = new BufferedImage(WIDTH, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, WIDTH, height);
			g.setColor(Color.BLACK);
			int top = MARGIN + LINE * head.size();
			g.drawLine(MARGIN, top, WIDTH - MARGIN, top);
			g.drawLine(MARGIN, top + LINE * lines.size() + 2, WIDTH - MARGIN, top + LINE * lines.size() + 2);
			try {
				g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
				int y = MARGIN + LINE - 8;
				for (String s : head) {
					g.drawString(s, MARGIN, y);
					y += LINE;
				}
				for (String[] row : lines) {
					g.drawString(row[0], MARGIN, y);
					g.drawString(row[1], 300, y);
					g.drawString(row[2], 400, y);
					g.drawString(row[3], 490, y);
					y += LINE;
				}
				g.drawString(total, MARGIN, y);
			} catch (Error e) {
				// A machine without fonts cannot draw text; the page keeps its rules.
			}
		} finally {
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, format, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
