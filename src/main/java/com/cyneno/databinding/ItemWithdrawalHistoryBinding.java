/*
 * Binds a withdrawal-history item: inflate loads item_withdrawal_history and passes the root to
 * bind, which finds four required TextViews in the order amount, date, tvWithdrawalPixKey, status
 * and stores them beside the CardView root. A missing view stops the lookups at once and raises
 * NullPointerException naming it, so a returned binding always has every field set.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyneno.R;

public final class ItemWithdrawalHistoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvWithdrawalAmount;

  @NonNull
  public final TextView tvWithdrawalDate;

  @NonNull
  public final TextView tvWithdrawalPixKey;

  @NonNull
  public final TextView tvWithdrawalStatus;

  private ItemWithdrawalHistoryBinding(@NonNull CardView rootView,
      @NonNull TextView tvWithdrawalAmount, @NonNull TextView tvWithdrawalDate,
      @NonNull TextView tvWithdrawalPixKey, @NonNull TextView tvWithdrawalStatus) {
    this.rootView = rootView;
    this.tvWithdrawalAmount = tvWithdrawalAmount;
    this.tvWithdrawalDate = tvWithdrawalDate;
    this.tvWithdrawalPixKey = tvWithdrawalPixKey;
    this.tvWithdrawalStatus = tvWithdrawalStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWithdrawalHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // The item is inflated detached and without parent layout params; the caller must add
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWithdrawalHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so bind receives the item root; attaching happens in the
    // next step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_withdrawal_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWithdrawalHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block stands in for nested ifs: each failed lookup breaks out with id still
    // naming that view, skipping the remaining lookups and the constructor.
    missingId: {
      id = R.id.tv_withdrawal_amount;
      TextView tvWithdrawalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawalAmount == null) {
        break missingId;
      }

      id = R.id.tv_withdrawal_date;
      TextView tvWithdrawalDate = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawalDate == null) {
        break missingId;
      }

      id = R.id.tv_withdrawal_pix_key;
      TextView tvWithdrawalPixKey = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawalPixKey == null) {
        break missingId;
      }

      id = R.id.tv_withdrawal_status;
      TextView tvWithdrawalStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawalStatus == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here, after all four children were
      // found.
      return new ItemWithdrawalHistoryBinding((CardView) rootView, tvWithdrawalAmount,
          tvWithdrawalDate, tvWithdrawalPixKey, tvWithdrawalStatus);
    }
    // If only tv_withdrawal_status is absent, three lookups succeed first and the message carries
    // that view's resource name, ending in id/tv_withdrawal_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
