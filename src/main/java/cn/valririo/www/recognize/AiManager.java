package cn.valririo.www.recognize;

import cn.valririo.www.vo.ai.AiRespondData;

/**
 * The AI recognition; its results come back through an AiCallback.
 */
public class AiManager {

    public interface AiCallback {
        void success(AiRespondData aiRespondData);

        void error(String msg);
    }
}
