/*
 * Pins MemoryCache and Backoff behaviour: a cache fetches once and then answers from memory, a
 * chained cache goes to its delegate only on a miss, a null fetch result throws, and the delay
 * doubles until reset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class LoadingAndRetryHelpersTest {

    @Test
    public void memoryCacheFetchesOnceThenAnswersFromMemory() throws Exception {
        AtomicInteger fetches = new AtomicInteger();
        MemoryCache<String> cache = new MemoryCache<>();
        // Each fetch returns a newly numbered value, so getting "value 1" a second time proves the
        // second load did not fetch.
        Fetcher<String> fetcher = context -> "value " + fetches.incrementAndGet();
        assertEquals("value 1", cache.load(null, fetcher));
        assertEquals("value 1", cache.load(null, fetcher));
        assertEquals(1, fetches.get());
    }

    @Test
    public void chainedMemoryCacheAsksItsDelegateOnlyOnAMiss() throws Exception {
        AtomicInteger delegateLoads = new AtomicInteger();
        MemoryCache<String> cache = new MemoryCache<>((context, fetcher) -> "from delegate " + delegateLoads.incrementAndGet());
        // This fetcher fails if it is ever called, so the test passing shows the chained cache
        // asked its delegate instead.
        Fetcher<String> fetcher = context -> {
            throw new AssertionError("the delegate answers");
        };
        assertEquals("from delegate 1", cache.load(null, fetcher));
        assertEquals("from delegate 1", cache.load(null, fetcher));
        assertEquals(1, delegateLoads.get());
    }

    @Test(expected = NullPointerException.class)
    public void aNullFetchThrows() throws Exception {
        // A fetcher that returns null must make load throw NullPointerException rather than cache
        // or return the null.
        new MemoryCache<String>().load(null, context -> null);
    }

    @Test
    public void backoffDoublesFromItsBaseAndResetStartsAgain() {
        // With a base of 500 and a factor of 2, the delays are 500, 1000, 2000 and 4000. next()
        // returns the Backoff to use for the following step, which is why the result is reassigned
        // each time.
        Backoff backoff = new Backoff(new ExponentialDelay(500, 2), new RetryPolicyDefault());
        assertEquals(500, backoff.nextDelay());
        backoff = backoff.next();
        assertEquals(1000, backoff.nextDelay());
        backoff = backoff.next();
        assertEquals(2000, backoff.nextDelay());
        backoff = backoff.next();
        assertEquals(4000, backoff.nextDelay());
        // After three steps, reset() goes back to the base delay of 500.
        assertEquals(500, backoff.reset().nextDelay());
    }
}
