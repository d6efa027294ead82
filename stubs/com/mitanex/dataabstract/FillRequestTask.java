// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract;

import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.sdk.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills one or more tables in one "GetData" request. Each table's columns and rows are replaced
 * by the server's; the rows arrive unchanged. Tables are only touched when every table in the
 * response could be read.
 */
public class FillRequestTask extends RequestTask {
	public interface Callback {
		// Called once, on a background thread, whether the fill worked or not; state is null.
		void completed(FillRequestTask task, Object state);
	}


	FillRequestTask(RemoteDataAdapter adapter, final DataTable[] tables, final WhereExpression[] wheres,
			final TableRequestInfo[] infos, final Callback callback) {
		exchange = new Exchange(adapter, "GetData") {
			@Override
			void writeRequest(Message m) {
				m.writeInt32("TableCount", tables.length);
				for (int i = 0; i < tables.length; i++) {
					m.writeWideString("TableName" + i, tables[i].getName());
					WhereExpression where = wheres[i];
					if (where != null) {
						List<Object> args = new ArrayList<Object>();
						m.writeWideString("Where" + i, where.toSql(args));
						m.writeBinary("WhereArgs" + i, WireCodec.encodeValue(args));
					} else {
						m.writeWideString("Where" + i, null);
						m.writeBinary("WhereArgs" + i, null);
					}
					DataParameterArray params = infos[i] == null ? null : infos[i].getParameters();
					m.writeBinary("Params" + i, params == null ? null : WireCodec.encodeValue(WireCodec.parameterMap(params)));
				}
			}

			@Override
			void readResponse(Message m) {
				byte[][] data = new byte[tables.length][];
				for (int i = 0; i < tables.length; i++) {
					data[i] = m.readBinary("Table" + i);
					if (data[i] == null) {
						throw new IllegalStateException("Table" + i + " missing from the response");
					}
					// A trial read, so that no table is changed if any of them is unreadable.
					WireCodec.readTableStream(data[i], tables[i].getName(), new DataTable(tables[i].getName()));
				}
				for (int i = 0; i < tables.length; i++) {
					WireCodec.readTableStream(data[i], tables[i].getName(), tables[i]);
				}
			}

			@Override
			void notifyDone() {
				if (callback != null) {
					callback.completed(FillRequestTask.this, null);
				}
			}
		};
	}
}
