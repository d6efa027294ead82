// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract;

import com.mitanex.dataabstract.intf.DataParameter;

import java.util.Collections;
import java.util.List;

/**
 * The outcome of a server command.
 */
public class CommandResult {
	private final List<DataParameter> outputParameters;

	CommandResult(List<DataParameter> outputParameters) {
		this.outputParameters = Collections.unmodifiableList(outputParameters);
	}

	// The output parameters in the order the server sent them.
	public List<DataParameter> getOutputParameters() {
		return outputParameters;
	}
}
