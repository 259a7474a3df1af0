/*
 * Builds the platform-rules home row from a feature toggle. createFromToggle accepts only a toggle
 * named by the rule key that also allows. It takes the display text from the experiment's show_txt
 * parameter, falling back to a string resource, and the jump URL from the app_home scene. The row
 * uses view type 12.
 */
package com.zenvinia.driver.home.model

import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.foundation.tools.getAsString
import com.didichuxing.apollo.sdk.ApolloToggle
import com.zenvinia.driver.R
import com.zenvinia.driver.home.component.mainview.HomeListAdapter

/**
 * 平台公约
 */
data class HomePlatformRules(val text: String,
    val jumpUrl: String): HomeListAdapter.HomeListItem {
    override val data: Any? get() = getSelf()

    override val viewType: Int get() = 12

    fun getSelf() = this

    companion object{
        private var ruleKey = "kfdriver_home_platform_rules"

        fun getRuleKey() = ruleKey

        /**
         * Returns null when the name differs, the toggle does not allow, or the experiment is
         * null.
         */
        fun createFromToggle(toggle: ApolloToggle): HomePlatformRules?{
            return toggle.takeIf {  it.getName() == getRuleKey() && it.allow() }?.let {
                it.getExperiment()?.let {
                    // This return leaves createFromToggle itself, not just the let lambda.
                    return HomePlatformRules(
                        it.getParam(
                            "show_txt",
                            R.string.bf_reward_platform_rules.getAsString()
                        ) as String,
                        RequestEnvService.getInstance().getSceneUrl("app_home")
                    )
                }
            }
        }
    }
}
