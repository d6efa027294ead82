// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

/**
 * Holds the package of the generated types (complex types and event classes). Process-global.
 */
public class TypeManager {
	private static volatile String pkg = "";

	public static void setPackage(String p) {
		pkg = p;
	}

	static String getPackage() {
		return pkg;
	}
}
