/*
 * Defines the StockTakingPlanProductBatchAdjustStockItem table for batch stock adjustments during
 * stock taking, using the tableName and database fields from BaseTable. The constructor sets both
 * fields, and createTable builds the table with backquoted column names.
 */
package cn.valririo.www.db;

public class StockTakingPlanProductBatchAdjustStockItemDao extends BaseTable {
    private static StockTakingPlanProductBatchAdjustStockItemDao instance;

    private StockTakingPlanProductBatchAdjustStockItemDao() {
        // Must be set before createTable runs, because the statement is built from it.
        tableName = "StockTakingPlanProductBatchAdjustStockItem";
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static StockTakingPlanProductBatchAdjustStockItemDao getInstance() {
        if (instance == null) {
            instance = new StockTakingPlanProductBatchAdjustStockItemDao();
        }

        return instance;
    }
    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(productUid, productBatchNo) leaves stockTakingPlanUid out of the key, so each
        // product batch has one row across all plans; takingStock, its unit and submitTime stay
        // NULL until they are given.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INTEGER,"
                + "`stockTakingPlanUid` BIGINT(19) NOT NULL,"
                + "`participantUid` BIGINT(19) NOT NULL,"
                + "`productUid` BIGINT(19) NOT NULL,"
                + "`productBatchNo` varchar(32) NOT NULL,"
                + "`baseUnitStock` decimal(11,3) NOT NULL,"
                + "`takingStock` decimal(11,3) DEFAULT NULL,"
                + "`takingStockUnitUid` BIGINT(19) DEFAULT NULL,"
                + "`submitTime` DATETIME DEFAULT NULL,"
                + "UNIQUE(productUid, productBatchNo));");

        return true;
    }
}
