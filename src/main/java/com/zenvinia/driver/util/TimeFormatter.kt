/*
 * Formats milliseconds as MM:SS with hours dropped, so 3725000 becomes "02:05", because 62 minutes
 * mod 60 leaves 2.
 */
package com.zenvinia.driver.util

object TimeFormatter {
    fun formatDuration(millis: Long): String = String.format("%02d:%02d", millis / (1000 * 60) % 60, millis / 1000 % 60)
}
