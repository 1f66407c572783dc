/*
 * Holds the connection manager URI of one BOSH session, fixed at construction.
 */
package app.support;

/**
 * State of one BOSH connection: the connection manager it talks to.
 */
final class BoshSession {

    private final String uri;

    BoshSession(String uri) {
        this.uri = uri;
    }

    String getUri() {
        return uri;
    }
}
