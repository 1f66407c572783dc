/*
 * Registry whose handler lookup passes the MIME type to the abstract createHandler.
 */
package app.support;

public abstract class ContentHandlerRegistry {

    private static ContentHandlerRegistry instance = null;

    /**
     * The first call creates a DefaultContentHandlerRegistry; later calls return that same
     * instance.
     */
    public static ContentHandlerRegistry getInstance() {
        if (instance == null) {
            instance = new DefaultContentHandlerRegistry();
        }
        return instance;
    }

    /**
     * The source is ignored; the MIME type alone picks the handler.
     */
    public ContentHandler getContentHandler(String mimeType, ContentSource source) {
        return this.createHandler(mimeType);
    }

    public abstract ContentHandler createHandler(String mimeType);
}
