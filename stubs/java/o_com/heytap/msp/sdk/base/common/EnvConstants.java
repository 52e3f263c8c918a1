// Stand-in for the MSP SDK's environment setting: which server environment the SDK works against
// (0 release, the default; 4 a test environment; any other value pre-release).
package o_com.heytap.msp.sdk.base.common;

public class EnvConstants {

    public static int ENV = 0;
}
