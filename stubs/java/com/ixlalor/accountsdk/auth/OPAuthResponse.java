// Stand-in for the OnePlus account SDK's answer channel: a Parcelable that carries the asker's
// listener to the authorization screen (as a Binder, so it crosses an Intent within the process).
package com.ixlalor.accountsdk.auth;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ixlalor.accountsdk.AuthCallbacks;

public class OPAuthResponse implements Parcelable {

    private static class ListenerBinder extends Binder {
        final AuthCallbacks.Listener listener;

        ListenerBinder(AuthCallbacks.Listener listener) {
            this.listener = listener;
        }
    }

    private final ListenerBinder binder;

    public OPAuthResponse(AuthCallbacks.Listener listener) {
        binder = new ListenerBinder(listener);
    }

    private OPAuthResponse(Parcel in) {
        binder = (ListenerBinder) in.readStrongBinder();
    }

    public void onResult(Bundle result) throws RemoteException {
        binder.listener.onResult(result);
    }

    public void onCancelled() throws RemoteException {
        binder.listener.onCancelled();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }

    public static final Creator<OPAuthResponse> CREATOR = new Creator<OPAuthResponse>() {
        @Override
        public OPAuthResponse createFromParcel(Parcel in) {
            return new OPAuthResponse(in);
        }

        @Override
        public OPAuthResponse[] newArray(int size) {
            return new OPAuthResponse[size];
        }
    };
}
