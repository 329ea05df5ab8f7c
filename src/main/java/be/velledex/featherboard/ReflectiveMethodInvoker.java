/*
 * Adapts a reflected Method to the ArgumentInvoker interface by calling it on the given target
 * with the given arguments.
 */
package be.velledex.featherboard;

import java.lang.reflect.Method;

class ReflectiveMethodInvoker
  implements ArgumentInvoker
{
  final Method method;

  ReflectiveMethodInvoker(Method method)
  {
    this.method = method;
  }

  @Override
  public Object invoke(Object target, Object... args) {
    try {
      return this.method.invoke(target, args);
    } catch (Exception ex) {
      throw new RuntimeException("Cannot invoke method " + this.method, ex);
    }
  }
}
