/**
 * The game's canvas: its size, repaint, key polling and key map.
 */
public interface Config {
    void setFullScreen(boolean fullScreen);

    /**
     * Width and height are the canvas size in pixels.
     */
    int getWidth();

    int getHeight();

    void repaint();

    void pollKeys();

    void loadKeyMap(String path);

    Drawable getGame();
}
