/*
 * Holds one account's identity, contact fields, token key, ticket, role id and login history, and
 * converts it to JSON and back. toString writes each field under its own name, with the last login
 * date as epoch milliseconds, and toAccountInfo rebuilds a record from that text. Identity is the
 * uid alone, and both equals and hashCode use it, so a set or map keeps one record per uid.
 * getCryptUid and getShowAccountName derive the stored key and the shown name from the fields.
 */
package com.nearme.gamecenter.sdk.framework.interactive.account.bean;

import android.text.TextUtils;

import com.nearme.gamecenter.sdk.base.utils.EncryptUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * A logged-in account: who it is, its token, and how often and when it last logged in here.
 * toString() gives it as JSON, which toAccountInfo reads back.
 */
public class AccountInfo implements Serializable {
    /**
     * Fixes the serialization version so Java serialization does not derive one from the class's
     * current shape.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String channel;
    private String adID;
    private String username;
    private String mobile;
    private String email;
    private String status;
    private String tokenKey;
    /**
     * ticket and recentAltId have setters but no getters here; they leave the object only through
     * the JSON of toString.
     */
    private String ticket;
    private String recentAltId;
    private int loginTimes;
    private Date lastLoginDate;
    private boolean lastLoginUser;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setRecentAltId(String recentAltId) {
        this.recentAltId = recentAltId;
    }

    public int getLoginTimes() {
        return loginTimes;
    }

    public void setLoginTimes(int loginTimes) {
        this.loginTimes = loginTimes;
    }

    /**
     * Adds one to the count; toAccountInfo restores the count from JSON and reads 0 when the key
     * is missing.
     */
    public void addLoginTimes() {
        loginTimes++;
    }

    public Date getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(Date lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public boolean isLastLoginUser() {
        return lastLoginUser;
    }

    public void setLastLoginUser(boolean lastLoginUser) {
        this.lastLoginUser = lastLoginUser;
    }

    /** The name shown for the account: its user name, else its mobile, else its e-mail. */
    public String getShowAccountName() {
        if (!TextUtils.isEmpty(username)) {
            return username;
        }
        return !TextUtils.isEmpty(mobile) ? mobile : email;
    }

    /** The uid as the account store keys it (encrypted), or "" without a uid. */
    public String getCryptUid() {
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        // A failed encryption also gives "", so callers cannot tell a missing uid from a failed
        // one.
        try {
            return EncryptUtil.encrypt(EncryptUtil.KEY, uid);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null fields are left out, and
            // optString(key, null) reads them back as null.
            json.put("uid", uid).put("channel", channel).put("adID", adID).put("username", username)
                    .put("mobile", mobile).put("email", email).put("status", status)
                    .put("tokenKey", tokenKey).put("ticket", ticket).put("recentAltId", recentAltId)
                    .put("loginTimes", loginTimes).put("lastLoginUser", lastLoginUser);
            if (lastLoginDate != null) {
                json.put("lastLoginDate", lastLoginDate.getTime());
            }
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked to keep toString's signature.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Reads what toString() wrote; null for text that is not such JSON. */
    public static AccountInfo toAccountInfo(String json) {
        try {
            JSONObject o = new JSONObject(json);
            AccountInfo info = new AccountInfo();
            info.uid = o.optString("uid", null);
            info.channel = o.optString("channel", null);
            info.adID = o.optString("adID", null);
            info.username = o.optString("username", null);
            info.mobile = o.optString("mobile", null);
            info.email = o.optString("email", null);
            info.status = o.optString("status", null);
            info.tokenKey = o.optString("tokenKey", null);
            info.ticket = o.optString("ticket", null);
            info.recentAltId = o.optString("recentAltId", null);
            // Missing keys read as 0 and false; a lastLoginDate that is not a number makes getLong
            // throw, and the whole record then comes back null.
            info.loginTimes = o.optInt("loginTimes");
            info.lastLoginUser = o.optBoolean("lastLoginUser");
            if (o.has("lastLoginDate")) {
                info.lastLoginDate = new Date(o.getLong("lastLoginDate"));
            }
            return info;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** Two records of the same uid are one account. */
    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null uids as equal, so two records without a uid count as
        // one account.
        return o instanceof AccountInfo && TextUtils.equals(uid, ((AccountInfo) o).uid);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null uid hashes to 0, and null uids are all equal there.
        return uid == null ? 0 : uid.hashCode();
    }
}
