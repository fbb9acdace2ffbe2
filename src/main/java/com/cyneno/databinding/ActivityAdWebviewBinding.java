/*
 * Wraps the inflated ad screen layout, a FrameLayout root holding a WebView, a close bar and a
 * close button. Both inflate overloads end in bind, which looks up the three children by id and
 * either returns a binding with all of them or throws NullPointerException naming the first id it
 * could not find.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyneno.R;

public final class ActivityAdWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView adWebview;

  @NonNull
  public final LinearLayout closeBar;

  @NonNull
  public final ImageButton closeButton;

  private ActivityAdWebviewBinding(@NonNull FrameLayout rootView, @NonNull WebView adWebview,
      @NonNull LinearLayout closeBar, @NonNull ImageButton closeButton) {
    this.rootView = rootView;
    this.adWebview = adWebview;
    this.closeBar = closeBar;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when asked to attach, so a non-null parent still
    // supplies the root's layout params; adding the view is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_ad_webview, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdWebviewBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each lookup stores its id before searching, so a break leaves id on the view
    // that was missing and control skips the return and goes on to the throw.
    missingId: {
      id = R.id.ad_webview;
      WebView adWebview = ViewBindings.findChildViewById(rootView, id);
      if (adWebview == null) {
        break missingId;
      }

      id = R.id.close_bar;
      LinearLayout closeBar = ViewBindings.findChildViewById(rootView, id);
      if (closeBar == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException even though all
      // three children were found.
      return new ActivityAdWebviewBinding((FrameLayout) rootView, adWebview, closeBar,
          closeButton);
    }
    // getResourceName gives the "package:id/name" form, so a missing close button reports "Missing
    // required view with ID: package:id/close_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
