/*
 * Binds the activity_receipt_viewer layout: a FrameLayout root holding an ImageButton and a
 * WebView. bind requires both, checking close_button before receipt_webview, and throws a
 * NullPointerException naming the first one missing.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyneno.R;

public final class ActivityReceiptViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final WebView receiptWebview;

  private ActivityReceiptViewerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton closeButton, @NonNull WebView receiptWebview) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.receiptWebview = receiptWebview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReceiptViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's XML layout_ attributes are not applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReceiptViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the FrameLayout root, not parent, for bind.
    View root = inflater.inflate(R.layout.activity_receipt_viewer, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReceiptViewerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is left on the last ID tried, so if close_button is missing the error names it and
    // receipt_webview is never looked up.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.receipt_webview;
      WebView receiptWebview = ViewBindings.findChildViewById(rootView, id);
      if (receiptWebview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ActivityReceiptViewerBinding((FrameLayout) rootView, closeButton, receiptWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the package-qualified resource name of the missing ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
