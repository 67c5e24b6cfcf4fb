/*
 * Checks an 18-character ID number: first the format, then a weighted sum of the first 17 digits.
 */
package com.weltanor.libs.utils;

public class StringUtils {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    /**
     * 18位居民身份证号：17位数字 + 校验位（数字或X），校验位按 ISO 7064 MOD 11-2 计算
     */
    public static boolean isIdNumber(String idNumber) {
        idNumber = idNumber.toUpperCase();
        if (!idNumber.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The sum modulo 11 indexes ID_CHECK_CHARS: a remainder of 2 requires 'X', and toUpperCase
        // lets a lowercase 'x' pass.
        return idNumber.charAt(17) == ID_CHECK_CHARS.charAt(sum % 11);
    }
}
