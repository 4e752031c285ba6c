/*
 * Handling state pairing a numeric id with its true/false text.
 */
package com.cytetra.dorvotix.model

enum class Status(val id: Int, val handle: String) {
    NOT_HANDLED(1, "false"),
    HANDLED(2, "true")
}
