/*
 * Builds a parameter map that describes a jump to a target screen, then launches it or checks
 * whether it can be launched. LauncherBuilder writes every value into one shared HashMap through
 * typed wrapper helpers, and also holds an optional listener, a context and a ContentValues for
 * raw bytes. build() hands these to the private constructor, and launch() forwards them to
 * launchWithCallback. That method picks a route from the API level, SdkCompat and ProviderSupport.
 * canLaunch and canOpenCta first require the handling package to be installed and enabled for
 * known sources, then query a provider and treat result code 1 as success.
 */
package o_com.cdo.oaps.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o_com.cdo.oaps.ByteEncoder;
import o_com.cdo.oaps.GameCenterChecker;
import o_com.cdo.oaps.LaunchHelper;
import o_com.cdo.oaps.MarketChecker;
import o_com.cdo.oaps.MarketPackages;
import o_com.cdo.oaps.BaseParams;
import o_com.cdo.oaps.OpsChecker;
import o_com.cdo.oaps.ProviderSupport;
import o_com.cdo.oaps.SdkCompat;
import o_com.cdo.oaps.UrlBuilder;
import o_com.cdo.oaps.UriParams;
import o_com.cdo.oaps.api.callback.LaunchCallback;
import o_com.cdo.oaps.compat.launcher.impl.CompatLauncher;
import o_com.cdo.oaps.params.DetailParams;
import o_com.cdo.oaps.params.ParamsHelper;
import o_com.cdo.oaps.params.PageParams;
import o_com.cdo.oaps.params.ResultParams;
import o_com.cdo.oaps.params.SearchParams;
import o_com.cdo.oaps.params.SupportParams;
import o_com.cdo.oaps.params.TypeParams;

/**
 * Instances come only from LauncherBuilder.build() because the constructor is private; launch()
 * can be called repeatedly and reuses the same map, callback and values each time.
 */
public class OapsLauncher {

    /**
     * SOURCE_OAPS is the scheme written into the query maps built by canOpen, canOpenAd, canLaunch
     * and canOpenCta, while the source constants are compared against the host to choose package
     * checks and fallback checkers.
     */
    public static final String SOURCE_OAPS = "oaps";
    public static final String SOURCE_MARKET = "mk";
    public static final String SOURCE_GAME_CENTER = "gc";
    public static final String INSTANT = "instant";

    // const value
    public static final String PATH_HOME = "/home";
    public static final String PATH_SEARCH = "/search";
    public static final String PATH_SEARCH_DETAIL = "/searchd";
    public static final String PATH_DETAIL = "/dt";
    public static final String PATH_DETAIL_DOWNLOAD = "/dtd";
    public static final String PATH_VIP = "/vip";
    public static final String PATH_WELFARE = "/welfare";
    public static final String PATH_APP = "/app";

    /**
     * These fields are the builder's own objects, not copies, so a builder modified after build()
     * also changes what a later launch() sends.
     */
    Map<String, Object> params;
    LaunchCallback callback;
    Context context;
    ContentValues values;

    /**
     * Setters write into one map, so a later setter for the same key overwrites an earlier one.
     * Note the mapping: setSource writes the scheme, setTarget the host and setVersion the path,
     * and the launch and check methods later read the host and path as source and target.
     */
    public static class LauncherBuilder {
        Map<String, Object> params = new HashMap<>();
        LaunchCallback listener;
        Context context;
        ContentValues values;

        /**
         * Private so that builders are obtained only through newBuilder().
         */
        private LauncherBuilder() {
        }

        public LauncherBuilder setSource(String source) {
            BaseParams.of(params).setScheme(source);
            return this;
        }

        public LauncherBuilder setTarget(String target) {
            BaseParams.of(params).setHost(target);
            return this;
        }

        public LauncherBuilder setVersion(String version) {
            BaseParams.of(params).setPath(version);
            return this;
        }

        public LauncherBuilder setSubPath(String subPath) {
            ParamsHelper.from(params).setSubPath(subPath);
            return this;
        }

        public LauncherBuilder setPage(String page) {
            PageParams.wrap(params).setPage(page);
            return this;
        }

        public LauncherBuilder setTimeout(long timeout) {
            DetailParams.wrap(params).setTimeout(timeout);
            return this;
        }

        public LauncherBuilder setTitle(String title) {
            DetailParams.wrap(params).setTitle(title);
            return this;
        }

        public LauncherBuilder setDescription(String description) {
            DetailParams.wrap(params).setDescription(description);
            return this;
        }

