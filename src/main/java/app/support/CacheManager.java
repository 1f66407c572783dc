/*
 * Lazily builds one process-wide FileCache and clears it on request, logging a warning instead of
 * throwing if clearing fails.
 */
package app.support;

import android.content.Context;
import android.util.Log;

import com.facebook.LoggingBehavior;

import java.io.IOException;

class CacheManager {
  static final String TAG = CacheManager.class.getSimpleName();

  private static volatile FileCache instance;
  static synchronized FileCache getInstance(final Context context) {
    if (instance == null) {
      // The application context keeps the shared cache from holding on to an activity.
      instance = new FileCache(
          context.getApplicationContext(),
          TAG,
          new FileCache.FileCacheConfig()
      );
    }
    return instance;
  }

  static void clearCache(final Context context) {
    try {
      getInstance(context).clear();
    } catch (IOException e) {
      Logger.log(LoggingBehavior.CACHE, Log.WARN, TAG, "clearCache failed " + e.getMessage());
    }
  }

}
