// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

/**
 * Base type of the values in Message.getEnvelopes(). Envelopes are not sent by this stand-in.
 */
public abstract class MessageEnvelope {
}
