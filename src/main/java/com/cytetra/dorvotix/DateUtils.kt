/*
 * Parses API timestamps with millisecond precision as wall-clock time in Config.API_TIMEZONE and
 * returns them in the device's default zone.
 */
package com.cytetra.dorvotix

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

object DateUtils {

    @JvmStatic
    fun parseDateTime(dateTimeString: String): DateTime {
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
            .withZone(DateTimeZone.forID(Config.API_TIMEZONE))
        // A trailing Z is removed, not read as UTC; text that does not fit the pattern makes Joda
        // throw IllegalArgumentException.
        return formatter.parseDateTime(dateTimeString.removeSuffix("Z"))
            .withZone(DateTimeZone.getDefault())
    }

}
