/*
 * Wraps a binder-backed response interface read from a Parcel, so results or errors can be sent
 * back across processes. writeToParcel writes the same binder back out. A RemoteException while
 * sending is swallowed, and the caller gets no failure signal.
 */
package app.support;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Helper class for creating a wrapper around {@link RemoteResponse}
 * that can be serialized and sent to another process.
 */
public class RemoteCallbackProxy implements Parcelable {
    private AccountManagerResponse remote;

    public RemoteCallbackProxy(Parcel in) {
        // The constructor rebuilds the interface from the strong binder that writeToParcel writes,
        // so the two must stay symmetric.
        remote = AccountManagerResponse.AccountManagerResponseStub.asInterface(in.readStrongBinder());
    }

    public void sendBundle(Bundle response) {
        try {
            remote.onResult(response);
        } catch (RemoteException e) {
        }
    }

    public void sendEvent(int errorCode, String errorMessage) {
        try {
            remote.onError(errorCode, errorMessage);
        } catch (RemoteException e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStrongBinder(remote.asBinder());
    }

    public static final Creator<RemoteCallbackProxy> CREATOR = new RemoteCallbackProxyCreator();
}
