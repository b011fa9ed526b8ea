/*
 * Holds an immutable retry position. nextDelay asks the DelayCalculator for the delay at the
 * current attempt. next returns a copy one attempt further, and reset returns a copy at attempt
 * zero. The policy is carried into each copy but never read.
 */
package unnamed;

public class Backoff {

    private final DelayCalculator delayCalculator;
    private final int attempt;
    private final RetryPolicy policy;

    public Backoff(DelayCalculator delayCalculator, RetryPolicy policy) {
        this(0, delayCalculator, policy);
    }

    public Backoff(int attempt, DelayCalculator delayCalculator, RetryPolicy policy) {
        this.attempt = attempt;
        this.delayCalculator = delayCalculator;
        this.policy = policy;
    }

    public long nextDelay() {
        return delayCalculator.computeDelay(attempt);
    }

    public Backoff next() {
        return new Backoff(attempt + 1, delayCalculator, policy);
    }

    public Backoff reset() {
        return new Backoff(delayCalculator, policy);
    }
}
