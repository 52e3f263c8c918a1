// Stand-in for the account (user center) app's result parcel: the result of a login or token request.
package com.nearme.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class UserEntity implements Parcelable {
    private final int result;
    private final String resultMsg;
    private final String authToken;
    private final String username;

    /** result 30001001 means success. */
    public UserEntity(int result, String resultMsg, String authToken, String username) {
        this.result = result;
        this.resultMsg = resultMsg;
        this.authToken = authToken;
        this.username = username;
    }

    private UserEntity(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString());
    }

    public int getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeString(resultMsg);
        dest.writeString(authToken);
        dest.writeString(username);
    }

    public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
