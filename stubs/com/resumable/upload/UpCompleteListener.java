// Stand-in for the completion callback of the resumable upload SDK (see ResumeUploader).
package com.resumable.upload;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}
