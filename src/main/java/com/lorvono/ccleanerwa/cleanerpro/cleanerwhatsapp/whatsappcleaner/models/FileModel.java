package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models;

/**
 * A file of the folder screen: its path and its size as text.
 */
public class FileModel {
    private String path;
    private String fileSize;

    public FileModel(String path, String fileSize) {
        this.path = path;
        this.fileSize = fileSize;
    }

    public String getPath() {
        return path;
    }

    public String getFileSize() {
        return fileSize;
    }
}
