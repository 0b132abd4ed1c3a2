/**
 * Small working replacement for xUtils' view injection: fills the @ViewInject fields of an object
 * with the views found by id and binds its @OnClick methods as click listeners, by reflection.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    /** Injects an activity: the ids are looked up with activity.findViewById. */
    public static void inject(final Activity activity) {
        inject(activity, new ViewFinder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /** Injects any object (fragment, dialog, view holder...): the ids are looked up under root. */
    public static void inject(Object handler, final View root) {
        inject(handler, new ViewFinder() {
            @Override
            public View find(int id) {
                return root.findViewById(id);
            }
        });
    }

    private interface ViewFinder {
        View find(int id);
    }

    private static void inject(Object handler, ViewFinder finder) {
        Class<?> type = handler.getClass();
        while (type != null && !isFrameworkClass(type)) {
            injectFields(handler, type, finder);
            injectClicks(handler, type, finder);
            type = type.getSuperclass();
        }
    }

    /** Classes of Android, Java and the support library are not searched for annotations. */
    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static void injectFields(Object handler, Class<?> type, ViewFinder finder) {
        for (Field field : type.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            View view = finder.find(viewInject.value());
            if (view == null) {
                // Not under this root: the field keeps what it has (a later inject may fill it).
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("cannot inject " + field, e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException("cannot inject " + view.getClass().getName() + " into " + field, e);
            }
        }
    }

    private static void injectClicks(final Object handler, Class<?> type, ViewFinder finder) {
        for (final Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            for (int id : onClick.value()) {
                View view = finder.find(id);
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invoke(handler, method, v);
                    }
                });
            }
        }
    }

    private static void invoke(Object handler, Method method, View v) {
        try {
            method.invoke(handler, v);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("cannot call " + method, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
