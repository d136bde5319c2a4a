/*
 * Produces the print lines for one product label from the configured label template. prepare must
 * run first: it loads the template and the label size from AppConfig, and toPrintStrings returns
 * null while no template is loaded. buildLabelLines fills shop, date, product, price, attribute
 * and address placeholders in a fixed order and strips what is left. It then splits the text into
 * lines unless printType is 1, and ends the set with a "finish" marker. With repeatPerQty the set
 * is appended again so that one label prints per unit of quantity.
 */
package cn.valririo.www.hardware.receipt;

import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductAttrClothingDao;
import cn.valririo.www.db.ProductTagMappingDao;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttributeForClothing;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 标签打印任务
 */
public class LabelPrintJob extends AbstractLabelJob {
    /**
     * Null until prepare finds a label template: JSON text for spec type 10000, plain template
     * text otherwise.
     */
    private String template;
    /**
     * When true, the label repeats once per unit of the product's quantity.
     */
    private boolean repeatPerQty;
    private String shopName;

    public LabelPrintJob(LabelPrintProduct labelProduct, boolean repeatPerQty) {
        this.labelProduct = labelProduct;
        this.uid = labelProduct.getUid();
        this.cnt = labelProduct.getPrintNum();
        this.repeatPerQty = repeatPerQty;
    }

    private LabelPrintProduct labelProduct;


    @Override
    public void prepare() {
        if (AppConfig.labelTemplate != null) {
            // Spec type 10000 reads the JSON template and sets printType to 1 only when that JSON
            // is non-empty; other types leave printType as it was.
            if (AppConfig.labelTemplate.getSpecType() == 10000) {
                template = AppConfig.labelTemplate.getTemplateJson();
                if (!StringUtil2.isNullOrEmpty(template)) {
                    printType = 1;
                }
            } else {
                template = AppConfig.labelTemplate.getTemplate();
            }

            // The size comes back as a two-element array, width first and height second.
            int[] size = LabelSizeUtil.getLabelSize(AppConfig.labelTemplate);
            labelWidth = size[0];
            labelHeight = size[1];
        }
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 p) {
        printer = p;
        if (template != null) {
            return new ArrayList<>(buildLabelLines());
        }
        // Null here, unlike the empty list returned below for a missing product.
        return null;
    }

    private List<String> buildLabelLines() {
        List<String> labelLines = new ArrayList<>();
        // Missing product data gives an empty list, so nothing is printed for this job.
        if (labelProduct == null) {
            return labelLines;
        }

        Product product = labelProduct.getProduct();
        if (product == null) {
            return labelLines;
        }
        String labelTemplate = template;

        // A non-empty shopName wins; otherwise the logged-in user's company is used, or empty text
        // with no user.
        if (labelTemplate.contains("#{店名}")) {
            String shopNameTemp = AppGlobals.sdkUser == null ? "" : AppGlobals.sdkUser.getCompany();
            labelTemplate = labelTemplate.replace("#{店名}", (!TextUtils.isEmpty(shopName) ? shopName : shopNameTemp));
        }

        List<String> preLabelLines = new LinkedList<>();

        SdkProduct sdkProduct = product.getSdkProduct();
        // The amount is set to the sell price before productReplace reads the product.
        product.setAmount(sdkProduct.getSellPrice());

        //替换必要的参数
        labelTemplate = commonReplace(labelTemplate);
        // The date and producer fields are filled before the product steps, and address
        // replacement and stripping come last.
        labelTemplate = replaceProductDates(labelTemplate);
        labelTemplate = replaceNoteTag(labelTemplate);
        labelTemplate = productReplace(product, labelTemplate);
        labelTemplate = sdkProductReplace(sdkProduct, labelTemplate);
        labelTemplate = sdkCustomerProductPriceReplace(null, sdkProduct, labelTemplate);
        labelTemplate = replaceAttributes(labelTemplate, sdkProduct);

        labelTemplate = userAddressReplaceLabel(labelTemplate);

        // Runs after every replacement step, so it sees the fully filled text.
        labelTemplate = stripPlaceholders(labelTemplate);


        // A JSON template stays whole as one entry; text is split on newlines with blank lines
        // dropped, so "A\n\nB" gives "A" and "B".
        if (printType == 1) {
            preLabelLines.add(labelTemplate);
        } else if (labelTemplate.contains("\n")) {
            for (String s : labelTemplate.split("\\n")) {
                if (!TextUtils.isEmpty(s)) {
                    preLabelLines.add(s);
                }
            }
        } else {
            preLabelLines.add(labelTemplate);
        }
        // Marks the end of one label's lines.
        preLabelLines.add("finish");
        labelLines.addAll(preLabelLines);

        if (repeatPerQty) {
            // The qty is truncated to an int: 3 gives 2 extra copies (3 labels), 2.5 gives 1
            // extra, and 1 or less gives none.
            int n = product.getQty().intValue() - 1;//已经打印过一份了，因此要减一
            for (int i = 0; i < n; i++) {
                List<String> tmp = new LinkedList<>();
                // Each pass copies the full prepared set, finish marker included.
                for (String s : preLabelLines) {
                    tmp.add(s);
                    if (tmp.equals("finish")) {
                        break;
                    }
                }
                labelLines.addAll(tmp);
            }
        }
        return labelLines;
    }

