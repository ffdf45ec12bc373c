/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: an input model.
 */
package com.home.apisdk.apiModel;

/**
 * What DeleteFavAsync sends: the same values as AddToFavInputModel, under the names its callers use.
 */
public class DeleteFavInputModel {

    private String authTokenStr;
    private String loggedInStr;
    private String movieUniqueId;
    private String isEpisode;
    private String language;

    public String getAuthTokenStr() {
        return authTokenStr;
    }

    public void setAuthTokenStr(String authTokenStr) {
        this.authTokenStr = authTokenStr;
    }

    public String getLoggedInStr() {
        return loggedInStr;
    }

    public void setLoggedInStr(String loggedInStr) {
        this.loggedInStr = loggedInStr;
    }

    public String getMovieUniqueId() {
        return movieUniqueId;
    }

    public void setMovieUniqueId(String movieUniqueId) {
        this.movieUniqueId = movieUniqueId;
    }

    public String getIsEpisode() {
        return isEpisode;
    }

    public void setIsEpisode(String isEpisode) {
        this.isEpisode = isEpisode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
