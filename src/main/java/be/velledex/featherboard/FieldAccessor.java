/*
 * Reads or writes one field's value on a given target object.
 */
package be.velledex.featherboard;

public interface FieldAccessor<T>
{
    T get(final Object target);
    
    void set(final Object target, final Object value);
}
