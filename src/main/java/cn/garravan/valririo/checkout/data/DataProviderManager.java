package cn.garravan.valririo.checkout.data;

/**
 * The data provider the engine reads its rules through.
 */
public class DataProviderManager {

    private static AbstractDataProvider dataProvider;

    public static AbstractDataProvider getDataProvider() {
        return dataProvider;
    }

    public static void setDataProvider(AbstractDataProvider provider) {
        dataProvider = provider;
    }
}
