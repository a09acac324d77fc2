// Stand-in for the xUtils3 library (stubs/): @ContentView/@ViewInject/@Event injection by reflection.
package org.xutils.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ViewInjector {

    /** Sets the @ContentView layout (if any), then injects fields and events from the window. */
    public void inject(Activity activity) {
        int layout = contentView(activity.getClass());
        if (layout != 0) {
            activity.setContentView(layout);
        }
        bind(activity, activity.getWindow().getDecorView());
    }

    /** Inflates the fragment's @ContentView layout, injects the fragment from it and returns it. */
    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        int layout = contentView(fragment.getClass());
        if (layout == 0) {
            return null;
        }
        View view = inflater.inflate(layout, container, false);
        bind(fragment, view);
        return view;
    }

    /** The app's own classes, subclass first, stopping at the framework (android.*, java.*). */
    private static boolean isAppClass(Class<?> type) {
        return type != null && !type.getName().startsWith("android.") && !type.getName().startsWith("java.");
    }

    private static int contentView(Class<?> type) {
        for (Class<?> c = type; isAppClass(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView.value();
            }
        }
        return 0;
    }

    private static void bind(Object target, View root) {
        try {
            for (Class<?> c = target.getClass(); isAppClass(c); c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    ViewInject inject = field.getAnnotation(ViewInject.class);
                    View view = inject == null ? null : root.findViewById(inject.value());
                    // A @ViewInject id with no view leaves the field unset and unreported in this
                    // stub, whereas xUtils3 reports it as an invalid @ViewInject in its log.
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(target, view);
                    }
                }
                for (Method method : c.getDeclaredMethods()) {
                    Event event = method.getAnnotation(Event.class);
                    if (event == null) {
                        continue;
                    }
                    method.setAccessible(true);
                    for (int id : event.value()) {
                        View view = root.findViewById(id); // missing ids are skipped
                        if (view != null) {
                            setListener(view, event.type(), target, method);
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure stops the whole injection with this exception in this stub,
            // whereas xUtils3 catches and logs such failures and goes on with the other members.
            throw new IllegalStateException("view injection failed for " + target.getClass().getName(), e);
        }
    }

    /** view.set<ListenerSimpleName>(a proxy whose listener method calls handler with the same args). */
    private static void setListener(View view, Class<?> listenerType, final Object target, final Method handler)
            throws ReflectiveOperationException {
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                (proxy, called, args) -> {
                    if (called.getDeclaringClass() == Object.class) {
                        return called.invoke(handler, args); // equals/hashCode/toString
                    }
                    try {
                        return handler.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        view.getClass().getMethod("set" + listenerType.getSimpleName(), listenerType).invoke(view, listener);
    }
}
