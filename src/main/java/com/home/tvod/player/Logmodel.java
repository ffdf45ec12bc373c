package com.home.tvod.player;

/**
 * One watch log the player sends (videoLogNew): the content and episode ids, the log id the
 * server gave last ("0" for a new log), the watch status (start, halfplay or complete), the
 * seconds played since the last log, where playback started and stands, and the streaming
 * restriction.
 */
public class Logmodel {

    private String movieId;
    private String episodeId;
    private String videoLogId;
    private String log_temp_id;
    private String watchStatus;
    private int playerPosition;
    private int player_start_time;
    private int resumeposition;
    private boolean stream_restricted;
    private String restrict_stream_id;

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getVideoLogId() {
        return videoLogId;
    }

    public void setVideoLogId(String videoLogId) {
        this.videoLogId = videoLogId;
    }

    public String getLog_temp_id() {
        return log_temp_id;
    }

    public void setLog_temp_id(String log_temp_id) {
        this.log_temp_id = log_temp_id;
    }

    public String getWatchStatus() {
        return watchStatus;
    }

    public void setWatchStatus(String watchStatus) {
        this.watchStatus = watchStatus;
    }

    public int getPlayerPosition() {
        return playerPosition;
    }

    public void setPlayerPosition(int playerPosition) {
        this.playerPosition = playerPosition;
    }

    public int getPlayer_start_time() {
        return player_start_time;
    }

    public void setPlayer_start_time(int player_start_time) {
        this.player_start_time = player_start_time;
    }

    public int getResumeposition() {
        return resumeposition;
    }

    public void setResumeposition(int resumeposition) {
        this.resumeposition = resumeposition;
    }

    public boolean isStream_restricted() {
        return stream_restricted;
    }

    public void setStream_restricted(boolean stream_restricted) {
        this.stream_restricted = stream_restricted;
    }

    public String getRestrict_stream_id() {
        return restrict_stream_id;
    }

    public void setRestrict_stream_id(String restrict_stream_id) {
        this.restrict_stream_id = restrict_stream_id;
    }
}
