package com.mibelix.common.oaid;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mibelix.common.constant.OaidErrorCode;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reads the device's OAID, VAID and AAID from the MSA service, reached only by reflection.
 */
public abstract class Oaid {
    private static final String TAG = "Oaid";

    /**
     * Hands the ids to the listener. Below Android 10 there are none: UNDER_ANDROID_Q comes back
     * and the listener is not called; where the service is missing or fails, NOT_SUPPORT.
     *
     * @return 0 where the service took the request
     */
    public static int load(Context context, AppIdsUpdater listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return OaidErrorCode.UNDER_ANDROID_Q;
        }
        int ret = new OaidHelperProxy1_0_13(listener, context.getClassLoader()).loadOaid(context);
        return ret == 0 ? 0 : OaidErrorCode.NOT_SUPPORT;
    }

    public abstract int loadOaid(Context context);

    abstract AppIdsUpdater getListener();

    void logd(boolean show, String msg) {
        if (show) {
            Log.d(TAG, msg);
        }
    }

    /**
     * @return a Proxy of the service's listener interface, whose OnSupport(boolean, IdSupplier)
     * reads the ids from the supplier and hands them to getListener(); null where the interface
     * is missing
     */
    Object createIdentifierListener(String listenerClass, ClassLoader classLoader) {
        try {
            Class<?> cls = Class.forName(listenerClass, true, classLoader);
            return Proxy.newProxyInstance(classLoader, new Class[]{cls}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    if ("OnSupport".equals(method.getName()) && getListener() != null) {
                        boolean isSupport = (Boolean) args[0];
                        Object supplier = args[1];
                        Class<?> supplierType = method.getParameterTypes()[1];
                        if (isSupport && supplier != null) {
                            getListener().onIdsAvalid(true, id(supplierType, supplier, "getOAID"),
                                    id(supplierType, supplier, "getVAID"), id(supplierType, supplier, "getAAID"));
                        } else {
                            getListener().onIdsAvalid(false, null, null, null);
                        }
                    }
                    return null;
                }
            });
        } catch (ClassNotFoundException e) {
            logd(true, "not found " + listenerClass);
            return null;
        }
    }

    private static String id(Class<?> supplierType, Object supplier, String getter) throws Exception {
        return (String) supplierType.getMethod(getter).invoke(supplier);
    }
}
