/**
 * Turns menu element selections into actions. Action ids are compared with hash codes of fixed
 * strings set in the constructor, and each handler calls enter with a code, toggles audio, or
 * switches to the online state. onExit then acts on resultCode: 1 loads the publisher scene if one
 * is named, 2 enters the client state and collects garbage, and 3 reloads the screen. In
 * STATE_MAIN, drawing and dispatch go to a StateMachine that buildMenu creates only when the host
 * is ready. An advance result of 8 sets state 2, and 9 starts a quick game. setHost must be called
 * before onInit.
 */
public class MenuScreen extends Scene {

	public static final int STATE_MAIN = 4;

	public static final int CMD_QUICK = 0;

	public static final int CMD_START = 1;

	public static final int CMD_EXIT = 2;

	public static final int CMD_MORE = 3;

	private final int resultOk = 8;

	private final int resultFail = 9;

	public static final int CMD_DEFAULT = CMD_QUICK;

	public static int START_HASH;

	public static int QUICK_HASH;

	public static int EXIT_HASH;

	public static int MORE_HASH;

	public static int ONLINE_HASH;

	public static int AUDIO_ON_HASH;

	public static int AUDIO_OFF_HASH;

	private GameBase host;

	private StateMachine stateMachine;

	public void setHost(GameBase host) {
		this.host = host;
	}

	/**
	 * default constructor
	 */
	public MenuScreen() {
		super();
		initHashes();
	}

	public void initHashes() {

		QUICK_HASH = "quickGame".hashCode();
		START_HASH = "startGame".hashCode();
		EXIT_HASH = "exitGame".hashCode();
		MORE_HASH = "moreGame".hashCode();
		ONLINE_HASH = "online".hashCode();
		AUDIO_ON_HASH = "audioOn".hashCode();
		AUDIO_OFF_HASH = "audioOff".hashCode();
	}

	public void onAudioOn() {
		GameBase.audioToggle.setEnabled(true);
	}

	public void onAudioOff() {
		GameBase.audioToggle.setEnabled(false);
	}

	/**
	 * Event Listener User selects quick game.
	 */
	public void onQuickGame() {
		enter(3, 2);
		this.host.ready = true;
	}

	/**
	 * Event Listener User selects start game.
	 */
	public void onStartGame() {
		enter(3, 2);
		this.host.ready = true;
	}

	/**
	 * Event Listener User select Exit App.
	 */
	public void onExitGame() {
		enter(3, 3);
	}

	/**
	 * Event Listener User wants to see more games.
	 */
	public void onMoreGame() {
		enter(3, 1);
	}

	public void onOnline() {

		this.setPendingState(STATE_MAIN);
		this.stateMachine.reset();
	}

	/**
	 * Build menu options.
	 */
	public void buildMenu() {
		if (this.host.isReady()) {
			this.stateMachine = new StateMachine(this.host, GameLoop.app,
					GameLoop.canvas.getGame());
		}
		load("/gui/main.xma");
	}

	/**
	 * Initialize Menu Screen.
	 */
	public void onInit() {

		if (this.host.pendingResume) {
			GameBase.progressView.setProgress((int[]) null);
		}

		buildMenu();

		if (this.host.pendingResume) {
			GameBase.progressView.show();
		}

		setPendingState(2);
	}

	public void drawScene(Painter painter) {
		if (this.state == STATE_MAIN) {
			this.stateMachine.renderStep(painter);
		} else {
			super.drawScene(painter);
		}

	}

	/**
	 * Handle switching of state Sequence.
	 */

	public void dispatchState(int state) {
		if (this.state == STATE_MAIN) {
			int newState = this.stateMachine.advance();
			if (newState == resultOk) {
				this.state = 2;
			} else if (newState == resultFail) {
				onQuickGame();
			}

		} else {
			super.dispatchState(state);
		}
	}

	/**
	 * Runs the action picked from the menu.
	 */

	public void onExit() {
		switch (this.resultCode) {
			case 1:

				if (this.host.publisherName != null) {
					GameLoop.loadScene(this.host.publisherName);
				}
				break;
			case 2:

				this.host.enterClientState();

				GameLoop.app.collectGarbage();
				break;
			case 3:

				GameLoop.reloadScreen();

				break;
		}

	}

	/**
	 * Event Listener Menu button selection. User Actions are mapped to Menu
	 * Item selection.
	 * 
	 * @param item
	 */
	public void onElement(UiElement item) {

		if (item.actionId == QUICK_HASH) {
			onQuickGame();

		} else if (item.actionId == START_HASH) {
			onStartGame();
		} else if (item.actionId == EXIT_HASH) {
			onExitGame();
		} else if (item.actionId == MORE_HASH) {
			onMoreGame();
		} else if (item.actionId == AUDIO_ON_HASH) {
			onAudioOn();
		} else if (item.actionId == AUDIO_OFF_HASH) {

			onAudioOff();

		} else if (item.actionId == ONLINE_HASH && this.host.isReady()) {

			onOnline();
		}

	}

}
