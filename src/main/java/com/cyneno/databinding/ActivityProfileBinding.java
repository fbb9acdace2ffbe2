/*
 * Gives typed access to nine required views of the activity_profile layout, whose root is a
 * ScrollView. Both inflate overloads create the layout and delegate to bind. bind looks the views
 * up by ID in alphabetical order of ID name and builds the binding only once all nine are found.
 * The first ID not found ends bind with a NullPointerException that carries its resource name.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyneno.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Root of the hierarchy, returned by getRoot; every public field below refers to a view inside
   * it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnDeleteAccount;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final AppCompatImageButton btnSettingsIcon;

  @NonNull
  public final LinearLayout pointsEmptyState;

  /**
   * The two RecyclerView fields and the two LinearLayout empty-state fields are separate lookups,
   * and bind requires all four.
   */
  @NonNull
  public final RecyclerView pointsHistoryRecycler;

  /**
   * Declared as CircleImageView, so the view with ID profile_image must be of that class, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final TextView userName;

  @NonNull
  public final LinearLayout withdrawalsEmptyState;

  @NonNull
  public final RecyclerView withdrawalsHistoryRecycler;

  /**
   * Private so that only bind creates instances, after it has checked that every view is non-null.
   */
  private ActivityProfileBinding(@NonNull ScrollView rootView, @NonNull Button btnDeleteAccount,
      @NonNull Button btnLogout, @NonNull AppCompatImageButton btnSettingsIcon,
      @NonNull LinearLayout pointsEmptyState, @NonNull RecyclerView pointsHistoryRecycler,
      @NonNull CircleImageView profileImage, @NonNull TextView userName,
      @NonNull LinearLayout withdrawalsEmptyState,
      @NonNull RecyclerView withdrawalsHistoryRecycler) {
    this.rootView = rootView;
    this.btnDeleteAccount = btnDeleteAccount;
    this.btnLogout = btnLogout;
    this.btnSettingsIcon = btnSettingsIcon;
    this.pointsEmptyState = pointsEmptyState;
    this.pointsHistoryRecycler = pointsHistoryRecycler;
    this.profileImage = profileImage;
    this.userName = userName;
    this.withdrawalsEmptyState = withdrawalsEmptyState;
    this.withdrawalsHistoryRecycler = withdrawalsHistoryRecycler;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so XML layout_ attributes on the root are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, which bind casts to
    // ScrollView.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so the break exits with the ID of the first missing
    // view; if btn_logout is missing, the message names btn_logout and the seven later IDs go
    // unchecked.
    missingId: {
      id = R.id.btn_delete_account;
      // findChildViewById is generic in its result, so a view of the wrong class with this ID
      // fails with ClassCastException rather than returning null.
      Button btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_settings_icon;
      AppCompatImageButton btnSettingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsIcon == null) {
        break missingId;
      }

      id = R.id.points_empty_state;
      LinearLayout pointsEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (pointsEmptyState == null) {
        break missingId;
      }

      id = R.id.points_history_recycler;
      RecyclerView pointsHistoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pointsHistoryRecycler == null) {
        break missingId;
      }

      id = R.id.profile_image;
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.withdrawals_empty_state;
      LinearLayout withdrawalsEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (withdrawalsEmptyState == null) {
        break missingId;
      }

      id = R.id.withdrawals_history_recycler;
      RecyclerView withdrawalsHistoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (withdrawalsHistoryRecycler == null) {
        break missingId;
      }

      // Reached only when all nine views exist; the cast throws ClassCastException if the root is
      // not a ScrollView.
      return new ActivityProfileBinding((ScrollView) rootView, btnDeleteAccount, btnLogout,
          btnSettingsIcon, pointsEmptyState, pointsHistoryRecycler, profileImage, userName,
          withdrawalsEmptyState, withdrawalsHistoryRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning means every @NonNull field of a returned binding holds a
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
