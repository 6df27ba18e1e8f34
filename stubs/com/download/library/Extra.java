/*
 * Stand-in for the Downloader library's download record (com.download.library.Extra): the URL,
 * target file and, after a finished download, the file's MD5. Part of the OkHttp 3 replacement.
 */
package com.download.library;

import java.io.File;

public class Extra {

    final String url;
    final File file;
    String fileMD5;

    Extra(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /**
     * MD5 (lower-case hex) of the downloaded file; null before the download has finished.
     */
    public String getFileMD5() {
        return fileMD5;
    }
}
