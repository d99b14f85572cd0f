/*
 * Gives typed access to the main screen's views from the activity_main layout: a connect button, a
 * menu icon, a SeekBar, two Lottie animation views, an inner LinearLayout and a set of text views,
 * all under a LinearLayout root. The inflate methods build the tree and call bind, which checks
 * seventeen children by id one by one and also exposes the root itself as mainRoot. A binding is
 * only produced when every lookup succeeds; otherwise the first absent id is reported by resource
 * name in a NullPointerException. Callers read and update the screen through the public final
 * fields, which keep the same references after construction.
 */
package com.ralterex.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralterex.ang.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final ImageView btnShowMenu;

  @NonNull
  public final SeekBar circularProgress;

  @NonNull
  public final LottieAnimationView connectingAnimation;

  @NonNull
  public final TextView connectionTime;

  /**
   * Same object as rootView, held a second time under its own name and also typed LinearLayout, so
   * getRoot and mainRoot return the same view.
   */
  @NonNull
  public final LinearLayout mainRoot;

  @NonNull
  public final LottieAnimationView networkAnimation;

  @NonNull
  public final LinearLayout rootInfo;

  @NonNull
  public final TextView txtDaysleft;

  @NonNull
  public final TextView txtDownloadSpeed;

  @NonNull
  public final TextView txtReminingDataInfo;

  @NonNull
  public final TextView txtReminingDataPercent;

  @NonNull
  public final TextView txtServer;

  @NonNull
  public final TextView txtServiceTime;

  @NonNull
  public final TextView txtdownloadspeedTitle;

  @NonNull
  public final TextView txtuploadspeed;

  @NonNull
  public final TextView txtuploadspeedTitle;

  @NonNull
  public final TextView txtuserName;

  /**
   * Arguments follow the field order, one per view; bind is the only caller shown and passes only
   * non-null values.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnConnect,
      @NonNull ImageView btnShowMenu, @NonNull SeekBar circularProgress,
      @NonNull LottieAnimationView connectingAnimation, @NonNull TextView connectionTime,
      @NonNull LinearLayout mainRoot, @NonNull LottieAnimationView networkAnimation,
      @NonNull LinearLayout rootInfo, @NonNull TextView txtDaysleft,
      @NonNull TextView txtDownloadSpeed, @NonNull TextView txtReminingDataInfo,
      @NonNull TextView txtReminingDataPercent, @NonNull TextView txtServer,
      @NonNull TextView txtServiceTime, @NonNull TextView txtdownloadspeedTitle,
      @NonNull TextView txtuploadspeed, @NonNull TextView txtuploadspeedTitle,
      @NonNull TextView txtuserName) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnShowMenu = btnShowMenu;
    this.circularProgress = circularProgress;
    this.connectingAnimation = connectingAnimation;
    this.connectionTime = connectionTime;
    this.mainRoot = mainRoot;
    this.networkAnimation = networkAnimation;
    this.rootInfo = rootInfo;
    this.txtDaysleft = txtDaysleft;
    this.txtDownloadSpeed = txtDownloadSpeed;
    this.txtReminingDataInfo = txtReminingDataInfo;
    this.txtReminingDataPercent = txtReminingDataPercent;
    this.txtServer = txtServer;
    this.txtServiceTime = txtServiceTime;
    this.txtdownloadspeedTitle = txtdownloadspeedTitle;
    this.txtuploadspeed = txtuploadspeed;
    this.txtuploadspeedTitle = txtuploadspeedTitle;
    this.txtuserName = txtuserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root, which bind needs; with
    // attachToRoot true the inflater would return the parent instead. A true attachToParent with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Each id is stored before its lookup, so after a break id still holds the one that failed.
    // For example, with circularProgress missing, id is R.id.circular_progress when control
    // reaches the error.
    missingId: {
      id = R.id.btnConnect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnShowMenu;
      ImageView btnShowMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnShowMenu == null) {
        break missingId;
      }

      id = R.id.circular_progress;
      SeekBar circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.connectingAnimation;
      LottieAnimationView connectingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (connectingAnimation == null) {
        break missingId;
      }

      id = R.id.connectionTime;
      TextView connectionTime = ViewBindings.findChildViewById(rootView, id);
      if (connectionTime == null) {
        break missingId;
      }

      // The root is taken directly rather than looked up, so mainRoot needs no null check and can
      // never be the reported missing id. The cast throws ClassCastException if the layout root is
      // not a LinearLayout.
      LinearLayout mainRoot = (LinearLayout) rootView;

      id = R.id.networkAnimation;
      LottieAnimationView networkAnimation = ViewBindings.findChildViewById(rootView, id);
      if (networkAnimation == null) {
        break missingId;
      }

      id = R.id.rootInfo;
      // rootInfo is a separate LinearLayout below the root, so unlike mainRoot it goes through the
      // normal lookup and null check.
      LinearLayout rootInfo = ViewBindings.findChildViewById(rootView, id);
      if (rootInfo == null) {
        break missingId;
      }

      id = R.id.txtDaysleft;
      TextView txtDaysleft = ViewBindings.findChildViewById(rootView, id);
      if (txtDaysleft == null) {
        break missingId;
      }

      id = R.id.txtDownloadSpeed;
      TextView txtDownloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadSpeed == null) {
        break missingId;
      }

      id = R.id.txtReminingDataInfo;
      TextView txtReminingDataInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtReminingDataInfo == null) {
        break missingId;
      }

      id = R.id.txtReminingDataPercent;
      TextView txtReminingDataPercent = ViewBindings.findChildViewById(rootView, id);
      if (txtReminingDataPercent == null) {
        break missingId;
      }

      id = R.id.txtServer;
      TextView txtServer = ViewBindings.findChildViewById(rootView, id);
      if (txtServer == null) {
        break missingId;
      }

      id = R.id.txtServiceTime;
      TextView txtServiceTime = ViewBindings.findChildViewById(rootView, id);
      if (txtServiceTime == null) {
        break missingId;
      }

      id = R.id.txtdownloadspeedTitle;
      TextView txtdownloadspeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtdownloadspeedTitle == null) {
        break missingId;
      }

      id = R.id.txtuploadspeed;
      TextView txtuploadspeed = ViewBindings.findChildViewById(rootView, id);
      if (txtuploadspeed == null) {
        break missingId;
      }

      id = R.id.txtuploadspeedTitle;
      TextView txtuploadspeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtuploadspeedTitle == null) {
        break missingId;
      }

      id = R.id.txtuserName;
      TextView txtuserName = ViewBindings.findChildViewById(rootView, id);
      if (txtuserName == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as mainRoot, so both fields
      // refer to the same view.
      return new ActivityMainBinding((LinearLayout) rootView, btnConnect, btnShowMenu,
          circularProgress, connectingAnimation, connectionTime, mainRoot, networkAnimation,
          rootInfo, txtDaysleft, txtDownloadSpeed, txtReminingDataInfo, txtReminingDataPercent,
          txtServer, txtServiceTime, txtdownloadspeedTitle, txtuploadspeed, txtuploadspeedTitle,
          txtuserName);
    }
    // Only reached through a break; getResourceName turns the stored int into a readable name
    // ending in id/txtServer or similar for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
