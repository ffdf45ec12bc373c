package com.home.tvod.adaptor;

/**
 * Adapter of a home carousel. Home only declares a field of this type and never builds one, so
 * it has no members.
 */
public class HomeCarouselAdapter {
}
