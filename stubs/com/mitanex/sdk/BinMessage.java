// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

/**
 * The binary message used by AsyncProxy(URI); its body may be gzip-compressed on the wire.
 */
public class BinMessage extends Message {
	public BinMessage() {
	}

	public void setUseCompression(boolean useCompression) {
		this.useCompression = useCompression;
	}
}
