/*
 * A plain data record for one shelf book (name, cover URL, update time, local path and version),
 * which SpListStore writes and reads as JSON through Gson.
 */
package com.calvatra.bhl.util.temp;

public class ShelfBook {
    private String bookName;
    private String coverUrl;
    private long updateTime;
    private String localPath;
    private String version;

    /**
     * Gson uses this no-argument constructor when rebuilding entries in SpListStore.loadList.
     * Fields absent from the JSON stay null, or 0 for updateTime.
     */
    public ShelfBook() {
    }

    public ShelfBook(String bookName, String coverUrl, long updateTime, String localPath, String version) {
        this.bookName = bookName;
        this.coverUrl = coverUrl;
        this.updateTime = updateTime;
        this.localPath = localPath;
        this.version = version;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
