package com.tordetix.nsdk.update;

/**
 * Polls the download's progress once a second until the downloader clears its handler.
 */
class DownloadQueryRunnable implements Runnable {
    final UpdateDownloader downloader;

    DownloadQueryRunnable(UpdateDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        downloader.queryProgress();
        downloader.handler.postDelayed(this, 1000L);
    }
}
