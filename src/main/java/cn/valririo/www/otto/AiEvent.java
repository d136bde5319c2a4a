package cn.valririo.www.otto;

/**
 * A state change of the AI recognition.
 */
public class AiEvent {
    private int type;

    public AiEvent() {
    }

    public AiEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
