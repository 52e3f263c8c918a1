// Stand-in for the OnePlus account SDK's authorization service: authorize an app, or refresh its
// token.
package com.ixlalor.accountsdk.auth;

import android.app.Activity;
import android.os.Bundle;

public interface OPAuthProvider {

    OPAuthFuture<Bundle> authorize(Activity parent, OPAuthInfo info);

    OPAuthFuture<Bundle> refresh(Activity parent, OPAuthInfo info);
}
