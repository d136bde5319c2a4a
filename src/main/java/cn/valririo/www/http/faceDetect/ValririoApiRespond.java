/*
 * Holds the face service's data: the matched candidate persons, each with a confidence, and the
 * group ids searched. Its fields have getters only, and nothing in this class sets them.
 */
package cn.valririo.www.http.faceDetect;

import java.io.Serializable;
import java.util.List;

/**
 * 人脸服务 返回的数据
 */
public class ValririoApiRespond implements Serializable {

    public static class Data implements Serializable {
        /**
         * Null until filled; the getters return the list itself, not a copy.
         */
        private List<Candidate> candidates;
        private List<String> group_ids;

        public List<Candidate> getCandidates() {
            return candidates;
        }

        public List<String> getGroup_ids() {
            return group_ids;
        }

        public static class Candidate implements Serializable {
            private String person_id;
            /**
             * A float that reads 0 when unset.
             */
            private float confidence;

            public String getPerson_id() {
                return person_id;
            }

            public float getConfidence() {
                return confidence;
            }
        }
    }
}
