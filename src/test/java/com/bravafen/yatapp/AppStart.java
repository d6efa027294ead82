package com.bravafen.yatapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.bravafen.yatapp.bean.FuncItem;
import com.bravafen.yatapp.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import yatserver.YatServer;

/**
 * The start (README): the stand-in server on a free loopback port, the launcher under Robolectric,
 * a login as the seeded clerk, and PNGs of the login and menu screens under target/.
 * Run it with: mvn -B test -Dtest=AppStart
 * With -Dfunc=TAG it then taps that function in the menu and writes target/func_TAG.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		YatServer server = YatServer.start(0);
		try {
			LoginActivity login = Screens.typeLogin(server.getPort(), "CLERK", "clerk123");
			snapshot(login, "login.png");
			final Activity main = Screens.login(server, "CLERK", "clerk123");
			Screens.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ((GridView) main.findViewById(R.id.gv_func)).getAdapter() != null;
				}
			});
			snapshot(main, "menu.png");
			String tag = System.getProperty("func");
			if (tag != null) {
				openFunc(main, Integer.parseInt(tag));
			}
		} finally {
			server.stop();
		}
	}

	// Taps the function in the menu as a person would and draws the screen it opens.
	static void openFunc(Activity main, int tag) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.gv_func);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((FuncItem) grid.getAdapter().getItem(i)).getFuncTag() == tag) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		if (next == null) {
			System.out.println("Function " + tag + " is not in the menu or opened nothing");
			return;
		}
		Activity screen = Screens.open(next);
		final long until = System.currentTimeMillis() + 3000;
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > until;
			}
		});
		ShadowLooper.idleMainLooper();
		snapshot(screen, "func_" + tag + ".png");
	}

	// Draws the activity's window into target/<name>.
	static void snapshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Wrote " + file.getAbsolutePath());
	}
}
