package com.milalix.tinyapp.adpters;

/**
 * The download list's adapter; its holder is kept as a live download task's tag.
 */
public class DownloadItemAdapter {

    /**
     * Has no fields. A live download task holds it by reference as its tag.
     */
    public static class DownloadItemHolder {
    }
}
