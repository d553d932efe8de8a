package cn.qz.kawaii.food.app;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Reads and writes View's private listener holder by reflection. getListenerInfo calls the hidden
 * method of that name, and the field helpers search the class chain up to Object for a declared
 * field. Lookups that fail return null, and writes that fail do nothing; neither throws.
 */
public final class ViewClickUtils {

    public final View.OnClickListener getOnClickListener(View view) {
        Object listenerInfo = this.getListenerInfo(view);
        if (listenerInfo != null) {
            return (View.OnClickListener) this.getFieldValue(listenerInfo, "mOnClickListener");
        } else {
            return null;
        }
    }

    public final void removeOnClickListener(View view) {
        Object listenerInfo = this.getListenerInfo(view);
        if (listenerInfo != null) {
            this.setFieldValue(listenerInfo, "mOnClickListener", null);
        }

    }

    public final Object getListenerInfo(View view) {
        Method declaredMethod = this.getDeclaredMethod(view, "getListenerInfo", new Class[0]);
        if (declaredMethod != null) {
            declaredMethod.setAccessible(true);
        }

        Object invoke = null;
        if (declaredMethod != null) {
            try {
                invoke = declaredMethod.invoke(view);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return invoke;
    }

    public final void setFieldValue(Object obj, String fieldName, Object fieldValue) {
        // A null object or empty name does nothing; fieldName must not be null because length() is
        // called on it.
        if (obj != null && fieldName.length() != 0) {
            Class clazz = obj.getClass();
            // getDeclaredField only sees fields of one class, so the search climbs from the
            // runtime class; the first class that declares the name wins, and Object itself is
            // never checked.
            while (clazz != null && !clazz.equals(Object.class)) {
                try {
                    Field declaredField = clazz.getDeclaredField(fieldName);
                    declaredField.setAccessible(true);
                    declaredField.set(obj, fieldValue);
                    break;
                } catch (Exception e) {
                    // Any exception, including a failed set, moves the search to the superclass.
                    clazz = clazz.getSuperclass();
                }
            }

        }
    }

    public final Object getFieldValue(Object obj, String fieldName) {
        Object fieldValue = null;
        if (obj != null && fieldName.length() != 0) {
            Class clazz = obj.getClass();
            while (clazz != null && !clazz.equals(Object.class)) {
                try {
                    Field declaredField = clazz.getDeclaredField(fieldName);
                    declaredField.setAccessible(true);
                    // A field that exists but holds null also returns null, the same result as a
                    // field that was not found.
                    fieldValue = declaredField.get(obj);
                    break;
                } catch (Exception e) {
                    clazz = clazz.getSuperclass();
                }
            }

        }
        return fieldValue;
    }

    public final Method getDeclaredMethod(Object obj, String methodName, Class... parameterTypes) {
        Class clazz = obj.getClass();
        while (clazz != null && !clazz.equals(Object.class)) {
            try {
                // The first class up the chain that declares a match wins; the method returns null
                // when none is found below Object.
                return clazz.getDeclaredMethod(methodName, Arrays.copyOf(parameterTypes, parameterTypes.length));
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }

        return null;
    }
}
