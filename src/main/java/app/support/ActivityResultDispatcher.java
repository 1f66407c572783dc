/*
 * Routes an activity result back to the request that started it. The request code must match the
 * pending request's code. An optional shared result handler is then told the request id, and an
 * optional callback gets either onError or onSuccess with the result's extras. PendingRequest
 * carries the id, code and intent, and can be written to and restored from a parcel.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class ActivityResultDispatcher
{

  /**
   * Static, so one handler is shared by every call; when it is null, that notification step is
   * skipped.
   */
  private static ResultHandler resultHandler;

  public static boolean handleActivityResult(Context context, PendingRequest pendingRequest,
                                             int requestCode, Intent
                                                 data, ResultCallback callback)
  {
    // Check if activity result is associated with corresponding caller's activity.
    if (requestCode != pendingRequest.getRequestCode()){
      return false;
    }

    if (resultHandler != null) {
      resultHandler.handleResult(context,pendingRequest.getRequestId());
    }

    if (callback != null) {
      // Passes data's extras to either callback; a cancelled activity gives no data and no extras.
      if (IntentUtils.isError(data)) {
        callback.onError(pendingRequest, IntentUtils.getError(data), data.getExtras());
      } else {
        callback.onSuccess(pendingRequest, data != null ? data.getExtras() : null);
      }
    }
    return true;
  }

  public interface ResultCallback {

    void onSuccess( PendingRequest pendingRequest, Bundle data );

    void onError( PendingRequest pendingRequest, Exception error, Bundle data );
  }

  public static class PendingRequest implements Parcelable {

    public static final Creator<PendingRequest> CREATOR = new PendingRequestCreator();
    private UUID requestId;
    private int requestCode;
    private Intent data;

    PendingRequest(Parcel parcel)
    {
      // Reads fields in the same order writeToParcel writes them: id string, intent, then code;
      // changing either side alone breaks restoring.
      requestId = UUID.fromString(parcel.readString());
      data = parcel.readParcelable(null);
      requestCode = parcel.readInt();
    }


    public Intent getData() {
      return data;
    }

    public UUID getRequestId() {
      return requestId;
    }

    public int getRequestCode() {
      return requestCode;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

      dest.writeString(requestId.toString());
      dest.writeParcelable(data,0);
      dest.writeInt(requestCode);
    }
  }

}
