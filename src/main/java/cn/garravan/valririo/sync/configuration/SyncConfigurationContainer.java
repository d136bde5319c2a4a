package cn.garravan.valririo.sync.configuration;

import cn.garravan.valririo.sync.mapping.Mapping;

/**
 * The sync configuration: the entities whose local table or columns are named otherwise than
 * the entity (as the db classes create them).
 */
public class SyncConfigurationContainer {
    private static SyncConfigurationContainer instance;
    private final MappingCollection mappingCollection = new MappingCollection();

    private SyncConfigurationContainer() {
        mappingCollection.add(new Mapping("SyncIncomeExpensesType", "cashIncomeExpenseStyle"));
        mappingCollection.add(new Mapping("SyncLabelPrintingTemplate", "labelPrintTemplate"));
        mappingCollection.add(new Mapping("SyncPayMethodSwitch", "paymentswitch"));
        mappingCollection.add(new Mapping("SyncCouponPaySwitch", "couponPaySwitch").keys("userId", "paymethodCode"));
        mappingCollection.add(new Mapping("SyncProductAttribute", "productAttr"));
        mappingCollection.add(new Mapping("SyncProductAttributeMapping", "productAttr_mapping"));
        // One options row per store, as UserOptionDao keeps it.
        mappingCollection.add(new Mapping("SyncUserOption", "UserOption").keys("userId")
                .column("kitchenPrinterTemplate", "kitchenPrinterTemplate58")
                .column("chitPrinterTemplate", "chitPrinterTemplate58"));
        mappingCollection.add(new Mapping("SyncUserOptionExt", "UserOptionExt").keys("userId"));
        // The store's employees are its guiders too: the guider table (GuiderDao) holds their fields.
        mappingCollection.add(new Mapping("SyncEmployee", "employee"));
        mappingCollection.add(new Mapping("SyncEmployee", "guider"));
    }

    public static synchronized SyncConfigurationContainer getInstance() {
        if (instance == null) {
            instance = new SyncConfigurationContainer();
        }
        return instance;
    }

    public MappingCollection getMappingCollection() {
        return mappingCollection;
    }
}
