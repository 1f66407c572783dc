/*
 * Rebuilds PendingRequest objects from a parcel by delegating to its package-private parcel
 * constructor, and allocates typed arrays for the parcelable framework.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

final class PendingRequestCreator implements Parcelable.Creator<ActivityResultDispatcher.PendingRequest> {
  @Override
  public ActivityResultDispatcher.PendingRequest createFromParcel(Parcel source) {
    return new ActivityResultDispatcher.PendingRequest(source);
  }

  @Override
  public ActivityResultDispatcher.PendingRequest[] newArray(int size) {
    return new ActivityResultDispatcher.PendingRequest[size];
  }
}