    /**
     * Missing date or producer values print as empty text.
     */
    private String replaceProductDates(String labelTemplate) {
        String createdDatetime = labelProduct.getCreatedDatetime();
        String shelfLife = labelProduct.getShelfLife();
        String effectiveTime = labelProduct.getEffectiveTime();
        String producerName = labelProduct.getProducerName();

        return labelTemplate
                .replace("#{制作时间}", createdDatetime == null ? "" : createdDatetime)
                .replace("#{半成品保质期}", shelfLife == null ? "" : shelfLife)
                .replace("#{有效时间}", effectiveTime == null ? "" : effectiveTime)
                .replace("#{制作人}", producerName == null ? "" : producerName);
    }

    /**
     * Six tag placeholders are filled by product uid and attribute type code. Four clothing fields
     * come from the first matching attribute row, or are blanked when there is none.
     */
    private String replaceAttributes(String template, SdkProduct sdkProduct) {
        // 使用ProductTagMappingDao 填充下面的标签
        // #{年份}
        // #{性别}
        // #{季节}
        // #{款式}
        // #{系列}
        // #{材质}
        ProductTagMappingDao productTagMappingDao = ProductTagMappingDao.getInstance();
        template = template
                .replace("#{年份}", productTagMappingDao.getProductTagName(sdkProduct.getUid(), ClothingAttributeType.year.getValue()))
                .replace("#{性别}", productTagMappingDao.getProductTagName(sdkProduct.getUid(), ClothingAttributeType.sex.getValue()))
                .replace("#{季节}", productTagMappingDao.getProductTagName(sdkProduct.getUid(), ClothingAttributeType.season.getValue()))
                .replace("#{款式}", productTagMappingDao.getProductTagName(sdkProduct.getUid(), ClothingAttributeType.style.getValue()))
                .replace("#{系列}", productTagMappingDao.getProductTagName(sdkProduct.getUid(), ClothingAttributeType.series.getValue()))
                .replace("#{材质}", productTagMappingDao.getProductTagName(sdkProduct.getUid(), ClothingAttributeType.texture.getValue()));


        ProductAttrClothingDao productAttrClothingDao = ProductAttrClothingDao.getInstance();
        // Looked up by productUid; if several rows match, only the first is used.
        List<SdkProductAttributeForClothing> sdkProductAttributeForClothings = productAttrClothingDao.query("productUid=?", new String[]{sdkProduct.getUid() + ""});
        if (ListUtils.isNotEmpty(sdkProductAttributeForClothings)) {
            SdkProductAttributeForClothing sdkProductAttributeForClothing = sdkProductAttributeForClothings.get(0);

            String material = sdkProductAttributeForClothing.getMaterial();
            // 填充面料成分
            template = template.replace("#{面料成分}", TextUtils.isEmpty(material) ? "" : material);

            String originalPlace = sdkProductAttributeForClothing.getOriginalPlace();
            // 填充原产地
            template = template.replace("#{产地}", TextUtils.isEmpty(originalPlace) ? "" : originalPlace);

            String stc = sdkProductAttributeForClothing.getSTC();
            // 填充安全技术
            template = template.replace("#{安全技术类别}", TextUtils.isEmpty(stc) ? "" : stc);

            String performStandard = sdkProductAttributeForClothing.getPerformStandard();
            // 填充执行标准
            template = template.replace("#{执行标准}", TextUtils.isEmpty(performStandard) ? "" : performStandard);
        } else {
            template = template.replace("#{面料成分}", "");
            template = template.replace("#{产地}", "");
            template = template.replace("#{安全技术类别}", "");
            template = template.replace("#{执行标准}", "");
        }
        return template;
    }

    /**
     * Maps each clothing attribute to the tag type code passed to getProductTagName.
     */
    public enum ClothingAttributeType {
        year(10008),    //年份
        sex(10009),     //性别
        season(10005),  //季节
        style(10004),   //款式
        series(10010),  //系列
        texture(10003);  //材质

        private int value;

        ClothingAttributeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Changes the constant's code for every later lookup in the process.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }
}
