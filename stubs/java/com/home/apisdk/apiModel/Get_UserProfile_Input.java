/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: an input model.
 */
package com.home.apisdk.apiModel;

/**
 * What GetUserProfileAsynctask sends: the app token, the user's id and e-mail, and the language.
 */
public class Get_UserProfile_Input {

    private String authToken;
    private String user_id;
    private String email;
    private String lang_code;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLang_code() {
        return lang_code;
    }

    public void setLang_code(String lang_code) {
        this.lang_code = lang_code;
    }
}
