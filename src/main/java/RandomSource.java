/**
 * Supplies random ints, bounded ints and longs, with a settable seed.
 */
public interface RandomSource {
   int nextInt();

   int nextInt(int bound);

   long nextLong();

   void setSeed(long seed);
}
