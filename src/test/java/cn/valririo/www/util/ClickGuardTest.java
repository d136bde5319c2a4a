package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The repeated-click guard, and receipt column layout where a Chinese character takes two
 * columns.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {

    @Test
    public void secondClickWithinIntervalIsRefused() throws Exception {
        assertFalse(ClickGuard.isFastClick("pay", 200));
        assertTrue(ClickGuard.isFastClick("pay", 200));
        assertFalse(ClickGuard.isFastClick("other", 200));
        Thread.sleep(250);
        assertFalse(ClickGuard.isFastClick("pay", 200));

        assertFalse(ClickGuard.isFastClick());
        ClickGuard.reset();
        assertFalse(ClickGuard.isFastClick());
    }

    @Test
    public void columnsCountWideCharactersTwice() {
        assertEquals(6, StringUtil2.getDisplayWidth("苹果ab"));
        assertEquals("  苹果", StringUtil2.rightAlign(6, "苹果", null));
        assertEquals("苹果", StringUtil2.leftAlign(5, "苹果香蕉", null).trim());
        List<String> lines = StringUtil2.splitToColumn("苹果香蕉ab", 4, null, false);
        assertEquals(3, lines.size());
        assertEquals("香蕉", lines.get(1));
    }
}
