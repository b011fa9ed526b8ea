/*
 * Maps a retry number to a delay value, as Backoff uses it.
 */
package unnamed;

public interface DelayCalculator {

    long computeDelay(int retry);
}
