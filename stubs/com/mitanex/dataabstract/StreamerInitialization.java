// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract;

public enum StreamerInitialization {
	ReadFromBeginning,
	WriteFromBeginning
}
