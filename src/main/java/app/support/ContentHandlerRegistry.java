package app.support;

public abstract class ContentHandlerRegistry {

    private static ContentHandlerRegistry instance = null;

    /**
     * The default registry is created on first call, then reused.
     */
    public static ContentHandlerRegistry getInstance() {
        if (instance == null) {
            instance = new DefaultContentHandlerRegistry();
        }
        return instance;
    }

    /**
     * The source is ignored; the action alone picks the handler.
     */
    public ContentHandler getContentHandler(String action, ContentSource source) {
        return this.createHandler(action);
    }

    public abstract ContentHandler createHandler(String action);
}
