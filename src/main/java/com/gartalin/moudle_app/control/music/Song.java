/*
 * A plain mutable holder for one track, filled field by field through setters and read back
 * through getters. The file name and duration have setters but no getters, so only code inside
 * this class could read them back.
 */
package com.gartalin.moudle_app.control.music;

/**
 * One audio file from the media store. Equality is identity: the play lists find and remove the
 * very entries they hold.
 */
public class Song {

    private String path;
    private String title;
    private String artist;
    private String album;
    private String songFileName;
    /**
     * Stays 0 until setDuration runs, and the setter stores any value, negative included.
     */
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setSongFileName(String songFileName) {
        this.songFileName = songFileName;
    }

    /**
     * Length in milliseconds.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }
}
