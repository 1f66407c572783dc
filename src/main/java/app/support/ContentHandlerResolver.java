package app.support;

/**
 * Resolves a content handler for a given type.
 */
public interface ContentHandlerResolver {
    /**
     * Attempt to fetch a content handler for a type.
     *
     * @param type the type of the data for which to get a handler
     * @return the corresponding content handler
     */
    ContentHandler getHandler(String type);
}
