/**
 * Declares one callback, onTick, that is handed the ticking Clock.
 */
public interface TickListener {
  void onTick(Clock clock);
}
