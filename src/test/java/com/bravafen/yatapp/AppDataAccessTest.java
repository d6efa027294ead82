/*
 * Robolectric tests of AppDataAccess. One points the client at a loopback port where nothing
 * listens, then checks that both an entry request and a table fill report failure. The other
 * checks that a DataTable filter keeps only matching rows.
 */
package com.bravafen.yatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bravafen.yatapp.utils.ClientUntils;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.sdk.AsyncRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

// Nobody logs in here, so the app's onTerminate (which logs the user out) is left out.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDataAccessTest {

	@Test
	public void requestsToAPortWhereNothingListensFail() throws Exception {
		// Binding port 0 picks a free port, and closing it at once leaves a port that refuses
		// connections.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		PubVarDefine.psCenterIp = "127.0.0.1";
		PubVarDefine.psCenterPort = String.valueOf(port);
		PubVarDefine.psUuid = UUID.randomUUID().toString();
		AppDataAccess app = AppDataAccess.getInstance();
		app.ClearEntryService();
		app.iniParam(false);
		ClientUntils.CheckClientChannelDB();

		// Two callbacks must fire, one for the entry request and one for the fill. The entry's
		// completed path also counts down, so an unexpected success fails at the assertion instead
		// of timing out.
		final CountDownLatch done = new CountDownLatch(2);
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		app.GetEntryService().beginAppEntry("CLERK", "pwd", "DB1", "", "", "", "手机APP", "1", "", PubVarDefine.psUuid, "", "", "", true,
				new AsyncRequest.IAsyncRequestCallback() {
					@Override
					public void completed(AsyncRequest request) {
						done.countDown();
					}

					@Override
					public void failed(AsyncRequest request, Exception e) {
						failure.set(e);
						done.countDown();
					}
				});
		final AtomicBoolean fillFailed = new AtomicBoolean();
		app.GetDataAdapter_BD().fillAsync(new DataTable("useritem"), new FillRequestTask.Callback() {
			@Override
			public void completed(FillRequestTask task, Object state) {
				fillFailed.set(task.isFailed());
				done.countDown();
			}
		}).execute();

		// Fails the test if either callback has not fired within 20 seconds.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertNotNull(failure.get());
		// The fill reports failure through task.isFailed inside completed, not through a separate
		// failure callback.
		assertTrue(fillFailed.get());
	}

	@Test
	public void aTableFilterKeepsTheMatchingRows() {
		DataTable table = new DataTable("sto");
		table.getColumns().add("STOID", String.class);
		table.addNewRow().setField("STOID", "1");
		table.addNewRow().setField("STOID", "2");
		// Of the two rows with STOID 1 and 2, filtering on "2" must leave exactly one.
		assertEquals(1, AppDataAccess.getInstance().setDataTableFilter(table, "STOID", "2").getCount());
	}
}
