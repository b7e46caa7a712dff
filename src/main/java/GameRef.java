/**
 * Holds a shared reference to the game registry.
 */
public class GameRef {

	public static GameRegistry root;

}
