// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** A command pushed by the server: a name and its data (JSON text). */
public class CommandMessage extends MessageContent {

    private String name;
    private String data;

    public static CommandMessage obtain(String name, String data) {
        CommandMessage message = new CommandMessage();
        message.name = name;
        message.data = data;
        return message;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
