// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract;

/**
 * What the fill, update and command tasks share: one exchange, sent on execute().
 */
abstract class RequestTask {
	Exchange exchange;

	// Sends the request; nothing is sent before.
	public void execute() {
		exchange.execute();
	}

	public boolean isFailed() {
		return exchange.isFailed();
	}

	public boolean isCancelled() {
		return false;
	}
}
