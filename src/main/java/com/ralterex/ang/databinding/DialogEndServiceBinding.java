/*
 * Gives typed access to the dialog_end_service layout: a LinearLayout root with a card view, two
 * images and two text views. The inflate methods build the tree and pass its root to bind, which
 * looks up five children by id and exposes the root itself as dialogRoot. A binding is returned
 * only when all five are found; otherwise a NullPointerException names the first absent id.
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

public final class DialogEndServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView crdOpenWebSite;

  /**
   * Same view as the private rootView, exposed publicly alongside getRoot.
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

  private DialogEndServiceBinding(@NonNull LinearLayout rootView,
      @NonNull CardView crdOpenWebSite, @NonNull LinearLayout dialogRoot,
      @NonNull ImageView imageView, @NonNull ImageView imgClose, @NonNull TextView textView,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.crdOpenWebSite = crdOpenWebSite;
    this.dialogRoot = dialogRoot;
    this.imageView = imageView;
    this.imgClose = imgClose;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEndServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEndServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the inflater returns this layout's root for bind; with attachToParent
    // true the parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_end_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEndServiceBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Checks run in field order and stop at the first miss, so later views are not looked up once
    // one is absent.
    missingId: {
      id = R.id.crdOpenWebSite;
      CardView crdOpenWebSite = ViewBindings.findChildViewById(rootView, id);
      if (crdOpenWebSite == null) {
        break missingId;
      }

      // Taken from the root, not looked up, so it needs no null check; the cast requires a
      // LinearLayout root.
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

      return new DialogEndServiceBinding((LinearLayout) rootView, crdOpenWebSite, dialogRoot,
          imageView, imgClose, textView, textView2);
    }
    // getResourceName turns the stored int id into its resource name, e.g. for a missing imgClose
    // the message ends with id/imgClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
