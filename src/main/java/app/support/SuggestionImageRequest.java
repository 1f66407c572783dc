package app.support;

/**
 * A glide (swipe) suggestion request carried by SuggestionRequest.
 */
public class SuggestionImageRequest {
}
