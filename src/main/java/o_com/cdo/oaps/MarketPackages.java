package o_com.cdo.oaps;

/**
 * The app store packages that serve the "mk" and "mk_op" hosts.
 */
public class MarketPackages {

    public static String getMarketPackage() {
        return "com.oppo.market";
    }

    public static String getOpMarketPackage() {
        return "com.oneplus.market";
    }
}
