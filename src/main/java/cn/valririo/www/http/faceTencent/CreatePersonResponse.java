/*
 * Holds what a person-creation call returns: the new face's id, the id of a similar stored person,
 * the request id, and an error code and message when the call fails.
 */
package cn.valririo.www.http.faceTencent;

import java.io.Serializable;

/**
 * 新增人员用户 返回
 */
public class CreatePersonResponse implements Serializable {

    public String FaceId;
    public String SimilarPersonId;
    public String RequestId;
    public Error Error;

    public String getFaceId() {
        return FaceId;
    }

    public void setFaceId(String faceId) {
        FaceId = faceId;
    }

    public String getSimilarPersonId() {
        return SimilarPersonId;
    }

    public void setSimilarPersonId(String similarPersonId) {
        SimilarPersonId = similarPersonId;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    public Error getError() {
        return Error;
    }

    public void setError(Error error) {
        Error = error;
    }

    /**
     * This inner class is not static, so each Error instance belongs to an enclosing response
     * object.
     */
    public class Error implements Serializable {
        public String Code;
        public String Message;
    }
}
