/*
 * Routes posted events to annotated handler methods by reflection. register scans a subscriber's
 * declared methods and files each one that carries @Flux and takes one parameter under that
 * parameter's class name. post looks up the event's runtime class name and invokes the targets in
 * that list in registration order. unregister drops a subscriber's targets from every list. All
 * three share the targetsByType map, and a handler failure is turned into an ExceptionAction
 * posted through ExceptionCreator.
 */
package com.netease.lede.flux.ledebus;

import com.netease.lede.flux.actions.ExceptionAction;
import com.netease.lede.flux.actions.ExceptionCreator;
import com.netease.lede.flux.exception.FluxException;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LedeBus {

    //key is action class name,and value is ActionTarget list
    private Map<String, CopyOnWriteArrayList<ActionTarget>> targetsByType = new HashMap<>();

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        Class<?> clazz = subscriber.getClass();
        // getDeclaredMethods covers only methods declared in the subscriber's own class, so
        // handlers inherited from a superclass are not registered.
        Method[] methods = clazz.getDeclaredMethods();

        for (Method method : methods) {
            if (!hasFluxAnnotation(method)) {
                continue;
            }

            final Class<?>[] types = method.getParameterTypes();
            if (types.length != 1) {
                continue;
            }

            // Keys are exact class names, so a handler whose parameter is a supertype never
            // receives events of a subclass.
            String name = types[0].getName();
            CopyOnWriteArrayList<ActionTarget> targets = targetsByType.get(name);
            if (targets == null) {
                targets = new CopyOnWriteArrayList<>();
                targetsByType.put(name, targets);
            }
            ActionTarget target = new ActionTarget(subscriber, method);
            // Registering the same subscriber twice adds nothing new, because ActionTarget
            // equality matches both the receiver and the method.
            if (!targets.contains(target)) {
                targets.add(target);
            }
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        for (Map.Entry<String, CopyOnWriteArrayList<ActionTarget>> entry : targetsByType.entrySet()) {
            List<ActionTarget> list = entry.getValue();
            if (list != null && !list.isEmpty()) {
                // Removing inside the loop works because CopyOnWriteArrayList iterates a snapshot,
                // so every target of the subscriber in each list is removed.
                for (ActionTarget target : list) {
                    if (target.receiver == subscriber) {
                        list.remove(target);
                    }
                }
            }
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }

        // Lookup is by the event's runtime class, so an event whose class has no registered
        // handlers is dropped with no error.
        String eventName = event.getClass().getName();
        if (!targetsByType.containsKey(eventName)) {
            //handler does not exist.
            return;
        }
        List<ActionTarget> targets = targetsByType.get(eventName);
        for (ActionTarget target : targets) {
            try {
                target.method.invoke(target.receiver, event);
            } catch (IllegalAccessException e) {
                // Reflection access failures are not turned into actions; they abort the post, and
                // the remaining targets are skipped.
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // The handler's own exception is unwrapped and posted as an ExceptionAction, and
                // the remaining targets still run. An ExceptionAction handler's exception goes to
                // the poster instead, so it is not posted to that handler again.
                if (event instanceof ExceptionAction) {
                    throw new IllegalStateException(e.getCause());
                }
                ExceptionAction action = new ExceptionAction(new FluxException(e.getCause(), target.receiver, target.method));
                ExceptionCreator.getInstance().postException(action);
            }
        }
    }

    private boolean hasFluxAnnotation(Method method) {
        Annotation[] annotations = method.getAnnotations();
        // A method qualifies only when @Flux is its sole runtime-visible annotation; any other
        // runtime-retained annotation beside it makes the bus ignore the method.
        if (annotations != null && annotations.length == 1) {
            Annotation annotation = annotations[0];
            return annotation instanceof Flux;
        }
        return false;
    }
}
