/*
 * Wraps a layout whose only view is a WebView, so the root and the webView field refer to the same
 * object. Unlike the other bindings, bind does no child lookup: it rejects a null root and casts
 * it to WebView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.seltezo.esrandroid.R;

public final class WebViewBinding implements ViewBinding {
  @NonNull
  private final WebView root;

  @NonNull
  public final WebView webView;

  private WebViewBinding(@NonNull WebView root, @NonNull WebView webView) {
    this.root = root;
    this.webView = webView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return root;
  }

  /**
   * Convenience overload that inflates with no parent and no attachment.
   */
  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, before any cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    WebView webView = (WebView) rootView;

    return new WebViewBinding((WebView) rootView, webView);
  }
}
