/*
 * Holds one video entry's title, thumbnail string and video id, set once in the constructor and
 * exposed only through getters.
 */
package net.telreren.models;

public class ProgramsVideosModel {

    private String title, thumb, videoID;

    public ProgramsVideosModel(String title, String thumb, String videoID) {
        this.title = title;
        this.thumb = thumb;
        this.videoID = videoID;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getVideoID() {
        return videoID;
    }
}
