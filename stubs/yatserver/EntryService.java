// A plain stand-in for the application server, which cannot be had.
package yatserver;

import com.mitanex.sdk.Message;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * The EntryService methods the app calls: login (AppEntry), logout (EntryOut), password change
 * (UpdateUm) and the licence checks, which always refuse. Field names and kinds are those of
 * EntryService_AsyncProxy.
 */
final class EntryService {
	static final String NAME = "EntryService";

	private static final String BAD_PASSWORD = "原密码不正确，密码修改失败。";
	private static final String NO_SESSION = "登录已失效，请重新登录。";

	private final DataSource db;

	EntryService(DataSource db) {
		this.db = db;
	}

	void handle(Message request, Message answer) throws SQLException {
		String method = request.getMethodName();
		if ("AppEntry".equals(method)) {
			appEntry(request, answer);
		} else if ("EntryOut".equals(method)) {
			entryOut(request, answer);
		} else if ("UpdateUm".equals(method)) {
			updateUm(request, answer);
		} else if ("CheckLicData".equals(method)) {
			answer.writeUtf8String("Result", "");
			answer.writeBoolean("ASuccess", Boolean.FALSE);
			answer.writeUtf8String("AErrMsg", "未授权");
		} else if ("CheckLicData2".equals(method)) {
			answer.writeBoolean("Result", Boolean.FALSE);
			answer.writeInt32("AReturnValue", 0);
		} else {
			throw new IllegalArgumentException("Unknown method " + method);
		}
	}

	// AUserNo, AUserPwd, ADBName -> AUserItem (a TUserItem's fields by name), ASuccess, AUrl.
	private void appEntry(Message request, Message answer) throws SQLException {
		Map<String, Object> user = null;
		try (Connection c = db.getConnection()) {
			String appVerName = appVerName(c, request.readWideString("ADBName"));
			if (appVerName != null) {
				user = login(c, request.readWideString("AUserNo"), request.readWideString("AUserPwd"));
			}
			if (user != null) {
				user.put("AppVerName", appVerName);
			}
		}
		answer.writeComplex("AUserItem", user);
		answer.writeBoolean("ASuccess", user != null);
		answer.writeWideString("AUrl", "");
	}

	// The account set's APPVERNAME, or null when there is no such account set.
	private static String appVerName(Connection c, String dbName) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT APPVERNAME FROM dbitem WHERE DBNAME = ?")) {
			ps.setString(1, dbName);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? text(rs.getString(1)) : null;
			}
		}
	}

	// The user item of a new session, or null when the user or password is wrong.
	private static Map<String, Object> login(Connection c, String userNo, String password) throws SQLException {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		long userId;
		try (PreparedStatement ps = c.prepareStatement("SELECT ID, ROLEID, GROUPID, DEPTID, USERNAME, USERNO, DEPTNAME,"
				+ " GROUPNAME, PASSWORD FROM useritem WHERE USERNO = ?")) {
			ps.setString(1, userNo);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next() || !text(rs.getString("PASSWORD")).equals(text(password))) {
					return null;
				}
				userId = rs.getLong("ID");
				user.put("UserId", (int) userId);
				user.put("RoleId", Tables.read(rs, rs.findColumn("ROLEID"), Long.class));
				user.put("GroupId", Tables.read(rs, rs.findColumn("GROUPID"), Integer.class));
				user.put("DeptId", Tables.read(rs, rs.findColumn("DEPTID"), Integer.class));
				user.put("UserName", rs.getString("USERNAME"));
				user.put("UserNo", rs.getString("USERNO"));
				user.put("DetpName", rs.getString("DEPTNAME"));
				user.put("GroupName", rs.getString("GROUPNAME"));
			}
		}
		String sessionId = UUID.randomUUID().toString();
		try (PreparedStatement ps = c.prepareStatement("INSERT INTO usersession (SESSIONID, USERID, LOGINDATE) VALUES (?, ?, ?)")) {
			ps.setString(1, sessionId);
			ps.setLong(2, userId);
			ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			ps.executeUpdate();
		}
		user.put("SessionId", sessionId);
		return user;
	}

	// ASessionId -> Result, ATag: the session ends.
	private void entryOut(Message request, Message answer) throws SQLException {
		try (Connection c = db.getConnection();
				PreparedStatement ps = c.prepareStatement("DELETE FROM usersession WHERE SESSIONID = ?")) {
			ps.setString(1, request.readWideString("ASessionId"));
			ps.executeUpdate();
		}
		answer.writeBoolean("Result", Boolean.TRUE);
		answer.writeInt32("ATag", 0);
	}

	// ASessionId, AUserId, AParam (old password), AParam2 (new) -> Result, AMsg, ATag.
	private void updateUm(Message request, Message answer) throws SQLException {
		String message;
		try (Connection c = db.getConnection()) {
			message = changePassword(c, request.readWideString("ASessionId"), request.readInt32("AUserId"),
					request.readWideString("AParam"), request.readWideString("AParam2"));
		}
		answer.writeBoolean("Result", message.isEmpty());
		answer.writeWideString("AMsg", message);
		answer.writeInt32("ATag", 0);
	}

	// "" when the password was changed, otherwise the reason it was not.
	private static String changePassword(Connection c, String sessionId, Integer userId, String oldPassword,
			String newPassword) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT u.PASSWORD FROM usersession s JOIN useritem u"
				+ " ON u.ID = s.USERID WHERE s.SESSIONID = ? AND s.USERID = ?")) {
			ps.setString(1, sessionId);
			ps.setObject(2, userId);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return NO_SESSION;
				}
				if (!text(rs.getString(1)).equals(text(oldPassword))) {
					return BAD_PASSWORD;
				}
			}
		}
		try (PreparedStatement ps = c.prepareStatement("UPDATE useritem SET PASSWORD = ? WHERE ID = ?")) {
			ps.setString(1, text(newPassword));
			ps.setObject(2, userId);
			ps.executeUpdate();
		}
		return "";
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
