/*
 * Wraps the views of the activity_invite layout so callers reach them as typed fields instead of
 * repeated lookups. Either inflate overload builds the layout and hands its root to bind. bind
 * looks up twelve required child views by ID, in alphabetical order of ID name, and passes them
 * with the root to the private constructor only if every one was found. Otherwise it throws a
 * NullPointerException naming the first ID it could not find.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.cyneno.R;

public final class ActivityInviteBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, kept private and exposed through getRoot as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field is assigned once by the constructor and lies in the hierarchy under
   * rootView, so holding the binding keeps those views referenced.
   */
  @NonNull
  public final MaterialButton btnCopyCode;

  @NonNull
  public final MaterialButton btnShareOther;

  @NonNull
  public final MaterialButton btnShareWhatsapp;

  @NonNull
  public final MaterialButton btnValidateInviteCode;

  @NonNull
  public final MaterialCardView cardEnterCode;

  @NonNull
  public final MaterialCardView cardMyCode;

  @NonNull
  public final MaterialCardView cardStats;

  @NonNull
  public final TextInputEditText etInviteCodeInput;

  @NonNull
  public final TextView tvInviteCode;

  @NonNull
  public final TextView tvInvitesCount;

  @NonNull
  public final TextView tvTotalEarned;

  @NonNull
  public final TextView tvValidationMessage;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private ActivityInviteBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnCopyCode,
      @NonNull MaterialButton btnShareOther, @NonNull MaterialButton btnShareWhatsapp,
      @NonNull MaterialButton btnValidateInviteCode, @NonNull MaterialCardView cardEnterCode,
      @NonNull MaterialCardView cardMyCode, @NonNull MaterialCardView cardStats,
      @NonNull TextInputEditText etInviteCodeInput, @NonNull TextView tvInviteCode,
      @NonNull TextView tvInvitesCount, @NonNull TextView tvTotalEarned,
      @NonNull TextView tvValidationMessage) {
    this.rootView = rootView;
    this.btnCopyCode = btnCopyCode;
    this.btnShareOther = btnShareOther;
    this.btnShareWhatsapp = btnShareWhatsapp;
    this.btnValidateInviteCode = btnValidateInviteCode;
    this.cardEnterCode = cardEnterCode;
    this.cardMyCode = cardMyCode;
    this.cardStats = cardStats;
    this.etInviteCodeInput = etInviteCodeInput;
    this.tvInviteCode = tvInviteCode;
    this.tvInvitesCount = tvInvitesCount;
    this.tvTotalEarned = tvTotalEarned;
    this.tvValidationMessage = tvValidationMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no ViewGroup to build LayoutParams from, so the root's
    // layout_ attributes are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than parent,
    // which is the view bind needs; a non-null parent still supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_invite, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps that return value; when attachToParent is true, parent must be
      // non-null or this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step leaves id set to the ID just tried, so a break reaches the error path with id
    // naming the missing view; if btn_copy_code exists but btn_share_other does not, the message
    // names btn_share_other and no later ID is checked.
    missingId: {
      id = R.id.btn_copy_code;
      // findChildViewById is generic in its return type, so a view with this ID but another class
      // fails here with a ClassCastException, not a null.
      MaterialButton btnCopyCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyCode == null) {
        break missingId;
      }

      id = R.id.btn_share_other;
      MaterialButton btnShareOther = ViewBindings.findChildViewById(rootView, id);
      if (btnShareOther == null) {
        break missingId;
      }

      id = R.id.btn_share_whatsapp;
      MaterialButton btnShareWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnShareWhatsapp == null) {
        break missingId;
      }

      id = R.id.btn_validate_invite_code;
      MaterialButton btnValidateInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (btnValidateInviteCode == null) {
        break missingId;
      }

      id = R.id.card_enter_code;
      MaterialCardView cardEnterCode = ViewBindings.findChildViewById(rootView, id);
      if (cardEnterCode == null) {
        break missingId;
      }

      id = R.id.card_my_code;
      MaterialCardView cardMyCode = ViewBindings.findChildViewById(rootView, id);
      if (cardMyCode == null) {
        break missingId;
      }

      id = R.id.card_stats;
      MaterialCardView cardStats = ViewBindings.findChildViewById(rootView, id);
      if (cardStats == null) {
        break missingId;
      }

      id = R.id.et_invite_code_input;
      TextInputEditText etInviteCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (etInviteCodeInput == null) {
        break missingId;
      }

      id = R.id.tv_invite_code;
      TextView tvInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode == null) {
        break missingId;
      }

      id = R.id.tv_invites_count;
      TextView tvInvitesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInvitesCount == null) {
        break missingId;
      }

      id = R.id.tv_total_earned;
      TextView tvTotalEarned = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalEarned == null) {
        break missingId;
      }

      id = R.id.tv_validation_message;
      TextView tvValidationMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvValidationMessage == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a ScrollView.
      return new ActivityInviteBinding((ScrollView) rootView, btnCopyCode, btnShareOther,
          btnShareWhatsapp, btnValidateInviteCode, cardEnterCode, cardMyCode, cardStats,
          etInviteCodeInput, tvInviteCode, tvInvitesCount, tvTotalEarned, tvValidationMessage);
    }
    // Turns the numeric ID into its resource name for the message, e.g.
    // "com.cyneno:id/tv_total_earned".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning means no binding ever holds a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
