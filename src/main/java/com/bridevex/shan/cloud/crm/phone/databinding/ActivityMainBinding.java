/*
 * Binds the activity_main layout. inflate builds the view tree and can add it to a parent, and
 * bind finds the scan-login button under the root and wraps both in an immutable holder. A missing
 * button fails fast with a NullPointerException naming the resource. The root is cast to
 * LinearLayout, so the layout's root must be one.
 */
package com.bridevex.shan.cloud.crm.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bridevex.shan.cloud.crm.phone.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnScanLogin;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnScanLogin) {
    this.rootView = rootView;
    this.btnScanLogin = btnScanLogin;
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
    // The layout is inflated with attach false and then added by hand, which returns the layout
    // root itself rather than the parent. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id = R.id.btn_scan_login;
    // findChildViewById searches beneath the root's direct children, so the root view's own id is
    // never matched.
    Button btnScanLogin = ViewBindings.findChildViewById(rootView, id);
    if (btnScanLogin == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    return new ActivityMainBinding((LinearLayout) rootView, btnScanLogin);
  }
}
