/*
 * Loads an OAID identifier SDK through reflection with a supplied class loader, and reports
 * whether it could be started. The constructor checks once that the SDK class can be loaded and
 * records the result; loadOaid then either tells the listener right away that no IDs are available
 * or hands off to DirectCall. DirectCall builds the SDK object, finds its InitSdk method, and
 * passes it the context and a listener object. Every failure path returns 1008615.
 */
package com.mibelix.common.oaid;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class OaidHelperProxy1_0_13 extends Oaid {
    private ClassLoader classLoader;

    public static String TAG = OaidHelperProxy1_0_13.class.getName();
    private AppIdsUpdater _listener;
    String listenerClsStr = "com.bun.supplier.IIdentifierListener";
    String mdidSdkStr = "com.bun.miitmdid.core.MdidSdk";
    /**
     * Set only by the constructor and read by loadOaid, so a missing SDK is detected once rather
     * than on every call.
     */
    private boolean canLoadOaid = true;


    public OaidHelperProxy1_0_13(AppIdsUpdater updater, ClassLoader cl) {
        classLoader = cl;
        _listener = updater;

        try{
            // Loading with initialize set to true also runs the class's static initializers, so a
            // load failure here marks the SDK as unusable.
            Class.forName(mdidSdkStr,true, classLoader);
        } catch (ClassNotFoundException e) {
            canLoadOaid = false;
            e.printStackTrace();
        }

    }



    @Override
    public int loadOaid(Context cxt) {
        if( !canLoadOaid) {
            // The listener gets a negative result with null IDs before the failure code is
            // returned.
            if( null != _listener) {
                _listener.onIdsAvalid(false, null, null, null);
            }

            return 1008615;
        }


        int retVal = DirectCall( cxt);

        Log.d(TAG, "return value: " + retVal);
        return retVal;
    }

    /**
     * 通过反射创建 MdidSdk 并调用其 InitSdk
     * 进行初始化
     * @param cxt
     * @return 调用的结果
     */
    private int DirectCall( Context cxt) {
        Class cls = null;
        try {
            // If the listener interface cannot be loaded, cls stays null, the null check below is
            // skipped, and the method returns the failure code.
            cls = Class.forName(listenerClsStr,true, classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try{
            Class clz = Class.forName(mdidSdkStr,true, classLoader);

            if (null != clz && null != cls) {

                Constructor ct = clz.getConstructor(boolean.class);

                if (ct == null) {
                    this.logd(true, "not found MdidSdk Constructor");
                    return 1008615;
                }

                Object o = ct.newInstance(true);

                if (o == null)
                {
                    this.logd(true, "Create MdidSdk Instance failed");
                    return 1008615;
                }

                String strMethodName = "InitSdk";

                // getDeclaredMethod matches parameter types exactly, so InitSdk must be declared
                // as taking Context and the loaded listener interface.
                Method m = clz.getDeclaredMethod(strMethodName, Context.class, cls);
                if (m == null) {
                    this.logd(true, "not found MdidSdk " + strMethodName + " function");
                    return 1008615;
                }

                Object objListener = createIdentifierListener(listenerClsStr, classLoader);
                if( objListener == null ) {
                    this.logd(true, "not found IdentifierListener " + strMethodName + " function");
                    return 1008615;
                }
                // The SDK's Integer result is unboxed and returned unchanged as the load result.
                int ret = (Integer) m.invoke(o, cxt, objListener);
                this.logd(true, "call and retvalue" + ":" + ret);
                return ret;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return 1008615;

    }


    @Override
    AppIdsUpdater getListener() {
        return _listener;
    }
}
