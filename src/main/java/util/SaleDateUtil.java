/*
 * Counts calendar days between two text dates, with a negative result when a is earlier:
 * getDays("2024-03-01", "2024-03-05") gives -4.
 */
package util;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public class SaleDateUtil {

    /**
     * 从日期 b 到日期 a 的整天数（a - b），只按日历日计算，不看时刻
     */
    public static String getDays(String a, String b) {
        return String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(b.substring(0, 10)), LocalDate.parse(a.substring(0, 10))));
    }
}
