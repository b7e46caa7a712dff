/*
 * Loads a screen layout from a binary resource and runs it through a four-state cycle.
 * dispatchState picks the step for the current state: created enters loading and calls onInit,
 * loading calls the onUpdate hook, running lets the main panel handle input, and finished releases
 * the loaded data and calls onExit. Requests made with enter or setPendingState wait until
 * drawAndRestore has drawn, then take effect. The loaded sprites, strings and fonts serve the
 * panels' elements through findSprite, getString and the three font fields.
 */
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Font;

public class Scene {
    public static final int STATE_CREATED = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_FINISHED = 3;

    public int state;
    /**
     * The value -1 means no pending request; setState resets it to -1.
     */
    public int pendingState;
    public int initialState;
    public int resultCode;

    public Level[] children;
    public Level mainPanel;

    public DrawTarget[] textures;
    public int[] textureIds;

    public int[] quadData;
    public String[] strings;
    public int[] stringIds;

    public TextMetrics fontSmall;
    public TextMetrics fontMedium;
    public TextMetrics fontLarge;

    public boolean needsRedraw;

    public Scene() {
        setState(STATE_CREATED);
        fontSmall = GameLoop.app.newVector3Of(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontMedium = GameLoop.app.newVector3Of(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontLarge = GameLoop.app.newVector3Of(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    }

    /**
     * onLoaded runs even when the resource is missing or reading fails. The IOException is only
     * printed, so callers must check what was filled.
     */
    public void load(String path) {
        try {
            DataInputStream in = GameLoop.app.openResource(path);
            if (in != null) {
                readData(in);
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        onLoaded();
    }

    public void onEnter() {
    }

    public void setPendingState(int state) {
        pendingState = state;
    }

    public void setState(int state) {
        pendingState = -1;
        this.state = state;
        initialState = state;
    }

    public Level findChildById(int id) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].pageId == id) {
                    return children[i];
                }
            }
        }
        return null;
    }

    public UiElement findElement(Level panel, int id) {
        int count = panel.items.length;
        for (int i = 0; i < count; i++) {
            if (panel.items[i].elementId == id) {
                return panel.items[i];
            }
        }
        return null;
    }

    protected void onInit() {
    }

    public void onEnterScene() {
    }

    protected void loadScene(String path) {
        load(path);
    }

    protected void updateState() {
        mainPanel.handleInput();
    }

    protected void onExit() {
    }

