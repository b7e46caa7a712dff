import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends count text messages to one address on a thread of its own, since a send blocks until the
 * network answers. sentCount counts the messages that went out, failed is set when the address
 * cannot be opened or a send fails, and finished is set last, when the batch is over.
 */
public class SmsSender implements Runnable {
    public boolean failed;
    public volatile boolean finished;
    public int sentCount;
    private String dest;
    private String text;
    private int count;

    public void send(String dest, String text, int count) {
        this.dest = dest;
        this.text = text;
        this.count = count;
        // failed and finished keep their values from any earlier send.
        this.sentCount = 0;
        new Thread(this).start();
    }

    /**
     * Stops at the first failed message, so sentCount tells how many of the batch were sent.
     */
    public void run() {
        SmsConnection sms = (SmsConnection) GameLoop.app.getEventBus().loadAsset(this.dest);
        if (sms == null) {
            // failed is written before the volatile finished, so a thread that sees finished also
            // sees failed.
            this.failed = true;
            this.finished = true;
            return;
        }
        try {
            for (int i = 0; i < this.count; i++) {
                TextMessage message = (TextMessage) sms.connection.newMessage(MessageConnection.TEXT_MESSAGE);
                message.setPayloadText(this.text);
                sms.connection.send(message);
                this.sentCount++;
            }
        } catch (IOException ex) {
            this.failed = true;
        } catch (SecurityException ex) {
            this.failed = true;
        }
        try {
            // The connection is closed after a failed batch too.
            sms.connection.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.finished = true;
    }
}
