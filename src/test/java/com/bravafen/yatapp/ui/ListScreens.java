package com.bravafen.yatapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.widgets.XListView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// What the list and query tests do often: wait for a list's answer and read its rows.
public final class ListScreens {
	private ListScreens() {
	}

	// The list of a list or query screen.
	public static XListView list(Activity screen) {
		return (XListView) screen.findViewById(R.id.lv_list);
	}

	// Waits until the list shows an answer other than old (null: the first) and returns its rows.
	public static List<String> rows(final ListView list, final ListAdapter old) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter() != old;
			}
		});
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			rows.add(GoodsScreens.rowText(list, i));
		}
		return rows;
	}

	// The content of the latest shown dialog holding a view with that id, once one shows (a wait
	// dialog may show over it).
	public static View dialogWith(final int id) throws Exception {
		final View[] found = new View[1];
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<Dialog> shown = ShadowDialog.getShownDialogs();
				for (int i = shown.size() - 1; i >= 0; i--) {
					View v = shown.get(i).getWindow().getDecorView();
					if (shown.get(i).isShowing() && v.findViewById(id) != null) {
						found[0] = v;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}
}
