/*
 * Builds the folder paths once, when the class loads, from the external storage directory of that
 * moment, and gives each folder's list of extensions for listing and scanning.
 */
package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.utils;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The WhatsApp folders on the shared storage and the file formats of each.
 */
public class AppConstants {

    /**
     * Being static final, this path doesn't follow later changes to the storage directory, which
     * is why the tests point the storage at its parent.
     */
    public static final String WhatsApp = Environment.getExternalStorageDirectory() + "/WhatsApp";
    private static final String MEDIA = WhatsApp + "/Media";
    public static final String WhatsApp_Databases = WhatsApp + "/Databases";

    // In the order of the keys "1" to "9" of MainActivity's fileType and of MainResources.DETAILS.
    public static final List<String> MAIN_FOLDERS = Arrays.asList(
            MEDIA + "/WhatsApp Images",
            MEDIA + "/WhatsApp Video",
            WhatsApp_Databases,
            MEDIA + "/WhatsApp Documents",
            MEDIA + "/WhatsApp Animated Gifs",
            MEDIA + "/WhatsApp Stickers",
            MEDIA + "/WhatsApp Audio",
            MEDIA + "/WhatsApp Voice Notes",
            MEDIA + "/WallPaper");

    /**
     * Extensions carry no dot, and a name such as msgstore.db.crypt12 matches crypt12 by its
     * ending. Some appear in two lists: mp4 for video and gifs, opus and amr for audio and voice.
     */
    public static final ArrayList<String> IMAGE_FORMAT = formats("jpeg", "jpg", "png", "bmp");
    public static final ArrayList<String> VIDEO_FORMAT = formats("mp4", "3gp", "mkv");
    public static final ArrayList<String> DATABASE_FORMAT = formats("crypt12");
    public static final ArrayList<String> DOCUMENTS_FORMAT = formats("doc", "docx", "txt", "ppt", "pptx", "xls", "xlsx", "pdf");
    public static final ArrayList<String> GIFS_FORMAT = formats("gif", "mp4");
    public static final ArrayList<String> STICKERS_FORMAT = formats("webp");
    public static final ArrayList<String> AUDIO_FORMAT = formats("aac", "m4a", "amr", "mp3", "opus");
    public static final ArrayList<String> VOICE_FORMAT = formats("opus", "amr");
    public static final ArrayList<String> WALLPAPERS_FORMAT = formats("jpeg", "jpg", "png");

    /**
     * Copies into a new ArrayList, so each list can grow or change without touching the others.
     */
    private static ArrayList<String> formats(String... extensions) {
        return new ArrayList<>(Arrays.asList(extensions));
    }
}
