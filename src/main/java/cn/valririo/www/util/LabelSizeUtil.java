/*
 * Gives a print template's label size as a {width, height} pair in millimetres, reading the
 * template's spec value first and falling back to its spec type; getSizeText formats the same pair
 * for display.
 */
package cn.valririo.www.util;

import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/**
 * Label sizes in mm: the template's "width*height" value, else by its spec type (0: 40*30,
 * 1: 30*20, 2: 80*50).
 */
public class LabelSizeUtil {

    public static int[] getLabelSize(SdkLabelPrintingTemplate template) {
        if (template != null && template.getSpecTypeValue() != null) {
            // Example: "80 X 50mm" is lowercased to "80 x 50mm", loses "mm" and splits on the x
            // into "80 " and " 50", which trim to {80, 50}.
            String[] parts = template.getSpecTypeValue().toLowerCase().replace("mm", "").split("[*x×]");
            // A value with more or fewer than two parts, such as "3*2*1", falls back to the spec
            // type.
            if (parts.length == 2) {
                try {
                    return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
                } catch (NumberFormatException e) {
                    // fall back to the spec type
                }
            }
        }
        // A null template, or a spec type other than 1 or 2, gives 40*30.
        int specType = template == null ? 0 : template.getSpecType();
        switch (specType) {
            case 1:
                return new int[]{30, 20};
            case 2:
                return new int[]{80, 50};
            default:
                return new int[]{40, 30};
        }
    }

    public static String getSizeText(SdkLabelPrintingTemplate template) {
        int[] size = getLabelSize(template);
        // Example: {30, 20} gives "30*20mm".
        return size[0] + "*" + size[1] + "mm";
    }
}
