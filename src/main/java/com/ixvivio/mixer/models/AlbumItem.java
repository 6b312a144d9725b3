/*
 * Carries one related app's title, logo URL and link so a list of them can travel between
 * activities as Parcelable Intent extras. writeToParcel and CREATOR are the two halves of that
 * trip.
 */
package com.ixvivio.mixer.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A related app: its title, the URL of its logo and the URL that opens it.
 */
public class AlbumItem implements Parcelable {
    private final String title;
    private final String thumbnail;
    private final String url;

    public AlbumItem(String title, String thumbnail, String url) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order title, thumbnail, url must match the read order in createFromParcel, or
        // the fields come back swapped.
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(url);
    }

    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the three reads fill title, thumbnail
            // and url in the order they were written.
            return new AlbumItem(in.readString(), in.readString(), in.readString());
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };
}
