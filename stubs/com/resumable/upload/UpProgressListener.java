// Stand-in for the progress callback of the resumable upload SDK (see ResumeUploader).
package com.resumable.upload;

public interface UpProgressListener {
    void onRequestProgress(long bytesWritten, long contentLength);
}
