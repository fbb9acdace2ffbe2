/*
 * Binds a withdrawals list item whose root is a LinearLayout rather than a card: inflate loads
 * item_withdrawals_history, and bind resolves four required TextViews under that root. bind either
 * returns a holder with all four set or throws, so callers never see a partly filled binding.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyneno.R;

public final class ItemWithdrawalsHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView withdrawalAmount;

  @NonNull
  public final TextView withdrawalDate;

  @NonNull
  public final TextView withdrawalDescription;

  @NonNull
  public final TextView withdrawalStatus;

  private ItemWithdrawalsHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView withdrawalAmount, @NonNull TextView withdrawalDate,
      @NonNull TextView withdrawalDescription, @NonNull TextView withdrawalStatus) {
    this.rootView = rootView;
    this.withdrawalAmount = withdrawalAmount;
    this.withdrawalDate = withdrawalDate;
    this.withdrawalDescription = withdrawalDescription;
    this.withdrawalStatus = withdrawalStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWithdrawalsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment; the caller must add the result to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWithdrawalsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout params; attaching is done separately so
    // bind gets the inflated root.
    View root = inflater.inflate(R.layout.item_withdrawals_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWithdrawalsHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run amount, date, description, status; the first one that returns null breaks here
    // with id left on it.
    missingId: {
      id = R.id.withdrawal_amount;
      TextView withdrawalAmount = ViewBindings.findChildViewById(rootView, id);
      if (withdrawalAmount == null) {
        break missingId;
      }

      id = R.id.withdrawal_date;
      TextView withdrawalDate = ViewBindings.findChildViewById(rootView, id);
      if (withdrawalDate == null) {
        break missingId;
      }

      id = R.id.withdrawal_description;
      TextView withdrawalDescription = ViewBindings.findChildViewById(rootView, id);
      if (withdrawalDescription == null) {
        break missingId;
      }

      id = R.id.withdrawal_status;
      TextView withdrawalStatus = ViewBindings.findChildViewById(rootView, id);
      if (withdrawalStatus == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException once
      // all four lookups have passed.
      return new ItemWithdrawalsHistoryBinding((LinearLayout) rootView, withdrawalAmount,
          withdrawalDate, withdrawalDescription, withdrawalStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the int id into a readable name; for a missing withdrawal_date the
    // message would end with id/withdrawal_date.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
