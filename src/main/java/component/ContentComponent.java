package component;

import android.content.Context;

/**
 * One block of a composed post's body (a text node or a quick image), written to JSON with its
 * ctype.
 */
public interface ContentComponent {
    boolean matchesCtype(String ctype);

    String typeName();

    String label(Context context);

    boolean isValid();
}
