package com.tv.filemanager.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The size texts shown for a disk. */
public class StatUtilsTest {

    @Test
    public void sizesUnderOneUnitStayInBytesAndLargerOnesTakeOneDecimal() {
        assertEquals("0 B", StatUtils.humanize(0, false));
        assertEquals("1023 B", StatUtils.humanize(1023, false));
        assertEquals("1.5 KiB", StatUtils.humanize(1536, false));
        assertEquals("1.5 kB", StatUtils.humanize(1500, true));
        assertEquals("4.0 GiB", StatUtils.humanize(4L << 30, false));
        assertEquals("1.2 TiB", StatUtils.humanize(1200L << 30, false));
    }
}
