/*
 * Chooses grid size from a day count: fewer than 3 days gives 4 rows by 6 columns, and otherwise 5
 * rows by 7 columns.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

public class HolidayConsts {

    public static int getRowCount(int showingDays) {
        if (showingDays < 3) {
            return 4;
        } else {
            return 5;
        }
    }

    public static int getColumnCount(int showingDays) {
        if (showingDays < 3) {
            return 6;
        } else {
            return 7;
        }
    }
}
