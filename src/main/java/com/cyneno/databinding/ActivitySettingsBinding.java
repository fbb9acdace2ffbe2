/*
 * Wraps the layout R.layout.activity_settings in an object that holds a direct reference to each
 * of its 23 required views. A caller gets an instance from one of the inflate methods, which build
 * the view tree and pass it to bind, or calls bind directly on a tree that already exists. bind
 * looks up every view by ID in a fixed order and calls the private constructor only after all are
 * found, so no field of an instance is ever null. If any ID is absent, bind throws instead of
 * returning.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cyneno.R;

/**
 * Instances cannot change: every field is final and set once in the constructor, and the
 * constructor is private, so bind is the only way to create one.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Top of the inflated tree. bind casts it to ScrollView, so a layout whose root is another view
   * type fails with ClassCastException there.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Found under R.id.btn_back. Each public field below follows the same pattern: one field for
   * each required ID resolved in bind.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnSave;

  /**
   * Declared as MaterialCardView, so the layout must put this ID on a MaterialCardView or a
   * subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialCardView cardReminderTime;

  @NonNull
  public final RadioButton rbDark;

  @NonNull
  public final RadioButton rbEnglish;

  @NonNull
  public final RadioButton rbLight;

  @NonNull
  public final RadioButton rbPortuguese;

  @NonNull
  public final RadioButton rbSpanish;

  @NonNull
  public final RadioGroup rgLanguage;

  @NonNull
  public final RadioGroup rgTheme;

  @NonNull
  public final Switch switchDailyReminder;

  @NonNull
  public final Switch switchNotifications;

  @NonNull
  public final Switch switchProfileVisible;

  @NonNull
  public final Switch switchShowDailyRanking;

  @NonNull
  public final Switch switchShowEmail;

  @NonNull
  public final Switch switchShowName;

  @NonNull
  public final Switch switchShowPosition;

  @NonNull
  public final Switch switchShowTotalRanking;

  @NonNull
  public final Switch switchSound;

  @NonNull
  public final Switch switchVibration;

  @NonNull
  public final TextView tvReminderTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called only from bind, after every argument has been checked for null. It stores the
   * references without further checks.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnReset, @NonNull Button btnSave, @NonNull MaterialCardView cardReminderTime,
      @NonNull RadioButton rbDark, @NonNull RadioButton rbEnglish, @NonNull RadioButton rbLight,
      @NonNull RadioButton rbPortuguese, @NonNull RadioButton rbSpanish,
      @NonNull RadioGroup rgLanguage, @NonNull RadioGroup rgTheme,
      @NonNull Switch switchDailyReminder, @NonNull Switch switchNotifications,
      @NonNull Switch switchProfileVisible, @NonNull Switch switchShowDailyRanking,
      @NonNull Switch switchShowEmail, @NonNull Switch switchShowName,
      @NonNull Switch switchShowPosition, @NonNull Switch switchShowTotalRanking,
      @NonNull Switch switchSound, @NonNull Switch switchVibration, @NonNull TextView tvReminderTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnReset = btnReset;
    this.btnSave = btnSave;
    this.cardReminderTime = cardReminderTime;
    this.rbDark = rbDark;
    this.rbEnglish = rbEnglish;
    this.rbLight = rbLight;
    this.rbPortuguese = rbPortuguese;
    this.rbSpanish = rbSpanish;
    this.rgLanguage = rgLanguage;
    this.rgTheme = rgTheme;
    this.switchDailyReminder = switchDailyReminder;
    this.switchNotifications = switchNotifications;
    this.switchProfileVisible = switchProfileVisible;
    this.switchShowDailyRanking = switchShowDailyRanking;
    this.switchShowEmail = switchShowEmail;
    this.switchShowName = switchShowName;
    this.switchShowPosition = switchShowPosition;
    this.switchShowTotalRanking = switchShowTotalRanking;
    this.switchSound = switchSound;
    this.switchVibration = switchVibration;
    this.tvReminderTime = tvReminderTime;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same ScrollView that was passed to bind, already narrowed from View so callers
   * need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout params from a parent and is attached nowhere, so
   * the caller must add it to a window or hierarchy itself.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true, so the inflater
    // returns this layout's own root rather than parent. Passing parent still lets the inflater
    // build layout params suited to it.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required ID under rootView and hands the results to the constructor. Example: if
   * tv_title is absent but all earlier views are found, id still equals R.id.tv_title when the
   * block is left, and the exception names that resource.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labeled block to the single throw below, carrying the
    // failing ID in id.
    missingId: {
      // id is assigned before each lookup so that it always holds the ID currently being searched
      // for.
      id = R.id.btn_back;
      // findChildViewById searches the views under rootView and returns null when none of them has
      // this ID.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.card_reminder_time;
      MaterialCardView cardReminderTime = ViewBindings.findChildViewById(rootView, id);
      if (cardReminderTime == null) {
        break missingId;
      }

      id = R.id.rb_dark;
      RadioButton rbDark = ViewBindings.findChildViewById(rootView, id);
      if (rbDark == null) {
        break missingId;
      }

      id = R.id.rb_english;
      RadioButton rbEnglish = ViewBindings.findChildViewById(rootView, id);
      if (rbEnglish == null) {
        break missingId;
      }

      id = R.id.rb_light;
      RadioButton rbLight = ViewBindings.findChildViewById(rootView, id);
      if (rbLight == null) {
        break missingId;
      }

      id = R.id.rb_portuguese;
      RadioButton rbPortuguese = ViewBindings.findChildViewById(rootView, id);
      if (rbPortuguese == null) {
        break missingId;
      }

      id = R.id.rb_spanish;
      RadioButton rbSpanish = ViewBindings.findChildViewById(rootView, id);
      if (rbSpanish == null) {
        break missingId;
      }

      // The radio groups are looked up after their buttons. The order only decides which ID is
      // reported when several are missing, because the first gap ends the search.
      id = R.id.rg_language;
      RadioGroup rgLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rgLanguage == null) {
        break missingId;
      }

      id = R.id.rg_theme;
      RadioGroup rgTheme = ViewBindings.findChildViewById(rootView, id);
      if (rgTheme == null) {
        break missingId;
      }

      id = R.id.switch_daily_reminder;
      Switch switchDailyReminder = ViewBindings.findChildViewById(rootView, id);
      if (switchDailyReminder == null) {
        break missingId;
      }

      id = R.id.switch_notifications;
      Switch switchNotifications = ViewBindings.findChildViewById(rootView, id);
      if (switchNotifications == null) {
        break missingId;
      }

      id = R.id.switch_profile_visible;
      Switch switchProfileVisible = ViewBindings.findChildViewById(rootView, id);
      if (switchProfileVisible == null) {
        break missingId;
      }

      id = R.id.switch_show_daily_ranking;
      Switch switchShowDailyRanking = ViewBindings.findChildViewById(rootView, id);
      if (switchShowDailyRanking == null) {
        break missingId;
      }

      id = R.id.switch_show_email;
      Switch switchShowEmail = ViewBindings.findChildViewById(rootView, id);
      if (switchShowEmail == null) {
        break missingId;
      }

      id = R.id.switch_show_name;
      Switch switchShowName = ViewBindings.findChildViewById(rootView, id);
      if (switchShowName == null) {
        break missingId;
      }

      id = R.id.switch_show_position;
      Switch switchShowPosition = ViewBindings.findChildViewById(rootView, id);
      if (switchShowPosition == null) {
        break missingId;
      }

      id = R.id.switch_show_total_ranking;
      Switch switchShowTotalRanking = ViewBindings.findChildViewById(rootView, id);
      if (switchShowTotalRanking == null) {
        break missingId;
      }

      id = R.id.switch_sound;
      Switch switchSound = ViewBindings.findChildViewById(rootView, id);
      if (switchSound == null) {
        break missingId;
      }

      id = R.id.switch_vibration;
      Switch switchVibration = ViewBindings.findChildViewById(rootView, id);
      if (switchVibration == null) {
        break missingId;
      }

      id = R.id.tv_reminder_time;
      TextView tvReminderTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all 23 lookups succeeded.
      return new ActivitySettingsBinding((ScrollView) rootView, btnBack, btnReset, btnSave,
          cardReminderTime, rbDark, rbEnglish, rbLight, rbPortuguese, rbSpanish, rgLanguage,
          rgTheme, switchDailyReminder, switchNotifications, switchProfileVisible,
          switchShowDailyRanking, switchShowEmail, switchShowName, switchShowPosition,
          switchShowTotalRanking, switchSound, switchVibration, tvReminderTime, tvTitle);
    }
    // Turns the numeric ID into its package:type/entry resource name, so the message names the
    // missing view instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is unchecked and happens before any instance exists, so nothing is left partly
    // built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
