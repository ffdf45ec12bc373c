package com.home.tvod.player.subtitle_support;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a SubRip (SRT) file whose cues are numbered:
 * <pre>
 * 1
 * 00:00:01,000 --> 00:00:04,000
 * First line
 * Second line
 * </pre>
 * with a blank line after each cue. A cue whose number or time line is malformed is skipped.
 * FormatSRT_WithoutCaption shares its time-line and text readers.
 */
public class FormatSRT {

    public TimedTextObject parseFile(String fileName, InputStream is) throws IOException {
        TimedTextObject timedTextObject = new TimedTextObject();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        String line = reader.readLine();
        if (line != null && line.startsWith("\uFEFF")) {
            line = line.substring(1);
        }
        while (line != null) {
            line = line.trim();
            if (line.matches("\\d+")) {
                String timeLine = reader.readLine();
                Caption caption = timeLine == null ? null : captionOf(timeLine);
                if (caption != null) {
                    line = readText(reader, caption);
                    timedTextObject.addCaption(caption);
                    continue;
                }
            }
            line = reader.readLine();
        }
        reader.close();
        return timedTextObject;
    }

    /**
     * A cue with the start and end of "00:00:01,000 --> 00:00:04,000" (anything after the end
     * time is ignored), or null when the line is not a time line.
     */
    static Caption captionOf(String timeLine) {
        String[] times = timeLine.split("-->");
        if (times.length != 2) {
            return null;
        }
        try {
            Caption caption = new Caption();
            caption.start = new Time(times[0]);
            caption.end = new Time(times[1].trim().split("\\s+")[0]);
            return caption;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads the cue's text lines up to a blank line or the end of the file into the caption, and
     * returns the line after the blank one (null at the end of the file).
     */
    static String readText(BufferedReader reader, Caption caption) throws IOException {
        StringBuilder content = new StringBuilder();
        String line = reader.readLine();
        while (line != null && !line.trim().isEmpty()) {
            if (content.length() > 0) {
                content.append("<br />");
            }
            content.append(line.trim());
            line = reader.readLine();
        }
        caption.content = content.toString();
        return line == null ? null : reader.readLine();
    }
}
