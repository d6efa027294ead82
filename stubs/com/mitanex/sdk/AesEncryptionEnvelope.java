// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

/**
 * Carries the password and flag it is given. This stand-in encrypts nothing.
 */
public class AesEncryptionEnvelope extends MessageEnvelope {
	private String password;
	private boolean enabled;

	public AesEncryptionEnvelope() {
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
