// Stand-in for the user-center tools library: runtime flags; sIsExp is true on export
// (overseas) builds, false here.
package com.platform.usercenter.tools.os;

public class UCRuntimeEnvironment {

    public static boolean sIsExp = false;
}
