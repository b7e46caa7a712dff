/*
 * Stand-in for the phone's SMS device: the "sms" protocol that MicroEmulator's Connector.open looks up as
 * org.microemu.cldc.sms.Connection. The premium-SMS billing service is not reachable here, so it answers
 * unpaid: no message is ever delivered and send throws IOException after a short wait, as it does on a phone
 * whose SMS centre cannot be reached. Only a test may set deliverForTest to make sends succeed; the game never
 * sets it.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/** A client SMS connection whose messages are never delivered. */
public class Connection implements ClosedConnection, MessageConnection {
	/** Set by a test only: then each send is counted in delivered instead of failing. */
	public static boolean deliverForTest;

	public static int delivered;

	public javax.microedition.io.Connection open(String name) throws IOException {
		return new Connection();
	}

	public Message newMessage(String type) {
		// Any type gives a TextMessage whose text is discarded, whereas WMA rejects unknown types.
		return new TextMessage() {
			public void setPayloadText(String data) {
			}
		};
	}

	public void send(Message msg) throws IOException {
		if (!deliverForTest) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			throw new IOException("SMS centre unreachable: message not sent");
		}
		delivered++;
	}

	public void close() {
	}
}
