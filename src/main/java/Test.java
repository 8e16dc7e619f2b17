/*
 * Static helpers for character stripping, date comparison and shifting, Base64 decoding and AES
 * round trips, with main only printing a stripped sample string. The date helpers each build their
 * own SimpleDateFormat per call, and getDelayDate fixes the pattern to "yyyy-MM-dd HH:mm:ss".
 */
import com.af.plugins.AESUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Test {
    private final static Logger LOG = LoggerFactory
            .getLogger(Test.class);

    private static final String UTF_8 = "UTF-8";

    public static void main(String[] args) throws Exception{

        // The regex alternatives remove + * ` $ # ! @ % & ~ ^ and the apostrophe, while "\\|\\-"
        // matches only the two-character sequence "|-"; for "qw+eq'w*eq" the output is "qweqweq".
        System.out.println("qw+eq\'w*eq".replaceAll("\\+|\\*|\\`|\\|\\-|\\$|\\#|\\!|\\@|\\%|\\&|\\~|\\^|\\'",""));
    }

    /***
     * 比较日期
     * @param dateStr1 日期1
     * @param dateStr2 日期2
     * @param formatStr 日期格式
     * @return 第一个日期不早于第二个日期时为 true，否则为 false
     **/
    public static boolean compareFormatDate(String dateStr1, String dateStr2,String formatStr) throws java.text.ParseException {

        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        Date date1 = format.parse(dateStr1);
        Date date2 = format.parse(dateStr2);

        // Equal dates fall through both branches to the final return, so the result is true
        // whenever date1 is not before date2.
        if (date1.before(date2)){
            return false;
        }else if(date1.after(date2)){
            return true;
        }
        return true;
    }

    public static String dateDisp(Date before,Date after){
        // The difference is in milliseconds and is negative when after precedes before; the text
        // prints after first, then before.
        long time = after.getTime()-before.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(after) + "-" +dateFormat.format(before)+" 时间差:"+time;
    }
    /**
     * 获得特定日期之后的日期
     * */
    public static String getDelayDate(String date,String type,String param) throws java.text.ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设定格式

        Date parse = sdf.parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(parse);
        // The type is upper-cased, so "day", "Day" and "DAY" all select the same branch; param
        // must parse as an int, and a negative value shifts backwards.
        switch (type.toUpperCase()){
            case "YEAR":
                // Calendar.add clamps to the last valid day, so adding one MONTH to the 31st
                // before a 30-day month yields the 30th.
                cal.add(Calendar.YEAR, Integer.parseInt(param));
                break;
            case "MONTH":
                cal.add(Calendar.MONTH, Integer.parseInt(param));
                break;
            case "DAY":
                cal.add(Calendar.DATE, Integer.parseInt(param));
                break;
            default:
                throw new RuntimeException("不支持的日期类型！可选值(YEAR,MONTH,DATE)");
        }
        return sdf.format(cal.getTime());
    }

    public static String decodeData(String inputData) {
        try {
            // A null input returns null without decoding.
            if (null == inputData) {
                return null;
            }
            // The input's UTF-8 bytes are Base64-decoded and the result is read back as UTF-8
            // text.
            return new String(org.apache.commons.codec.binary.Base64.decodeBase64(inputData.getBytes(UTF_8)), UTF_8);
        } catch (UnsupportedEncodingException e) {
            LOG.error(inputData, e);
        }
        return null;
    }
    public static void jiami() {
        String str = "ji阿斯蒂芬as！@#……##@@撒对对对1234123【】、‘、、、。，";
        // Encrypts a fixed mixed-script string containing punctuation with AESUtil and prints the
        // result.
        String result = AESUtil.encrypt(str, "<AES_KEY>");
        System.out.println(result);
    }

    public static void jiemi() {
        String temp = "qAuvk0STzEMu98/pX93vaIx8CXoVqz99tBJUwLuiCuk+xeDYu9rIWCBIxs/PJ78X";
        // Decrypts a fixed Base64-looking ciphertext with the same key argument that jiami passes
        // and prints the plain text.
        String res  = AESUtil.decrypt(temp, "<AES_KEY>");
        System.out.println(res);
    }
}
