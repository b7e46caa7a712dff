/*
 * Keeps one theme's game values and persists them as one record per theme name inside the store
 * named by storeName. loadState and reopenState read the record when a connection exists;
 * otherwise they, like saveState, create the record and write the current values after taking the
 * tile type from the name. Every record is six ints followed by a boolean, read and written in the
 * same order. Store and connection are opened on first use and cached; the discard, delete and
 * clear methods close them through the store.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ThemeStore {
   /**
    * These are written and read in declaration order, six ints then the boolean; all six read and
    * write blocks below must keep that order.
    */
   private int level;
   private int score;
   private int lives;
   private int speed;
   private int tileType;
   private int tileVariant;
   private boolean locked;

   /**
    * Both are opened on first use and kept; connection belongs to the last record opened or
    * created.
    */
   private ConnectionManager store;
   private StreamConnection connection;
   private static final String storeName = "football";

   public static final String BEACH = "beach";
   public static final String BUILDING = "building";
   public static final String FARM = "farm";
   public static final String SUBWAY = "subway";
   public static final String WALL = "wall";
   public static final String STREET = "street";

   /**
    * A new record starts from these values, except that applyTile replaces the tile fields from
    * the name before the first write.
    */
   public ThemeStore(){
      this.level = 1;
      this.score = 0;
      this.lives = 0;
      this.speed = 1;
      this.tileType = 1;
      this.tileVariant = 2;
      this.locked = false;
   }

   public void loadState(String name) {
      if(this.store == null) {
         // Loads an existing store and opens a fresh one only when loading returns null.
         this.store = GameLoop.app.loadStore(storeName);
         if(this.store == null) {
            this.store = GameLoop.app.openStore(storeName);
         }
      }

      // Always opens by the given name, replacing any cached connection; null means no record
      // exists for that name yet.
      this.connection = store.openConnection(name);
      DataInputStream input;
      if(this.connection != null) {
         input = this.connection.openInput();

         try {
            this.level = input.readInt();
            this.score = input.readInt();
            this.lives = input.readInt();
            this.speed = input.readInt();
            this.tileType = input.readInt();
            this.tileVariant = input.readInt();
            this.locked = input.readBoolean();
            input.close();
         } catch (IOException e) {
            // A failed read leaves every field after the failing one unchanged.
            e.printStackTrace();
         }
      } else {
         // A new record takes the current values in memory, with only the tile fields reset from
         // the name. Example: a first load of "farm" writes tileType 3 and tileVariant 2.
         this.connection = this.store.createConnection(name);
         DataOutputStream output = this.connection.openOutput();
         this.applyTile(name);

         try {
            output.writeInt(this.level);
            output.writeInt(this.score);
            output.writeInt(this.lives);
            output.writeInt(this.speed);
            output.writeInt(this.tileType);
            output.writeInt(this.tileVariant);
            output.writeBoolean(this.locked);
            output.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Reuses the cached connection whatever name is passed, so the name matters only when no
    * connection exists yet.
    */
   public void reopenState(String name) {
      if(this.connection != null) {
         DataInputStream input = this.connection.openInput();

         try {
            this.level = input.readInt();
            this.score = input.readInt();
            this.lives = input.readInt();
            this.speed = input.readInt();
            this.tileType = input.readInt();
            this.tileVariant = input.readInt();
            this.locked = input.readBoolean();
            input.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      } else {
         if(this.store == null) {
            this.store = GameLoop.app.loadStore(storeName);
            if(this.store == null) {
               this.store = GameLoop.app.openStore(storeName);
            }
         }

         this.connection = this.store.createConnection(name);
         DataOutputStream output = this.connection.openOutput();
         this.applyTile(name);

         try {
            output.writeInt(this.level);
            output.writeInt(this.score);
            output.writeInt(this.lives);
            output.writeInt(this.speed);
            output.writeInt(this.tileType);
            output.writeInt(this.tileVariant);
            output.writeBoolean(this.locked);
            output.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * The six theme names map to 1 through 6; any other name gives 1, the same as beach, and a null
    * name throws NullPointerException.
    */
   private int tileIndexOf(String name) {
      if(name.equals("beach")) {
         return 1;
      } else if(name.equals("building")) {
         return 2;
      } else if(name.equals("farm")) {
         return 3;
      } else if(name.equals("subway")) {
         return 4;
      } else if(name.equals("wall")) {
         return 5;
      } else if(name.equals("street")) {
         return 6;
      } else {
         return 1;
      }
   }

   private void applyTile(String name) {
      this.tileType = this.tileIndexOf(name);
      // Each tile change resets the variant to 2, the same as the constructor default.
      this.tileVariant = 2;
   }

   public void discardState() {
      // Dereferences both cached fields with no null check, so it needs an earlier loadState,
      // reopenState or saveState.
      this.connection.closeConnection();
      this.store.closeAll();
   }

   public void deleteState() {
      if(this.store != null) {
         if(this.connection != null) {
            // Hands the cached connection to the store before closing everything; without a store
            // nothing happens. Neither field is cleared, so later calls reuse the same connection
            // object.
            this.store.registerConnection(this.connection);
         }

         this.store.closeAll();
      }

   }

   public void clearTiles() {
      if(this.store != null) {
         // Closes each theme record by name, whether or not it was opened here, then closes the
         // store.
         this.store.closeByName("beach");
         this.store.closeByName("building");
         this.store.closeByName("farm");
         this.store.closeByName("subway");
         this.store.closeByName("wall");
         this.store.closeByName("street");
         this.store.closeAll();
      }

   }

   /**
    * With a connection cached, overwrites that record with the current fields and ignores name;
    * otherwise it creates the record for name, resetting the tile fields first.
    */
   public void saveState(String name) {
      DataOutputStream output;
      if(this.connection != null) {
         output = this.connection.openOutput();

         try {
            output.writeInt(this.level);
            output.writeInt(this.score);
            output.writeInt(this.lives);
            output.writeInt(this.speed);
            output.writeInt(this.tileType);
            output.writeInt(this.tileVariant);
            output.writeBoolean(this.locked);
            output.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      } else {
         if(this.store == null) {
            this.store = GameLoop.app.loadStore(storeName);
            if(this.store == null) {
               this.store = GameLoop.app.openStore(storeName);
            }
         }

         this.connection = this.store.createConnection(name);
         output = this.connection.openOutput();
         // applyTile runs before the writes, so the written tile type follows the name.
         this.applyTile(name);

         try {
            output.writeInt(this.level);
            output.writeInt(this.score);
            output.writeInt(this.lives);
            output.writeInt(this.speed);
            output.writeInt(this.tileType);
            output.writeInt(this.tileVariant);
            output.writeBoolean(this.locked);
            output.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

   }

   public int getLevel() {
      return this.level;
   }

   /**
    * Setters change memory only; values reach the record on the next saveState.
    */
   public void setLevel(int level) {
      this.level = level;
   }

   public int getScore() {
      return this.score;
   }

   public void setScore(int score) {
      this.score = score;
   }

   public int getLives() {
      return this.lives;
   }

   public void setLives(int lives) {
      this.lives = lives;
   }

   public int getTileType() {
      return this.tileType;
   }

   public void setTileType(int tileType) {
      this.tileType = tileType;
   }

   public int getTileVariant() {
      return this.tileVariant;
   }

   public void setTileVariant(int tileVariant) {
      this.tileVariant = tileVariant;
   }

   public int getSpeed() {
      return this.speed;
   }

   public void setSpeed(int speed) {
      this.speed = speed;
   }

   public boolean isLocked() {
      return this.locked;
   }

   /**
    * Persisted as the final boolean of the record.
    */
   public void setLocked(boolean locked) {
      this.locked = locked;
   }
}
