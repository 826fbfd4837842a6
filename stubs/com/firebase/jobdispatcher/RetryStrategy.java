// Stand-in for Firebase JobDispatcher's RetryStrategy: the back-off a job asks for when it is retried.
package com.firebase.jobdispatcher;

/**
 * Holds no policy or back-off times, unlike the library's.
 */
public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy();

    private RetryStrategy() {
    }
}
