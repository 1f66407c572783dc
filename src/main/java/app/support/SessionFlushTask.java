/*
 * Timer task that flushes stored app events once for each distinct application id that
 * AppEventsLogger currently tracks.
 */
package app.support;

import com.facebook.AppEventsLogger;

import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

public final class SessionFlushTask extends TimerTask {
  @Override
  public void run() {
    // A set is used so that several token/app pairs sharing one application id lead to a single
    // flush.
    Set<String> applicationIds = new HashSet<>();
    synchronized (AppEventsLogger.getLock()) {
      for (AppEventsLogger.AccessTokenAppIdPair accessTokenAppIdPair :
              (Set<AppEventsLogger.AccessTokenAppIdPair>) AppEventsLogger.getStateMap().keySet()) {
        applicationIds.add(accessTokenAppIdPair.getApplicationId());
      }
    }
    // The flushes run after the lock is released, so the lock is held only while the ids are
    // copied.
    for (String appId : applicationIds) {
      AppEventStorage.flushSession(appId, true);
    }
  }
}
