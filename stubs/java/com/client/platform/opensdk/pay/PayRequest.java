// Stand-in for the pay SDK's request to the pay app's cashier: the fields the plug-in fills.
package com.client.platform.opensdk.pay;

public class PayRequest {
    public boolean mIsSinglePay;
    public String mToken;
    public String mCountryCode;
    public String mCurrencyCode;
    /** In yuan. */
    public double mAmount;
    public String mCurrencyName;
    public float mExchangeRatio;
    public String mProductDesc;
    public String mProductName;
    public String mPackageName;
    public String mAttach;
    public int mCount;
    public String mTagKey;
    public String mAppVersion;
    public int mGameSdkVersion;
    public String extraInfo;
    public float mChargeLimit;
    public int mType;
    public String mAutoOrderChannel;
    public String mPartnerId;
    public String mSource;
    public String mPartnerOrder;
    public String mNotifyUrl;
    public String mSign;
    public int mAutoRenew;
    public String signAgreementNotifyUrl;
    public String renewalExtra;
    public String acrossScreen;
}
