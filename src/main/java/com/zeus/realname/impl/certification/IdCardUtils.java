/*
 * Checks an 18-character ID number by its pattern, a real past birth date and its check character.
 * It then reads the birth date, age and gender from fixed positions; those readers do not check
 * their input.
 */
package com.zeus.realname.impl.certification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Resident ID card number (GB 11643, 18 characters): checksum, birth date, age and gender.
 */
public class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isValidIdCard(String idCard) {
        // The pattern check runs first, so parseBirthday only sees 18-character strings and its
        // substring stays in range.
        if (idCard == null || !idCard.matches("[1-9][0-9]{16}[0-9Xx]") || parseBirthday(idCard) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by the weight at its position; the sum
            // modulo 11 picks the expected character from CHECK_CODES, which is compared with the
            // upper-cased last character.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    /**
     * The birth date as yyyyMMdd.
     */
    public static String getBirthday(String idCard) {
        return idCard.substring(6, 14);
    }

    static Date parseBirthday(String idCard) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects impossible dates such as 19900230 instead of rolling them over; a
        // date after now also yields null.
        format.setLenient(false);
        try {
            Date date = format.parse(getBirthday(idCard));
            return date.after(new Date()) ? null : date;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Full years from the birth date to today.
     */
    public static int getAge(String idCard) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(parseBirthday(idCard));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Month and day are packed as month*100+day, which orders correctly since a day is below
        // 100. For example, for a birth on 15 March 2000 the birth value is 215; on 10 January
        // 2024 today's value is 10, so the age drops from 24 to 23.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /**
     * 1 for male (odd 17th digit), 0 for female.
     */
    public static int getGender(String idCard) {
        return (idCard.charAt(16) - '0') % 2;
    }
}
