/*
 * Holds the settings and wait-queue state for limiting tasks to a pool size over an executor; the
 * defaults are 8 slots on the provider's executor.
 */
package app.support;

import java.util.concurrent.Executor;

class BoundedExecutor {
  private final Object lock = new Object();
  private final Executor executor;
  private final int poolSize;
  private Waiter head = null;
  private int count = 0;

  BoundedExecutor(final int size) {
    this(size, ExecutorProvider.getExecutor());
  }

  BoundedExecutor(final int size, final Executor executor) {
    poolSize = size;
    this.executor = executor;
  }

  BoundedExecutor() {
    this(8);
  }

  class Waiter
  {
  }
}
