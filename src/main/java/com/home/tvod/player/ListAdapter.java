package com.home.tvod.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.home.tvod.R;
import com.home.tvod.util.Util;

import java.util.ArrayList;

/**
 * Rows of the player's option lists. mode is "audio" (items "track name:language", shown by
 * their track name), "resolution" or "subtitle"; the option chosen last (Util.selected_audio,
 * selected_resolution or selected_subtitle) is checked. Each row is the given row layout with
 * the option text (list_item_player) inside it.
 */
public class ListAdapter extends ArrayAdapter<String> {

    private final int layoutResource;
    private final String mode;

    public ListAdapter(Context context, int layoutResource, ArrayList<String> items, String mode) {
        super(context, layoutResource, items);
        this.layoutResource = layoutResource;
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(layoutResource, parent, false);
            inflater.inflate(R.layout.list_item_player, (ViewGroup) row, true);
        }
        CheckedTextView optionText = row.findViewById(R.id.playerOptionText);
        optionText.setText(optionName(getItem(position)));
        optionText.setChecked(position == selectedPosition());
        return row;
    }

    /**
     * "English, Stereo:en" gives "English, Stereo" in audio mode; other items are shown as they are.
     */
    private String optionName(String item) {
        if (mode.equals("audio") && item.contains(":")) {
            return item.substring(0, item.lastIndexOf(':'));
        }
        return item;
    }

    private int selectedPosition() {
        switch (mode) {
            case "audio":
                return Util.selected_audio;
            case "resolution":
                return Util.selected_resolution;
            default:
                return Util.selected_subtitle;
        }
    }
}
