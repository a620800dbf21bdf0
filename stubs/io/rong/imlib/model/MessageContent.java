// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imlib.model;

import java.io.Serializable;

/** Base of every message body; Serializable so a Message can be put into a Parcel. */
public abstract class MessageContent implements Serializable {
}
