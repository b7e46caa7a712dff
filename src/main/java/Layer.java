/**
 * Indexed set of LayerNode cells with tile loading, blend and flag settings, default ids and
 * release.
 */
public interface Layer {
   int FLAG_3 = 3;
   int FLAG_4 = 4;
   int FLAG_8 = 8;
   int FLAG_7 = 7;

   LayerNode findCell(int id);

   int getCellCount();

   LayerNode getCell(int index);

   Layer getLayer();

   void loadTiles(String path, int[] ids);

   void setBlend(int blend);

   void setFlags(int flags);

   int getDefaultCellId();

   int getDefaultClipId();

   void release();
}
