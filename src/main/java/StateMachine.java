/**
 * Drives mainState through numbered steps; each step's call returns the next step number.
 */
public class StateMachine {

	private RenderHost mainState;

	private KeyValueStore subState;

	private GameBase host;

	private Drawable context;

	private Event platform;

	private final int STATE_LOAD = 1;

	private final int STATE_RUN = 2;

	private final int STATE_PAUSE = 3;

	private final int STATE_RESULT = 4;

	private final int STATE_OVER = 5;

	private final int STATE_EXIT = 6;

	private final int STATE_ALT = 7;

	private final int STATE_DONE = 8;

	private final int STATE_END = 9;

	private int currentStep = 1;

	/**
	 * Creates a new state machine with the specified host, input handler, and rendering context.
	 * @param host the game host managing state creation and transitions
	 * @param platform the event listener for input events
	 * @param context the drawable rendering context
	 */
	public StateMachine(GameBase host, Event platform, Drawable context) {
		super();
		this.context = context;
		this.host = host;
		this.platform = platform;

		this.subState = this.host.getLive();
		this.subState.setListener(this.platform);

		this.mainState = this.host.getLiveUi();
		this.mainState.setPlatform(this.platform);
		this.mainState.setLive(this.subState);

	}

	/**
	 * Performs one render step based on the current state.
	 * @param layer the layer to render
	 */
	public void renderStep(Painter layer) {

		// Steps 7 to 9 render nothing.
		switch (currentStep) {
			case STATE_LOAD:
				this.mainState.addObserver(layer);
				break;
			case STATE_RUN:
				this.mainState.removeObserver(layer);
				break;
			case STATE_PAUSE:
				this.mainState.onDestroy(layer);
				break;
			case STATE_RESULT:
				this.mainState.onHide(layer);
				break;
			case STATE_OVER:
				this.mainState.onShow(layer);
				break;
			case STATE_EXIT:
				this.mainState.onCreate(layer);
				break;
		}
	}

	/**
	 * Advances the state machine by one step based on the current state.
	 * @return the new state value after advancement
	 */
	public int advance() {
		// Steps 8 and 9 are terminal and keep returning themselves; unknown values stay unchanged.
		switch (currentStep) {
			case STATE_LOAD:
				currentStep = this.mainState.layerA(this.context);
				break;
			case STATE_RUN:
				currentStep = this.mainState.layerB(this.context);
				break;
			case STATE_PAUSE:
				currentStep = this.mainState.layerD(this.context);
				break;
			case STATE_RESULT:
				currentStep = this.mainState.layerF(this.context);
				break;
			case STATE_OVER:
				currentStep = this.mainState.layerE(this.context);
				break;
			case STATE_EXIT:
				currentStep = this.mainState.layerC(this.context);
				break;

			case STATE_DONE:
				currentStep = STATE_DONE;
				break;
			case STATE_END:
				currentStep = STATE_END;
				break;
		}

		return currentStep;
	}

	/**
	 * Resets the state machine to the initial state (STATE_LOAD).
	 */
	public void reset() {
		// Also reinitialises mainState so that step 1 starts over.
		currentStep = this.STATE_LOAD;
		if (mainState != null) {
			mainState.init();
		}

	}

}
