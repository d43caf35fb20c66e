// Stand-in for Baidu auto-update SDK: the release the stand-in server answers with.
package com.baidu.autoupdatesdk;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUpdateInfo implements Parcelable {
    private final String versionName;
    private final long size;
    final String path;

    AppUpdateInfo(String versionName, long size, String path) {
        this.versionName = versionName;
        this.size = size;
        this.path = path;
    }

    public String getAppVersionName() {
        return versionName;
    }

    public long getAppSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeLong(size);
        dest.writeString(path);
    }

    public static final Creator<AppUpdateInfo> CREATOR = new Creator<AppUpdateInfo>() {
        @Override
        public AppUpdateInfo createFromParcel(Parcel in) {
            return new AppUpdateInfo(in.readString(), in.readLong(), in.readString());
        }

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }
    };
}
