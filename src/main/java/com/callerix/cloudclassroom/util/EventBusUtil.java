package com.callerix.cloudclassroom.util;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBusUtil {
    public static EventBus bus = EventBus.getDefault();

    public static void register(Object target) {
        try {
            if (!bus.isRegistered(target))
                bus.register((target));
        } catch (Throwable throwable) {
            Logger.logError("事件未注册！", target);
        }
    }

    public static void unregister(Object target) {
        try {
            if (bus.isRegistered(target))
                bus.unregister((target));
        } catch (Throwable throwable) {
            Logger.logError("事件未注册！", target);
        }
    }

    public static void unregisterClasses(Class<?>... classes) {
        try {
            Field f = EventBus.class.getDeclaredField("");
            f.setAccessible(true);
            Map<Object, List<Class<?>>> map = (Map<Object, List<Class<?>>>) f.get(bus);
            Set<Object> keys = new HashSet<>();
            keys.addAll(map.keySet());
            for (Object item : keys) {
                for (Class<?> clz : classes) {
                    if (item.getClass() == clz) {
                        unregister(item);
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
