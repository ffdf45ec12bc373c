/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: only the
 * listener of the device check, which the login screen implements (it sends CheckDevice itself).
 */
package com.home.apisdk.apiController;

import com.home.apisdk.apiModel.CheckDeviceOutput;

/**
 * Holds the device check's listener: the first method runs before the check, the second after it
 * with the answer's code (200 means the device may be used) and msg.
 */
public class CheckDeviceAsyncTask {

    public interface CheckDeviceListener {
        void onCheckDevicePreExecuteStarted();

        void onCheckDevicePostExecuteCompleted(CheckDeviceOutput checkDeviceOutput, int status, String message);
    }
}
