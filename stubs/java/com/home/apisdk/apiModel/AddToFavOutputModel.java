/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: an output model.
 */
package com.home.apisdk.apiModel;

/**
 * The answer of AddFavourite. Its code and message go to the listener; the app reads nothing else.
 */
public class AddToFavOutputModel {
}
