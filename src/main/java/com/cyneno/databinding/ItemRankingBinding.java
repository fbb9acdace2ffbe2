/*
 * Binds a ranking list item: inflate loads the item_ranking layout and hands its root to bind,
 * which looks up seven required child views by id and keeps them, with the MaterialCardView root,
 * in final fields. bind can also wrap a view that was inflated elsewhere, and getRoot returns the
 * card to place in a container.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cyneno.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemRankingBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivPrizeIcon;

  @NonNull
  public final CircleImageView ivProfileImage;

  @NonNull
  public final LinearLayout layoutPrize;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvPrize;

  @NonNull
  public final TextView tvUserName;

  private ItemRankingBinding(@NonNull MaterialCardView rootView, @NonNull ImageView ivPrizeIcon,
      @NonNull CircleImageView ivProfileImage, @NonNull LinearLayout layoutPrize,
      @NonNull TextView tvPoints, @NonNull TextView tvPosition, @NonNull TextView tvPrize,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.ivPrizeIcon = ivPrizeIcon;
    this.ivProfileImage = ivProfileImage;
    this.layoutPrize = layoutPrize;
    this.tvPoints = tvPoints;
    this.tvPosition = tvPosition;
    this.tvPrize = tvPrize;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRankingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and stays detached;
    // the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded: parent only supplies layout params here, so this call
    // returns the item root rather than the parent, and attaching is done in the next step.
    View root = inflater.inflate(R.layout.item_ranking, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRankingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before the lookup, so a break leaves id on the first missing view in
    // the order checked here; reordering the steps changes which id an error reports.
    missingId: {
      id = R.id.iv_prize_icon;
      ImageView ivPrizeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPrizeIcon == null) {
        break missingId;
      }

      id = R.id.iv_profile_image;
      CircleImageView ivProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileImage == null) {
        break missingId;
      }

      id = R.id.layout_prize;
      LinearLayout layoutPrize = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrize == null) {
        break missingId;
      }

      id = R.id.tv_points;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tv_position;
      TextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.tv_prize;
      TextView tvPrize = ViewBindings.findChildViewById(rootView, id);
      if (tvPrize == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a MaterialCardView; any other root type fails with
      // ClassCastException, and only after all seven children were found.
      return new ItemRankingBinding((MaterialCardView) rootView, ivPrizeIcon, ivProfileImage,
          layoutPrize, tvPoints, tvPosition, tvPrize, tvUserName);
    }
    // For example, if tv_points is missing, the first three lookups succeed, id is R.id.tv_points
    // at the break, and the message ends with its resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
