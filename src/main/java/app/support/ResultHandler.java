/*
 * Callback contract that receives the context and the UUID of the pending request whose activity
 * result arrived.
 */
package app.support;

import android.content.Context;

import java.util.UUID;

/**
 * Told of each activity result that matches a pending request, by the request's id.
 */
public interface ResultHandler {
    void handleResult(Context context, UUID requestId);
}
