/*
 * Wraps the inflated game screen, a RelativeLayout root with seventeen named child views: the back
 * button, level, score and move displays, a level progress bar, the game view, several WebViews
 * and the containers around them. Both inflate overloads end in bind, which looks up each child by
 * id in a fixed order. Either every lookup succeeds and the private constructor stores all of
 * them, or the first failed lookup ends the search and bind throws NullPointerException naming
 * that id, so a binding never exists with a missing view.
 */
package com.cyneno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyneno.CandyCrushGameView;
import com.cyneno.R;

public final class ActivityCandyCrushBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns this same RelativeLayout on
   * every call, so callers get the concrete layout type without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LinearLayout cascadeCardsContainer;

  @NonNull
  public final LinearLayout cascadeCardsLayout;

  /**
   * energyBarWebView and webViewEnergy are two separate WebView references bound to two different
   * ids, each looked up independently in bind.
   */
  @NonNull
  public final WebView energyBarWebView;

  /**
   * Typed as the app's own CandyCrushGameView, so the element with id gameView must be that class
   * or a subclass; any other view type fails with ClassCastException when bind assigns the lookup
   * result.
   */
  @NonNull
  public final CandyCrushGameView gameView;

  @NonNull
  public final LinearLayout levelContainer;

  @NonNull
  public final ProgressBar levelProgressBar;

  @NonNull
  public final LinearLayout scoreContainer;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvMoves;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final FrameLayout webViewContainer;

  @NonNull
  public final WebView webViewEnergy;

  @NonNull
  public final FrameLayout webViewEnergyContainer;

  @NonNull
  public final WebView webViewGameOver;

  @NonNull
  public final WebView webViewLevelUp;

  @NonNull
  public final FrameLayout webViewLevelUpContainer;

  /**
   * Private, so bind is the only way to build a binding, and it calls this constructor only after
   * all seventeen lookups have returned non-null views.
   */
  private ActivityCandyCrushBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBack,
      @NonNull LinearLayout cascadeCardsContainer, @NonNull LinearLayout cascadeCardsLayout,
      @NonNull WebView energyBarWebView, @NonNull CandyCrushGameView gameView,
      @NonNull LinearLayout levelContainer, @NonNull ProgressBar levelProgressBar,
      @NonNull LinearLayout scoreContainer, @NonNull TextView tvLevel, @NonNull TextView tvMoves,
      @NonNull TextView tvScore, @NonNull FrameLayout webViewContainer,
      @NonNull WebView webViewEnergy, @NonNull FrameLayout webViewEnergyContainer,
      @NonNull WebView webViewGameOver, @NonNull WebView webViewLevelUp,
      @NonNull FrameLayout webViewLevelUpContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.cascadeCardsContainer = cascadeCardsContainer;
    this.cascadeCardsLayout = cascadeCardsLayout;
    this.energyBarWebView = energyBarWebView;
    this.gameView = gameView;
    this.levelContainer = levelContainer;
    this.levelProgressBar = levelProgressBar;
    this.scoreContainer = scoreContainer;
    this.tvLevel = tvLevel;
    this.tvMoves = tvMoves;
    this.tvScore = tvScore;
    this.webViewContainer = webViewContainer;
    this.webViewEnergy = webViewEnergy;
    this.webViewEnergyContainer = webViewEnergyContainer;
    this.webViewGameOver = webViewGameOver;
    this.webViewLevelUp = webViewLevelUp;
    this.webViewLevelUpContainer = webViewLevelUpContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCandyCrushBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without layout params from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCandyCrushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when asked to attach, so a given parent still
    // supplies the root's layout params; the actual attach is done by hand below.
    View root = inflater.inflate(R.layout.activity_candy_crush, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCandyCrushBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each lookup first stores its id in id, so a break leaves id on the view that
    // was not found and jumps past the return to the throw.
    missingId: {
      // The lookups run in the order of the fields, so if both tvMoves and tvScore are missing,
      // the error names tvMoves because the search stops at the first failure.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.cascadeCardsContainer;
      LinearLayout cascadeCardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cascadeCardsContainer == null) {
        break missingId;
      }

      id = R.id.cascadeCardsLayout;
      LinearLayout cascadeCardsLayout = ViewBindings.findChildViewById(rootView, id);
      if (cascadeCardsLayout == null) {
        break missingId;
      }

      id = R.id.energyBarWebView;
      WebView energyBarWebView = ViewBindings.findChildViewById(rootView, id);
      if (energyBarWebView == null) {
        break missingId;
      }

      id = R.id.gameView;
      CandyCrushGameView gameView = ViewBindings.findChildViewById(rootView, id);
      if (gameView == null) {
        break missingId;
      }

      id = R.id.levelContainer;
      LinearLayout levelContainer = ViewBindings.findChildViewById(rootView, id);
      if (levelContainer == null) {
        break missingId;
      }

      id = R.id.levelProgressBar;
      ProgressBar levelProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (levelProgressBar == null) {
        break missingId;
      }

      id = R.id.scoreContainer;
      LinearLayout scoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (scoreContainer == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvMoves;
      TextView tvMoves = ViewBindings.findChildViewById(rootView, id);
      if (tvMoves == null) {
        break missingId;
      }

      id = R.id.tvScore;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.webViewContainer;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      id = R.id.webViewEnergy;
      WebView webViewEnergy = ViewBindings.findChildViewById(rootView, id);
      if (webViewEnergy == null) {
        break missingId;
      }

      id = R.id.webViewEnergyContainer;
      FrameLayout webViewEnergyContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewEnergyContainer == null) {
        break missingId;
      }

      id = R.id.webViewGameOver;
      WebView webViewGameOver = ViewBindings.findChildViewById(rootView, id);
      if (webViewGameOver == null) {
        break missingId;
      }

      id = R.id.webViewLevelUp;
      WebView webViewLevelUp = ViewBindings.findChildViewById(rootView, id);
      if (webViewLevelUp == null) {
        break missingId;
      }

      id = R.id.webViewLevelUpContainer;
      FrameLayout webViewLevelUpContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewLevelUpContainer == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; the root must be a
      // RelativeLayout, or this cast throws ClassCastException after every child was found.
      return new ActivityCandyCrushBinding((RelativeLayout) rootView, btnBack,
          cascadeCardsContainer, cascadeCardsLayout, energyBarWebView, gameView, levelContainer,
          levelProgressBar, scoreContainer, tvLevel, tvMoves, tvScore, webViewContainer,
          webViewEnergy, webViewEnergyContainer, webViewGameOver, webViewLevelUp,
          webViewLevelUpContainer);
    }
    // getResourceName gives the "package:id/name" form; with tvMoves missing, id still holds
    // R.id.tvMoves and the message reads "Missing required view with ID: package:id/tvMoves".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
