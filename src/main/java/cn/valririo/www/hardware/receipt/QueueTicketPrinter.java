/*
 * Builds a queue ticket. The lines are the centered shop name, a title of contact name plus
 * status, and shop-type-specific project and count lines. These are followed by optional phone,
 * counts and pick time, then the shop phone, a greeting, an optional remark, and an optional QR
 * marker. Only shop types 1 and 4 get the count text and a greeting, each with its own wording.
 * Settings in `AppSettings` decide which optional lines appear.
 */
package cn.valririo.www.hardware.receipt;

import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.entity.ProjectContact;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PaperUtil;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 排队取号或叫号
 */

public class QueueTicketPrinter extends PrintJob {
    private ProjectContact queueInfo;

    @Override
    public List<String> toPrintStrings(BasePrinter2 basePrinter2) {
        // The paper line width is set before `PrintUtil` is created, so wrapping and separators
        // use that width.
        basePrinter2.setLineWidth(PaperUtil.getPaperLineWidth());
        this.printUtil = new PrintUtil(basePrinter2);
        List<String> result = new ArrayList<>();
        result.add(basePrinter2.centerOnStr);
        result.addAll(printUtil.wrapText(AppSettings.getShopName()));
        result.add(basePrinter2.resetStr);
        result.add(printUtil.getSeparatorLine());
        result.add(basePrinter2.newlineStr);
        // The title concatenates the contact name and status with no separator.
        String firstLine = queueInfo.getContactName() + queueInfo.getStatus();
        result.addAll(printUtil.formatTitle(firstLine));
        result.add(basePrinter2.newlineStr);

        // Only shop type 4 prints the project name, followed by two blank lines.
        if (AppConfig.shopType == 4) {
            result.addAll(printUtil.wrapText(queueInfo.getProjectName()));
            result.add(basePrinter2.newlineStr);
            result.add(basePrinter2.newlineStr);
        }

        if (!TextUtils.isEmpty(queueInfo.getTel())) {// 电话
            result.addAll(printUtil.wrapText("顾客电话：" + queueInfo.getTel()));
        }

        StringBuilder sbTenQ = new StringBuilder();
        // Type 1 shows the sequence as the party size. Type 4 shows level+1 as the queue count, so
        // level 2 prints 3人.
        if (AppSettings.isShowEatingNumber()) { // 就餐人数
            if (AppConfig.shopType == 1) {
                sbTenQ.append("就餐人数：");
                sbTenQ.append(queueInfo.getSequence());
                sbTenQ.append("人");
            }
            if (AppConfig.shopType == 4) {
                sbTenQ.append("排队人数：");
                sbTenQ.append(queueInfo.getLevel() + 1);
                sbTenQ.append("人");
            }
        }

        if (AppSettings.isShowWatingNumber()) {
            // The "，" separator is added only when a first part was written.
            if (sbTenQ.length() > 0) {
                sbTenQ.append("，");
            }
            // The level is the number of groups still ahead. For example, level 2 prints 还需等待2桌客人
            // for type 1, or 还需等待2个客人 for type 4.
            if (AppConfig.shopType == 1) {
                sbTenQ.append("还需等待");
                sbTenQ.append(queueInfo.getLevel());
                sbTenQ.append("桌");
                sbTenQ.append("客人");
            }
            if (AppConfig.shopType == 4) {
                sbTenQ.append("还需等待");
                sbTenQ.append(queueInfo.getLevel());
                sbTenQ.append("个");
                sbTenQ.append("客人");
            }
        }

        // For shop types other than 1 and 4, the builder stays empty and no count line is printed.
        if (sbTenQ.length() > 0) {
            result.addAll(printUtil.wrapText(sbTenQ.toString()));
        }

        if (AppSettings.isShowPickTime()) {
            result.addAll(printUtil.wrapText(queueInfo.getDateTime()));
        }

        // 商家信息
        sbTenQ.delete(0, sbTenQ.length());
        // The builder is reused for the shop phone line, after being cleared first.
        sbTenQ.append("商家电话：").append(AppSettings.getShopTel());
        result.addAll(printUtil.wrapText(sbTenQ.toString()));
        result.add(printUtil.getSeparatorLine());

        if (AppConfig.shopType == 1) {
            result.addAll(printUtil.wrapText("欢迎光临本店用餐，祝您用餐愉快！"));
        }
        if (AppConfig.shopType == 4) {
            result.addAll(printUtil.wrapText("欢迎光临，祝您和宝宝玩的开心！"));
        }
        // 自定义备注
        if (!TextUtils.isEmpty(AppSettings.getShopRemark())) {
            result.addAll(printUtil.wrapText(AppSettings.getShopRemark()));
        }
        result.add(basePrinter2.newlineStr);

        // The QR block is printed only when the setting is on, a domain is configured and the
        // ticket has a phone number. It emits a `#QRC{...}` line with the configured content,
        // followed by a hint line.
        if (AppSettings.isPrintQrcode() && !TextUtils.isEmpty(AppConfig.domain) && !TextUtils.isEmpty(queueInfo.getTel())) {// 打印排队二维码
            result.add("#QRC{" + AppConfig.qrCodeContent + "}");
            result.add(basePrinter2.newlineStr);

            result.add("温馨提示，您可通过微信扫一扫查看排队进度");
            result.add(basePrinter2.newlineStr);
        }


        result.add(basePrinter2.newlineStr);

        return result;
    }
}
