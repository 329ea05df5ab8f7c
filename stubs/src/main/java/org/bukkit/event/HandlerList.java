// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** The registered handlers of every event type: one list for the server, searched by event class. */
public class HandlerList {
	private static final List<Handler> HANDLERS = new CopyOnWriteArrayList<>();

	private record Handler(Listener listener, Plugin plugin, Method method, EventPriority priority) {
	}

	public static void register(Listener listener, Plugin plugin) {
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods()) {
				EventHandler h = m.getAnnotation(EventHandler.class);
				if (h == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
					continue;
				m.setAccessible(true);
				HANDLERS.add(new Handler(listener, plugin, m, h.priority()));
			}
	}

	public static void call(Event event) {
		// Handlers of disabled plug-ins and handlers for a superclass of the event still run here,
		// unlike Bukkit.
		HANDLERS.stream().filter(h -> h.method.getParameterTypes()[0].isInstance(event))
				.sorted(Comparator.comparing(Handler::priority)).forEach(h -> {
					try {
						h.method.invoke(h.listener, event);
					} catch (InvocationTargetException e) {
						Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
								+ h.plugin.getName(), e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				});
	}

	public static void unregisterAll(Listener listener) {
		HANDLERS.removeIf(h -> h.listener == listener);
	}

	public static void unregisterAll(Plugin plugin) {
		HANDLERS.removeIf(h -> h.plugin == plugin);
	}
}
