package cn.garravan.valririo.sync;

/**
 * One entity of the server's sync reply: the entity's name and its selected rows.
 */
public class SyncDefinitionItemExecuteResult {
    private String entityName;
    private SelectResult result;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public SelectResult getResult() {
        return result;
    }

    public void setResult(SelectResult result) {
        this.result = result;
    }
}
