/*
 * Singleton that defines the employee table schema through the BaseTable fields tableName and
 * database, which it uses but does not declare.
 */
package cn.valririo.www.db;

/**
 * * 员工表
 */

public class EmployeeDao extends BaseTable {
    private static EmployeeDao Instance = null;

    private EmployeeDao() {
        // Sets the inherited tableName that createTable splices into its CREATE TABLE statement.
        tableName = "employee";
    }

    public static synchronized EmployeeDao getInstance() {
        if (Instance == null) {
            Instance = new EmployeeDao();
        }

        return Instance;
    }

    @Override
    public boolean createTable() {
        // Rows are unique on uid, the system id, and jobNumber and type are required; name through
        // updatedDatetime default to NULL, while sysCreateTime and sysUpdateTime default to 0.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                //ID自动编号
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                //系统ID
                "uid BIGINT(19) NOT NULL," +
                //员工号
                "jobNumber VARCHAR(100) NOT NULL," +
                //员工类型
                "type INT(2) NOT NULL," +
                "name VARCHAR(100) NULL DEFAULT NULL," +
                "password VARCHAR(100) NULL DEFAULT NULL," +
                "tel VARCHAR(100) NULL DEFAULT NULL," +
                //最低折扣
                "lowestDiscount INT(10) NULL DEFAULT NULL," +
                //可用零售价
                "lowestDiscountPrice DECIMAL(10,2) NULL DEFAULT NULL," +
                "employeeRoleUid BIGINT(19) NULL DEFAULT NULL," +
                "cashierUid BIGINT(19) NULL DEFAULT NULL," +
                "guiderUid BIGINT(19) NULL DEFAULT NULL," +
                "enable INT(10) NULL DEFAULT NULL," +
                "createdDatetime DATETIME NULL DEFAULT NULL," +
                "updatedDatetime DATETIME NULL DEFAULT NULL," +
                "sysCreateTime BIGINT DEFAULT 0," +
                "sysUpdateTime BIGINT DEFAULT 0," +
                "UNIQUE(uid)" +
                ");");

        // Callers get false here whether or not the table already existed.
        return false;
    }
}
