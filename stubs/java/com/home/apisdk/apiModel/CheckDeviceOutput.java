/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: an output model.
 */
package com.home.apisdk.apiModel;

/**
 * The answer of CheckDevice, as CheckDeviceAsyncTask.CheckDeviceListener receives it. The app reads
 * nothing from it.
 */
public class CheckDeviceOutput {
}
