/*
 * Registers and unregisters subscribers on the default EventBus and logs, rather than rethrows,
 * anything it throws. Registered objects are remembered weakly so that unregisterClasses can
 * unregister every one whose class matches exactly.
 */
package com.callerix.cloudclassroom.util;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class EventBusUtil {
    public static EventBus bus = EventBus.getDefault();
    /**
     * What register put on the bus, held weakly, for unregisterClasses to look through.
     */
    private static final Map<Object, Boolean> registered = new WeakHashMap<>();

    public static void register(Object target) {
        try {
            // The target is recorded only if register does not throw, for example when it has no
            // @Subscribe methods. A repeat call just records it again.
            if (!bus.isRegistered(target))
                bus.register((target));
            registered.put(target, true);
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
            Set<Object> keys = new HashSet<>();
            // The loop runs over a strong copy, so the weak map cannot lose entries mid-iteration.
            // Nothing is ever removed from the map, so it may still hold objects already
            // unregistered, and unregister skips those.
            keys.addAll(registered.keySet());
            for (Object item : keys) {
                for (Class<?> clz : classes) {
                    // Matching uses exact class equality, so subclasses of a listed class are not
                    // unregistered.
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
