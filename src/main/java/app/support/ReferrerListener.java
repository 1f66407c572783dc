/*
 * Callback for an install referrer string and for attribution data given as string key/value
 * pairs.
 */
package app.support;

import java.util.Map;

public interface ReferrerListener {
    void onReferrerReceived(String referrer);

    void onAttributionReceived(Map<String, String> conversionData);

}
