/*
 * Member-less class whose only trait is implementing Serializable.
 */
package typeinfo;

import java.io.Serializable;

public class SerializablePlaceholder implements Serializable
{
}
