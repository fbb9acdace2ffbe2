/*
 * Binds a score-history item: inflate loads the item_score_history layout, and bind looks up its
 * two required TextViews and returns them with the CardView root, or throws when either is absent.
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

public final class ItemScoreHistoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvScoreDate;

  @NonNull
  public final TextView tvScorePoints;

  private ItemScoreHistoryBinding(@NonNull CardView rootView, @NonNull TextView tvScoreDate,
      @NonNull TextView tvScorePoints) {
    this.rootView = rootView;
    this.tvScoreDate = tvScoreDate;
    this.tvScorePoints = tvScorePoints;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScoreHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScoreHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the item root; parent contributes only
    // layout params, and addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_score_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScoreHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id keeps the last id tried, so the exception names the view that failed; tv_score_date is
    // checked first, so if both views are missing only it is reported.
    missingId: {
      id = R.id.tv_score_date;
      TextView tvScoreDate = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreDate == null) {
        break missingId;
      }

      id = R.id.tv_score_points;
      TextView tvScorePoints = ViewBindings.findChildViewById(rootView, id);
      if (tvScorePoints == null) {
        break missingId;
      }

      // rootView must be a CardView here, otherwise the cast throws ClassCastException after both
      // lookups pass.
      return new ItemScoreHistoryBinding((CardView) rootView, tvScoreDate, tvScorePoints);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
