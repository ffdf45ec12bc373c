package com.home.tvod.model;

/**
 * Element type of the episode screen's unused itemData list; nothing is ever put in it.
 */
public class EpisodesListModel {
}
