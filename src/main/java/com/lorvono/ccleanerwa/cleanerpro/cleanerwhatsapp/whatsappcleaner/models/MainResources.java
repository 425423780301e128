/*
 * Holds the main screen's rows as they start, each with no files and a size text of "0 bytes".
 */
package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models;

import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.R;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen's rows, one for each folder of AppConstants.MAIN_FOLDERS, in the same order.
 */
public class MainResources {

    /**
     * Arrays.asList gives a fixed-size list, so rows can't be added or removed, but each Details
     * is shared and mutable, and its size and count are set in place.
     */
    public static final List<Details> DETAILS = Arrays.asList(
            new Details("Images", R.drawable.ic_images, "0 bytes", 0),
            new Details("Video", R.drawable.ic_video, "0 bytes", 0),
            new Details("Databases", R.drawable.ic_databases, "0 bytes", 0),
            new Details("Documents", R.drawable.ic_documents, "0 bytes", 0),
            new Details("Animated Gifs", R.drawable.ic_gifs, "0 bytes", 0),
            new Details("Stickers", R.drawable.ic_stickers, "0 bytes", 0),
            new Details("Audio", R.drawable.ic_audio, "0 bytes", 0),
            new Details("Voice Notes", R.drawable.ic_voice, "0 bytes", 0),
            new Details("Wallpapers", R.drawable.ic_wallpapers, "0 bytes", 0));
}
