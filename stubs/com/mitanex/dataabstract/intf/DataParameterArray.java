// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.intf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataParameterArray implements Iterable<DataParameter> {
	private final List<DataParameter> items = new ArrayList<DataParameter>();

	public DataParameterArray() {
	}

	// Appends a new empty parameter and returns it.
	public DataParameter add() {
		DataParameter p = new DataParameter();
		items.add(p);
		return p;
	}

	// The parameters in the order they were added; read-only.
	@Override
	public Iterator<DataParameter> iterator() {
		return Collections.unmodifiableList(items).iterator();
	}
}
