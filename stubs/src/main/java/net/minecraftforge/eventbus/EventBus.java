// Stand-in for Forge's event bus: calls each registered @SubscribeEvent method that takes the posted event.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Calls matching annotated methods in registration order, lacking Forge's priorities and
 * cancellation.
 */
public class EventBus {

    private final List<Map.Entry<Object, Method>> listeners = new ArrayList<>();

    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)) listeners.add(Map.entry(target, method));
        }
    }

    public void post(Object event) throws ReflectiveOperationException {
        for (Map.Entry<Object, Method> listener : listeners) {
            Method method = listener.getValue();
            if (method.getParameterTypes()[0].isInstance(event)) method.invoke(listener.getKey(), event);
        }
    }
}
