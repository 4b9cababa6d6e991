package com.alvalin.vctb.business.launcher.update.download;

import com.alvalin.vctb.network.model.update.CheckVersionResult;

/**
 * What DownloadService needs to fetch a new version: its APK's URL and MD5, and the downloader.
 */
public class UpdateInfo {
    private final String apkFileUrl;
    private final String newVersion;
    private final String newMd5;
    private final Downloader downloader = new Downloader();

    public UpdateInfo(CheckVersionResult result) {
        apkFileUrl = result.getDownloadUrl();
        newVersion = result.getVersionName();
        newMd5 = result.getMd5();
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getNewMd5() {
        return newMd5;
    }

    public Downloader getDownloader() {
        return downloader;
    }
}
