/*
 * Wraps each element of an argument array as a TypeArgument. A non-null array becomes an
 * ArrayTypeArgument; anything else, null included, becomes a ValueTypeArgument. Input order and
 * length are kept.
 */
package typeinfo;

import argwrappers.ArrayTypeArgument;
import argwrappers.ValueTypeArgument;
import typeargs.TypeArgument;

import java.util.ArrayList;
import java.util.List;

public class ArgumentWrappers
{
    /**
     * Example: {"a", new int[]{1}, null} yields ValueTypeArgument, ArrayTypeArgument and
     * ValueTypeArgument, in that order. A null array throws NullPointerException at length, and an
     * empty array gives an empty list.
     */
    public static List<TypeArgument> wrapArguments(final Object[] argumentInstances) {
        final List<TypeArgument> result = new ArrayList<TypeArgument>(argumentInstances.length);
        for (final Object argumentInstance : argumentInstances) {
            if (argumentInstance != null && argumentInstance.getClass().isArray()) {
                result.add(new ArrayTypeArgument(argumentInstance));
            }
            else {
                result.add(new ValueTypeArgument(argumentInstance));
            }
        }
        return result;
    }
}
