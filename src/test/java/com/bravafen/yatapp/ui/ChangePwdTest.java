/*
 * Robolectric tests against a server started for each test. One changes the clerk's password from
 * the main menu, first with a wrong old password and then with the right one, and logs in again
 * with the new password. The other logs out from the menu and polls the server's usersession table
 * until the session row is gone.
 */
package com.bravafen.yatapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	private ChangePwdActivity openFromMenu(MainActivity main) throws Exception {
		shadowOf(main).clickMenuItem(R.id.menu_changepwd);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return (ChangePwdActivity) Screens.open(intent);
	}

	private static void type(ChangePwdActivity screen, String old, String pwd, String pwd2) {
		((EditText) screen.findViewById(R.id.edt_oldpassword)).setText(old);
		((EditText) screen.findViewById(R.id.edt_newpassword)).setText(pwd);
		((EditText) screen.findViewById(R.id.edt_newpassword2)).setText(pwd2);
		// Calls the screen's handler directly with a null view instead of clicking a button.
		screen.changepassword(null);
	}

	@Test
	public void aWrongOldPasswordIsRefusedAndTheNewOneLogsIn() throws Exception {
		MainActivity main = (MainActivity) Screens.login(rule.server, "CLERK", "clerk123");
		ChangePwdActivity screen = openFromMenu(main);

		// The refusal appears as a dialog, and the same screen is reused for the second attempt.
		type(screen, "nope", "new456", "new456");
		assertEquals("原密码不正确，密码修改失败。", Screens.dialogMessage());

		type(screen, "clerk123", "new456", "new456");
		// Success shows only as a toast, so the test polls the latest toast text while the looper
		// runs.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "密码修改成功。".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(Screens.login(rule.server, "CLERK", "new456") instanceof MainActivity);
	}

	@Test
	public void logOutReachesTheServer() throws Exception {
		MainActivity main = (MainActivity) Screens.login(rule.server, "CLERK", "clerk123");
		// Right after login exactly one session row exists, and the logout must remove it.
		assertEquals(1, sessions());
		shadowOf(main).clickMenuItem(R.id.menu_exit);
		// The logout reaches the server asynchronously, so the count is polled rather than read
		// once.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return sessions() == 0;
			}
		});
		assertTrue(main.isFinishing());
	}

	/**
	 * Opens a new connection for each call and closes it even on failure. COUNT(*) always returns
	 * one row, so the first row is read directly.
	 */
	private int sessions() throws Exception {
		Connection c = rule.server.connect();
		try {
			ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM usersession");
			rs.next();
			return rs.getInt(1);
		} finally {
			c.close();
		}
	}
}
