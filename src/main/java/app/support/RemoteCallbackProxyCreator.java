/*
 * Parcelable creator that rebuilds a RemoteCallbackProxy by handing the Parcel to its Parcel
 * constructor, and that sizes typed arrays for it.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteCallbackProxyCreator implements Parcelable.Creator<RemoteCallbackProxy> {
    @Override
    public RemoteCallbackProxy createFromParcel(Parcel source) {
        return new RemoteCallbackProxy(source);
    }

    @Override
    public RemoteCallbackProxy[] newArray(int size) {
        return new RemoteCallbackProxy[size];
    }
}
