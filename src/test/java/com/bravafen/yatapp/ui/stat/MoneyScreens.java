package com.bravafen.yatapp.ui.stat;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravafen.yatapp.Screens;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

// What the money and statistics tests do often: wait for a list's next answer, read a row.
public final class MoneyScreens {
	private MoneyScreens() {
	}

	// Waits until the list has an adapter other than old (the answer to the last request).
	public static ListAdapter waitForNewAdapter(final ListView list, final ListAdapter old) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter() != old;
			}
		});
		return list.getAdapter();
	}

	// Row i as the list draws it.
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// The content of the latest shown dialog holding a view with that id (a wait dialog may show
	// over it).
	public static View dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View v = shown.get(i).getWindow().getDecorView();
			if (shown.get(i).isShowing() && v.findViewById(id) != null) {
				return v;
			}
		}
		throw new AssertionError("No dialog shows view " + id);
	}
}
