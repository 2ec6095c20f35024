// Stand-in for Android-AdvancedWebView (im.delight.android.webview), which is not served here: only
// the members this project calls (DetailStoryBodyAdapter, layout component_story_body_video),
// written from its callers.
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the given markup, read with the given MIME type and encoding. */
    public void loadHtml(String html, String mimeType, String encoding) {
        loadDataWithBaseURL(null, html, mimeType, encoding, null);
    }
}
