package cn.valririo.www.otto;

/**
 * The store password was changed; type 1: the login has expired.
 */
public class UpdateStorePasswordEvent {
    private int type;

    public UpdateStorePasswordEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
