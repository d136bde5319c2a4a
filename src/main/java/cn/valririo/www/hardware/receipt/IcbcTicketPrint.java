/*
 * Prints the stored content of a text file as one block. toPrintStrings reads the file at
 * LocalStorage.dataDir plus filePath and returns its whole text as a single entry. The list is
 * empty when the data directory is unset or the read returns null.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.setting.LocalStorage;

import java.util.ArrayList;
import java.util.List;

public class IcbcTicketPrint extends PrintJob {

    private String filePath;

    /**
     * filePath is later joined to dataDir by plain concatenation, with no separator added.
     */
    public IcbcTicketPrint(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        List<String> list = new ArrayList<>(1);
        String dataPath = LocalStorage.dataDir;
        if (dataPath != null) {
            String tNo = LocalStorage.readTextFile(dataPath + filePath);
            AppLog.error("chl", "icbc ticket==" + tNo);
            if (tNo != null) {
                list.add(tNo);
            }
        }

        return list;
    }
}
