/*
 * The body of a file-authorisation response: a nested Result that carries an upload URL, a GMT
 * date string and an authorization value. Every value is a string, stored as received.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class FileAuthSuccessResponse implements Serializable {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * result stays null when the response carried none, so readers should check it before calling
     * these getters.
     */
    public static class Result implements Serializable {
        private String uploadUrl;
        private String gmtDate;
        private String authorization;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public String getGmtDate() {
            return gmtDate;
        }

        public void setGmtDate(String gmtDate) {
            this.gmtDate = gmtDate;
        }

        public String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }
    }
}
