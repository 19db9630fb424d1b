package unnamed;

import java.util.Random;

/**
 * Fast random number generator.
 */
public class FastRandom extends Random {
    /**
     * This field hides Random's internal seed; all values come from the xorshift in nextLong.
     */
    private long seed;

    /**
     * Constructs a new FastRandom using current date/time as the seed.
     */
    public FastRandom() {
        this(System.currentTimeMillis());
    }

    /**
     * Constructs a new FastRandom with a given seed.
     * 
     * @param seed
     *            seed
     */
    public FastRandom(long seed) {
        // The xorshift never leaves 0, so a seed of 0 makes every output 0.
        setSeed(seed);
    }

    protected int next(int bits) {
        if(bits <= 0) {
            throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
        }

        // Keeps the low bits of one 64-bit step; for example, bits = 3 gives mask 7.
        long l = ((1L) << bits) - 1;
        return (int) (nextLong() & l);
    }

    /**
     * Generates the next pseudorandom number.
     * 
     * @return random double
     */
    public double nextDouble() {
        // Two separate steps supply 26 and 27 bits, giving 53 bits scaled into [0, 1).
        return ((((long) next(26) << 27L) + next(27)) / (double) (1L << 53));
    }

    /**
     * Returns the next pseudorandom, uniformly distributed float value from
     * this random number generator's sequence.
     * 
     * @return Random float value
     */
    public float nextFloat() {
        return next(24) / ((float) (1 << 24));
    }

    /**
     * Returns the next pseudorandom, uniformly distributed int value from
     * this random number generator's sequence.
     * 
     * @return Ranodm int value
     */
    public int nextInt() {
        return (int) nextLong();
    }

    public int nextInt(int limit) {
       // The result lies between 0 and limit-1, though not exactly uniform; limit 0 throws
       // ArithmeticException.
       return Math.abs(nextInt() % limit);
    }
 
    /**
     * Returns the next pseudorandom, uniformly distributed long value from
     * this random number generator's sequence.
     * 
     * @return Random long value
     */
    public long nextLong() {
        // The shifts 21, 35 and 4 give a 64-bit xorshift step.
        seed ^= (seed << 21L);
        seed ^= (seed >>> 35L);
        seed ^= (seed << 4L);
        return seed;
    }

    
    /**
     * Sets the seed of this random number generator using a single long seed.
     * 
     * @param newSeed
     *            random seed
     */
    public void setSeed(long newSeed) {
        seed = newSeed;
    }
}
