/*
 * Describes one pending download: the target directory, the file name to write inside it and the
 * full URL to fetch, as built by IconDownloadTask and consumed by IconSync.downloadFiles.
 */
package com.ralmefen.backend.icons;

import java.io.File;

public class IconDownload {
    private File file;
    private String fileName;
    private String url;

    public IconDownload(File file, String fileName, String url) {
        this.file = file;
        this.fileName = fileName;
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }


    @Override
    public String toString() {
        return " \n" + fileName + "\n" + file.getAbsolutePath() + "\n" + url;
    }
}
