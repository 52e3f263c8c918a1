// Stand-in for the OnePlus account SDK's callbacks: what the authorization screen tells the one
// that asked for it.
package com.ixlalor.accountsdk;

import android.os.Bundle;
import android.os.RemoteException;

public interface AuthCallbacks {

    interface Listener {
        void onResult(Bundle result) throws RemoteException;

        void onCancelled() throws RemoteException;
    }
}
