/*
 * A no-argument hook that implementers use to be told work is complete.
 */
package app.support;

public interface CompletionCallback {

  public void complete();

}
