/*
 * Gives typed access to the activity_starter layout's views: a button, a progress bar and a text
 * view under a RelativeLayout root. The inflate methods build the tree and hand its root to bind.
 * bind resolves the three children by id and returns a binding only when all are present;
 * otherwise it throws with the first missing id's resource name.
 */
package com.ralterex.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralterex.ang.R;

public final class ActivityStarterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCheckInternet;

  @NonNull
  public final ProgressBar checkinternetProgressBar;

  @NonNull
  public final TextView txtCheckInternetData;

  private ActivityStarterBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCheckInternet, @NonNull ProgressBar checkinternetProgressBar,
      @NonNull TextView txtCheckInternetData) {
    this.rootView = rootView;
    this.btnCheckInternet = btnCheckInternet;
    this.checkinternetProgressBar = checkinternetProgressBar;
    this.txtCheckInternetData = txtCheckInternetData;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStarterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStarterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind gets the layout root, not the parent; attachToParent true with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_starter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStarterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Order matters for the error only: if both the button and the progress bar are missing, the
    // message names btnCheckInternet.
    missingId: {
      id = R.id.btnCheckInternet;
      Button btnCheckInternet = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckInternet == null) {
        break missingId;
      }

      id = R.id.checkinternetProgressBar;
      ProgressBar checkinternetProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (checkinternetProgressBar == null) {
        break missingId;
      }

      id = R.id.txtCheckInternetData;
      TextView txtCheckInternetData = ViewBindings.findChildViewById(rootView, id);
      if (txtCheckInternetData == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout; a different root type throws
      // ClassCastException even when all children were found.
      return new ActivityStarterBinding((RelativeLayout) rootView, btnCheckInternet,
          checkinternetProgressBar, txtCheckInternetData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
