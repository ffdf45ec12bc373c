/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: an input model.
 */
package com.home.apisdk.apiModel;

/**
 * A video log's input. The player screen creates one and sets nothing: its logs go through its own
 * task.
 */
public class VideoLogsInputModel {
}
