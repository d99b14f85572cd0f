/*
 * Gives typed access to the views of the activity_logcat layout: a waiting progress bar, a scroll
 * view and a text view under a RelativeLayout root. Both inflate methods build the view tree and
 * pass its root to bind. bind looks up each child by id in turn and either returns a binding
 * holding all of them or throws with the name of the first id it could not find. Callers then work
 * through the public fields and hand getRoot to whatever hosts the layout.
 */
package com.ralterex.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralterex.ang.R;

public final class ActivityLogcatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar pbWaiting;

  @NonNull
  public final ScrollView svLogcat;

  @NonNull
  public final TextView tvLogcat;

  private ActivityLogcatBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar pbWaiting,
      @NonNull ScrollView svLogcat, @NonNull TextView tvLogcat) {
    this.rootView = rootView;
    this.pbWaiting = pbWaiting;
    this.svLogcat = svLogcat;
    this.tvLogcat = tvLogcat;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogcatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogcatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the parent only supplies layout params and the inflater returns this
    // layout's root for bind. Attaching is done by hand below, so attachToParent true needs a
    // non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_logcat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogcatBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.pb_waiting;
      ProgressBar pbWaiting = ViewBindings.findChildViewById(rootView, id);
      if (pbWaiting == null) {
        break missingId;
      }

      id = R.id.sv_logcat;
      ScrollView svLogcat = ViewBindings.findChildViewById(rootView, id);
      if (svLogcat == null) {
        break missingId;
      }

      id = R.id.tv_logcat;
      TextView tvLogcat = ViewBindings.findChildViewById(rootView, id);
      if (tvLogcat == null) {
        break missingId;
      }

      return new ActivityLogcatBinding((RelativeLayout) rootView, pbWaiting, svLogcat, tvLogcat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
