/*
 * Binds R.layout.dialog_device_linked, a FrameLayout root with four required TextViews. Callers
 * obtain an instance through inflate, which delegates to bind, or through bind directly. bind
 * looks up the four IDs in a fixed order and returns an instance only when every lookup succeeds;
 * otherwise it throws NullPointerException naming the first missing ID.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyneno.R;

public final class DialogDeviceLinkedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as TextView, so a Button or any other TextView subclass carrying this ID is accepted
   * by bind.
   */
  @NonNull
  public final TextView btnUnderstood;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvSubtitle;

  /**
   * Called only from bind, with all four views already confirmed non-null.
   */
  private DialogDeviceLinkedBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnUnderstood, @NonNull TextView tvEmail, @NonNull TextView tvInfo,
      @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.btnUnderstood = btnUnderstood;
    this.tvEmail = tvEmail;
    this.tvInfo = tvInfo;
    this.tvSubtitle = tvSubtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceLinkedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceLinkedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned. A true attachToParent with a
    // null parent makes addView below throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_device_linked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceLinkedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: if tv_email is absent, btn_understood is found, the block is left with id equal to
    // R.id.tv_email, and tv_info and tv_subtitle are never searched.
    missingId: {
      id = R.id.btn_understood;
      TextView btnUnderstood = ViewBindings.findChildViewById(rootView, id);
      if (btnUnderstood == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout, and throws ClassCastException
      // otherwise.
      return new DialogDeviceLinkedBinding((FrameLayout) rootView, btnUnderstood, tvEmail, tvInfo,
          tvSubtitle);
    }
    // Resolves the failing ID to its resource name so the exception identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
