package com.jz.moliyh.util

object ReflectUtils {
    /**
     * Calls the static method methodName(parameterTypes) of className with args. Throws where the
     * class or the method is missing, and passes on what the method throws.
     */
    fun invokeMethod(
        className: String,
        methodName: String,
        parameterTypes: Array<Class<*>>,
        args: Array<Any?>
    ): Any? {
        val method = Class.forName(className).getDeclaredMethod(methodName, *parameterTypes)
        method.isAccessible = true
        return method.invoke(null, *args)
    }
}
