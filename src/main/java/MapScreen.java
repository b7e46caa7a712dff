/*
 * Reads a binary map layout from a bundled resource, keeps its parts as Body objects and marks two
 * of them as the back and front part, alongside background music and scene-name helpers. onStart
 * loads "/map/team.xma" through loadTeamMap and then pairs parts 0 and 1, so the map must supply
 * at least two parts. Music is loaded once through musicLoader, and startMusic plays it only while
 * audioToggle reports enabled. releaseMap drops the parts and the theme store, after which the
 * pairing methods have no array to index.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class MapScreen extends GameBase {
    public static final int SCENE_BEACH = 0;
    public static final int SCENE_BUILDING = 1;
    public static final int SCENE_FARM = 2;
    public static final int SCENE_SUBWAY = 3;
    public static final int SCENE_WALL = 4;
    public static final int SCENE_STREET = 5;

    public static final int PART_0 = 0;
    public static final int PART_1 = 1;
    public static final int PART_2 = 2;
    public static final int PART_3 = 3;

    /**
     * These fields hold the String.hashCode values of the six names, precomputed once so that
     * hashForIndex only selects among them.
     */
    public final static int hashMc2 = "mc2".hashCode();
    public final static int hashMc6 = "mc6".hashCode();
    public final static int hashMc3 = "mc3".hashCode();
    public final static int hashMc5 = "mc5".hashCode();
    public final static int hashMc1 = "mc1".hashCode();
    public final static int hashMc4 = "mc4".hashCode();

    public Body frontPart;
    public Body backPart;
    public long mapTime;
    public int scoreA;
    public int scoreB;
    public int scoreC;
    public ThemeStore themeStore;
    public Playable bgMusic;
    public Body[] parts;
    public int partCount = 5;
    public int offsetX;
    public int offsetY;
    public int seed;
    public int mapMode;

    public MapScreen() {
        themeStore = new ThemeStore();
    }

    public void onStart() {
        loadTeamMap();
        setPairPlayed(PART_0, PART_1);
        // Loading happens only on the first start with a loader present; later starts reuse the
        // asset already held.
        if (bgMusic == null && musicLoader != null) {
            bgMusic = musicLoader.loadAsset("/audio/bg.mid", true);
        }
    }

    public void onStop() {
    }

    public void startMusic() {
        if (audioToggle.isEnabled() && bgMusic != null) {
            bgMusic.start();
        }
    }

    public void stopMusic() {
        if (bgMusic != null) {
            bgMusic.stop();
        }
    }

    protected void buildGame() {
        UiSlot stage;

        stage = new UiSlot(this, 0);

        UiSlot stage2 = new UiSlot(this, 1);

        UiSlot stage3 = new UiSlot(this, 3);

        UiSlot stage4 = new UiSlot(this, 2);

        addStage(stage); addStage(stage2);  addStage(stage3);  addStage(stage4);
        // counterI and counterJ receive String hash codes rather than running counts; counterJ
        // ends up equal to hashMc4.
        stageId = 2;
        counterI = "lc0".hashCode();
        counterJ = "mc4".hashCode();
    }

    /**
     * Maps 0..5 in the order mc2, mc6, mc3, mc5, mc1, mc4; any other index, for example 9, keeps
     * the initial hashMc2 value.
     */
    public int hashForIndex(int index) {
        int hash = hashMc2;
        switch(index) {
            case 0: hash = hashMc2; break;
            case 1: hash = hashMc6; break;
            case 2: hash = hashMc3; break;
            case 3: hash = hashMc5; break;
            case 4: hash = hashMc1; break;
            case 5: hash = hashMc4; break;
        }
       return hash;
    }

    /**
     * Both indices must be valid for parts. The back part gets both flags true and the front part
     * gets both false.
     */
    public void setPairPlayed(int a, int b) {
        backPart = parts[a];
        frontPart = parts[b];
        backPart.setFlags(true, true);
        frontPart.setFlags(false, false);
    }

    /**
     * Differs from setPairPlayed only in passing false as the back part's second flag.
     */
    public void setPairSilent(int a, int b) {
        backPart = parts[a];
        frontPart = parts[b];
        backPart.setFlags(true, false);
        frontPart.setFlags(false, false);
    }

    /**
     * Modes outside 0..5 leave the name null.
     */
    public String sceneName(int mode) {
        String mapName;
        mapName = null;
        if (mode == SCENE_BEACH) {
            mapName = "beach";
        } else if (mode == SCENE_BUILDING) {
            mapName = "building";
        } else if (mode == SCENE_FARM) {
            mapName = "farm";
        } else if (mode == SCENE_SUBWAY) {
            mapName = "subway";
        } else if (mode == SCENE_WALL) {
            mapName = "wall";
        } else if (mode == SCENE_STREET) {
            mapName = "street";
        }
        return mapName;
    }

    public void releaseMap() {
        frontPart = null;
        backPart = null;
        themeStore = null;
        if (parts != null) {
            // Clears slots up to partCount, the count read from the map, before dropping the array
            // itself.
            for (int i = 0; i < partCount; i++) {
                parts[i] = null;
            }
            parts = null;
        }
    }

    public void loadTeamMap() {
        try {
            loadMapFile("/map/team.xma");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Field order is fixed: part count, that many Body records, then offsetX, offsetY, seed and a
     * mode value written into the static GameScene.mode. Parts are allocated only for a positive
     * count, but partCount takes the read value either way.
     */
    private void readMap(DataInputStream input) throws IOException {
        int count = input.readInt();
        partCount = count;
        if (count > 0) {
            parts = new Body[count];
            for (int i = 0; i < count; i++) {
                parts[i] = new Body();
                parts[i].read(input);
            }
        }
        offsetX = input.readInt();
        offsetY = input.readInt();
        seed = input.readInt();
        GameScene.mode = input.readInt();
    }

    private void loadMapFile(String path) throws IOException {
        DataInputStream input = GameLoop.app.openResource(path);
        readMap(input);
        input.close();
    }

    /**
     * Example: a=3 and b=5 give 1.01 + 15/100 = 1.16. The product is computed in int, so a large
     * product overflows before the conversion to float.
     */
    public float computeScale(int a, int b) {
        return 1.01f + (float)(a * b) / 100.0f;
    }
}
