package cn.valririo.www.download;

/**
 * Posted by ApkDownloader when the APK file has been written completely.
 */
public class DownloadCompleteEvent {
    private final String filePath;
    private final String version;

    public DownloadCompleteEvent(String filePath, String version) {
        this.filePath = filePath;
        this.version = version;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getVersion() {
        return version;
    }
}
