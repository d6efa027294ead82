package com.bravafen.yatapp.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.widgets.XListView;

import java.util.concurrent.Callable;

// What the goods tests do often: read list rows, follow a screen to the one it opens and back.
public final class GoodsScreens {
	private GoodsScreens() {
	}

	// Rows of a list with a header and a footer.
	public static int rows(XListView list) {
		return list.getCount() - 2;
	}

	// Waits until the list shows count rows.
	public static void waitForRows(final XListView list, final int count) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}

	// Row i (0 = first data row) as the list draws it.
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	// All the text a row shows.
	public static String rowText(ListView list, int i) {
		StringBuilder sb = new StringBuilder();
		text(row(list, i), sb);
		return sb.toString();
	}

	private static void text(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				text(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	// The screen from has just started, shown; started[0] receives its Intent.
	public static Activity next(Activity from, Intent[] started) throws Exception {
		started[0] = shadowOf(from).getNextStartedActivity();
		return Screens.open(started[0]);
	}

	// Hands the finished screen's result back to the screen that started it with started.
	public static void back(Activity from, Intent started, Activity finished) {
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
