/*
 * Grows the delay geometrically: base times multiplier raised to the retry count.
 */
package unnamed;

public class ExponentialDelay implements DelayCalculator {
    private final long base;
    private final int multiplier;

    public ExponentialDelay(long base, int multiplier) {
        this.base = base;
        this.multiplier = multiplier;
    }

    @Override
    public long computeDelay(int retry) {
        // Example: base 100, multiplier 2, retry 3 gives 100 × 8 = 800, with the double truncated
        // to long.
        return (long) (base * Math.pow(multiplier, retry));
    }
}
