package com.oppo.usercenter.opensdk.proto.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.nearme.gamecenter.sdk.base.json.JsonUtil;

import java.lang.reflect.Array;

/**
 * A user-center server reply, read from its JSON by UserCenterSdk.parseResult. A reply passes
 * between pages as a Parcelable: its JSON.
 */
public class BaseResult implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtil.toJson(this));
    }

    /**
     * The CREATOR of a reply class.
     */
    protected static <T extends BaseResult> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return JsonUtil.fromJson(source.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
