/*
 * Calls the wxCustomTimePicker module with a time in minutes, picks a new time and reads the
 * answer, which comes back as a string of minutes. For example, 510 = 8 × 60 + 30 opens on 08 and
 * 30, and picking 09:15 closes the dialog and answers "555" = 9 × 60 + 15.
 */
package com.solmera.plugins.order;

import com.miterex.zjc.utdts.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WxCustomTimePickerTest {
    private final Page page = new Page();

    @Test
    public void pickedTimeInMinutes() {
        page.call("wxCustomTimePicker", "pickTimeWithTime", Collections.singletonMap("time", 510));
        assertTrue(page.texts().startsWith("开始时间{#de000000}\n08{#de000000}\n30{#de000000}\n"));
        page.pickTime("09:15");
        assertNull(Page.dialog());
        assertEquals(Collections.singletonMap("selectedTime", "555"), page.lastAnswer());
    }
}
