// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract;

import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.sdk.BinMessage;
import com.mitanex.sdk.ClientChannel;
import com.mitanex.sdk.HttpClientChannel;
import com.mitanex.sdk.Message;

import java.net.URI;

/**
 * Fills tables from, and applies their changes to, a data service of the "YatServLib" library.
 * Every method returns a task that sends nothing until execute(); callbacks arrive on a
 * background thread.
 */
public class RemoteDataAdapter {
	private static final String LIBRARY = "YatServLib";

	private final BinMessage message = new BinMessage();
	private final HttpClientChannel clientChannel;
	private final String dataServiceName;
	private volatile boolean dynamicSelect;

	public RemoteDataAdapter(URI uri, String dataServiceName, String unused) {
		this.clientChannel = new HttpClientChannel(uri);
		this.dataServiceName = dataServiceName;
	}

	public void setDynamicSelect(boolean dynamicSelect) {
		this.dynamicSelect = dynamicSelect;
	}

	// The template of every request (a BinMessage).
	public Message getMessage() {
		return message;
	}

	// An HttpClientChannel.
	public ClientChannel getClientChannel() {
		return clientChannel;
	}

	public FillRequestTask fillAsync(DataTable table, FillRequestTask.Callback callback) {
		return fill(new DataTable[] { table }, null, null, callback);
	}

	public FillRequestTask fillAsync(DataTable table, WhereExpression where, FillRequestTask.Callback callback) {
		return fill(new DataTable[] { table }, new WhereExpression[] { where }, null, callback);
	}

	public FillRequestTask fillAsync(DataTable table, TableRequestInfo info, FillRequestTask.Callback callback) {
		return fill(new DataTable[] { table }, null, new TableRequestInfo[] { info }, callback);
	}

	// tables[i] is filled with the rows matching wheres[i]; all in one request.
	public FillRequestTask fillAsync(DataTable[] tables, WhereExpression[] wheres, FillRequestTask.Callback callback) {
		return fill(tables, wheres, null, callback);
	}

	public UpdateRequestTask applyChangesAsync(DataTable table, UpdateRequestTask.Callback callback) {
		return applyChangesAsync(new DataTable[] { table }, callback);
	}

	// The tables are applied in array order, in one request.
	public UpdateRequestTask applyChangesAsync(DataTable[] tables, UpdateRequestTask.Callback callback) {
		checkTables(tables);
		return new UpdateRequestTask(this, tables.clone(), callback);
	}

	public CommandRequestTask executeCommandAsync(String command, DataParameter[] params, CommandRequestTask.Callback callback) {
		if (command == null) {
			throw new IllegalArgumentException("A command name is required");
		}
		return new CommandRequestTask(this, command, params == null ? null : params.clone(), callback);
	}

	// A request to method on this adapter's service, built on a copy of the template.
	Message newRequest(String method) {
		Message m = message.clone();
		m.initializeAsRequestMessage(LIBRARY, dataServiceName, method);
		return m;
	}

	private FillRequestTask fill(DataTable[] tables, WhereExpression[] wheres, TableRequestInfo[] infos,
			FillRequestTask.Callback callback) {
		checkTables(tables);
		int n = tables.length;
		if ((wheres != null && wheres.length != n) || (infos != null && infos.length != n)) {
			throw new IllegalArgumentException("One filter per table is required");
		}
		return new FillRequestTask(this, tables.clone(), wheres == null ? new WhereExpression[n] : wheres.clone(),
				infos == null ? new TableRequestInfo[n] : infos.clone(), callback);
	}

	private static void checkTables(DataTable[] tables) {
		if (tables == null) {
			throw new IllegalArgumentException("Tables are required");
		}
		for (DataTable t : tables) {
			if (t == null) {
				throw new IllegalArgumentException("A table is null");
			}
		}
	}
}
