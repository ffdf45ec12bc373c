/*
 * Holds the answer to a queue lookup as two directions, next and previous, each a pair of a
 * has-flag and a MediaQueueData. The outer class offers only getters. The nested class's fields
 * are set only by its constructor, so an item's values stay as built.
 */
package com.home.tvod.api.model;

/**
 * The up-next queue of the item playing: whether a next and a previous item exist, and each one.
 */
public class GetMediaQueueOutput {

    /**
     * Pairs with nextMediaData, as hasPrevMedia pairs with prevMediaData. Check the flag before
     * reading the data, since a reference field that was never set is null.
     */
    private boolean hasNextMedia;
    private MediaQueueData nextMediaData;
    private boolean hasPrevMedia;
    private MediaQueueData prevMediaData;

    public boolean isHasNextMedia() {
        return hasNextMedia;
    }

    public MediaQueueData getNextMediaData() {
        return nextMediaData;
    }

    public boolean isHasPrevMedia() {
        return hasPrevMedia;
    }

    public MediaQueueData getPrevMediaData() {
        return prevMediaData;
    }

    /**
     * One queue item. getDefaultPoster gives the poster passed as posterForTV; the duration is
     * kept as given.
     */
    public static class MediaQueueData {

        private String contentTitle;
        private String contentTypeID;
        private String contentUniqueID;
        private String streamUniqueID;
        private String defaultPoster;
        private String description;
        private String duration;
        private String episodeNo;
        private String seasonNo;

        /**
         * Every value is kept as the String passed in, with no parsing or null check, including
         * the ids, the episode and season numbers and the duration. The order is title, type id,
         * content id, stream id, poster, description, duration, episode, season; since all nine
         * are Strings, a call with two swapped arguments still compiles.
         */
        public MediaQueueData(String contentTitle, String contentTypesID, String contentUniqueID, String streamUniqueID,
                              String posterForTV, String description, String duration, String episodeNo, String seasonNo) {
            this.contentTitle = contentTitle;
            this.contentTypeID = contentTypesID;
            this.contentUniqueID = contentUniqueID;
            this.streamUniqueID = streamUniqueID;
            this.defaultPoster = posterForTV;
            this.description = description;
            this.duration = duration;
            this.episodeNo = episodeNo;
            this.seasonNo = seasonNo;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public String getContentTypeID() {
            return contentTypeID;
        }

        public String getContentUniqueID() {
            return contentUniqueID;
        }

        public String getStreamUniqueID() {
            return streamUniqueID;
        }

        public String getDefaultPoster() {
            return defaultPoster;
        }

        public String getDescription() {
            return description;
        }

        public String getEpisodeNo() {
            return episodeNo;
        }

        public String getSeasonNo() {
            return seasonNo;
        }
    }
}
