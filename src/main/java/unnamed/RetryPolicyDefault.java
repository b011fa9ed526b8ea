/*
 * Holds a maximum attempt count, set to 1 when none is given.
 */
package unnamed;

public class RetryPolicyDefault implements RetryPolicy {

    private final int maxAttempts;

    public RetryPolicyDefault() {
        this(1);
    }

    public RetryPolicyDefault(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

}
