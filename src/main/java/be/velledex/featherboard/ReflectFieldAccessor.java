/*
 * Adapts a reflected Field to FieldAccessor, forwarding get and set to it. Access failures become
 * unchecked exceptions so callers need no checked handling.
 */
package be.velledex.featherboard;

import java.lang.reflect.Field;

class ReflectFieldAccessor implements FieldAccessor
{
    final Field field;
    
    ReflectFieldAccessor(final Field field) {
        this.field = field;
    }
    
    @Override
    public Object get(final Object target) {
        try {
            return this.field.get(target);
        }
        catch (final IllegalAccessException e) {
            // IllegalAccessException arises when the field is not accessible to this code, for
            // example a private field whose accessibility was never enabled.
            throw new RuntimeException("Cannot access reflection.", e);
        }
    }
    
    @Override
    public void set(final Object target, final Object value) {
        try {
            this.field.set(target, value);
        }
        catch (final IllegalAccessException e) {
            throw new RuntimeException("Cannot access reflection.", e);
        }
    }
}
