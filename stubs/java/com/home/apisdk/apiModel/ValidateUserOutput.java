/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: an output model.
 */
package com.home.apisdk.apiModel;

/**
 * The answer of isContentAuthorized: getValiduser_str() is its status ("OK", "Unpaid", ...); the code
 * goes to the listener.
 */
public class ValidateUserOutput {

    private String validuser_str = "";

    public String getValiduser_str() {
        return validuser_str;
    }

    public void setValiduser_str(String validuser_str) {
        this.validuser_str = validuser_str;
    }
}
