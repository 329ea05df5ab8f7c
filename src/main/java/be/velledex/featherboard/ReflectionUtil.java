package be.velledex.featherboard;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Class, field, method and constructor lookups in the server's versioned
 * packages
 */
public class ReflectionUtil {
	private static boolean enabled = true;
	private static boolean flag = false;

	/**
	 * Find a class of the server's net.minecraft.server package
	 * 
	 * @param name
	 *            Simple class name
	 * @return Class
	 * @throws ClassNotFoundException
	 *             When the server has no such class
	 */
	public static Class<?> getNmsClass(String name) throws ClassNotFoundException {
		return findClass(name, "net.minecraft.server." + ServerInfo.getServerVersion());
	}

	/**
	 * Find a class of the server's CraftBukkit package
	 * 
	 * @param name
	 *            Class name relative to that package
	 * @return Class
	 * @throws ClassNotFoundException
	 *             When the server has no such class
	 */
	public static Class<?> getCraftClass(String name) throws ClassNotFoundException {
		return findClass(name, PackageType.CRAFTBUKKIT);
	}

	public static Class<?> findClass(String name, PackageType type) throws ClassNotFoundException {
		return findClass(name, type.getPath());
	}

	public static Class<?> findClass(String name, String packageName) throws ClassNotFoundException {
		return Class.forName(packageName + "." + name);
	}

	/**
	 * Get a field declared by the class or one of its superclasses, made
	 * accessible
	 */
	public static Field getField(String name, Class<?> owner) throws NoSuchFieldException {
		for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// Try the superclass
			}
		}
		throw new NoSuchFieldException(owner.getName() + "." + name);
	}

	public static Constructor<?> getConstructor(Class<?> owner, Class<?>... parameterTypes)
			throws NoSuchMethodException {
		Constructor<?> constructor = owner.getDeclaredConstructor(parameterTypes);
		constructor.setAccessible(true);
		return constructor;
	}

	/**
	 * Get a method declared by the class or one of its superclasses, made
	 * accessible
	 * 
	 * @return Method, null when there is none
	 */
	public static Method getMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
		for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, parameterTypes);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// Try the superclass
			}
		}
		return null;
	}

	/**
	 * Invoke the method of that name whose parameters take the arguments
	 */
	public static Object invokeMethod(String name, Class<?> owner, Object target, Object... args)
			throws ReflectiveOperationException {
		for (Method method : owner.getMethods()) {
			if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(owner.getName() + "." + name);
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (args[i] != null && !types[i].isInstance(args[i]) && !types[i].isPrimitive()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Get the server handle behind an API object (its getHandle())
	 */
	public static Object getHandle(Object object) throws ReflectiveOperationException {
		return object.getClass().getMethod("getHandle").invoke(object);
	}

	public static boolean getFlag() {
		return flag;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isActive() {
		return !enabled;
	}

	public static void setEnabled(boolean enabled) {
		ReflectionUtil.enabled = enabled;
	}
}
