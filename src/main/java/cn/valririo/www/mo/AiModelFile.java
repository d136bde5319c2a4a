/*
 * Serializable description of a zipped model file. The download url, local zip path and md5 are
 * given together, and filePath and fileName are filled through setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AiModelFile implements Serializable {
    private String filePath;
    private String fileName;
    private String url;
    private String localZipFile;
    private String md5;

    /**
     * Leaves every field null.
     */
    public AiModelFile() {
    }

    /**
     * filePath and fileName stay null until their setters run, and nothing here checks the md5
     * against the file.
     */
    public AiModelFile(String url, String localZipFile, String md5) {
        this.url = url;
        this.localZipFile = localZipFile;
        this.md5 = md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalZipFile() {
        return localZipFile;
    }

    public void setLocalZipFile(String localZipFile) {
        this.localZipFile = localZipFile;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