    public void release() {
        // The mainPanel chosen by readData is one of the children, so its items are cleared
        // through both branches.
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].clearItems();
            }
            children = null;
        }
        if (mainPanel != null) {
            mainPanel.clearItems();
            mainPanel = null;
        }
        if (textures != null) {
            textures = null;
        }
        if (textureIds != null) {
            textureIds = null;
        }
        if (quadData != null) {
            quadData = null;
        }
        if (strings != null) {
            strings = null;
        }
        if (stringIds != null) {
            stringIds = null;
        }
    }

    public void enterLoading() {
        state = STATE_LOADING;
        onInit();
    }

    /**
     * Only records the request; the state changes when applyPendingState runs after the next
     * drawAndRestore.
     */
    public void enter(int state, int result) {
        setPendingState(state);
        resultCode = result;
    }

    public void updateRunning() {
        updateState();
    }

    public void finishState() {
        unloadScene();
        onExit();
    }

    public void unloadScene() {
        state = STATE_LOADING;
        release();
        state = STATE_FINISHED;
    }

    protected void onUpdate() {
    }

    /**
     * Each call performs one step of the current state, and a state other than the four constants
     * does nothing.
     */
    public void dispatchState(int input) {
        switch (state) {
            case STATE_CREATED:
                enterLoading();
                break;
            case STATE_LOADING:
                onUpdate();
                break;
            case STATE_RUNNING:
                updateRunning();
                break;
            case STATE_FINISHED:
                finishState();
                break;
        }
    }

    protected void drawMain(Painter painter) {
        if (mainPanel != null) {
            mainPanel.render(painter);
        }
    }

    public void drawScene(Painter painter) {
        if (state == STATE_RUNNING) {
            drawMain(painter);
        }
    }

    public void drawAndRestore(Painter painter) {
        drawScene(painter);
        // Applying after drawing keeps the state fixed for the whole draw.
        applyPendingState();
    }

    public void applyPendingState() {
        if (pendingState != -1) {
            setState(pendingState);
        }
    }

    /**
     * Sections are read in a fixed order: main page id, children, images, quads, strings. Each
     * section is preceded by a count, and a count of zero or less allocates no array.
     */
    protected void readData(DataInputStream in) throws IOException {
        int mainId = in.readInt();
        int childCount = in.readInt();
        if (childCount > 0) {
            children = new Level[childCount];
            for (int i = 0; i < childCount; i++) {
                children[i] = new Level(this);
                children[i].readFrom(in);
            }
        }
        // The main panel is the child whose pageId equals the first int, or null when none
        // matches.
        mainPanel = findChildById(mainId);
        int imageCount = in.readInt();
        if (imageCount > 0) {
            textures = new DrawTarget[imageCount];
            textureIds = new int[imageCount];
            for (int i = 0; i < imageCount; i++) {
                // Each image entry is a flag byte, then a UTF path only when the flag is 1, then
                // an int that is read and skipped, then the id. Without a path the texture slot
                // stays null.
                if (in.readByte() == 1) {
                    String path = in.readUTF();
                    textures[i] = GameLoop.app.loadImage(path);
                }
                in.readInt();
                textureIds[i] = in.readInt();
            }
        }
        int quadCount = in.readInt();
        if (quadCount > 0) {
            // Five ints per quad in one flat array: quad 2 occupies indices 10 to 14.
            quadData = new int[quadCount * 5];
            for (int i = 0; i < quadCount; i++) {
                quadData[i * 5] = in.readInt();
                quadData[i * 5 + 1] = in.readInt();
                quadData[i * 5 + 2] = in.readInt();
                quadData[i * 5 + 3] = in.readInt();
                quadData[i * 5 + 4] = in.readInt();
            }
        }
        int stringCount = in.readInt();
        if (stringCount > 0) {
            strings = new String[stringCount];
            stringIds = new int[stringCount];
            for (int i = 0; i < stringCount; i++) {
                stringIds[i] = in.readInt();
                strings[i] = in.readUTF();
            }
        }
    }

    public String getString(int id) {
        // Linear search; stringIds must have been loaded, and an id that is not found gives an
        // empty string.
        for (int i = 0; i < stringIds.length; i++) {
            if (stringIds[i] == id) {
                return strings[i];
            }
        }
        return "";
    }

    public void setString(String value, int id) {
        // An unknown id changes nothing, so new ids cannot be added this way.
        for (int i = 0; i < stringIds.length; i++) {
            if (stringIds[i] == id) {
                strings[i] = value;
                return;
            }
        }
    }

    public DrawTarget findSprite(int id) {
        if (textures != null) {
            for (int i = 0; i < textures.length; i++) {
                // Returns null both for an unknown id and for a matching entry whose path was not
                // loaded.
                if (id == textureIds[i]) {
                    return textures[i];
                }
            }
        }
        return null;
    }

    public void onElement(UiElement element) {
    }

    public void onLoaded() {
    }

    // Draws a two-digit value using a horizontal strip of digit sprites.
    public void drawTiles(Painter painter, DrawTarget image, int srcX, int srcY, int digitWidth, int digitHeight,
                          int x, int y, int value) {
        if (image == null) {
            return;
        }
        // Meant for 0 to 99. For 47, tens 4 and units 7 select the cells at srcX + 4 * digitWidth
        // and srcX + 7 * digitWidth, and the units digit is drawn one digitWidth to the right.
        int tens = value / 10;
        int units = value % 10;
        painter.drawImageRegion(image, srcX + tens * digitWidth, srcY, digitWidth, digitHeight, 0, x, y, 0);
        painter.drawImageRegion(image, srcX + units * digitWidth, srcY, digitWidth, digitHeight, 0, x + digitWidth, y, 0);
    }
}
