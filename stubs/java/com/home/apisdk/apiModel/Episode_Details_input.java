/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: an input model.
 */
package com.home.apisdk.apiModel;

/**
 * What GetEpisodeDeatailsAsynTask sends: the app token, the series' permalink, the user (null for a
 * guest), the season number, the most episodes wanted, the language and the country.
 */
public class Episode_Details_input {

    private String authtoken;
    private String permalink;
    private String userid;
    private String series_number;
    private String limit;
    private String lang_code;
    private String country;

    public String getAuthtoken() {
        return authtoken;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSeries_number() {
        return series_number;
    }

    public void setSeries_number(String series_number) {
        this.series_number = series_number;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getLang_code() {
        return lang_code;
    }

    public void setLang_code(String lang_code) {
        this.lang_code = lang_code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
