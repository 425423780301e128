package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models;

/**
 * One row of the main screen: a folder's title and icon, and the scan's size and file count.
 */
public class Details {
    private String title;
    private int drawable;
    private String size;
    private long noOfFiles;

    public Details(String title, int drawable, String size, long noOfFiles) {
        this.title = title;
        this.drawable = drawable;
        this.size = size;
        this.noOfFiles = noOfFiles;
    }

    public String getTitle() {
        return title;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getNoOfFiles() {
        return noOfFiles;
    }

    public void setNoOfFiles(long noOfFiles) {
        this.noOfFiles = noOfFiles;
    }
}
