/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: an input model.
 */
package com.home.apisdk.apiModel;

/**
 * What GetContentDetailsAsynTask sends: the app token, the title's permalink, the user (null for a
 * guest), the language and the country.
 */
public class ContentDetailsInput {

    private String authToken;
    private String permalink;
    private String user_id;
    private String language;
    private String country;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
