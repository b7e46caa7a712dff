/*
 * MIDlet entry point that wraps itself in a PlatformBridge for a GameLoop and, on startApp, starts
 * a MapScreen only if the loop is not yet started.
 */
import com.sodita.core.os.j2me.J2melet;

public class FootballGame3DJ2me
extends J2melet
{

	GameLoop app;

	GameBase game;

    public FootballGame3DJ2me()
    {
        super();
		app = new GameLoop(new PlatformBridge(this));
		game = new MapScreen();
    }

	protected void startApp()
	{
		if (!app.started)
		{
			app.start(game);
		}
	}

	protected void pauseApp()
	{

	}

}
