/*
 * Gives typed access to the views of the activity_none layout: a LinearLayout root holding three
 * card views, two images and three text views. The inflate methods build the tree and pass its
 * root to bind, which looks up eight children by id and exposes the root itself as dialogRoot.
 * Only a complete set yields a binding; the first absent id is reported by name in a
 * NullPointerException.
 */
package com.ralterex.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralterex.ang.R;

public final class ActivityNoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView btnOpenSupportChanel;

  @NonNull
  public final CardView crdLogout;

  @NonNull
  public final CardView crdOpenWebSite;

  /**
   * Refers to the same view as the private rootView; it is filled from the root, not from a child
   * lookup.
   */
  @NonNull
  public final LinearLayout dialogRoot;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView usersInUse;

  private ActivityNoneBinding(@NonNull LinearLayout rootView,
      @NonNull CardView btnOpenSupportChanel, @NonNull CardView crdLogout,
      @NonNull CardView crdOpenWebSite, @NonNull LinearLayout dialogRoot,
      @NonNull ImageView imageView, @NonNull ImageView imgClose, @NonNull TextView textView,
      @NonNull TextView textView2, @NonNull TextView usersInUse) {
    this.rootView = rootView;
    this.btnOpenSupportChanel = btnOpenSupportChanel;
    this.crdLogout = crdLogout;
    this.crdOpenWebSite = crdOpenWebSite;
    this.dialogRoot = dialogRoot;
    this.imageView = imageView;
    this.imgClose = imgClose;
    this.textView = textView;
    this.textView2 = textView2;
    this.usersInUse = usersInUse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the inflater returns this layout's root for bind. Attaching, when
    // requested, is done afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_none, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoneBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Lookups follow field order, so a layout missing both imgClose and textView reports imgClose.
    missingId: {
      id = R.id.btnOpenSupportChanel;
      CardView btnOpenSupportChanel = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSupportChanel == null) {
        break missingId;
      }

      id = R.id.crdLogout;
      CardView crdLogout = ViewBindings.findChildViewById(rootView, id);
      if (crdLogout == null) {
        break missingId;
      }

      id = R.id.crdOpenWebSite;
      CardView crdOpenWebSite = ViewBindings.findChildViewById(rootView, id);
      if (crdOpenWebSite == null) {
        break missingId;
      }

      // The root itself serves as dialogRoot, so it is never looked up or null-checked. This cast
      // and the one in the constructor call both require a LinearLayout root.
      LinearLayout dialogRoot = (LinearLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The layout id users_in_use maps to the camel-case field usersInUse; the lookup uses the
      // layout's name.
      id = R.id.users_in_use;
      TextView usersInUse = ViewBindings.findChildViewById(rootView, id);
      if (usersInUse == null) {
        break missingId;
      }

      return new ActivityNoneBinding((LinearLayout) rootView, btnOpenSupportChanel, crdLogout,
          crdOpenWebSite, dialogRoot, imageView, imgClose, textView, textView2, usersInUse);
    }
    // id still holds the value set just before the failed lookup, which getResourceName turns into
    // a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
