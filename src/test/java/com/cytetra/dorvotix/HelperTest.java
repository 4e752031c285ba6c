/*
 * Checks Helper's time-between message against a fixed start at midnight UTC. Also checks how a
 * user date format is turned into a Java pattern.
 */
package com.cytetra.dorvotix;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void timeAgoNamesTheLargestWholeUnitInSingularOrPlural() {
        // One minute 59 seconds gives 1 minute, and 1 hour 59 minutes gives 1 hour: the largest
        // whole unit is truncated, not rounded.
        assertEquals("1 minute ago", ago("2024-01-01T00:01:59.000Z"));
        assertEquals("5 minutes ago", ago("2024-01-01T00:05:00.000Z"));
        assertEquals("1 hour ago", ago("2024-01-01T01:59:00.000Z"));
        assertEquals("3 hours ago", ago("2024-01-01T03:00:00.000+00:00"));
        assertEquals("1 day ago", ago("2024-01-02T05:00:00.000Z"));
        assertEquals("2 days ago", ago("2024-01-03T00:00:00.000Z"));
        assertEquals("1 month ago", ago("2024-02-15T00:00:00.000Z"));
        assertEquals("2 months ago", ago("2024-03-01T00:00:00.000Z"));
        assertEquals("1 year ago", ago("2025-01-01T00:00:00.000Z"));
        assertEquals("2 years ago", ago("2026-01-02T00:00:00.000Z"));
        // Text that is not a timestamp gives the word Unknown in place of a number.
        assertEquals("Unknown time ago", ago("yesterday"));
    }

    @Test
    public void userDateFormatKeepsTwoDigitMonths() {
        // Lower-case mm is the month in the user's format but minutes in a Java pattern, so it
        // becomes MM.
        assertEquals("dd/MM/yyyy", Helper.JSDateFormatToJava("dd/mm/yyyy"));
    }

    private static String ago(String now) {
        return Helper.getTimeBetweenMessage("2024-01-01T00:00:00.000Z", now);
    }
}
