/*
 * Carries one song from the JSON song list to MusicService, with two fields the app sets during
 * playback: the paused position and a current state. It crosses process and Bundle boundaries as a
 * Parcel, so the Parcel constructor, CREATOR and writeToParcel must agree field by field. Gson
 * fills the fields by name, so each field name must match its JSON key as written, such as
 * image_url.
 */
package com.sollefen.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song as Gson reads it from a category's song list. It travels to MusicService in a Bundle,
 * so it is Parcelable. seekTo is the position in milliseconds where playback paused.
 */
public class Song implements Parcelable {
    /**
     * Fields up to image_url come from the server; seekTo and songCurrentState start at zero from
     * JSON and are changed through the setters.
     */
    private long id;
    private String name;
    private String description;
    private String audiofile;
    private String image_url;
    private int seekTo;
    private int songCurrentState;

    /**
     * Reads in exactly the order writeToParcel writes. Reordering or adding a field on one side
     * only shifts every later value, for example seekTo would read the state.
     */
    protected Song(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        audiofile = in.readString();
        image_url = in.readString();
        seekTo = in.readInt();
        songCurrentState = in.readInt();
    }

    /**
     * Android finds this field by name when it rebuilds a Song from a Bundle, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAudiofile() {
        return audiofile;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getSeekTo() {
        return seekTo;
    }

    public void setSeekTo(int seekTo) {
        this.seekTo = seekTo;
    }

    public int getSongCurrentState() {
        return songCurrentState;
    }

    public void setSongCurrentState(int songCurrentState) {
        this.songCurrentState = songCurrentState;
    }

    @Override
    public int describeContents() {
        // Zero because a Song holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(audiofile);
        dest.writeString(image_url);
        dest.writeInt(seekTo);
        dest.writeInt(songCurrentState);
    }
}
