package com.cytetra.dorvotix

object Config {

    const val API_TIMEZONE = "Europe/Helsinki"

    const val API_URL = "https://api.vendor.example/wsn.mobile/v6.0/"

    /** The base of every service URL: API_URL, unless the system property dorvotix.api.url names another. */
    @JvmStatic
    fun apiUrl(): String = System.getProperty("dorvotix.api.url") ?: API_URL

    const val ONE_SIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

}
