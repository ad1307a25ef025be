/*
 * A stand-in for afinal's net.tsz.afinal.FinalActivity (afinal is not served by any registry),
 * with only what the app calls: initInjectedView fills each @ViewInject field of an object with
 * the view of that id under a root view, and wires the named click method.
 */
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Unlike afinal's FinalActivity, whose setContentView overrides run the injection on the activity
 * itself, this stub adds no override to Activity. Its fields are filled only when initInjectedView
 * is called explicitly.
 */
public class FinalActivity extends Activity {

    public static void initInjectedView(final Object injectedSource, View sourceView) {
        for (Field field : injectedSource.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = sourceView.findViewById(inject.id());
            if (view == null) {
                throw new IllegalStateException("no view with the id of " + field.getName());
            }
            try {
                field.setAccessible(true);
                field.set(injectedSource, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot set " + field.getName(), e);
            }
            if (inject.click().length() > 0) {
                final Method method = findClickMethod(injectedSource.getClass(), inject.click());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            method.invoke(injectedSource, v);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new IllegalStateException(cause);
                        }
                    }
                });
            }
        }
    }

    private static Method findClickMethod(Class<?> c, String name) {
        try {
            Method method = c.getDeclaredMethod(name, View.class);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("no method " + name + "(View) in " + c.getName(), e);
        }
    }
}
