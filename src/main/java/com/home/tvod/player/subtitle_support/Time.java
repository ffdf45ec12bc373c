package com.home.tvod.player.subtitle_support;

/**
 * A cue's start or end time, in milliseconds from the start of the video.
 */
public class Time {

    public int mseconds;

    /**
     * Reads "hh:mm:ss,mmm" (SRT) or "hh:mm:ss.mmm" / "mm:ss.mmm" (WebVTT-style), so
     * "00:01:02,500" is 62500.
     */
    public Time(String value) {
        String[] secondsAndMillis = value.trim().replace(',', '.').split("\\.");
        int seconds = 0;
        for (String part : secondsAndMillis[0].split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        int millis = 0;
        if (secondsAndMillis.length > 1) {
            String fraction = (secondsAndMillis[1].trim() + "00").substring(0, 3);
            millis = Integer.parseInt(fraction);
        }
        mseconds = seconds * 1000 + millis;
    }
}
