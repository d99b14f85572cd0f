/*
 * Gives typed access to the dialog_config_filter layout: a keyword edit text and a spinner inside
 * a ScrollView root. The inflate methods build the tree and pass its root to bind, which finds
 * both children by id and returns a binding, or throws naming the first id it could not find.
 */
package com.ralterex.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralterex.ang.R;

public final class DialogConfigFilterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etKeyword;

  @NonNull
  public final Spinner spSubscriptionId;

  private DialogConfigFilterBinding(@NonNull ScrollView rootView, @NonNull EditText etKeyword,
      @NonNull Spinner spSubscriptionId) {
    this.rootView = rootView;
    this.etKeyword = etKeyword;
    this.spSubscriptionId = spSubscriptionId;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfigFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfigFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the ScrollView root itself; a non-null parent is required
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_config_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfigFilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.et_keyword;
      EditText etKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etKeyword == null) {
        break missingId;
      }

      id = R.id.sp_subscriptionId;
      Spinner spSubscriptionId = ViewBindings.findChildViewById(rootView, id);
      if (spSubscriptionId == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast; getRoot then returns it typed as ScrollView.
      return new DialogConfigFilterBinding((ScrollView) rootView, etKeyword, spSubscriptionId);
    }
    // If the keyword field is missing, id still holds R.id.et_keyword and the spinner is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
