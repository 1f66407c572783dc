/*
 * Generic deferred work, producing a result of type T.
 */
package app.support;

/**
 * Work run later, for example by a DeferredInvoker.
 */
public interface DeferredTask<T> {
    T execute();
}
