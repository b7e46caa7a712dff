/*
 * Loads text key=value properties into a MapTable, either from a classpath resource in a
 * constructor or from a caller's stream through load, with readProperties calling readKey and
 * readLine byte by byte. Values start as Strings, which the typed getters read. reset, register
 * and copyFrom later put Class objects into the same table, and findClass reads those back. The
 * table is the only state, and clear drops it entirely, so no other method can follow clear.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class PropertyLoader implements Persistable
{
   /**
    * Holds String values after parsing and Class values after reset, register or copyFrom; the
    * getters cast to String and findClass casts to Class, so each key must be read the way it was
    * stored.
    */
   public MapTable properties = new MapTable();

   public PropertyLoader()
   {
   }

   /**
    * getResourceAsStream resolves a path without a leading slash against this class's package. A
    * missing resource leaves the table empty. A read failure is printed, the stream is still
    * closed, and whatever was parsed before the failure is kept.
    */
   public PropertyLoader(String path, boolean storeBareKeys)
   {
      InputStream inputStream = (this.getClass()).getResourceAsStream(path);
      if (inputStream == null)
      {
         return;
      }
      else
      {
         DataInputStream dis = new DataInputStream(inputStream);
         try
         {
            this.readProperties(dis, storeBareKeys);
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }

         try
         {
            dis.close();
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }

         dis = null;
         inputStream = null;
      }
   }


   /**
    * Same as the two-argument form with storeBareKeys false, so lines without a value are dropped.
    */
   public PropertyLoader(String path)
   {
      InputStream inputStream = (this.getClass()).getResourceAsStream(path);
      if(inputStream == null)
      {
         return;
      }

      DataInputStream dis = new DataInputStream(inputStream);
      try {readProperties(dis, false);}catch(IOException e) {e.printStackTrace();}
      try {dis.close();}catch(IOException e) {e.printStackTrace();}
      dis = null;
      inputStream = null;
   }

   public int count()
   {
      return this.properties.size();
   }

   // Replaces every class-name value with its loaded Class.
   public void reset()
   {
      Enumeration keys = this.properties.keys();

      while(keys.hasMoreElements())
      {
         Object key = keys.nextElement();
         // Every value must still be a String here, since each is cast before loading.
         String className = (String)this.properties.get(key);
         if(className != null)
         {
            try
            {
               Class loaded = null;
               // XMessage and XConnection are stored as null instead of being loaded; a name
               // Class.forName cannot find is printed and keeps its String value.
               loaded = className.equals("XMessage")?null:(className.equals("XConnection")?null:Class.forName(className));
               this.properties.put(key, loaded);
            }
            catch(ClassNotFoundException e)
            {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Adds the class only when the key has no value yet, so an earlier entry, String or Class,
    * wins.
    */
   public void register(String key, Class value)
   {
      if(this.properties.get(key) == null)
      {
         this.properties.put(key, value);
      }
   }

   public void put(String key, Object value)
   {
      this.properties.put(key, value);
   }

   public float getFloat(String key)
   {
      String value = (String)this.properties.get(key);
      return value == null?0.0F:Float.valueOf(value).floatValue();
   }

   public boolean getBoolean(String key)
   {
      String value = (String)this.properties.get(key);
      // Only the exact lowercase text "true" gives true; "TRUE" or "yes" give false.
      return value == null?false:value.equals("true");
   }

   public int getInt(String key)
   {
      String value = (String)this.properties.get(key);
      // An absent key gives -1, which cannot be told apart from a stored "-1"; text that is not a
      // number throws NumberFormatException.
      return value == null?-1:Integer.valueOf(value).intValue();
   }

   public int getIntOrDefault(String key, int defVal)
   {
      String value = (String)this.properties.get(key);
      return value == null ? defVal : Integer.valueOf(value).intValue();
   }



   public String findName(String key)
   {
      return (String)this.properties.get(key);
   }

   public Class findClass(String key)
   {
      return (Class)this.properties.get(key);
   }

   public long getLong(String key)
   {
      String value = (String)this.properties.get(key);
      return value == null?0L:Long.parseLong(value);
   }

   // Reads a key up to '=' or newline; returns 0 at '=' or end of data, 1 at newline, -1 for an empty line.
   public int readKey(DataInputStream stream, StringBuffer buffer) throws IOException
   {
      int count = 0;
      boolean endOfLine = false;

      byte b;
      // Reading stops once available() reports no more bytes; the '=' and the newline are consumed
      // but not appended. For "width=3\n" the buffer gets "width", 0 is returned and the stream is
      // left at "3".
      while(stream.available() > 0 && (b = stream.readByte()) != -1)
      {
         if(b == 61)
         {
            return 0;
         }

         if(b == 10)
         {
            endOfLine = true;
            break;
         }

         buffer.append((char)b);
         ++count;
      }

      // An empty line and end of data after an empty key both give a buffer length of 0, which
      // stops readProperties.
      return count == 0 && endOfLine == true?-1:(endOfLine?1:0);
   }

   protected String readLine(DataInputStream stream)
   {
      StringBuffer buffer = new StringBuffer();
      int count = 0;

      try
      {
         byte b;
         // The newline is consumed; a carriage return before it stays at the end of the text. An
         // empty line or no data gives null.
         while(stream.available() > 0 && (b = stream.readByte()) != -1 && b != 10)
         {
            buffer.append((char)b);
            ++count;
         }
      }
      catch(IOException e)
      {
         // a read failure ends the line
      }

      return count <= 0?null:buffer.toString();
   }

   /**
    * The stream is not closed here, so the caller keeps ownership of it; read errors are printed,
    * not thrown.
    */
   public void load(InputStream stream)
   {
      DataInputStream dis = new DataInputStream(stream);
      try
      {
         this.readProperties(dis, false);
      }
      catch(IOException e)
      {
         e.printStackTrace();
      }
   }

   // Parses key=value lines; keys without a value are stored as themselves when storeBareKeys is set.
   public void readProperties(DataInputStream stream, boolean storeBareKeys) throws IOException
   {
      String key = null;

      while(true)
      {
         StringBuffer buffer = new StringBuffer();
         int result = this.readKey(stream, buffer);
         // Parsing stops at the first empty line, at end of data, or at a line starting with '='.
         // For "a=1\nb\n\nc=2", a is stored as "1", b as "b" only when storeBareKeys is set, and c
         // is never reached.
         if(result == -1 || buffer.length() == 0)
         {
            return;
         }

         key = buffer.toString();
         if(result == 0)
         {
            String value = this.readLine(stream);
            // "a=" with nothing after it reads back null and is treated like a bare key.
            if(value == null)
            {
               if(storeBareKeys)
               {
                  this.properties.put(key, key);
               }

               value = null;
            }
            else
            {
               this.properties.put(key, value);
            }

            buffer = null;
            key = null;
         }
         else if(storeBareKeys)
         {
            this.properties.put(key, key);
         }

         key = null;
      }
   }

   public void save(DataOutputStream stream) {}

   public void clear()
   {
      // Sets the table to null rather than emptying it, so count, the getters and put must not be
      // called afterwards.
      if(this.properties != null)
      {
         this.properties = null;
      }

   }

   public void copyFrom(Persistable source)
   {
      // Only keys already in this table are updated, each taking the source's Class for that key;
      // keys the source lacks or holds as null keep their value. The source must be a
      // PropertyLoader.
      Enumeration keys = this.properties.keys();

      while(keys.hasMoreElements())
      {
         String key = (String)keys.nextElement();
         Class value = ((PropertyLoader)source).findClass(key);
         if(value != null)
         {
            this.properties.put(key, value);
         }

         key = null;
         value = null;
      }

   }
}
