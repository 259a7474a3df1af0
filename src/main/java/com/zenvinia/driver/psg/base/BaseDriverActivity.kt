/*
 * Common abstract base for driver screens, adding nothing beyond AppCompatActivity.
 */
package com.zenvinia.driver.psg.base

import androidx.appcompat.app.AppCompatActivity

abstract class BaseDriverActivity : AppCompatActivity()
