package com.home.tvod.api.controller;

import com.home.tvod.api.model.GetMediaQueueOutput;

/**
 * Holder of the up-next queue's listener. The player fetches the queue (getmediaqueue) with its
 * own task, so only the listener is defined here.
 */
public class GetMediaQueueAsyncTask {

    /**
     * Told before the queue request starts and with its result.
     */
    public interface GetMediaQueueListener {
        void onGetMediaQueuePreExecuteStarted();

        void onGetMediaQueuePostExecuteCompleted(GetMediaQueueOutput getMediaQueueOutput, int statusCode, String message);
    }
}
