package com.fennotro.audioeditor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio file handed to the trimmer as its "audioInfo" extra: its path (a uri string), its
 * title, its length in whole seconds and the range already chosen in it (start and end second).
 */
public class AudioInfo implements Parcelable {

    private final String path;
    private final String title;
    private final int duration;
    private final int startTime;
    private final int endTime;

    public AudioInfo(String path, String title, int duration, int startTime, int endTime) {
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    protected AudioInfo(Parcel in) {
        path = in.readString();
        title = in.readString();
        duration = in.readInt();
        startTime = in.readInt();
        endTime = in.readInt();
    }

    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(title);
        dest.writeInt(duration);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
    }
}
