/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: an input model.
 */
package com.home.apisdk.apiModel;

/**
 * What AddToFavAsync sends: the app token, the user, the content's unique id, whether it is an episode
 * ("0" for a whole title) and the language.
 */
public class AddToFavInputModel {

    private String authToken;
    private String loggedInStr;
    private String movie_uniq_id;
    private String isEpisodeStr;
    private String language;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getLoggedInStr() {
        return loggedInStr;
    }

    public void setLoggedInStr(String loggedInStr) {
        this.loggedInStr = loggedInStr;
    }

    public String getMovie_uniq_id() {
        return movie_uniq_id;
    }

    public void setMovie_uniq_id(String movie_uniq_id) {
        this.movie_uniq_id = movie_uniq_id;
    }

    public String getIsEpisodeStr() {
        return isEpisodeStr;
    }

    public void setIsEpisodeStr(String isEpisodeStr) {
        this.isEpisodeStr = isEpisodeStr;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
