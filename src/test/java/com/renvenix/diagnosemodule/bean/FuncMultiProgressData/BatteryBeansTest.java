/*
 * Robolectric tests of the battery beans: range status of a cell against its bounds, the running
 * maximum and minimum, decimal rounding, and the pack summary's choice of capacity source and
 * total-voltage text. Each check sets a value, then applies bounds or compares, then reads the
 * result.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bms.report.BmsBatteryInfo;

@RunWith(RobolectricTestRunner.class)
public class BatteryBeansTest {
    private static FunctionBatteryInfoBean cell(String value) {
        FunctionBatteryInfoBean bean = new FunctionBatteryInfoBean();
        bean.setValue(value);
        return bean;
    }

    @Test
    public void cellRangeStatusUsesInclusiveBoundsAndKeepsItOnBadInput() {
        FunctionBatteryInfoBean cell = cell("4.2");
        // 4.2 against an upper bound of 4.2 is in range (0) because the bound is inclusive; 4.21
        // gives 1.
        cell.setStadarValue("4.2", "3.0");
        assertEquals(0, cell.getRang_sta());
        cell.setValue("4.21");
        cell.setStadarValue("4.2", "3.0");
        assertEquals(1, cell.getRang_sta());
        cell.setValue("n/a");
        // An unreadable value leaves the previous status, 1, in place rather than resetting it.
        cell.setStadarValue("4.2", "3.0");
        assertEquals(1, cell.getRang_sta());

        cell.setValue("3.5");
        cell.setMaxMinValue("3.5", "3.5");
        assertTrue(cell.isMAXBean());
        // With value 3.5 and bounds 3.9 and 3.5, the cell matches only the minimum.
        cell.setMaxMinValue("3.9", "3.5");
        assertTrue(cell.isMinBean());
    }

    @Test
    public void runningMaximumAndMinimumSkipNullsAndUnreadableValues() {
        assertEquals("3.5", cell("3.2").getBiggerValue("3.5"));
        assertEquals("3.2", cell("3.2").getLeastValue("3.5"));
        assertEquals("3.2", cell("3.2").getBiggerValue(null));
        assertEquals("3.5", cell(null).getLeastValue("3.5"));
        // An unreadable own value yields the argument, and an unreadable argument yields the own
        // value. A null argument is skipped the same way.
        assertEquals("3.5", cell("x").getBiggerValue("3.5"));
        assertEquals("3.2", cell("3.2").getLeastValue("y"));
        // Surrounding spaces are ignored and the result is rounded to four decimals, 3.14159
        // becoming 3.1416. Unreadable text gives 0.0.
        assertEquals(3.1416, cell(" 3.14159 ").getDoubleValue(), 0.0);
        assertEquals(0.0, cell("volts").getDoubleValue(), 0.0);
    }

    @Test
    public void packSummaryPrefersTheSecondCapacitySourceAndRoundsTheTotal() {
        BmsBatteryInfo info = new BmsBatteryInfo();
        FunctionInfoDataBean measured = new FunctionInfoDataBean();
        measured.setValue("52.1");
        FunctionInfoDataBean placeholder = new FunctionInfoDataBean();
        placeholder.setValue(FunctionInfoDataBean.NULL_VALUE);
        info.setCurrentCapacity(measured);
        info.setCurrentCapacity_P(placeholder);
        // While the second source holds the null placeholder, the first source is returned. Once
        // it holds a real value, the second source wins.
        assertSame(measured, info.getCurrentCapacity());
        FunctionInfoDataBean second = new FunctionInfoDataBean();
        second.setValue("50.0");
        info.setCurrentCapacity_P(second);
        assertSame(second, info.getCurrentCapacity());

        FunctionBatterySpecialInfo pack = new FunctionBatterySpecialInfo();
        pack.setTotalVoltage(12.345678);
        pack.setVoltageUnit("V");
        // 12.345678 is rounded to four decimals and joined to the unit with one space.
        assertEquals("12.3457 V", pack.getTotalVoltage(true));
    }
}
