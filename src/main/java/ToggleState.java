/**
 * Holds one boolean: setEnabled stores and returns its argument, toggle flips it, and the Pausable
 * hooks do nothing.
 */
public class ToggleState implements Pausable {
   public boolean enabled;

   public boolean isEnabled() {
      return this.enabled;
   }

   public boolean setEnabled(boolean flag) {
      this.enabled = flag;
      return flag;
   }

   public void onEnter() {
   }

   public void onExit() {
   }

   public void toggle() {
      this.enabled = !this.enabled;
   }
}
