/*
 * Collects a fixed set of hardware, OS and identifier values into one shared object and serialises
 * them to JSON. The first getInstance call builds the instance and reads every value once in the
 * constructor through DeviceUtils, RomUtils and PhoneUtils. Later calls return that same object,
 * and only the MAC address is read again, while it is still empty or "0". The IMEI is passed
 * through PluginHelper.encode when PlatformAdapter.encodeImei is set, so the stored value and the
 * JSON carry the encoded form.
 */
package com.oppo.usercenter.opensdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.usercenter.opensdk.adapter.PlatformAdapter;
import com.oppo.usercenter.opensdk.pluginhelper.PluginHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Created by the first getInstance call and never replaced, so every value except the MAC
     * reflects the Context and device state at that first call.
     */
    private static DeviceInfo instance;
    private String androidId;
    private String cpuAbi;
    private String cpuType;
    private String deviceId;
    private String display;
    private int dpi;
    private String fingerprint;
    private String osImei;
    private String imsi;
    private String mac;
    private String model;
    private String osVerRelease;
    private String osVerSdk;
    private long ramMem;
    private long romMem;
    private String screenResolution;
    private String serialNumber;
    private String colorOsVersion;
    private String romBuildDisplay;
    private String imei1;

    /**
     * Each field is read exactly once here; apart from mac, later changes on the device are not
     * reflected in this object.
     */
    private DeviceInfo(Context context) {
        System.currentTimeMillis();
        this.androidId = DeviceUtils.getAndroidId(context);
        this.cpuAbi = DeviceUtils.getCpuAbi();
        this.cpuType = DeviceUtils.getCpuType();
        this.deviceId = DeviceUtils.getDeviceId(context);
        this.display = DeviceUtils.getDisplay();
        this.dpi = DeviceUtils.getDpi(context);
        this.fingerprint = DeviceUtils.getFingerprint();
        this.osImei = DeviceUtils.getOsImei(context);
        this.mac = DeviceUtils.getMac(context);
        this.model = DeviceUtils.getModel();
        this.osVerRelease = DeviceUtils.getOsVerRelease();
        this.osVerSdk = DeviceUtils.getOsVerSdk();
        this.ramMem = DeviceUtils.getRamMem(context);
        this.romMem = DeviceUtils.getRomMem(context);
        this.screenResolution = DeviceUtils.getScreenResolution(context);
        this.serialNumber = DeviceUtils.getSerialNumber();
        this.colorOsVersion = RomUtils.getColorOsVersion();
        this.romBuildDisplay = DeviceUtils.getRomBuildDisplay();
        String imei1 = PhoneUtils.getImei(context);
        // Encoding applies only when the flag is set and a non-empty IMEI was read; otherwise the
        // raw value, possibly empty or null, is stored unchanged.
        if(PlatformAdapter.encodeImei && !TextUtils.isEmpty(imei1)){
            imei1 = PluginHelper.encode(imei1);
        }
        this.imei1 = imei1;
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances or interleave the MAC
     * refresh.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if(instance == null) {
            instance = new DeviceInfo(context);
        }
        // the MAC address may have been unavailable when the instance was created
        if(TextUtils.isEmpty(instance.mac) || "0".equals(instance.mac)) {
            // Because "0" counts as missing, each later call retries the lookup until a real value
            // is stored.
            instance.mac = DeviceUtils.getMac(context);
        }

        return instance;
    }

    /**
     * Builds a new object on every call; several JSON keys differ from the field names
     * (serialNumber becomes "serNum", colorOsVersion becomes "colorOSVersion"). Callers must
     * handle a null return, which happens when a put throws JSONException.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("androidId", this.androidId);
            json.put("cpuAbi", this.cpuAbi);
            json.put("cpuType", this.cpuType);
            json.put("deviceId", this.deviceId);
            json.put("display", this.display);
            // dpi, ramMem and romMem are written as JSON numbers, not strings.
            json.put("dpi", this.dpi);
            json.put("fingerprint", this.fingerprint);
            json.put("osImei", this.osImei);
            json.put("imsiList", this.imsi);
            json.put("mac", this.mac);
            json.put("model", this.model);
            json.put("osVerRelease", this.osVerRelease);
            json.put("osVerSdk", this.osVerSdk);
            json.put("ramMem", this.ramMem);
            json.put("romMem", this.romMem);
            json.put("screenResolution", this.screenResolution);
            json.put("serNum", this.serialNumber);
            json.put("colorOSVersion", this.colorOsVersion);
            json.put("romBuildDisplay", this.romBuildDisplay);
            // Carries the encoded IMEI when encoding was applied in the constructor.
            json.put("imei1", this.imei1);
            return json;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String getOsImei() {
        return this.osImei;
    }

    /**
     * Returns the same possibly encoded value that toJson writes under "imei1".
     */
    public String getImei1() {
        return this.imei1;
    }

    public String getMac() {
        return this.mac;
    }

    public String getModel() {
        return this.model;
    }

    public String getAndroidId() {
        return this.androidId;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getColorOsVersion() {
        return this.colorOsVersion;
    }

    public String getRomBuildDisplay() {
        return this.romBuildDisplay;
    }
}
