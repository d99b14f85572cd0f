/*
 * Gives typed access to the login screen's views from the activity_login layout: a button, two
 * edit texts, a logo image and two text views under a LinearLayout root. The inflate overloads
 * create the view tree and delegate to bind, which resolves each child by id and builds the
 * binding only when all six are found. The one-argument inflate is the same as passing a null
 * parent and no attach.
 */
package com.ralterex.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralterex.ang.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText edtUserName;

  @NonNull
  public final EditText edtUserPass;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final TextView openUncoWebTxt;

  @NonNull
  public final TextView testAccountTxt;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
      @NonNull EditText edtUserName, @NonNull EditText edtUserPass, @NonNull ImageView imgLogo,
      @NonNull TextView openUncoWebTxt, @NonNull TextView testAccountTxt) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.edtUserName = edtUserName;
    this.edtUserPass = edtUserPass;
    this.imgLogo = imgLogo;
    this.openUncoWebTxt = openUncoWebTxt;
    this.testAccountTxt = testAccountTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params here. Attaching happens separately so that
    // bind always receives the inflated layout root; with attachToRoot true the inflater would
    // return the parent instead.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Lookups run in field order, so when several views are missing the exception names only the
    // first, e.g. btnLogin before edtUserName.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.edtUserName;
      EditText edtUserName = ViewBindings.findChildViewById(rootView, id);
      if (edtUserName == null) {
        break missingId;
      }

      id = R.id.edtUserPass;
      EditText edtUserPass = ViewBindings.findChildViewById(rootView, id);
      if (edtUserPass == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.openUncoWebTxt;
      TextView openUncoWebTxt = ViewBindings.findChildViewById(rootView, id);
      if (openUncoWebTxt == null) {
        break missingId;
      }

      id = R.id.testAccountTxt;
      TextView testAccountTxt = ViewBindings.findChildViewById(rootView, id);
      if (testAccountTxt == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded; the cast requires the layout root to be a
      // LinearLayout, otherwise it throws ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, btnLogin, edtUserName, edtUserPass,
          imgLogo, openUncoWebTxt, testAccountTxt);
    }
    // Converts the int id into its full resource name so the error identifies the view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
