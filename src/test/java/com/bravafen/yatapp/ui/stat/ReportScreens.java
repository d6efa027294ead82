package com.bravafen.yatapp.ui.stat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.sel.SelClientActivity;
import com.bravafen.yatapp.ui.sel.SelClientTest;
import com.bravafen.yatapp.widgets.XListView;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

// What the report tests do often: pick a date range, press 查询, read the rows and the totals.
public final class ReportScreens {
	private ReportScreens() {
	}

	public static ListView list(Activity report) {
		return (ListView) report.findViewById(R.id.lv_stat);
	}

	// Waits for the answer a report asked for when it opened.
	public static ListView shown(Activity report) throws Exception {
		MoneyScreens.waitForNewAdapter(list(report), null);
		return list(report);
	}

	// Picks yyyy-MM-dd in a date field through its date picker.
	public static void pickDate(Activity screen, int field, String date) {
		screen.findViewById(field).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = date.split("-");
		dlg.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void range(Activity screen, String begin, String end) {
		pickDate(screen, R.id.tv_BeginDate, begin);
		pickDate(screen, R.id.tv_EndDate, end);
	}

	// Presses 查询 and waits for the answer.
	public static ListView query(Activity report) throws Exception {
		ListAdapter old = list(report).getAdapter();
		report.findViewById(R.id.btn_qry).performClick();
		MoneyScreens.waitForNewAdapter(list(report), old);
		return list(report);
	}

	// Row i as it shows: name | value | detail.
	public static String row(ListView list, int i) {
		android.view.View v = MoneyScreens.row(list, i);
		return MoneyScreens.text(v, R.id.tv_name) + " | " + MoneyScreens.text(v, R.id.tv_value) + " | "
				+ MoneyScreens.text(v, R.id.tv_detail);
	}

	public static String total(Activity report) {
		return text(report, R.id.tv_total);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	// Taps the client row, picks the client named name in the picker and hands it back.
	public static void pickClient(Activity screen, String name) throws Exception {
		screen.findViewById(R.id.tv_client).performClick();
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		SelClientActivity picker = (SelClientActivity) Screens.open(started);
		final XListView clients = (XListView) picker.findViewById(R.id.clientif);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return clients.getAdapter() != null;
			}
		});
		for (int i = 0; i < GoodsScreens.rows(clients); i++) {
			if (GoodsScreens.rowText(clients, i).contains(name)) {
				SelClientTest.row(picker, i).performClick();
				shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
				return;
			}
		}
		throw new AssertionError("No client " + name);
	}
}
