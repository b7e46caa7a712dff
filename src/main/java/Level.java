/*
 * Holds one menu page read from a binary resource: its ids, optional image labels keyed by id, a
 * list of UI elements and a table of five-int records. handleInput moves the focus through the
 * elements, or acts on the focused one, according to which mask bits are set in GameLoop.frameX.
 * render draws every element, with the focused one drawn in its focused form. Page switches go
 * through the owning Scene, whose mainPanel is replaced with a child page found by id.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class Level {
  /**
   * Bit masks tested against GameLoop.frameX. Both constructors set the same values. handleInput
   * checks them in the order prev, next, select, exit and acts on the first that matches.
   */
  public int nextMask;
  public int prevMask;
  public int exitMask;
  public int selectMask;
  public Level savedLevel;
  /**
   * Index into items of the focused element, or -1 when currentId matched no element.
   */
  public int currentIndex;
  public int pageId;
  public int currentId;
  public UiElement[] items;
  public int[] data;
  public Scene game;
  public DrawTarget[] labels;
  public int[] labelIds;
  public int exitPageId;
  public int flags;

  public Level(Scene game) {
    this.nextMask = 520;
    this.prevMask = 32784;
    this.selectMask = 4225;
    this.exitMask = 2;
    this.game = game;
  }
  
  public Level() {
    this.nextMask = 520;
    this.prevMask = 32784;
    this.selectMask = 4225;
    this.exitMask = 2;
  }
  
  /**
   * A null path leaves the page unchanged. A read error is printed, and whatever was read before
   * it stays.
   */
  public void load(String path) {
    if (path == null) {
      return;
    }
    DataInputStream stream = GameLoop.app.openResource(path);
    try {
      readFrom(stream);
      stream.close();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Returns the first index whose elementId matches, or -1 when none does or items is null.
   */
  public int indexOfId(int id) {
    if (this.items != null) {
      for (int i = 0; i < this.items.length; i++) {
        if (this.items[i].elementId == id) {
          return i;
        }
      }
    }
    return -1;
  }
  
  /**
   * Always returns null here.
   */
  public Level getSubLevel(int id) {
    return null;
  }
  
  /**
   * Prev and next wrap around the items array and skip at most one element that has neither a
   * target page nor an action. Example: with 4 items and focus 0, prev gives -1 + 4 = 3; if item 3
   * is inert, focus moves once more, to 2.
   */
  public void handleInput() {
    if ((GameLoop.frameX & this.prevMask) != 0) {
      this.currentIndex--;
      if (this.currentIndex < 0) {
        this.currentIndex += this.items.length;
      }
      if ((this.items[this.currentIndex].targetPageId == 0) && (this.items[this.currentIndex].actionId == 0)) {
        this.currentIndex--;
        if (this.currentIndex < 0) {
          this.currentIndex += this.items.length;
        }
      }
    } else if ((GameLoop.frameX & this.nextMask) != 0) {
      this.currentIndex++;
      if (this.currentIndex >= this.items.length) {
        this.currentIndex -= this.items.length;
      }
      if ((this.items[this.currentIndex].targetPageId == 0) && (this.items[this.currentIndex].actionId == 0)) {
        this.currentIndex++;
        if (this.currentIndex >= this.items.length) {
          this.currentIndex -= this.items.length;
        }
      }
    } else if ((GameLoop.frameX & this.selectMask) != 0) {
      UiElement item = this.items[this.currentIndex];
      // targetPageId names a child page to switch to, and a non-zero actionId is passed to the scene as
      // an element action. Both can fire on the same press.
      if (item.targetPageId != 0) {
        this.game.mainPanel = this.game.findChildById(item.targetPageId);
      }
      if (this.items[this.currentIndex].actionId != 0) {
        this.game.onElement(this.items[this.currentIndex]);
      }
    } else if ((GameLoop.frameX & this.exitMask) != 0 && this.exitPageId != 0) {
      this.savedLevel = this.game.mainPanel;
      this.game.mainPanel = this.game.findChildById(this.exitPageId);
      this.game.mainPanel.savedLevel = this.savedLevel;
      this.game.onEnterScene();
    }
  }
  
  public void render(Painter painter) {
    if (this.items == null) {
      return;
    }
    for (int i = 0; i < this.items.length; i++) {
      if (this.currentIndex != i) {
        this.items[i].drawDefault(painter);
      } else {
        this.items[i].drawFocused(painter);
      }
    }
  }
  
  /**
   * Layout, in order: pageId, currentId and exitPageId as ints; a label count and the labels; an
   * element count and the elements; then a record count and five ints per record.
   */
  public void readFrom(DataInputStream stream) throws IOException {
    this.pageId = stream.readInt();
    this.currentId = stream.readInt();
    this.exitPageId = stream.readInt();
    int count = stream.readInt();
    if (count > 0) {
      this.labels = new DrawTarget[count];
      this.labelIds = new int[count];
      for (int i = 0; i < count; i++) {
        // A flag byte of 1 means an image name follows. Any other value leaves this label null,
        // while its id is still read.
        if (stream.readByte() == 1) {
          String tileName = stream.readUTF();
          this.labels[i] = GameLoop.app.loadImage(tileName);
        }
        // Read only to advance the stream; the value is discarded.
        stream.readInt();
        this.labelIds[i] = stream.readInt();
      }
    }
    count = stream.readInt();
    if (count > 0) {
      this.items = new UiElement[count];
      for (int i = 0; i < count; i++) {
        this.items[i] = new UiElement(this);
        this.items[i].readData(stream);
      }
    }
    // Runs after the items are read, since indexOfId searches them.
    this.currentIndex = indexOfId(this.currentId);
    count = stream.readInt();
    if (count > 0) {
      // Flattened, so record i occupies data[5*i] to data[5*i + 4]; 3 records take 15 ints.
      this.data = new int[count * 5];
      for (int i = 0; i < count; i++) {
        this.data[(5 * i)] = stream.readInt();
        this.data[(5 * i + 1)] = stream.readInt();
        this.data[(5 * i + 2)] = stream.readInt();
        this.data[(5 * i + 3)] = stream.readInt();
        this.data[(5 * i + 4)] = stream.readInt();
      }
    }
  }
  
  /**
   * Returns the first label whose id matches. The result may be null when that label had no image.
   */
  public DrawTarget findLabel(int id) {
    if (this.labels != null) {
      for (int i = 0; i < this.labels.length; i++) {
        if (id == this.labelIds[i]) {
          return this.labels[i];
        }
      }
    }
    return null;
  }
  
  /**
   * Each element is cleared before its slot is nulled, and the array itself is dropped afterwards.
   */
  public void clearItems() {
    if (this.items != null) {
      for (int i = 0; i < this.items.length; i++) {
        if (this.items[i] != null) {
          this.items[i].clear();
          this.items[i] = null;
        }
      }
      this.items = null;
    }
  }
  
  /**
   * Same search as indexOfId, but returns the element itself, or null.
   */
  public UiElement findItem(int id) {
    if (this.items != null) {
      for (int i = 0; i < this.items.length; i++) {
        if (id == this.items[i].elementId) {
          return this.items[i];
        }
      }
    }
    return null;
  }
}
