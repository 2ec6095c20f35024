/*
 * Describes a method by its name, parameter types and return type.
 */
package typeinfo;

public interface MethodSignature
{
    String getName();
    
    Class<?>[] getParameterTypes();
    
    Class<?> getReturnType();
}
