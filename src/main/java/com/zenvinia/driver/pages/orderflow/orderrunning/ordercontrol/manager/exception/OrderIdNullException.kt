/*
 * Exception for a required order id that is missing; it carries only a message.
 */
package com.zenvinia.driver.pages.orderflow.orderrunning.ordercontrol.manager.exception

class OrderIdNullException(msg: String) : Exception(msg)
