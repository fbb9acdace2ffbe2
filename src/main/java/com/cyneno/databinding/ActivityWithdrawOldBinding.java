/*
 * Binds R.layout.activity_withdraw_old, a ScrollView root with nine required child views: five
 * MaterialButtons, two TextInputEditText fields, a Spinner and a TextView. inflate builds the tree
 * and hands it to bind, which resolves the nine IDs in order and stops at the first one that is
 * absent. The private constructor runs only when all are found, so every public field of an
 * instance is non-null. getRoot returns the ScrollView.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.cyneno.R;

public final class ActivityWithdrawOldBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Declared as MaterialButton. The element with this ID must be a MaterialButton or a subclass,
   * or bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialButton btnQuick10;

  @NonNull
  public final MaterialButton btnQuick20;

  @NonNull
  public final MaterialButton btnQuick50;

  @NonNull
  public final MaterialButton btnQuickAll;

  @NonNull
  public final MaterialButton btnWithdraw;

  /**
   * This class does nothing to the field's contents. Reading and checking its text is left to the
   * code that uses the binding.
   */
  @NonNull
  public final TextInputEditText etPixKey;

  @NonNull
  public final TextInputEditText etWithdrawAmount;

  /**
   * This class sets no adapter, so the spinner shows only whatever entries the layout or calling
   * code supply.
   */
  @NonNull
  public final Spinner spinnerPixKeyType;

  @NonNull
  public final TextView tvAvailableBalance;

  /**
   * Called only from bind, once all nine references are known to be non-null.
   */
  private ActivityWithdrawOldBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnQuick10, @NonNull MaterialButton btnQuick20,
      @NonNull MaterialButton btnQuick50, @NonNull MaterialButton btnQuickAll,
      @NonNull MaterialButton btnWithdraw, @NonNull TextInputEditText etPixKey,
      @NonNull TextInputEditText etWithdrawAmount, @NonNull Spinner spinnerPixKeyType,
      @NonNull TextView tvAvailableBalance) {
    this.rootView = rootView;
    this.btnQuick10 = btnQuick10;
    this.btnQuick20 = btnQuick20;
    this.btnQuick50 = btnQuick50;
    this.btnQuickAll = btnQuickAll;
    this.btnWithdraw = btnWithdraw;
    this.etPixKey = etPixKey;
    this.etWithdrawAmount = etWithdrawAmount;
    this.spinnerPixKeyType = spinnerPixKeyType;
    this.tvAvailableBalance = tvAvailableBalance;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the method keeps a handle to the layout root. If
    // attachToParent is true, the root is added to parent next, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.activity_withdraw_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawOldBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing view breaks out of this block with id set to that view's ID. Example: if
    // btn_quick_50 is absent, the two earlier lookups succeed, and the exception names
    // btn_quick_50 without checking any later ID.
    missingId: {
      id = R.id.btn_quick_10;
      MaterialButton btnQuick10 = ViewBindings.findChildViewById(rootView, id);
      if (btnQuick10 == null) {
        break missingId;
      }

      id = R.id.btn_quick_20;
      MaterialButton btnQuick20 = ViewBindings.findChildViewById(rootView, id);
      if (btnQuick20 == null) {
        break missingId;
      }

      id = R.id.btn_quick_50;
      MaterialButton btnQuick50 = ViewBindings.findChildViewById(rootView, id);
      if (btnQuick50 == null) {
        break missingId;
      }

      id = R.id.btn_quick_all;
      MaterialButton btnQuickAll = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickAll == null) {
        break missingId;
      }

      id = R.id.btn_withdraw;
      MaterialButton btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.et_pix_key;
      TextInputEditText etPixKey = ViewBindings.findChildViewById(rootView, id);
      if (etPixKey == null) {
        break missingId;
      }

      id = R.id.et_withdraw_amount;
      TextInputEditText etWithdrawAmount = ViewBindings.findChildViewById(rootView, id);
      if (etWithdrawAmount == null) {
        break missingId;
      }

      id = R.id.spinner_pix_key_type;
      Spinner spinnerPixKeyType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPixKeyType == null) {
        break missingId;
      }

      id = R.id.tv_available_balance;
      TextView tvAvailableBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableBalance == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. rootView must be a ScrollView for this cast.
      return new ActivityWithdrawOldBinding((ScrollView) rootView, btnQuick10, btnQuick20,
          btnQuick50, btnQuickAll, btnWithdraw, etPixKey, etWithdrawAmount, spinnerPixKeyType,
          tvAvailableBalance);
    }
    // Gives the resource name, not the raw integer, so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
