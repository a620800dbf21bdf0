// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imlib.model;

import java.io.Serializable;

/** Users mentioned by a text message (a private chat never mentions anyone). */
public class MentionedInfo implements Serializable {
}
