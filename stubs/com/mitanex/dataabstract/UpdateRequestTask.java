// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataRowState;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.sdk.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the pending changes of one or more tables in one "UpdateData" request. The server
 * returns the same rows in the same order; their values (e.g. new IDs) are merged back into the
 * local rows and the changes are accepted. Nothing is merged unless every table's answer fits.
 */
public class UpdateRequestTask extends RequestTask {
	public interface Callback {
		// Called once, on a background thread, whether the update worked or not; state is null.
		void completed(UpdateRequestTask task, Object state);
	}


	UpdateRequestTask(RemoteDataAdapter adapter, final DataTable[] tables, final Callback callback) {
		exchange = new Exchange(adapter, "UpdateData") {
			// The local rows sent per table, in stream order (deleted first, then table order).
			private final List<List<DataRow>> sent = new ArrayList<List<DataRow>>();

			@Override
			void writeRequest(Message m) {
				m.writeInt32("TableCount", tables.length);
				for (int i = 0; i < tables.length; i++) {
					DataTable t = tables[i];
					List<DataRow> rows = new ArrayList<DataRow>();
					for (DataRow r : t.getChangedRows()) {
						if (r.getState() == DataRowState.Deleted) {
							rows.add(r);
						}
					}
					for (int k = 0; k < t.getRows().getCount(); k++) {
						DataRow r = t.getRows().getRow(k);
						if (r.getState() != DataRowState.Unchanged) {
							rows.add(r);
						}
					}
					sent.add(rows);
					Bin2DataStreamer s = new Bin2DataStreamer();
					s.initializeStreamer(null, StreamerInitialization.WriteFromBeginning);
					s.writeDataTable(t.getName(), t.getChanges());
					m.writeBinary("Delta" + i, s.toByteArray());
				}
			}

			@Override
			void readResponse(Message m) {
				Bin2DataStreamer.StreamTable[] back = new Bin2DataStreamer.StreamTable[tables.length];
				for (int i = 0; i < tables.length; i++) {
					byte[] data = m.readBinary("Delta" + i);
					if (data == null) {
						throw new IllegalStateException("Delta" + i + " missing from the response");
					}
					Bin2DataStreamer s = new Bin2DataStreamer();
					try {
						s.initializeStreamer(data, StreamerInitialization.ReadFromBeginning);
						back[i] = s.findTable(tables[i].getName());
					} finally {
						s.finalizeStreamer();
					}
					if (back[i].values.size() != sent.get(i).size()) {
						throw new IllegalStateException("Delta" + i + " has " + back[i].values.size()
								+ " rows, " + sent.get(i).size() + " were sent");
					}
				}
				for (int i = 0; i < tables.length; i++) {
					merge(tables[i], sent.get(i), back[i]);
					tables[i].acceptChanges();
				}
			}

			@Override
			void notifyDone() {
				if (callback != null) {
					callback.completed(UpdateRequestTask.this, null);
				}
			}
		};
	}

	private static void merge(DataTable table, List<DataRow> rows, Bin2DataStreamer.StreamTable back) {
		for (int k = 0; k < rows.size(); k++) {
			DataRow row = rows.get(k);
			if (row.getState() == DataRowState.Deleted || row.getState() == DataRowState.Detached) {
				continue;
			}
			Object[] values = back.values.get(k);
			for (int j = 0; j < back.columnNames.length; j++) {
				if (table.getColumns().getColumn(back.columnNames[j]) != null) {
					row.setField(back.columnNames[j], values[j]);
				}
			}
		}
	}
}