        public LauncherBuilder setType(int type) {
            TypeParams.wrap(params).setType(type);
            return this;
        }

        public LauncherBuilder setSearchKey(String searchKey) {
            SearchParams.wrap(params).setKeyword(searchKey);
            return this;
        }

        /**
         * The direct flag is stored as the string "1", not a boolean.
         */
        public LauncherBuilder enableDirect() {
            ParamsHelper.from(params).setDirectFlag("1");
            return this;
        }

        public LauncherBuilder setReferrer(String referrer) {
            ParamsHelper.from(params).setReferrer(referrer);
            return this;
        }

        public LauncherBuilder setCampaign(String campaign) {
            ParamsHelper.from(params).setCampaign(campaign);
            return this;
        }

        public LauncherBuilder setChannel(String channel) {
            ParamsHelper.from(params).setChannel(channel);
            return this;
        }

        public LauncherBuilder setToken(String token) {
            ParamsHelper.from(params).setToken(token);
            return this;
        }

        public LauncherBuilder setMd5(String md5) {
            ParamsHelper.from(params).put("md5", md5);
            return this;
        }

        public LauncherBuilder setPosition(String position) {
            ParamsHelper.from(params).put("p", position);
            return this;
        }

        /**
         * Silent mode is written through both DetailParams and PageParams, so it is set under
         * whichever keys each wrapper uses.
         */
        public LauncherBuilder enableSilentMode() {
            DetailParams.wrap(params).setSilent(true);
            PageParams.wrap(params).setSilent(true);
            return this;
        }

        public LauncherBuilder setChangedPackage(String changedPackage) {
            ParamsHelper.from(params).put("chpkg", changedPackage);
            return this;
        }

        public LauncherBuilder setListener(LaunchCallback callback) {
            this.listener = callback;
            return this;
        }

        public LauncherBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Entries parsed from the URL replace any existing keys with the same name, so values set
         * before this call can be lost; call it before setters whose values must win.
         */
        public LauncherBuilder mergeUrl(String url) {
            params.putAll(UriParams.parse(url));
            return this;
        }

        public LauncherBuilder setTag(int tag) {
            ParamsHelper.from(params).put("tag", tag);
            return this;
        }

        public LauncherBuilder setTpType(int tpType) {
            ParamsHelper.from(params).put("tp", tpType);
            return this;
        }

        public LauncherBuilder setAdId(int adId) {
            ParamsHelper.from(params).put("adid", adId);
            return this;
        }

        public LauncherBuilder setAdPos(String adPos) {
            ParamsHelper.from(params).put("adpos", adPos);
            return this;
        }

        public LauncherBuilder setAdContent(String adContent) {
            ParamsHelper.from(params).put("adcontent", adContent);
            return this;
        }

        /**
         * Same overwrite rule as mergeUrl: keys from the given map replace ones already present.
         */
        public LauncherBuilder putAllParams(Map<String, Object> params) {
            this.params.putAll(params);
            return this;
        }

        /**
         * The raw bytes go into ContentValues under "byd" for the provider route, and an encoded
         * copy goes into the map so routes that carry only the map still hold the data. Calling
         * this again replaces the whole ContentValues, keeping only the last data.
         */
        public LauncherBuilder setData(byte[] data) {
            values = new ContentValues();
            values.put("byd", data);
            ResultParams.obtain(params).setEncodedData(ByteEncoder.encode(data));
            return this;
        }

        /**
         * A ContentValues is created when setData was never called, so the launch path always
         * receives a non-null values; context and listener may still be null.
         */
        public OapsLauncher build() {
            if (values == null)
                values = new ContentValues();
            return new OapsLauncher(context, params, listener, values);
        }
    }

    public static LauncherBuilder newBuilder() {
        return new LauncherBuilder();
    }

    public void launch() {
        launchWithCallback(context, params, callback, values);
    }

    private OapsLauncher(Context context, Map<String, Object> params, LaunchCallback callback, ContentValues values) {
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.values = values;
    }

