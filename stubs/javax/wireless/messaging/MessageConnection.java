/* Stand-in for the JSR 120 (WMA) interface of the same name: the phone's SMS connection, with only what this game calls. */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/** A connection that makes and sends messages to the address it was opened with. */
public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
