/*
 * Stand-in for the client update SDK's download record (com.baidu.clientupdate.download.Download),
 * sent as the "download" extra of its broadcasts.
 */
package com.baidu.clientupdate.download;

import java.io.Serializable;

public class Download implements Serializable {
    public String mFileName;
    /** Where the download is written. */
    public String mSavedPath;
    DownloadState state = DownloadState.DOWNLOADING;

    public Download(String fileName) {
        this.mFileName = fileName;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }
}