    /**
     * 根据参数执行跳转，返回跳转结果。
     */
    @Deprecated
    public static Map<String, Object> launchLegacy(Context context, Map<String, Object> params) {
        // A non-null cursor from the provider is read as the result. Otherwise the call falls back
        // to a compatibility launch and builds its own result map, with code 1 for success and -8
        // for failure.
        Cursor cursor = LaunchHelper.launchForResult(context, params);
        if (cursor != null) {
            return LaunchHelper.readResult(cursor);
        } else {
            Map<String, Object> result = new HashMap<>();
            boolean success;
            // Paths "/deskdown" and "/predown" use the download form of the compatibility launch;
            // every other path uses the plain launch.
            if ("/deskdown".equals(ParamsHelper.from(params).getPath()) || "/predown".equals(ParamsHelper.from(params).getPath())) {
                success = CompatLauncher.launchDownload(context, params);
            } else {
                success = CompatLauncher.launch(context, params);
            }
            if (success) {
                ResultParams.obtain(result).setCode(1).setMessage("call success");
            } else {
                ResultParams.obtain(result).setCode(-8).setMessage("fail: fail to launch by compatibility way");
            }
            return result;
        }

    }

    /**
     * 根据参数执行跳转，同时设置回调。
     */
    public static void launchWithCallback(Context context, Map<String, Object> params,
                                          LaunchCallback callback) {
        // An empty ContentValues is supplied so the provider route always gets a non-null values
        // object.
        launchWithCallback(context, params, callback, new ContentValues());
    }

