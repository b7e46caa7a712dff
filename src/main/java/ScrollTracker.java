/**
 * Moves a tracked point toward the pointer by at most 2 units per axis per call: startDrag pins
 * startX and startY and clears the deltas, and moveTo steps toward the target through clampStep,
 * so from 0 toward 10 it reaches 2. addScroll adds to deltaY before stepping.
 */
public class ScrollTracker {
   public boolean dragging;
   public int startX;
   public int startY;
   public int deltaX;
   public int deltaY;
   public int accumulated;

   public int clampStep(int step) {
      if (step > 2) {
         step = 2;
      } else if (step < -2) {
         step = -2;
      }

      return step;
   }

   public void addScroll(int x, int y, int scroll) {
      this.deltaY += scroll;
      this.moveTo(x, y);
   }

   public void moveTo(int x, int y) {
      int deltaX = x - this.startX;
      int deltaY = y - this.startY;
      deltaX = this.clampStep(deltaX);
      deltaY = this.clampStep(deltaY);
      this.startX += deltaX;
      this.startY += deltaY;
   }

   public void startDrag(int x, int y) {
      this.startX = x;
      this.startY = y;
      this.dragging = true;
      this.deltaX = 0;
      this.deltaY = 0;
   }
}
