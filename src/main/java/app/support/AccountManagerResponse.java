/*
 * Carries account-manager results across a Binder boundary under the descriptor
 * android.accounts.IAccountManagerResponse. The stub receives incoming transactions and turns code
 * 1 into onResult and code 2 into onError. The proxy packs the same two calls into parcels and
 * sends them one-way. Both sides must agree on the descriptor, the transaction codes and the order
 * of fields, or enforceInterface fails or values are read out of step.
 */
package app.support;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountManagerResponse extends IInterface {
  public void onResult(Bundle result) throws RemoteException;

  public void onError(int errorCode, String errorMessage) throws RemoteException;

  abstract class AccountManagerResponseStub extends Binder implements AccountManagerResponse {
    public AccountManagerResponseStub() {
      // Registering under the descriptor lets queryLocalInterface return this object, so
      // in-process callers of asInterface get it directly instead of a proxy.
      this.attachInterface(this, "android.accounts.IAccountManagerResponse");
    }

    public static AccountManagerResponse asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      } else {
        IInterface localInterface = binder.queryLocalInterface("android.accounts.IAccountManagerResponse");
        // A null binder yields null. A binder from another process has no local interface and is
        // wrapped in a proxy that forwards every call through transact.
        return localInterface != null && localInterface instanceof AccountManagerResponse?(AccountManagerResponse)localInterface:new AccountManagerResponseProxy(binder);
      }
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
      case 1:
        data.enforceInterface("android.accounts.IAccountManagerResponse");
        Bundle result;
        // The leading int is the presence flag the proxy writes: 0 means a null Bundle, and any
        // other value means a Bundle follows in the parcel.
        if(0 != data.readInt()) {
          result = Bundle.CREATOR.createFromParcel(data);
        } else {
          result = null;
        }

        this.onResult(result);
        return true;
      case 2:
        data.enforceInterface("android.accounts.IAccountManagerResponse");
        // Arguments are read in the order the proxy writes them: the error code first, then the
        // message.
        this.onError(data.readInt(), data.readString());
        return true;
      // Answers descriptor queries. Nothing is written to reply for codes 1 and 2, because the
      // proxy sends those one-way with no reply parcel.
      case INTERFACE_TRANSACTION:
        reply.writeString("android.accounts.IAccountManagerResponse");
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    static class AccountManagerResponseProxy implements AccountManagerResponse {
      private IBinder remote;

      AccountManagerResponseProxy(IBinder remote) {
        this.remote = remote;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public void onResult(Bundle params) throws RemoteException {
        Parcel _data = Parcel.obtain();

        try {
          _data.writeInterfaceToken("android.accounts.IAccountManagerResponse");
          if(params != null) {
            _data.writeInt(1);
            params.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }

          // FLAG_ONEWAY returns without waiting for the receiver, so an exception thrown by
          // onResult on the other side is never reported back here.
          this.remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
          // The obtained parcel is recycled even when transact throws.
          _data.recycle();
        }

      }

      public void onError(int errorCode, String errorMessage) throws RemoteException {
        Parcel _data = Parcel.obtain();

        try {
          _data.writeInterfaceToken("android.accounts.IAccountManagerResponse");
          _data.writeInt(errorCode);
          _data.writeString(errorMessage);
          this.remote.transact(2, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }

      }
    }
  }
}
