/*
 * Wraps the registry's "publisher" object for GameBase. It loads the publisher's saved state from
 * a named store, or opens a new store, checks it with a round trip and saves state into it.
 * onActionSelected records the chosen item and pauses the game. While the game is suspended,
 * GameBase sends input to sendAction and painting to dispatchEvent, and resetState clears the
 * selection and resumes the game.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PublisherController {

	public GameBase game;

	public boolean initFailed;

	public boolean enabled;

	public Publisher publisher;

	public int publisherId;

	public Level publisherState;

	public boolean connectFailed = false;

	public ConnectionManager connMgr;

	public Scene uiLayer;

	public ResourceCounter currentAction;

	public PublisherController(GameBase game) {
		this.game = game;
		initFailed = false;
		publisher = (Publisher) GameRegistry.create("publisher");

		// Without a registered publisher, construction stops here, leaving connMgr and uiLayer
		// null; later methods check publisher for null.
		if (publisher == null)
			return;

		publisher.screen = this;

		game.publisherName = publisher.phoneNumber;

		String restUri = publisher.publisherId;

		if (restUri == null)
			restUri = "soditapublisher";

		connMgr = GameLoop.app.loadStore(restUri);

		if (connMgr == null) {
			connect(restUri);
		} else
			publisher.loadState(connMgr, this);

		if (!initFailed) {
			uiLayer = new Scene();
			uiLayer.load("/gui/publisher.xma");
		}

		publisher.onStart();
	}

	/**
	 * Writes 10 on a "test" connection and passes only if 10 is read back. A missing stream or a
	 * write failure returns false, and a read failure leaves result at 0.
	 */
	public boolean testConnection(ConnectionManager connection) {
		StreamConnection conn = connection.createConnection("test");
		if (conn == null)
			return false;

		DataOutputStream o = conn.openOutput();
		if (o == null)
			return false;
		try {
			o.writeInt(10);
			o.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		o = null;

		DataInputStream i = conn.openInput();
		if (i == null)
			return false;

		int result = 0;

		try {
			result = i.readInt();
			i.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		i = null;
		connection.closeByName("test");

		return result == 10;
	}

	public void dispatchEvent(Painter g) {

		if (publisher != null) {
			publisher.renderBackground(g, publisherState, currentAction);
		}
	}

	public ResourceCounter findAction(int archIndex, int gameIndex) {
		if (publisher != null) {
			return publisher.findItem(archIndex, gameIndex);
		}

		return null;
	}

	public void setAction(ResourceCounter feature) {
		currentAction = feature;

		if (uiLayer != null && feature != null) {
			// The previous publisherState is kept when uiLayer or feature is null.
			publisherState = uiLayer.findChildById(feature.id);
		}
	}

	public void onActionSelected(ResourceCounter feature) {
		setAction(feature);

		game.pauseGame();

		if (publisher != null) {

		}
	}

	public boolean canSelect(ResourceCounter feature) {

		return true;
	}

	public boolean canHandle(int keycode) {

		return true;
	}

	public void resetState() {
		publisherState = null;
		currentAction = null;
		game.resumeGame();
	}

	public void sendAction(int keycode) {
		if (publisher != null) {
			publisher.updateItem(publisherState, currentAction, keycode);
		}
	}

	/**
	 * A store that fails the round trip is deleted; either failure sets connectFailed.
	 */
	public void connect(String restUri) {
		connMgr = GameLoop.app.openStore(restUri);

		if (connMgr == null) {
			connectFailed = true;
			return;
		}

		if (!testConnection(connMgr)) {
			GameLoop.app.deleteStore(restUri);
			connectFailed = true;
		} else {
			publisher.saveState(connMgr, this);
			connectFailed = false;
		}

	}

	public void onRelease() {

	}

}
