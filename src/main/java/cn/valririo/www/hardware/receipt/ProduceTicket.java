/*
 * Builds the production slip: a producer row when there is a producer, then each product's name
 * and produce quantity. Under a product, that product's remark is wrapped to the paper width when
 * the remarks map holds a non-empty one for its uid.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkProducer;

import java.util.List;
import java.util.Map;

/**
 * 生产单: producer and the products with quantities and remarks.
 */
public class ProduceTicket extends SimpleSlip {
    private final SdkProducer producer;
    private final List<ProduceProductVo> products;
    private final Map<Long, ?> stockCosts;
    private final Map<Long, String> remarks;

    public ProduceTicket(SdkProducer producer, List<ProduceProductVo> products, Map<Long, ?> stockCosts, Map<Long, String> remarks) {
        this.producer = producer;
        this.products = products;
        this.stockCosts = stockCosts;
        this.remarks = remarks;
    }

    @Override
    protected String getTitle() {
        return "生产单";
    }

    @Override
    protected void appendBody(List<String> lines) {
        // producer may be null and its row is then omitted; products must not be null.
        if (producer != null) {
            row(lines, "生产员", producer.getName());
        }
        for (ProduceProductVo vo : products) {
            row(lines, vo.getProduct().getName(), NumberUtil2.formatDecimal(vo.getProduceQty()));
            // A null remarks map, a missing entry or an empty string prints no remark lines for
            // that product.
            String remark = remarks == null ? null : remarks.get(vo.getProductUid());
            if (remark != null && !remark.isEmpty()) {
                lines.addAll(printUtil.wrapText(remark));
            }
        }
    }
}
