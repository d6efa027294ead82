// A plain stand-in for the application server, which cannot be had.
package yatserver;

import org.h2.api.Trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Keeps one GOODSPIC_CONTENT row (the full picture) for each GOODSPIC row (the thumbnail), by the
 * same ID: made empty when a picture is added, removed with it. The app fills the new row and
 * writes its CONTENT.
 */
public final class GoodsPicContent implements Trigger {
	@Override
	public void fire(Connection c, Object[] oldRow, Object[] newRow) throws SQLException {
		String sql = newRow != null
				? "INSERT INTO GOODSPIC_CONTENT (ID) VALUES (?)"
				: "DELETE FROM GOODSPIC_CONTENT WHERE ID = ?";
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setObject(1, (newRow != null ? newRow : oldRow)[0]);
			ps.executeUpdate();
		}
	}
}
