package com.home.tvod.player.subtitle_support;

import java.util.TreeMap;

/**
 * A parsed subtitle file: its cues ordered by start time (in milliseconds).
 */
public class TimedTextObject {

    public TreeMap<Integer, Caption> captions = new TreeMap<>();

    /**
     * Adds a cue; a cue starting at the same millisecond as an earlier one goes right after it.
     */
    void addCaption(Caption caption) {
        int key = caption.start.mseconds;
        while (captions.containsKey(key)) {
            key++;
        }
        captions.put(key, caption);
    }
}