    /**
     * 根据参数执行跳转，同时设置回调及其他参数。
     */
    public static void launchWithCallback(Context context, Map<String, Object> params,
                                          LaunchCallback callback, ContentValues values) {
        // The SdkCompat check runs only from Android Q upward. On API 28, for example, the first
        // clause is false and the choice goes straight to ProviderSupport, whatever SdkCompat
        // would say.
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && !SdkCompat.isAllowed(context,
                BaseParams.of(params).getHost(), BaseParams.of(params).getPath())) {
            // The callback receives the converted compatParams, not the caller's original map.
            Map<String, Object> compatParams = LaunchHelper.toCompatParams(params);
            boolean success = CompatLauncher.launch(context, compatParams);
            if (callback != null) {
                Map<String, Object> result = new HashMap<>();
                if (success) {
                    ResultParams.obtain(result).setCode(1).setMessage("call success");
                } else {
                    ResultParams.obtain(result).setCode(-8).setMessage("fail: fail to launch by compatibility way");
                }
                // On this route the callback fires synchronously, before launchWithCallback
                // returns; on the other two routes LaunchHelper handles it.
                callback.onResponse(compatParams, LaunchHelper.wrapResult(result));
            }
        } else if (ProviderSupport.isSupported(context, params)) {
            LaunchHelper.launchWithValues(context, params, callback, values);
        } else {
            // This route takes no ContentValues, so data from setData travels only in its encoded
            // form inside the map.
            LaunchHelper.launch(context, params, callback);
        }
    }

    /**
     * 判断是否可以按给定参数跳转
     */
    public static boolean canOpen(Context context, String source, String target) {
        Map<String, Object> params = new HashMap<>();
        // The given source becomes the host and the target becomes the path, with the scheme fixed
        // to SOURCE_OAPS.
        BaseParams.of(params).setScheme(SOURCE_OAPS).setHost(source).setPath(target);
        return canLaunch(context, params);
    }

    public static boolean canOpenAd(Context context, String source, String target,
                                    String adContent) {
        Map<String, Object> params = new HashMap<>();
        // The ad content is stored as the sub path before the scheme, host and path are set.
        ParamsHelper.from(params).setSubPath(adContent).setScheme(SOURCE_OAPS).setHost(source).setPath(target);
        return canLaunch(context, params);
    }

    public static boolean canOpenUrl(Context context, String url) {
        return canLaunch(context, UriParams.parse(url));
    }

    public static Map<String, Object> parseUrl(String url) {
        return UriParams.parse(url);
    }

    public static boolean canLaunch(Context context, Map<String, Object> params) {
        // For the three known sources the handling package must be enabled, and market accepts
        // either of two packages. Any other host skips this gate entirely.
        String source = BaseParams.of(params).getHost();
        if (TextUtils.equals(source, OapsLauncher.SOURCE_GAME_CENTER)) {
            if (!isPackageEnabled(context, "com.nearme.gamecenter")) {
                return false;
            }
        } else if (TextUtils.equals(source, OapsLauncher.SOURCE_MARKET)) {
            if (!isPackageEnabled(context, MarketPackages.getMarketPackage())
                    && !isPackageEnabled(context, "com.heytap.market")) {
                return false;
            }
        } else if (TextUtils.equals(source, "mk_op")) {
            if (!isPackageEnabled(context, MarketPackages.getOpMarketPackage())) {
                return false;
            }
        }
        String target = BaseParams.of(params).getPath();
        boolean result = false;
        // Without provider support the market and op-market checkers decide for their sources, and
        // the game-center checker decides for every other source.
        if (!ProviderSupport.isSupported(context, params)) {
            if (TextUtils.equals(source, SOURCE_MARKET)) {
                return MarketChecker.canHandle(context, target);
            } else if (TextUtils.equals(source, "mk_op")) {
                return OpsChecker.canHandle(context, target);
            }
            return GameCenterChecker.canHandle(context, target);
        }

        // The map is copied so that setting the "/support" path and target does not alter the
        // caller's map. The original path moves into the support target field.
        Map<String, Object> newParams = new HashMap<>();
        newParams.putAll(params);
        SupportParams.wrap(newParams)
                .setTarget(target)
                .setScheme(OapsLauncher.SOURCE_OAPS)
                .setHost(source)
                .setPath("/support");
        // A readable result with code 1 means supported. Any exception while reading leaves result
        // false.
        Cursor cursor = LaunchHelper.query(context, newParams);
        if (cursor != null) {
            try {
                List<Map<String, Object>> list = LaunchHelper.readAll(cursor);
                // The cursor is closed right after reading and again in finally; the second call
                // does nothing because closeQuietly skips cursors that are already closed.
                closeQuietly(cursor);
                Map<String, Object> resultMap = LaunchHelper.toResult(list);
                result = (1 == ResultParams.obtain(resultMap).getCode());
            } catch (Exception e) {
                // ignore
            } finally {
                closeQuietly(cursor);
            }
            return result;
        } else if (TextUtils.equals(source, SOURCE_GAME_CENTER)) {
            return GameCenterChecker.canHandle(context, target);
        } else if (TextUtils.equals(source, SOURCE_MARKET)) {
            return MarketChecker.canHandle(context, target);
        } else if (TextUtils.equals(source, "mk_op")) {
            return OpsChecker.canHandle(context, target);
        }
        return false;
    }

    /**
     * 返回当前SDK版本
     *
     * @return 当前SDK版本
     */
    public static String getVersion() {
        return "3.0.2_24f059b_190816";
    }

    /**
     * 上报数据
     */
    public static void report(String source, String target) {
        // Passes null as the extra value, unlike reportWithExtra.
        LaunchHelper.report(source, target, null);
    }

    /**
     * 上报数据
     */
    public static void reportWithExtra(String source, String target, String extra) {
        LaunchHelper.report(source, target, extra);
    }

    /**
     * 判断是否可以打开 cta 页面
     */
    public static boolean canOpenCta(Context context, String source) {
        Map<String, Object> params = new HashMap<>();
        // Same map shape as canOpen, with the path fixed to "/cta".
        BaseParams.of(params).setScheme(SOURCE_OAPS).setHost(source).setPath("/cta");

        boolean result = false;
        if (TextUtils.equals(source, OapsLauncher.SOURCE_GAME_CENTER)) {
            if (!isPackageEnabled(context, "com.nearme.gamecenter")) {
                return false;
            }
        } else if (TextUtils.equals(source, OapsLauncher.SOURCE_MARKET)) {
            if (!isPackageEnabled(context, MarketPackages.getMarketPackage())
                    && !isPackageEnabled(context, "com.heytap.market")) {
                return false;
            }
        } else if (TextUtils.equals(source, "mk_op")) {
            if (!isPackageEnabled(context, MarketPackages.getOpMarketPackage())) {
                return false;
            }
        }
        // Unlike canLaunch, there is no checker fallback, so without provider support the answer
        // is false.
        if (!ProviderSupport.isSupported(context, params)) {
            return false;
        }

        // The map is turned into a URL string and queried directly, without the "/support" rewrite
        // used by canLaunch.
        Cursor cursor = LaunchHelper.queryUri(context, Uri.parse(UrlBuilder.build(params)));
        if (cursor != null) {
            try {
                List<Map<String, Object>> list = LaunchHelper.readAll(cursor);
                closeQuietly(cursor);
                Map<String, Object> resultMap = LaunchHelper.toResult(list);
                result = (1 == ResultParams.obtain(resultMap).getCode());
            } catch (Exception e) {
                // ignore
            } finally {
                closeQuietly(cursor);
            }
            return result;
        }
        return false;
    }

    /**
     * Null and already-closed cursors are ignored, and exceptions thrown by close() are swallowed.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Returns false when the lookup throws, for example because the package is not installed, or
     * when no application info is present. An installed but disabled package also gives false
     * because applicationInfo.enabled is returned.
     */
    public static boolean isPackageEnabled(Context context, String pkgName) {
        boolean result = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null && info.applicationInfo != null) {
                result = info.applicationInfo.enabled;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
