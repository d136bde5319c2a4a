/*
 * Static helpers: one maps the configured paper size to a character count per line, and the other
 * tests a number against a fixed list of seven accepted codes.
 */
package cn.valririo.www.hardware.printer2;

import cn.valririo.www.app.AppConfig;

public class PaperUtil {

    /**
     * 获取纸张每行字符数
     *
     * @return 32、48、64 或者 106
     */
    public static int getPaperLineWidth() {
        // Any size not listed falls back to 32, the same as 58mm.
        switch (AppConfig.paperSize) {
            case "58mm":
                return 32;

            case "80mm":
                return 48;

            case "110mm":
                return 64;

            case "\u9488\u5f0f\u57fa\u7840\u6a21\u677f":
                return 106;

            default:
                return 32;
        }
    }

    /**
     * 校验是否合法编号
     *
     * @param snCode 8963 9553 8965 33054 30084 85 1280
     * @return true是合法编号，false是非法编号
     */
    public static boolean containsCode(int snCode) {
        int[] validCodes = {8963, 9553, 8965, 33054, 30084, 85, 1280};
        for (int code : validCodes) {
            if (snCode == code) {
                return true;
            }
        }
        return false;
    }
}
