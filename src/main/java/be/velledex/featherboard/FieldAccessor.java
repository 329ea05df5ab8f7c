package be.velledex.featherboard;

public interface FieldAccessor<T>
{
    T get(final Object p0);
    
    void set(final Object p0, final Object p1);
}
