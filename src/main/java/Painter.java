/**
 * Drawing surface used for all screen painting, with calls for shapes, text, images, clipping,
 * colour, alpha and blending. Anchors are bit flags OR-ed from one horizontal value (LEFT 4,
 * HCENTER 1, RIGHT 8) and one vertical value (TOP 16, VCENTER 2, BOTTOM 32, BASELINE 64), the same
 * values as the MIDP Graphics anchors passed to drawImage elsewhere; for example TOP | LEFT is 20.
 * The TRANS_ values select the rotation and mirroring for drawImageRegion, and SOLID and DOTTED
 * are the two styles for setStrokeStyle. HCENTER and DOTTED share the value 1 but belong to
 * different parameters.
 */
public interface Painter {
   int BASELINE = 64;
   int BOTTOM = 32;
   int DOTTED = 1;
   int HCENTER = 1;
   int LEFT = 4;
   int RIGHT = 8;
   int SOLID = 0;
   int TOP = 16;
   int VCENTER = 2;
   int TRANS_NONE = 0;
   int TRANS_ROT90 = 5;
   int TRANS_ROT180 = 3;
   int TRANS_ROT270 = 6;
   int TRANS_MIRROR = 2;
   int TRANS_MIRROR_ROT90 = 7;
   int TRANS_MIRROR_ROT180 = 1;
   int TRANS_MIRROR_ROT270 = 4;

   void fillRect(int color);

   void fillColorRect(int x, int y, int width, int height, int color);

   void drawRectBox(int x, int y, int width, int height);

   void copyArea(int x, int y, int width, int height, int destX, int destY, int anchor);

   void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

   void drawChar(char ch, int x, int y, int anchor);

   void drawChars(char[] chars, int offset, int length, int x, int y, int anchor);

   void drawImage(DrawTarget image, int x, int y, int anchor);

   void drawLine(int x1, int y1, int x2, int y2);

   void drawFrame(int x, int y, int width, int height);

   void drawImageRegion(DrawTarget image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor);

   void drawRgb(int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha);

   void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

   void drawString(String text, int x, int y, int anchor);

   void drawStringClip(String text, int x, int y, int width, int height, int anchor);

   void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);

   void setClipRect(int x, int y, int width, int height);

   void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

   void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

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

   int getStrokeStyle();

   int getBlendMode();

   int getBlendValue();

   void fillCircle(int x, int y, int width, int height);

   void setColor(int color);

   void translate(int x, int y, int z);

   void setFont(TextMetrics font);

   void setAlpha(int alpha);

   void setStrokeStyle(int style);

   void setBlendMode(int mode, int value);
}
