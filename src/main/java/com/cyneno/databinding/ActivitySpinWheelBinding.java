/*
 * Binds R.layout.activity_spin_wheel, whose root is a FrameLayout holding one required WebView.
 * inflate builds the tree and passes it to bind, which looks up the WebView by ID. bind then
 * either returns an instance wrapping both references or throws, naming the missing ID.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyneno.R;

public final class ActivitySpinWheelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under R.id.spin_wheel_webview. bind guarantees it is non-null.
   */
  @NonNull
  public final WebView spinWheelWebview;

  private ActivitySpinWheelBinding(@NonNull FrameLayout rootView,
      @NonNull WebView spinWheelWebview) {
    this.rootView = rootView;
    this.spinWheelWebview = spinWheelWebview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpinWheelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpinWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned View is this layout's root. Attaching to
    // parent happens just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_spin_wheel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpinWheelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.spin_wheel_webview;
      WebView spinWheelWebview = ViewBindings.findChildViewById(rootView, id);
      if (spinWheelWebview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new ActivitySpinWheelBinding((FrameLayout) rootView, spinWheelWebview);
    }
    // Reached only if the WebView lookup failed. id still holds R.id.spin_wheel_webview, and its
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
