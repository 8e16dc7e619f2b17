/*
 * Checks LateFeeCalculation.calculate on arrears rows dated relative to today, so the expected day
 * counts hold on any run date. Each row carries input and last-input dates, the amount owed, the
 * balance, a rate of 0.01 and f_latefee_ought 1.5. The assertions read the fields calculate writes
 * into the given rows, or into the array it returns.
 */
package filiale.gongyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telvalia.logic.LogicServer;
import com.telvalia.rs.mapper.WebException;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LateFeeCalculationTest {

    private static String daysAgo(int days) {
        // The fixed 10:00:00 keeps the text in yyyy-MM-dd HH:mm:ss form.
        return LocalDate.now().minusDays(days) + " 10:00:00";
    }

    private static JSONObject row(int inputDaysAgo, int lastInputDaysAgo, String oughtfee, String balance) {
        return new JSONObject().put("f_input_date", daysAgo(inputDaysAgo)).put("f_last_input_date", daysAgo(lastInputDaysAgo))
                .put("f_oughtfee", new BigDecimal(oughtfee)).put("f_balance", new BigDecimal(balance))
                .put("zhinajinbilv", 0.01).put("f_latefee_ought", 1.5);
    }

    @Test
    public void lateFeesOfRowsOverAMonthOld() {
        JSONArray rows = new JSONArray().put(row(40, 70, "60", "10")).put(row(35, 40, "10", "99")).put(row(5, 35, "60", "0"));
        LateFeeCalculation.calculate(rows, new LogicServer());

        // 30 天 60 元：每天 2.0；余额 10 元可用 5 天，从 65 天前起算到 40 天前共 25 天，每天 2.0*0.01*距今天数
        JSONObject first = rows.getJSONObject(0);
        assertEquals(30, first.getInt("day1"));
        assertEquals(5, first.getInt("day2"));
        assertEquals("2.0", first.getString("averageMoney"));
        assertEquals(25, first.getJSONArray("overdueDetail").length());
        assertEquals(daysAgo(65), first.getJSONArray("overdueDetail").getJSONObject(0).getString("date"));
        assertEquals("65", first.getString("overduedays"));
        // The fee covers days 65 down to 41 before today: (65 + 41) × 25 / 2 = 1325, and × 2.0 ×
        // 0.01 gives 26.50. overdue then adds f_latefee_ought 1.5, giving 28.00.
        assertEquals(0, new BigDecimal("26.50").compareTo(first.getBigDecimal("f_overdue")));
        assertEquals(0, new BigDecimal("28.00").compareTo(first.getBigDecimal("overdue")));

        // 之后的行不用表余额：从上次装卡 40 天前起算 5 天，距今 40..36 天
        JSONObject second = rows.getJSONObject(1);
        assertEquals(0, second.getInt("day2"));
        // 10 yuan over the 5 days between inputs is again 2.0 a day, so (40 + 39 + 38 + 37 + 36) ×
        // 0.02 = 190 × 0.02 = 3.80.
        assertEquals(0, new BigDecimal("3.80").compareTo(second.getBigDecimal("f_overdue")));

        // 不满一个月的不计算
        assertFalse(rows.getJSONObject(2).has("overdue"));
    }

    @Test
    public void balanceCoveringThePeriodOrARecentFirstRowGivesNoLateFee() {
        JSONArray covered = new JSONArray().put(row(40, 70, "60", "100"));
        // A balance of 100 at 2.0 a day covers 50 days, which is more than the 30-day period.
        assertFalse(LateFeeCalculation.calculate(covered, new LogicServer()).getJSONObject(0).has("overdue"));
        JSONArray recent = new JSONArray().put(row(5, 35, "60", "0")).put(row(40, 70, "60", "0"));
        // The second row differs from a fee-bearing row only by its zero balance, yet it is
        // expected to get no overdue when it follows a row under a month old.
        assertFalse(LateFeeCalculation.calculate(recent, new LogicServer()).getJSONObject(1).has("overdue"));
    }

    @Test
    public void emptyArrearsFail() {
        try {
            // An empty array must be rejected rather than returned unchanged.
            LateFeeCalculation.calculate(new JSONArray(), new LogicServer());
            fail();
        } catch (WebException e) {
            assertTrue(e.getMessage().startsWith("计算滞纳金报错"));
        }
    }
}
