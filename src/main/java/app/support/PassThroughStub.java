/*
 * Implements Marker with no members, so instances only carry that type.
 */
package app.support;

public class PassThroughStub implements Marker {
}
