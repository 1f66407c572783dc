package app.support;

import android.content.Context;
import android.util.Log;

import com.facebook.LoggingBehavior;

import java.io.IOException;

/**
 * This class holds the shared file cache and allows it to be cleared
 * */
class CacheStore {
	
	/**
	 * TAG also names the cache.
	 */
	static final String TAG = CacheStore.class.getSimpleName();
    private static volatile FileCache instance;
    
    private static final String REDIRECT_TAG = TAG + "_Redirect";

    /**
     * the method is used to create a file cache
     * */
    static synchronized FileCache getInstance(Context context) {
        if (instance == null) {
            instance = new FileCache(context.getApplicationContext(), TAG, new FileCache.FileCacheConfig());
        }
        return instance;
    }

    /**
     * The Method is used to clear the cache from FileCache Manager
     * */
    static void clearCache(Context context) {
        // A failed clear is only logged; callers never see the IOException.
        try {
            getInstance(context).clear();
        } catch (IOException e) {
        	Logger.log(LoggingBehavior.CACHE,Log.WARN, TAG, "clearCache failed " + e.getMessage());
        }
    }
}
