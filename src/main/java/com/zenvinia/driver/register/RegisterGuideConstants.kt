/*
 * Holds the driver registration states, each paired with its integer value.
 */
package com.zenvinia.driver.register

class RegisterGuideConstants {

    /**
     * 司机注册状态
     * @param value 状态值
     */

    enum class RegisterStatus(val value: Int) {
        UNKNOWN(0),
        UNREGISTERED(1),
        ACCESSING(2),
        ACCESS_FAIL(3),
        REGISTERED(4)
    }

    companion object {
    }
}
