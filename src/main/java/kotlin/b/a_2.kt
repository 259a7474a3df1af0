package kotlin.b

import java.lang.reflect.Method

internal open class a_2 {

    /**
     * adds [exception] to the list of suppressed exceptions of [cause]
     */
    open fun a(cause: Throwable, exception: Throwable) {
        // Does nothing when the runtime has no addSuppressed method.
        a_3.a?.invoke(cause, exception)
    }

    private object a_3 {

        /**
         * Looked up once, when a_3 is first used; null if no such method exists.
         */
        @JvmField
        val a: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }
    }

}
