/*
 * Turns each upstream error into one of two things: a delayed timer, whose emission makes
 * retryWhen resubscribe, or an error Observable, which ends the chain with that failure.
 */
package com.gartalin.moudle_app.config;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: resubscribes retryDelayMillis after each error, at most maxRetries times, then
 * passes the last error on.
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int retryDelayMillis;
    /**
     * Counts errors across every call on this instance and is never reset, so maxRetries bounds
     * the total retries of one instance. With maxRetries 2, the first two errors each wait
     * retryDelayMillis and the third is passed on.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                if (++retryCount <= maxRetries) {
                    return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
