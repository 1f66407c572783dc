package app.support;

/**
 * Something that owns an HTTP client and hands it an EmptyResponseHandler.
 */
interface HttpClientOwner {
}
