/*
 * Carries a generic Object result, a list of AiDetectResult boxes and a message; each non-empty
 * constructor fills just one of them, leaving the others null.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of a recognition or a cloud request: the detected boxes, a result value or a message.
 */
public class AiRespondData implements Serializable {
    /**
     * Typed as Object, so readers must cast it to whatever type was stored.
     */
    private Object result;
    private List<AiDetectResult> aiResults;
    private String message;

    public AiRespondData() {
    }

    /**
     * A String argument picks this constructor and a List picks the next; a bare null does not
     * compile, as it matches both.
     */
    public AiRespondData(String message) {
        this.message = message;
    }

    public AiRespondData(List<AiDetectResult> aiResults) {
        this.aiResults = aiResults;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public List<AiDetectResult> getAiResults() {
        return aiResults;
    }

    public void setAiResults(List<AiDetectResult> aiResults) {
        this.aiResults = aiResults;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
