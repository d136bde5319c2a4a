package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * Typed numbers, display and money texts, and uids.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberUtil2Test {

    @Test
    public void parsesTypedNumbers() {
        assertEquals(new BigDecimal("1234.50"), NumberUtil2.parseDecimal(" 1,234.50 "));
        assertEquals(BigDecimal.ZERO, NumberUtil2.parseDecimal("12a"));
        assertEquals(BigDecimal.ZERO, NumberUtil2.parseDecimal(null));
        assertNull(NumberUtil2.parseDecimalOrDefault("", null));
        assertEquals(NumberUtil2.FULL_DISCOUNT, NumberUtil2.parseDecimalOrDefault("x", NumberUtil2.FULL_DISCOUNT));
    }

    @Test
    public void formatsForDisplayMoneyAndDatabase() {
        assertEquals("2.5", NumberUtil2.formatDecimal(new BigDecimal("2.500")));
        assertEquals("0", NumberUtil2.formatDecimal(new BigDecimal("0.000")));
        assertEquals("1200", NumberUtil2.formatDecimal(new BigDecimal("1.2E+3")));
        assertEquals("1.01", NumberUtil2.formatMoney(new BigDecimal("1.005")));
        assertEquals("0.00", NumberUtil2.formatMoney(null));
        assertEquals("0.333", NumberUtil2.formatQty(new BigDecimal("0.33333")));
        assertNull(NumberUtil2.toDbValue(null));
        assertEquals("3.10", NumberUtil2.toDbValue(new BigDecimal("3.10")));
    }

    @Test
    public void uidsAreUniqueAndRising() {
        long last = 0;
        for (int i = 0; i < 2000; i++) {
            long uid = NumberUtil2.generateUid();
            assertTrue(uid > last);
            last = uid;
        }
    }
}
