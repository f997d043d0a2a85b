package com.valledor.clock.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One media file found on the device. Two models are equal when they have the same path, so a
 * selection passed through an Intent still matches the scanned items.
 */
public class MediaModel implements Parcelable {

    public static final int FLAG_IMAGE = 0;
    public static final int FLAG_AUDIO = 1;
    public static final int FLAG_VIDEO = 2;

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    private final String path;
    private final int flag;
    /** "mm:ss" for audio and video, "" for images. */
    private final String duration;

    /**
     * duration null becomes "", so this constructor never leaves duration null; path may still be
     * null.
     */
    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration == null ? "" : duration;
    }

    protected MediaModel(Parcel in) {
        path = in.readString();
        flag = in.readInt();
        duration = in.readString();
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaModel)) return false;
        // Only path is compared, so the same path with another flag or duration is equal; two null
        // paths are equal.
        return Objects.equals(path, ((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals so equal models hash alike in sets and maps.
        return Objects.hashCode(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads: path, flag, duration.
        dest.writeString(path);
        dest.writeInt(flag);
        dest.writeString(duration);
    }
}
