/*
 * Tests helpers of the Test class, demo and AESUtil. Methods that only print are checked by
 * capturing System.out through printed. The ciphertext printed by Test.jiami is fed to
 * AESUtil.decrypt, which ties the two together: it must decrypt under the test key, give null
 * under another key, and differ between two runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.af.plugins.AESUtil;
import com.telvalia.user.demo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;

public class UtilityTest {

    interface Job {
        void run() throws Exception;
    }

    /**
     * The old stream is restored in finally, so a failing job cannot leave System.out redirected
     * for later tests.
     */
    private static String printed(Job job) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            job.run();
        } finally {
            System.setOut(old);
        }
        // Trimming removes the newline from println, so expected values leave it out.
        return out.toString("UTF-8").trim();
    }

    @org.junit.Test
    public void mainStripsSpecialCharacters() throws Exception {
        assertEquals("qweqweq", printed(() -> Test.main(new String[0])));
    }

    @org.junit.Test
    public void demoPrintsChartValueFormat() throws Exception {
        assertEquals("{value : 100,50},{value : 30,0}", printed(() -> demo.main(new String[0])));
    }

    @org.junit.Test
    public void delayDateByYearMonthDayAndOtherTypesRefused() throws Exception {
        assertEquals("2025-01-31 08:30:00", Test.getDelayDate("2024-01-31 08:30:00", "YEAR", "1"));
        // January 31 plus one month clamps to February 29 in the leap year 2024, and -31 days
        // crosses back into the previous year.
        assertEquals("2024-02-29 08:30:00", Test.getDelayDate("2024-01-31 08:30:00", "month", "1"));
        assertEquals("2023-12-31 08:30:00", Test.getDelayDate("2024-01-31 08:30:00", "DAY", "-31"));
        try {
            Test.getDelayDate("2024-01-31 08:30:00", "WEEK", "1");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("不支持的日期类型"));
        }
    }

    @org.junit.Test
    public void compareAndShowDates() throws Exception {
        assertTrue(Test.compareFormatDate("2024-03-02", "2024-03-01", "yyyy-MM-dd"));
        assertFalse(Test.compareFormatDate("2024-03-01", "2024-03-02", "yyyy-MM-dd"));
        // A later hour on the same day still counts as not earlier when the pattern is yyyy-MM-dd.
        assertTrue(Test.compareFormatDate("2024-03-01 23:00", "2024-03-01 08:00", "yyyy-MM-dd"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The expected text is the second date, a dash, the first date, then the difference in
        // milliseconds: 10:00:05 minus 10:00:00 is 5000.
        assertEquals("2024-03-01 10:00:05-2024-03-01 10:00:00 时间差:5000",
                Test.dateDisp(format.parse("2024-03-01 10:00:00"), format.parse("2024-03-01 10:00:05")));
    }

    @org.junit.Test
    public void decodeBase64() {
        assertEquals("燃气 gas", Test.decodeData("54eD5rCUIGdhcw=="));
        // Null input is expected to give null rather than an exception.
        assertNull(Test.decodeData(null));
    }

    @org.junit.Test
    public void encryptedTextDecryptsOnlyUnderItsKey() throws Exception {
        String cipher = printed(Test::jiami);
        assertEquals("ji阿斯蒂芬as！@#……##@@撒对对对1234123【】、‘、、、。，", AESUtil.decrypt(cipher, "<AES_KEY>"));
        // Another key fails the GCM tag check, which decrypt reports as null.
        assertNull(AESUtil.decrypt(cipher, "another key"));
        // A second encryption differs because each call draws a new random IV.
        assertNotEquals(cipher, printed(Test::jiami));
    }
}
