// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

/**
 * Marker for event listeners given to EventReceiver.addListener.
 */
public interface IEvents {
}
