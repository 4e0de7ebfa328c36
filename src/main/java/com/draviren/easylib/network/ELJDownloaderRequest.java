/*
 * Holds the settings for one ELJDownloader run: the inherited URL, params, headers, files, method
 * and timeouts, plus the listener and the target folder and file name. The downloader writes a
 * response status back into it while it runs.
 */
package com.draviren.easylib.network;

import java.io.File;
import java.util.HashMap;

public class ELJDownloaderRequest extends ELJRequest {

    private boolean showProgress;

    /**
     * Receives every result and progress callback. Being null is not checked, so a listener must
     * be set before download.
     */
    private ELJDownloader.ELJDownloaderListner listner;

    private String fileName;

    /**
     * Must contain the internal writeable path, or ELJDownloader fails with a file-create error.
     * It is also hashed to name the temporary file.
     */
    private String filePath;

    /**
     * Overload for downloads with no params, headers or files.
     */
    public ELJDownloaderRequest(String url, String filePath, String fileName, int tag, int requestMethod,
                                int connectTimeout, int requestTimeout,
                                boolean showProgress,
                                ELJDownloader.ELJDownloaderListner listner) {

        this(url, filePath, fileName, tag, null, null, null, requestMethod, connectTimeout, requestTimeout, showProgress, listner);
    }

    public ELJDownloaderRequest(String url, String filePath, String fileName, int tag, HashMap<String, Object> params,
                                HashMap<String, String> headers, HashMap<String, File> files,
                                int requestMethod, int connectTimeout, int requestTimeout,
                                boolean showProgress,
                                ELJDownloader.ELJDownloaderListner listner) {

        // The request method is not passed to super; it is applied afterwards with
        // setRequestMethod.
        super(url, tag, params, headers, files, null, connectTimeout, requestTimeout);

        this.setRequestMethod(requestMethod);
        this.setListner(listner);
        this.showProgress = showProgress;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public ELJDownloader.ELJDownloaderListner getListner() {
        return listner;
    }

    public void setListner(ELJDownloader.ELJDownloaderListner listner) {
        this.listner = listner;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
