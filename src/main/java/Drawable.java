/**
 * Declares an on-screen element with position, size, origin, scale, visibility, three state colors
 * and a queried state.
 */
public interface Drawable {

    void draw(Painter painter);

    void setPosition(int x, int y);

    void show();

    void setColor(int pressed, int released, int held);

    void hide();

    int getWidth();

    int getHeight();

    int getState();

    void setSize(int width, int height);

    void setOrigin(int x, int y);

    void setScale(int x, int y);
}
