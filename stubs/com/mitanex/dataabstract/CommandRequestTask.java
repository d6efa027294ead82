// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract;

import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.sdk.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runs a server command ("ExecuteCommand") and exposes its output parameters.
 */
public class CommandRequestTask extends RequestTask {
	public interface Callback {
		// Called once, on a background thread, whether the command worked or not; state is null.
		void completed(CommandRequestTask task, Object state);
	}

	private volatile CommandResult result;

	CommandRequestTask(RemoteDataAdapter adapter, final String command, final DataParameter[] params,
			final Callback callback) {
		exchange = new Exchange(adapter, "ExecuteCommand") {
			@Override
			void writeRequest(Message m) {
				m.writeWideString("CommandName", command);
				List<DataParameter> list = params == null ? new ArrayList<DataParameter>() : Arrays.asList(params);
				m.writeBinary("Params", WireCodec.encodeValue(WireCodec.parameterMap(list)));
			}

			@Override
			void readResponse(Message m) {
				byte[] data = m.readBinary("OutParams");
				if (data == null) {
					throw new IllegalStateException("OutParams missing from the response");
				}
				Object value = WireCodec.decodeValue(data);
				if (!(value instanceof Map)) {
					throw new IllegalStateException("OutParams is not a map");
				}
				List<DataParameter> out = new ArrayList<DataParameter>();
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
					out.add(new DataParameter(String.valueOf(e.getKey()), e.getValue()));
				}
				result = new CommandResult(out);
			}

			@Override
			void notifyDone() {
				if (callback != null) {
					callback.completed(CommandRequestTask.this, null);
				}
			}
		};
	}

	// Null until the command has completed, and when it failed.
	public CommandResult getCommandResult() {
		return exchange.isFailed() ? null : result;
	}
}
