/*
 * Base purchase handler: reads its settings and a list of purchasable counters from a config
 * resource, then pays for an item by sending SMS messages through SmsSender. sendItem works out
 * how many messages are still owed from rank, priceDivisor and slot, and isPaid compares slot
 * against capacity. Persistence, rendering and per-tick updates are minimal here, and SmsPublisher
 * overrides them.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class Publisher {
  public PublisherController screen;
  public ResourceCounter[] items;
  public SmsSender smsSender;
  public int priceDivisor;
  public String phoneNumber;
  public String publisherId;
  private String appKey;
  public static final byte STATE_INIT = 0;
  public static final byte STATE_PROMPT = 1;
  public static final byte STATE_SENDING = 2;
  public static final byte STATE_WAITING = 3;
  public static final byte STATE_FAILED = 4;
  public static final byte STATE_DONE = 5;
  public byte state;
  public boolean enabled = true;

  public Publisher() {
    DataInputStream stream = GameLoop.app.openResource("/config/publisher.xma");
    if (stream != null) {
      try {
        readFrom(stream);
        stream.close();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    Object unused = null;
    this.smsSender = new SmsSender();
  }

  /**
   * Layout: an ignored int, publisherId, appKey, one unsigned byte for priceDivisor, phoneNumber,
   * an item count, then each item. A divisor byte of 0 makes the capacity division throw
   * ArithmeticException.
   */
  public void readFrom(DataInputStream stream) throws IOException {
    stream.readInt();
    this.publisherId = stream.readUTF();
    this.appKey = stream.readUTF();
    this.priceDivisor = stream.read();
    this.phoneNumber = stream.readUTF();
    int count = stream.readInt();
    this.items = new ResourceCounter[count];
    for (int i = 0; i < count; i++) {
      this.items[i] = new ResourceCounter(this);
      this.items[i].readFrom(stream);
      // Integer division: rank 300 with priceDivisor 100 gives capacity 3.
      this.items[i].capacity = (this.items[i].rank / this.priceDivisor);
    }
  }

  public boolean saveState(ConnectionManager manager, PublisherController controller) {
    return true;
  }

  public boolean loadState(ConnectionManager manager, PublisherController controller) {
    return true;
  }

  public boolean isAvailable(ResourceCounter item) {
    return true;
  }

  public void notifyItem(ResourceCounter item) {
    if ((this.screen == null) || (item == null)) {
      return;
    }
    this.screen.onActionSelected(item);
  }

  /**
   * When no item matches both end and start, items[0] is returned, so an empty items array throws
   * ArrayIndexOutOfBoundsException.
   */
  public ResourceCounter findItem(int end, int start) {
    if (this.items == null) {
      return null;
    }
    for (int i = 0; i < this.items.length; i++) {
      ResourceCounter item = this.items[i];
      if ((item.end == end) && (item.start == start)) {
        return item;
      }
    }
    return this.items[0];
  }

  public int indexOfItem(int end) {
    if (this.items == null) {
      return -1;
    }
    for (int i = 0; i < this.items.length; i++) {
      if (end == this.items[i].end) {
        return i;
      }
    }
    return -1;
  }

  public void renderBackground(Painter painter, Level level, ResourceCounter item) {
    painter.setColor(0);
    painter.setClipRect(0, 0, GameLoop.screenWidth, GameLoop.screenHeight);
  }

  public void updateItem(Level level, ResourceCounter item, int ticks) {
    // Any set bit in the low 20 bits of frameX resets the controller's state.
    if ((GameLoop.frameX & 0xFFFFF) != 0)
      this.screen.resetState();
  }

  public void paint(Painter painter) {
  }

  /**
   * Owed messages are capacity minus slot, so capacity 3 with slot 1 sends two. An empty key or
   * message, or nothing owed, marks the sender both failed and finished at once without sending.
   */
  public void sendItem(ResourceCounter item) {
    String message = formatText(item.label);
    item.capacity = (item.rank / this.priceDivisor);
    int toSend = item.capacity - item.slot;
    this.smsSender.failed = false;
    this.smsSender.finished = false;
    if ((this.appKey.equals("")) || (message.equals("")) || (toSend < 1)) {
      this.smsSender.failed = true;
      this.smsSender.finished = true;
      return;
    }
    this.smsSender.send(this.appKey, message, toSend);
  }

  /**
   * True once slot reaches capacity; a slot above capacity also counts as paid.
   */
  public boolean isPaid(ResourceCounter item) {
    return item.slot >= item.capacity;
  }

  public void onStart() {
  }

  public String formatText(String text) {
    return text;
  }

  public void setToken(String token) {
    this.appKey = token;
  }

  public void close() {
    GameLoop.app.exitApp();
  }
}
