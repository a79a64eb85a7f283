/*
 * Checks compareVersion's rule of comparing part by part as numbers, with pairs where either side
 * is newer or both are equal.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionUntilTest {

    @Test
    public void comparesVersionsPartByPartAsNumbers() {
        assertEquals(1, VersionUntil.compareVersion("1.1", "1.0"));
        assertEquals(1, VersionUntil.compareVersion("1.10", "1.9"));
        // 2 beats 1.9.9 at the first part, so the later parts are never read.
        assertEquals(1, VersionUntil.compareVersion("2", "1.9.9"));
        assertEquals(1, VersionUntil.compareVersion("1.0.1", "1.0"));
        // A missing part counts as 0, so 1.0 and 1 compare equal.
        assertEquals(0, VersionUntil.compareVersion("1.0", "1"));
        assertEquals(-1, VersionUntil.compareVersion("1.2", "1.10"));
        assertEquals(-1, VersionUntil.compareVersion("1.0", "1.0.1"));
    }
}
