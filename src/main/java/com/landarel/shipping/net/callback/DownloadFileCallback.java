/*
 * Result callback for DownloadBuilder that also names the destination: getOutFile is read on the
 * download thread, while onSuccess and onFailure run on the main thread.
 */
package com.landarel.shipping.net.callback;

import java.io.File;

public abstract class DownloadFileCallback {

    private final File outFile;

    public DownloadFileCallback(File outFile) {
        this.outFile = outFile;
    }

    public File getOutFile() {
        return outFile;
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(Exception e);
}
