/*
 * Maps a file extension to the drawable for its tile, with a generic file icon for anything not
 * listed.
 */
package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models;

import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.R;

/**
 * The icon shown for a file that is not shown as a picture, by its extension.
 */
public enum DrawableEnum {
    DOC("doc", R.drawable.ic_doc),
    DOCX("docx", R.drawable.ic_doc),
    TXT("txt", R.drawable.ic_txt),
    PPT("ppt", R.drawable.ic_ppt),
    PPTX("pptx", R.drawable.ic_ppt),
    XLS("xls", R.drawable.ic_xls),
    XLSX("xlsx", R.drawable.ic_xls),
    PDF("pdf", R.drawable.ic_pdf),
    WEBP("webp", R.drawable.ic_stickers),
    OPUS("opus", R.drawable.ic_voice),
    AMR("amr", R.drawable.ic_voice);

    private final String extension;
    private final int resId;

    DrawableEnum(String extension, int resId) {
        this.extension = extension;
        this.resId = resId;
    }

    /**
     * Walks the constants in order and returns the first case-insensitive match, so "PDF" and
     * "pdf" both give ic_pdf; an extension with no match, such as "xyz", or null gives ic_file.
     */
    public static int getResIdFromString(String extension) {
        for (DrawableEnum drawable : values()) {
            if (drawable.extension.equalsIgnoreCase(extension)) {
                return drawable.resId;
            }
        }
        return R.drawable.ic_file;
    }
}
