/*
 * Binds the activity_ranking layout, whose root is a CoordinatorLayout, exposing seventeen of its
 * views as typed fields. Both inflate overloads build the layout and pass its root to bind. bind
 * looks up each view by ID in alphabetical order of ID name, then hands the views to the private
 * constructor. If any ID is absent, bind stops at the first one and throws a NullPointerException
 * naming it, so a returned binding has no null fields.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.cyneno.R;

public final class ActivityRankingBinding implements ViewBinding {
  /**
   * Root of the hierarchy, typed as CoordinatorLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Looked up by the ID appBarLayout, the only camel-case ID in this layout.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialCardView cardUserPosition;

  @NonNull
  public final LinearLayout layoutEmptyState;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvRanking;

  /**
   * The first, second and third name and points TextViews are six separate fields, and bind
   * requires every one of them.
   */
  @NonNull
  public final TextView tvFirstName;

  @NonNull
  public final TextView tvFirstPoints;

  @NonNull
  public final TextView tvResetTime;

  @NonNull
  public final TextView tvSecondName;

  @NonNull
  public final TextView tvSecondPoints;

  @NonNull
  public final TextView tvServerTime;

  @NonNull
  public final TextView tvThirdName;

  @NonNull
  public final TextView tvThirdPoints;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserPoints;

  @NonNull
  public final TextView tvUserPosition;

  /**
   * Private so that instances come only from bind, after it has checked each of the seventeen
   * views is non-null.
   */
  private ActivityRankingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageButton btnBack,
      @NonNull MaterialCardView cardUserPosition, @NonNull LinearLayout layoutEmptyState,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvRanking,
      @NonNull TextView tvFirstName, @NonNull TextView tvFirstPoints, @NonNull TextView tvResetTime,
      @NonNull TextView tvSecondName, @NonNull TextView tvSecondPoints,
      @NonNull TextView tvServerTime, @NonNull TextView tvThirdName,
      @NonNull TextView tvThirdPoints, @NonNull TextView tvTitle, @NonNull TextView tvUserPoints,
      @NonNull TextView tvUserPosition) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnBack = btnBack;
    this.cardUserPosition = cardUserPosition;
    this.layoutEmptyState = layoutEmptyState;
    this.progressBar = progressBar;
    this.rvRanking = rvRanking;
    this.tvFirstName = tvFirstName;
    this.tvFirstPoints = tvFirstPoints;
    this.tvResetTime = tvResetTime;
    this.tvSecondName = tvSecondName;
    this.tvSecondPoints = tvSecondPoints;
    this.tvServerTime = tvServerTime;
    this.tvThirdName = tvThirdName;
    this.tvThirdPoints = tvThirdPoints;
    this.tvTitle = tvTitle;
    this.tvUserPoints = tvUserPoints;
    this.tvUserPosition = tvUserPosition;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same view bind received, already cast to CoordinatorLayout.
    return rootView;
  }

  @NonNull
  public static ActivityRankingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater builds no LayoutParams for the root, so its layout_ attributes
    // take effect only once it is added to a ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because attaching during inflate would make it return parent, and bind
    // would then search the wrong view; a non-null parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_ranking, parent, false);
    if (attachToParent) {
      // Attaching happens here instead, so attachToParent true with a null parent throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRankingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first view not found; if
    // only tv_reset_time is absent, the six lookups before it succeed, the message names
    // tv_reset_time, and the eight after it never run.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById is generic in its result, so a view with this ID but a different class
      // fails here with ClassCastException, not null.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.card_user_position;
      MaterialCardView cardUserPosition = ViewBindings.findChildViewById(rootView, id);
      if (cardUserPosition == null) {
        break missingId;
      }

      id = R.id.layout_empty_state;
      LinearLayout layoutEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyState == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_ranking;
      RecyclerView rvRanking = ViewBindings.findChildViewById(rootView, id);
      if (rvRanking == null) {
        break missingId;
      }

      id = R.id.tv_first_name;
      TextView tvFirstName = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstName == null) {
        break missingId;
      }

      id = R.id.tv_first_points;
      TextView tvFirstPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstPoints == null) {
        break missingId;
      }

      id = R.id.tv_reset_time;
      TextView tvResetTime = ViewBindings.findChildViewById(rootView, id);
      if (tvResetTime == null) {
        break missingId;
      }

      id = R.id.tv_second_name;
      TextView tvSecondName = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondName == null) {
        break missingId;
      }

      id = R.id.tv_second_points;
      TextView tvSecondPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondPoints == null) {
        break missingId;
      }

      id = R.id.tv_server_time;
      TextView tvServerTime = ViewBindings.findChildViewById(rootView, id);
      if (tvServerTime == null) {
        break missingId;
      }

      id = R.id.tv_third_name;
      TextView tvThirdName = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdName == null) {
        break missingId;
      }

      id = R.id.tv_third_points;
      TextView tvThirdPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdPoints == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_points;
      TextView tvUserPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPoints == null) {
        break missingId;
      }

      id = R.id.tv_user_position;
      TextView tvUserPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPosition == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the cast throws ClassCastException if
      // the layout root is not a CoordinatorLayout.
      return new ActivityRankingBinding((CoordinatorLayout) rootView, appBarLayout, btnBack,
          cardUserPosition, layoutEmptyState, progressBar, rvRanking, tvFirstName, tvFirstPoints,
          tvResetTime, tvSecondName, tvSecondPoints, tvServerTime, tvThirdName, tvThirdPoints,
          tvTitle, tvUserPoints, tvUserPosition);
    }
    // getResourceName gives the package-qualified name, e.g.
    // "com.cyneno:id/tv_user_position", so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Stops binding entirely, so no caller receives a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
