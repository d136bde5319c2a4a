/*
 * Public-field holder for a face search reply, with capitalised field names kept exactly. Results
 * holds lists of Candidates, and each candidate pairs a PersonId with a float Score.
 */
package cn.valririo.www.http.faceTencent;

import java.io.Serializable;
import java.util.List;

/**
 * 人脸搜索 返回
 */
public class SearchFacesResponse implements Serializable {

    public List<Result> Results;
    public String RequestId;
    public Error Error;

    public static class Result implements Serializable {
        public List<Candidate> Candidates;

        public static class Candidate implements Serializable {
            public String PersonId;
            public float Score;
        }
    }

    public static class Error implements Serializable {
        public String Code;
        public String Message;
    }
}
