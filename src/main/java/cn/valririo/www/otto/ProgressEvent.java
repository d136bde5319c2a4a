/*
 * Carries a percent progress plus status, type and action codes to listeners.
 */
package cn.valririo.www.otto;

/**
 * Progress of a long task, in percent.
 */
public class ProgressEvent {
    /**
     * Stored as given with no bounds check, so a value outside 0 to 100 reaches listeners
     * unchanged. A new event reads 0.
     */
    private int progress;
    private int status;
    private int type;
    private int action;

    public ProgressEvent() {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
