import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;

public class SmsConnectionFactory implements AssetLoader {

	public static final String SMS_PREFIX = "sms://";

	public Marker loadAsset(String url) {
		if (url.startsWith(SMS_PREFIX)) {
			return openSmsConnection(url);
		} else {
			StringBuffer buffer = new StringBuffer(SMS_PREFIX);
			buffer.append(url);

			return openSmsConnection(buffer.toString());
		}
	}

	public Marker loadAssetAt(String path, int index) {

		return null;
	}

	public Marker loadAssetLooped(String path, int vx, boolean vy) {

		return null;
	}

	public static SmsConnection openSmsConnection(String url) {
		try {

			MessageConnection conn = (MessageConnection) Connector.open(url);
			return new SmsConnection(conn);
		} catch (IOException e) {

		} catch (SecurityException e) {

		}
		// Null when opening fails or permission is refused.
		return null;
	}

}
