package be.velledex.featherboard;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Field and method accessors for packet classes
 */
public class ReflectionUtil2 {
	public static Class<?> getNmsClass(String name) throws ClassNotFoundException {
		return ReflectionUtil.getNmsClass(name);
	}

	/**
	 * Get the n-th field of a type declared by the class (or, after those, its
	 * superclasses)
	 * 
	 * @param owner
	 *            Class
	 * @param type
	 *            Field type
	 * @param index
	 *            Index among the fields of that type
	 * @return Accessor
	 */
	@SuppressWarnings("unchecked")
	public static <T> FieldAccessor<T> getField(Class<?> owner, Class<T> type, int index) {
		int found = 0;
		for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (type.isAssignableFrom(field.getType()) && found++ == index) {
					field.setAccessible(true);
					return new ReflectFieldAccessor(field);
				}
			}
		}
		throw new IllegalArgumentException("No field " + index + " of type " + type + " in " + owner);
	}

	/**
	 * Get an invoker for a method of the class
	 */
	public static ArgumentInvoker getMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
		Method method = ReflectionUtil.getMethod(owner, name, parameterTypes);
		if (method == null) {
			throw new IllegalStateException("No method " + name + " in " + owner);
		}
		return new ReflectiveMethodInvoker(method);
	}
}
