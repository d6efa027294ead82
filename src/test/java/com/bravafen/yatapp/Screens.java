package com.bravafen.yatapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bravafen.yatapp.ui.LoginActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import yatserver.YatServer;

// Drives the screens as a person would: fields typed, buttons pressed, answers awaited.
public final class Screens {
	private Screens() {
	}

	// The stand-in server, started for each test: @Rule public Screens.Server server = new Screens.Server();
	public static class Server extends ExternalResource {
		public YatServer server;

		@Override
		protected void before() {
			server = YatServer.start(0);
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	// Runs the main looper until cond holds (server answers arrive on other threads).
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static LoginActivity typeLogin(int port, String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_ip)).setText("127.0.0.1");
		((EditText) login.findViewById(R.id.edt_port)).setText(String.valueOf(port));
		((EditText) login.findViewById(R.id.edt_dbname)).setText("DEMO");
		((EditText) login.findViewById(R.id.edt_user)).setText(user);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		return login;
	}

	// Logs in and returns the screen the login opened.
	public static Activity login(YatServer server, String user, String password) throws Exception {
		final LoginActivity login = typeLogin(server.getPort(), user, password);
		login.login(null);
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(login).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return open(next[0]);
	}

	public static Activity open(Intent intent) throws Exception {
		return (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	// The message of the latest dialog, once one shows.
	public static String dialogMessage() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing();
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	// Waits until the latest dialog, a screen's wait dialog, is gone: what it loaded is shown.
	public static void waitForLoad() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}
}
