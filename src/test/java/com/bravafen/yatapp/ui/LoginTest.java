/*
 * Logs in through the app against the rule's server. The first test checks the function grid and
 * the static values that login fills in PubVarDefine and AppDataAccess. The refusal tests run
 * under a plain Application, drive LoginActivity.login directly and read the message of the dialog
 * shown.
 */
package com.bravafen.yatapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	@Test
	public void theClerkLogsInAndSeesHisFunctions() throws Exception {
		MainActivity main = (MainActivity) Screens.login(rule.server, "CLERK", "clerk123");
		// The grid has no adapter until the functions come back, so the test waits for one.
		final GridView grid = (GridView) main.findViewById(R.id.gv_func);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		ListAdapter adapter = grid.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each entry view is itself a TextView, and its text is the function name.
			names.add(((TextView) adapter.getView(i, null, grid)).getText().toString());
		}
		assertEquals(11, names.size());
		// Each entry is named after the screen it opens: 3003 is a purchase return (7), 3002 a purchase (5).
		assertTrue(names.toString(), names.contains("采购退货单") && names.contains("采购入库单"));
		// Login fills these values: the role, the app name, an empty extra list, pbPriSto set,
		// stock ids [1] and the money format "0.00".
		assertEquals("CLERK", PubVarDefine.psUserRoleCode);
		assertEquals("YM", PubVarDefine.psAppName);
		assertTrue(PubVarDefine.arrExtraList.isEmpty());
		assertTrue(PubVarDefine.pbPriSto);
		assertEquals(Arrays.asList(1L), AppDataAccess.getInstance().pListSotID);
		assertEquals("0.00", PubVarDefine.psFormatMoney);
	}

	// The refusals below leave nobody logged in, so the app's onTerminate (which logs out) is left out.
	@Test
	@Config(application = Application.class)
	public void aWrongPasswordIsRefused() throws Exception {
		LoginActivity login = Screens.typeLogin(rule.server.getPort(), "CLERK", "wrong");
		// login takes a View argument. null stands for the button that would pass itself.
		login.login(null);
		assertEquals("用户名、密码或账套不正确，登录失败！", Screens.dialogMessage());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	@Config(application = Application.class)
	public void anEmptyUserIsRefusedBeforeAnyRequest() throws Exception {
		// Clearing psCenterPort first lets the last assert show that login stopped before setting
		// it. The user is a single space and is refused like an empty one.
		PubVarDefine.psCenterPort = null;
		LoginActivity login = Screens.typeLogin(rule.server.getPort(), " ", "clerk123");
		login.login(null);
		assertEquals("请输入用户名！", Screens.dialogMessage());
		assertNull(PubVarDefine.psCenterPort);
	}

	@Test
	@Config(application = Application.class)
	public void aPortWhereNothingListensGivesTheConnectionMessage() throws Exception {
		// Port 0 asks the system for a free port. The socket is closed at once, so nothing listens
		// there and connecting fails with error_connect.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		LoginActivity login = Screens.typeLogin(port, "CLERK", "clerk123");
		login.login(null);
		assertEquals(PubVarDefine.error_connect, Screens.dialogMessage());
	}
}
