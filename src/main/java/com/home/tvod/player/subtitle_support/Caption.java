package com.home.tvod.player.subtitle_support;

/**
 * One subtitle cue: when it starts and ends, and its text (lines joined by "<br />", as the
 * player renders it with Html.fromHtml).
 */
public class Caption {

    public Time start;
    public Time end;
    public String content = "";
}
