package com.oppo.usercenter.opensdk.dialog.register;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The quick registration's shared types: the account being registered, and the callback of its
 * steps.
 */
public class UCRegisterCallback {

    /**
     * The account being registered: a mobile number (with its country calling code, e.g. "+86") or
     * an email, and the server's token for this registration.
     */
    public static class UCRegisterEntity implements Parcelable {
        public boolean isEmail;
        public String registerName;
        public String countryCallingCode;
        public String processToken;

        public UCRegisterEntity() {
        }

        private UCRegisterEntity(Parcel in) {
            isEmail = in.readInt() != 0;
            registerName = in.readString();
            countryCallingCode = in.readString();
            processToken = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isEmail ? 1 : 0);
            dest.writeString(registerName);
            dest.writeString(countryCallingCode);
            dest.writeString(processToken);
        }

        public static final Creator<UCRegisterEntity> CREATOR = new Creator<UCRegisterEntity>() {
            @Override
            public UCRegisterEntity createFromParcel(Parcel in) {
                return new UCRegisterEntity(in);
            }

            @Override
            public UCRegisterEntity[] newArray(int size) {
                return new UCRegisterEntity[size];
            }
        };
    }

    /**
     * The flow that shows the registration's steps: back, a request's loading state, and the SMS
     * code checked.
     */
    public interface RegisterProcessCallback {
        void onBack();

        void showLoading();

        void hideLoading();

        void onSmsCodeChecked(UCRegisterEntity entity);
    }
}
