package o_com.heytap.msp.sdk.base;

/**
 * State the MSP SDK shares across its agents.
 */
public class BaseSdkAgent {
    /** The status of the app-download guide the account app showed; -1 when none was shown. */
    public static int sAppDownGuideStatus = -1;
}
