/*
 * Pins the ID number rules IdCardUtils applies: length, check digit, a real birth date not in the
 * future, age in full years, and gender from the seventeenth digit. withCheck appends a valid
 * check character, so a test can vary only the date or the sequence digits.
 */
package com.zeus.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zeus.realname.impl.certification.IdCardUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** GB 11643 rules the real-name dialog and the saved age rest on. */
public class IdCardUtilsTest {

    @Test
    public void checksumDateAndFormatDecideValidity() {
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002X"));
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002x"));
        assertFalse(IdCardUtils.isValidIdCard("110105194912310021")); // wrong check digit
        assertFalse(IdCardUtils.isValidIdCard(withCheck("11010519490231002"))); // no Feb 31
        assertFalse(IdCardUtils.isValidIdCard(withCheck("11010529991231002"))); // born in the future
        assertFalse(IdCardUtils.isValidIdCard("1101051949123100"));
        assertFalse(IdCardUtils.isValidIdCard(null));
    }

    @Test
    public void ageCountsFullYearsAndGenderFollowsTheSeventeenthDigit() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -18);
        // Someone born exactly 18 years ago today is 18. Moving the birth date one day later gives
        // 17, since that birthday has not come yet. The sequence ends in odd 3 for gender 1 and in
        // even 2 for gender 0.
        String eighteenToday = withCheck("110105" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()) + "003");
        day.add(Calendar.DAY_OF_MONTH, 1);
        String eighteenTomorrow = withCheck("110105" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()) + "002");
        assertEquals(18, IdCardUtils.getAge(eighteenToday));
        assertEquals(17, IdCardUtils.getAge(eighteenTomorrow));
        assertEquals(1, IdCardUtils.getGender(eighteenToday));
        assertEquals(0, IdCardUtils.getGender(eighteenTomorrow));
        assertEquals("19491231", IdCardUtils.getBirthday("11010519491231002X"));
    }

    private static String withCheck(String first17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * w[i];
        }
        // The weighted digit sum mod 11 indexes the check characters. For "11010519491231002" the
        // sum is 167, and 167 % 11 = 2 gives 'X', matching the valid number in the first test.
        return first17 + "10X98765432".charAt(sum % 11);
    }
}
