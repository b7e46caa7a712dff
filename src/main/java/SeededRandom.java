/*
 * java.util.Random exposed as a RandomSource; passing a seed makes the sequence repeatable.
 */
import java.util.Random;

public class SeededRandom
        extends Random
        implements RandomSource {
    public SeededRandom() {
    }

    public SeededRandom(long seed) {
        super(seed);
    }
}
