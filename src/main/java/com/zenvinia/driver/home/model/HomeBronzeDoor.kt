/*
 * Binds the generic home response to NetLayoutEntity, so its data payload is read as that type.
 */
package com.zenvinia.driver.home.model

import com.zenvinia.driver.home.model.a.NetLayoutEntity

class HomeBronzeDoor : HomeResponse<NetLayoutEntity>()
