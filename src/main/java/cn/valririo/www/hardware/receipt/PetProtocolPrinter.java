/*
 * Prints a pet boarding agreement from a text template. The template is read from a local data
 * file and, if that is empty, from `ProtocolUtils`. `#{...}` placeholders are filled from the
 * appointment and the global user. Then `[[ ]]` and `[% %]` markers become the printer's centering
 * and bold control strings. Each template line is wrapped to the printer width, and four blank
 * lines are appended. It returns null if no template text is found or if the appointment dates
 * fail to parse.
 */
package cn.valririo.www.hardware.receipt;

import android.text.TextUtils;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ProtocolUtils;
import cn.valririo.www.util.StringUtil2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class PetProtocolPrinter extends PrintJob {
    private Appointment appointment;

    @Override
    public List<String> toPrintStrings(BasePrinter2 basePrinter2) {
        try {
            // The locally stored template takes precedence, and the bundled protocol is only read
            // when the stored one is empty.
            String protocolStr = LocalStorage.readTextFile(LocalStorage.dataDir + "/pet_protocol");
            if (TextUtils.isEmpty(protocolStr)) {
                protocolStr = ProtocolUtils.readProtocol(ManagerApp.getInstance(), "pet_protocol");
            }

            AppLog.printLong("PetProtocolJob protocolStr before = " + protocolStr);

            // Returns null when neither source yields text.
            if (!StringUtil2.isNotEmpty(protocolStr)) {
                return null;
            }

            protocolStr = protocolStr.replace("#{店名}", AppGlobals.sdkUser.getCompany())
                    .replace("#{会员姓名}", appointment.getCustomerName())
                    .replace("#{电话}", appointment.getCustomerTel())
                    .replace("#{宠物名字}", appointment.getServiceObjectName());


            String serviceObjectTypeName = appointment.getServiceObjectTypeName();
            protocolStr = protocolStr.replace("#{品种}", TextUtils.isEmpty(serviceObjectTypeName) ? "" : serviceObjectTypeName);

            int serviceObjectSex = appointment.getServiceObjectSex();
            // Sex code 1 maps to 公, 2 to 母, and any other value to 未知.
            String sex = serviceObjectSex == 1 ? "公" : serviceObjectSex == 2 ? "母" : "未知";
            protocolStr = protocolStr.replace("#{性别}", sex);

            protocolStr = protocolStr.replace("#{乙方电话}", AppGlobals.sdkUser.getTel())
                    .replace("#{寄养开始时间}", appointment.getBeginDateTime())
                    .replace("#{寄养结束时间}", appointment.getEndDateTime());

            // This call can throw `ParseException` on malformed appointment dates, which makes the
            // method return null.
            int day = DateUtil.daysBetweenCeil(appointment.getBeginDateTime(), appointment.getEndDateTime());

            // A zero-day stay is printed as 1 day. The markup replacements run after the data
            // placeholders, so they also apply to any markers that appear inside substituted
            // values.
            protocolStr = protocolStr.replace("#{共计几天}", day == 0 ? ("" + 1) : ("" + day))
                    .replace("#{备注}", appointment.getRemarks())
                    .replace("#{结账时间}", appointment.getCreatedDatetime())
                    .replace("[[", basePrinter2.centerOnStr)
                    .replace("]]", basePrinter2.resetStr)
                    .replace("[%", basePrinter2.boldOnStr)
                    .replace("%]", basePrinter2.boldOffStr);

            // Each line of the template is wrapped separately, so the original line breaks are
            // kept.
            String[] receiptProtocolArr = protocolStr.split("\n");

            List<String> printList = new ArrayList<>(receiptProtocolArr.length * 2);

            PrintUtil printUtil = new PrintUtil(basePrinter2);
            for (String str : receiptProtocolArr) {
                printList.addAll(printUtil.wrapText(str));
            }
            printList.add(basePrinter2.newlineStr);
            printList.add(basePrinter2.newlineStr);
            printList.add(basePrinter2.newlineStr);
            printList.add(basePrinter2.newlineStr);

            return printList;
        } catch (ParseException e) {
            // A date parse failure is only printed as a stack trace, and execution falls through
            // to return null.
            e.printStackTrace();
        }
        return null;
    }
}
