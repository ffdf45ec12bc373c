package com.home.tvod.model;

/**
 * One language the server offers: its code (sent as lang_code) and its name as shown.
 */
public class LanguageModel {

    private String code;
    private String language;

    public LanguageModel(String code, String language) {
        this.code = code;
        this.language = language;
    }

    public String getCode() {
        return code;
    }

    public String getLanguage() {
        return language;
    }
}
