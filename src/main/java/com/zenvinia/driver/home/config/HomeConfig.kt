package com.zenvinia.driver.home.config

/** The toggle that lets the home reward web cards size themselves to their content. */
const val KFDRIVER_UPDATE_REWARD_WEB_SIZE = "kfdriver_update_reward_web_size"
