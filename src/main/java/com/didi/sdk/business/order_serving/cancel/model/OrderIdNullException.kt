/*
 * Plain Exception subclass whose only content is the message passed in.
 */
package com.didi.sdk.business.order_serving.cancel.model

class OrderIdNullException(msg: String) : Exception(msg)
