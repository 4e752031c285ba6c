package com.cytetra.dorvotix

object Config {

    const val API_TIMEZONE = "Europe/Helsinki"

    const val API_URL = "http://api.vendor.example/wsn.mobile/v6.0/"

    const val ONE_SIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

}
