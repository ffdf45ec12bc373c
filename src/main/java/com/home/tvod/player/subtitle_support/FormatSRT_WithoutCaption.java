package com.home.tvod.player.subtitle_support;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a subtitle file whose cues are not numbered: each cue is a time line
 * "00:00:01.000 --> 00:00:04.000" followed by its text lines and a blank line. Lines outside a
 * cue (a "WEBVTT" header, notes, cue numbers) are skipped.
 */
public class FormatSRT_WithoutCaption {

    public TimedTextObject parseFile(String fileName, InputStream is) throws IOException {
        TimedTextObject timedTextObject = new TimedTextObject();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        String line = reader.readLine();
        while (line != null) {
            Caption caption = line.contains("-->") ? FormatSRT.captionOf(line) : null;
            if (caption != null) {
                line = FormatSRT.readText(reader, caption);
                timedTextObject.addCaption(caption);
            } else {
                line = reader.readLine();
            }
        }
        reader.close();
        return timedTextObject;
    }
}
