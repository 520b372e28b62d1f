/*
 * Small string helpers: uppercase hex encoding, an MD5 hex digest, an empty check and a stack
 * trace dump.
 */
package plugin.login;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;

public class StringUtils {
    public static final String className = StringUtils.class.getName();
    private final static char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
 

    public static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xf0 before the unsigned shift keeps negative bytes from giving a
            // negative index: byte 0xAB gives 0xA0 >>> 4 = 10 ('A'), then 0xB ('B').
            sb.append(hexDigits[(b[i] & 0xf0) >>> 4]);
            sb.append(hexDigits[b[i] & 0xf]);
        }
        return sb.toString();
    }


    /**
     * Hashes the UTF-8 bytes and returns the 32-character digest in lowercase, by lowercasing the
     * uppercase hex from bytesToHex.
     */
    public static String md5(String password) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.reset();
            m.update(password.getBytes("UTF-8"));
            byte[] digest = m.digest();
            StringBuilder sb = new StringBuilder(digest.length * 2);
            sb.append(StringUtils.bytesToHex(digest));
            password = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return password.toLowerCase();
    }

    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * 
     * Returns true if the string is null or 0-length.
     * 
     * @param str
     *            the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * 返回出错时的堆栈信息
     */
    public static String getStackTraceString(Throwable ex) {

        // Stays null when ex is null; otherwise each frame is followed by a newline, and an empty
        // trace yields "".
        String ret = null;

        if (ex != null && ex.getStackTrace() != null) {
            ret = "";
            StackTraceElement[] stackTraceElements = ex.getStackTrace();

            int length = stackTraceElements.length;
            for (int i = 0; i < length; ++i) {
                ret += stackTraceElements[i].toString();
                ret += "\n";
            }
        }

        return ret;
    }
}
