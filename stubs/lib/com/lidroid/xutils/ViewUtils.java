// Stand-in for xUtils 2.6.x com.lidroid.xutils.ViewUtils (library not served by any registry): by reflection over the
// handler class's own fields and methods, sets each @ViewInject field to the view with its id and makes each @OnClick
// method (taking the clicked View) the click listener of the views with its ids; ids not found are skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object handler, View view) {
        try {
            for (Field field : handler.getClass().getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                View found = viewInject == null ? null : view.findViewById(viewInject.value());
                if (found == null) continue;
                field.setAccessible(true);
                field.set(handler, found);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        for (final Method method : handler.getClass().getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) continue;
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(handler, v);
                    } catch (Exception e) {
                        throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                    }
                }
            };
            for (int id : onClick.value()) {
                View found = view.findViewById(id);
                if (found != null) found.setOnClickListener(listener);
            }
        }
    }
}
