/*
 * Builds rows that carry only a date and a time, and checks that CompareToIBean orders them by
 * date first and then by time, with zero for equal pairs. Mode 2 is used for order records and
 * mode 3 for flat report rows.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldanix.beans.BeanFlatReport;
import com.daldanix.beans.BeanOrderRecord;

import org.junit.Test;

/** The report lists' comparator (BullReportMainActivity, BullReportOrderActivity): by each row's own date and time. */
public class CompareToIBeanTest {

    /**
     * Sets only the date and time, as yyyyMMdd and HHmmss integers, so every other field stays at
     * its default and the cases differ in these two alone.
     */
    private static BeanOrderRecord deal(int date, int time) {
        BeanOrderRecord r = new BeanOrderRecord();
        r.M_nDate = date;
        r.M_nTime = time;
        return r;
    }

    @Test
    public void comparesTheRowsDatesAndTimesAndEqualRowsAsEqual() {
        // In this test, mode 2 compares BeanOrderRecord's M_nDate and M_nTime, and mode 3 below
        // compares BeanFlatReport's M_nNDate and M_nNTime.
        CompareToIBean byDateTime = new CompareToIBean(2);
        BeanOrderRecord morning = deal(20240102, 93000), noon = deal(20240102, 120000), dayBefore = deal(20240101, 150000);
        assertTrue(byDateTime.compare(noon, morning) > 0);
        assertTrue(byDateTime.compare(morning, noon) < 0);
        // dayBefore has the later time of day (150000 against 93000) yet sorts first, so the date
        // decides before the time does.
        assertTrue(byDateTime.compare(dayBefore, morning) < 0);
        assertEquals(0, byDateTime.compare(morning, deal(20240102, 93000)));

        BeanFlatReport earlier = new BeanFlatReport(), later = new BeanFlatReport();
        earlier.M_nNDate = later.M_nNDate = 20240102;
        // The rows are one second apart on the same day, the smallest gap the HHmmss form can
        // show.
        earlier.M_nNTime = 100000;
        later.M_nNTime = 100001;
        assertTrue(new CompareToIBean(3).compare(later, earlier) > 0);
    }
}
