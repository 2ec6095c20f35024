/*
 * Holds the type arguments of a parameterized type and renders them as text with
 * TypeArgumentFormatter. When the constructor receives an empty list, it wraps the target's own
 * arguments through ArgumentWrappers, so array values become ArrayTypeArgument entries.
 */
package typeinfo;

import typeargs.TypeArgument;
import typeformat.TypeArgumentFormatter;
import typemodel.DescribedType;
import typemodel.ParameterizedDescriptor;
import typemodel.TypeDescriptor;

import java.io.Serializable;
import java.util.List;

public class ParameterizedTypeImpl implements ParameterizedDescriptor, DescribedType, Serializable
{
    private final List<TypeArgument<?>> arguments;

    /**
     * A null arguments list throws NullPointerException at isEmpty; target is read only when the
     * list is empty.
     */
    public ParameterizedTypeImpl(final TypeDescriptor target, final List<TypeArgument> arguments) {
        if (arguments.isEmpty()) {
            // Without explicit arguments, derive them from the target's own arguments
            this.arguments = (List<TypeArgument<?>>) (List) ArgumentWrappers.wrapArguments(target.getArguments());
        }
        else {
            this.arguments = (List<TypeArgument<?>>) (List) arguments;
        }
    }
    
    @Override
    public TypeDescriptor getOwnerType() {
        // Reports no owner type.
        return null;
    }
    
    @Override
    public boolean isAssignable(final TypeDescriptor otherType) {
        throw null;
    }        

    @Override
    public List<TypeArgument> getActualTypeArguments() {
        // Returns the stored list itself through a raw cast, without copying it.
        return (List<TypeArgument>) (List) this.arguments;
    }
    
    @Override
    public String toString() {
        // Formats the stored arguments with TypeArgumentFormatter, passing null as the second
        // argument.
        return new TypeArgumentFormatter().format((List) this.arguments, null);
    }
}
