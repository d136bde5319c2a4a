/*
 * Exposes a rule uid, a name, a category list and a product selection rule as public fields, read
 * and written directly with no accessors.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;
import java.io.Serializable;
import java.util.List;

public class ShoppingCardData implements Serializable {
    public long shoppingCardRuleUid;
    public String name;
    public List<SdkCategory> sdkCategories;
    public SdkShoppingCardProductSelectionRule productSelectionRule;
}
