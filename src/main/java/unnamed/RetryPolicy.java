package unnamed;

/**
 * Retry rules handed to Backoff; RetryPolicyDefault is the one implementation.
 */
public interface RetryPolicy {
}
