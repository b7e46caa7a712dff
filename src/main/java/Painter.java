/**
 * Drawing surface interface. Several constants share a value (1, 2, 4 and 0 each appear more than
 * once), so compare values rather than names.
 */
public interface Painter {
   /**
    * Values 1, 2, 4, 8, 16, 32 and 64 are single bits and can be combined; 3, 5, 6 and 7 overlap
    * them.
    */
   int FLAG_64 = 64;
   int FLAG_32 = 32;
   int FLAG_1 = 1;
   int FLAG_1B = 1;
   int FLAG_4 = 4;
   int FLAG_8 = 8;
   int FLAG_0 = 0;
   int FLAG_16 = 16;
   int FLAG_2 = 2;
   int FLAG_NONE = 0;
   int FLAG_5 = 5;
   int FLAG_3 = 3;
   int FLAG_6 = 6;
   int FLAG_2B = 2;
   int FLAG_7 = 7;
   int FLAG_1C = 1;
   int FLAG_4B = 4;

   void fillRect(int color);

   void drawRegion(int x, int y, int width, int height, int mode);

   void drawRectBox(int x, int y, int width, int height);

   void drawTiledRegion(int x, int y, int width, int height, int srcX, int srcY, int anchor);

   void drawClipped(int x, int y, int width, int height, int srcX, int srcY);

   void drawChar(char ch, int x, int y, int anchor);

   void drawChars(char[] chars, int offset, int length, int x, int y, int anchor);

   void drawImage(DrawTarget image, int x, int y, int anchor);

   void drawLine(int x1, int y1, int x2, int y2);

   void drawFrame(int x, int y, int width, int height);

   /**
    * The transform argument selects the flip or rotation applied to the source region before it is
    * placed by the anchor.
    */
   void drawImageRegion(DrawTarget image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor);

   /**
    * Rows are scanLength ints apart starting at offset; when processAlpha is false the top byte is
    * ignored.
    */
   void drawRgb(int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha);

   void drawRegionFlip(int x, int y, int width, int height, int srcX, int srcY);

   void drawString(String text, int x, int y, int anchor);

   void drawStringClip(String text, int x, int y, int width, int height, int anchor);

   void drawRegionRotate(int x, int y, int width, int height, int srcX, int srcY);

   void setClipRect(int x, int y, int width, int height);

   void drawRegionMirror(int x, int y, int width, int height, int srcX, int srcY);

   void drawRegionScaled(int x, int y, int width, int height, int srcX, int srcY);

   int getWidth();

   int getHeight();

   int getClipX();

   int getClipY();

   int getClipWidth();

   int getClipHeight();

   int getColor(int index);

   TextMetrics getFont();

   int getTranslateX();

   int getTranslateY();

   int getAlpha();

   int getStrokeWidth();

   int getBlendMode();

   int getPaintMode();

   void fillCircle(int x, int y, int width, int height);

   void setColor(int color);

   void translate(int x, int y, int z);

   void setFont(TextMetrics font);

   void setAlpha(int alpha);

   void setStrokeWidth(int width);

   /**
    * Unlike the other setters, this takes two values: the mode and its parameter.
    */
   void setBlendMode(int mode, int value);
}
