/*
 * Binds R.layout.dialog_connection_error, a FrameLayout root with four required TextViews. inflate
 * creates the tree, and bind resolves the four IDs in order. bind throws NullPointerException with
 * the resource name of the first absent ID; otherwise it returns an instance whose fields are all
 * non-null.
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

public final class DialogConnectionErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as TextView rather than a button type, so any view extending TextView under this ID
   * satisfies bind. Clicks are handled through the ordinary View listener methods.
   */
  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final TextView tvErrorCode;

  @NonNull
  public final TextView tvErrorDescription;

  @NonNull
  public final TextView tvMessage;

  private DialogConnectionErrorBinding(@NonNull FrameLayout rootView, @NonNull TextView btnRetry,
      @NonNull TextView tvErrorCode, @NonNull TextView tvErrorDescription,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.tvErrorCode = tvErrorCode;
    this.tvErrorDescription = tvErrorDescription;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectionErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectionErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached. If attachToParent is true, it is added to parent
    // below, which must then be non-null.
    View root = inflater.inflate(R.layout.dialog_connection_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectionErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup jumps past the return with id naming that view. Example: if
    // tv_error_description is missing, btn_retry and tv_error_code are found first, and the
    // exception names tv_error_description.
    missingId: {
      id = R.id.btn_retry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.tv_error_code;
      TextView tvErrorCode = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorCode == null) {
        break missingId;
      }

      id = R.id.tv_error_description;
      TextView tvErrorDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorDescription == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // Reached only when all four views were found. The cast requires the layout root to be a
      // FrameLayout.
      return new DialogConnectionErrorBinding((FrameLayout) rootView, btnRetry, tvErrorCode,
          tvErrorDescription, tvMessage);
    }
    // Converts the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
