/*
 * Supplies permission prompt texts. Each getter reads one string by a fixed integer from the
 * application's Resources, which are fetched from ContextProviderService on first use and reused
 * after that. The getters come in title and content groups for windows, dialogs and cards.
 */
package com.didi.sdk.foundation.permission

import android.content.res.Resources
import com.didi.sdk.business.api.ContextProviderService

/**
 * Has no instance state, so callers use the companion getters directly, e.g.
 * PermissionTips.getCardTitle().
 */
class PermissionTips {

    /**
     * Helper for permission tips and content
     */
    companion object helper {
        /**
         * lazy puts off the context lookup until the first getter runs, so ContextProviderService
         * must have an app context by then. The default lazy mode is synchronized, so concurrent
         * first calls resolve the Resources once and share them.
         */
        private val resourcesLazy: Lazy<Resources> = lazy {
            ContextProviderService.getInstance().appContext.resources
        }

        /**
         * Each getter does one lookup and caches no text, so the string reflects the Resources
         * state at call time. An integer that names no string makes getString throw
         * Resources.NotFoundException.
         */
        fun getPermissionWindowTitle(): String {
            return getResources().getString(2131755989)
        }

        fun getPermissionWindowContent(): String {
            return getResources().getString(2131755988)
        }

        fun getPermissionDialogTitle(): String {
            return getResources().getString(2131755987)
        }

        fun getPermissionDialogContent(): String {
            return getResources().getString(2131755986)
        }

        fun getBackgroundWindowTitle(): String {
            return getResources().getString(2131756016)
        }

        fun getBackgroundWindowContent(): String {
            return getResources().getString(2131756015)
        }

        fun getBackgroundDialogTitle(): String {
            return getResources().getString(2131756014)
        }

        fun getStartOffContent(): String {
            return getResources().getString(2131756012)
        }

        fun getAutoEndOffContent(): String {
            return getResources().getString(2131756011)
        }

        fun getTripCheckContent(): String {
            return getResources().getString(2131756013)
        }

        fun getPrimaryWindowTitle(): String {
            return getResources().getString(2131756038)
        }

        fun getPrimaryWindowContent(): String {
            return getResources().getString(2131756037)
        }

        fun getPrimaryDialogTitle(): String {
            return getResources().getString(2131756036)
        }

        fun getPrimaryDialogContent(): String {
            return getResources().getString(2131756035)
        }

        fun getCardWindowTitle(): String {
            return getResources().getString(2131755998)
        }

        fun getCardWindowContent(): String {
            return getResources().getString(2131755997)
        }

        fun getCardTitle(): String {
            return getResources().getString(2131755996)
        }

        fun getCardContent(): String {
            return getResources().getString(2131755995)
        }

        fun getSecondaryCardTitle(): String {
            return getResources().getString(2131755992)
        }

        fun getSecondaryCardContent(): String {
            return getResources().getString(2131755991)
        }

        fun getSecondaryDialogTitle(): String {
            return getResources().getString(2131755994)
        }

        fun getSecondaryDialogContent(): String {
            return getResources().getString(2131755993)
        }

        /**
         * The pairing of a getter with its text rests only on the literal it passes; nothing
         * checks it against the getter's name.
         */
        fun getCardTitleForOff(): String {
            return getResources().getString(2131756004)
        }

        fun getCardContentForOff(): String {
            return getResources().getString(2131756001)
        }

        fun getDialogTitleForOff(): String {
            return getResources().getString(2131756010)
        }

        fun getDialogContentForOff(): String {
            return getResources().getString(2131756007)
        }

        fun getGpsOnlyTitle(): String {
            return getResources().getString(2131756002)
        }

        fun getGpsOnlyContent(): String {
            return getResources().getString(2131755999)
        }

        fun getGpsOnlyCardTitle(): String {
            return getResources().getString(2131756008)
        }

        fun getGpsOnlyDialogContent(): String {
            return getResources().getString(2131756005)
        }

        fun getNetOnlyTitle(): String {
            return getResources().getString(2131756003)
        }

        fun getNetOnlyContent(): String {
            return getResources().getString(2131756000)
        }

        fun getNetOnlyDialogTitle(): String {
            return getResources().getString(
                2131756009
            )
        }

        fun getNetOnlyDialogContent(): String {
            return getResources().getString(
                2131756006
            )
        }

        /**
         * Every getter goes through here, so the first call to any getter triggers the lazy
         * context lookup.
         */
        private fun getResources(): Resources {
            return resourcesLazy.value
        }
    }
}
