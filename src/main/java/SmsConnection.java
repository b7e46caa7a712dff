import javax.wireless.messaging.MessageConnection;

/**
 * The asset SmsConnectionFactory gives for an SMS address: the open message connection to it.
 */
public class SmsConnection implements Marker {
    public MessageConnection connection;

    public SmsConnection(MessageConnection connection) {
        // The sender closes this connection when its batch is over.
        this.connection = connection;
    }
}
