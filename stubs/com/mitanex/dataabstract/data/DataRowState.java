// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.data;

/**
 * Pending-change state of a DataRow. Detached: the row is no longer part of its table (an added
 * row that was deleted, or a row removed by clear or acceptChanges).
 */
public enum DataRowState {
	Unchanged,
	Added,
	Modified,
	Deleted,
	Detached
}
