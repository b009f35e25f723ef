/* The SDK's JSON, MD5 and date helpers on empty, unparsable and ordinary input. */
package com.belvira.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvinex.sdk.utils.GsonUtils;
import com.alvinex.sdk.utils.MD5Utils;
import com.alvinex.sdk.utils.TimeUtils;

import org.junit.Test;

import java.util.Calendar;

public class UtilsTest {
    /**
     * Pattern passed to the week helpers; the test also reads getCurrentDateTime's text with it.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    @Test
    public void jsonHelpersOnEmptyTextAndIntegers() {
        // Empty text and null both count as invalid JSON rather than throwing.
        assertFalse(GsonUtils.INSTANCE.isValidJson(""));
        assertFalse(GsonUtils.INSTANCE.isValidJson(null));
        assertTrue(GsonUtils.INSTANCE.isValidJson("{\"id\":1}"));
        // Empty text and the JSON literal null both give null for the field instead of an
        // exception.
        assertNull(GsonUtils.INSTANCE.getFieldValueFromJson("", "id", Integer.class));
        assertNull(GsonUtils.INSTANCE.getFieldValueFromJson("null", "id", Integer.class));
        // 12345678901234567 is above 2^53 and has no exact double, so keeping every digit shows
        // the number is not passed through a double while the spaces are stripped.
        assertEquals("{\"id\":12345678901234567,\"count\":3}",
                GsonUtils.INSTANCE.formatJson("{ \"id\": 12345678901234567, \"count\": 3 }"));
    }

    @Test
    public void shortMd5IsSixteenCharactersOfTheFullOne() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.INSTANCE.md5String32("abc"));
        // The short form drops the first and last 8 characters of the 32-character digest, leaving
        // the middle 16.
        assertEquals("3cd24fb0d6963f7d", MD5Utils.INSTANCE.md5String16("abc"));
    }

    @Test
    public void weekHelpersTakeTodayForAnUnparsableDate() {
        String today = TimeUtils.INSTANCE.getCurrentDateTime();
        assertEquals(TimeUtils.INSTANCE.getWeekDay(today, FORMAT), TimeUtils.INSTANCE.getWeekDay("", FORMAT));
        // The slash-separated text does not fit FORMAT, so the week number falls back to the
        // current week.
        assertEquals(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR), TimeUtils.INSTANCE.getWeekOfYear("2026/12/16", FORMAT));
    }
}
