/*
 * Shows the logged-in user's name and a logout button. A click clears the local user data, cancels
 * any earlier logout request and starts a new one. The request's start and finish callbacks show
 * and dismiss a cancelable progress dialog, and success runs onLogout. Cancelling the dialog also
 * cancels the request and runs onLogout, so local teardown happens even when the user stops
 * waiting. UserRootFragment hosts a UserFragment built by the activity's fragment factory.
 */
package com.cytetra.dorvotix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.User;
import com.cytetra.dorvotix.network.request.LogoutRequest;
import com.onesignal.OneSignal;
import com.dorvotix.R;

public class UserFragment extends Fragment {

   private ProgressDialog _progressDialog = null;
   private LogoutAsyncRequest _request = null;

   public static UserFragment newInstance() {
      return new UserFragment();
   }

   /**
    * Local session teardown: clears push notifications and logs out of OneSignal. It then
    * broadcasts the session end only to this app's own package, through the application so that
    * it also runs after this fragment has left its activity.
    */
   private void onLogout() {
      OneSignal.getNotifications().clearAllNotifications();
      OneSignal.logout();

      Intent sessionEndIntent = new Intent().
            setPackage(AppContext.get().getPackageName()).
            setAction(User.SESSION_END_ACTION);
      AppContext.get().sendBroadcast(sessionEndIntent);
   }

   private void showSpinner() {
      // The two true flags make the dialog indeterminate and cancelable, so the user can back out
      // of the wait.
      _progressDialog = ProgressDialog.show(getActivity(), getString(R.string.waiting), getString(R.string.logging_out), true, true, new OnCancelListener() {
         @Override
         public void onCancel(DialogInterface arg0) {
            // A null request means no logout was ever started, so cancelling the dialog then does
            // not end the session.
            if (_request != null) {
               _request.cancel(true);
               onLogout();
            }
         }
      });
   }

   private void hideSpinner() {
      // Dismisses the dialog only if one was shown; the field keeps its reference after dismissal.
      if (_progressDialog != null) {
         _progressDialog.dismiss();
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_user, container, false);
      View logoutButton = rootView.findViewById(R.id.button_logout);
      logoutButton.setOnClickListener(_onLogoutClick);

      TextView usernameTextView = (TextView) rootView.findViewById(R.id.username);
      usernameTextView.setText(User.get().getUsername());

      return rootView;
   }

   /**
    * Ties the logout request's lifecycle to the spinner, and only a successful response triggers
    * the local teardown here.
    */
   private class LogoutAsyncRequest extends LogoutRequest {

      @Override
      public void onStart() {
         showSpinner();
      }

      @Override
      public void onFinish() {
         hideSpinner();
      }

      @Override
      public void onSuccess() {
         onLogout();
      }
   }

   private OnClickListener _onLogoutClick = new OnClickListener() {
      @Override
      public void onClick(View v) {
         // Local user data is cleared before the network call starts, so it is gone even if the
         // request later fails or is cancelled.
         User.get().clearData();

         // Cancels any earlier request still held in the field before the field is pointed at the
         // new one.
         if (_request != null) {
            _request.cancel(true);
         }

         _request = new LogoutAsyncRequest();
         _request.execute();
      }
   };

   /**
    * Each attach adds a UserFragment into the root_fragment container. The hosting activity must
    * implement IFactoryActivity, or the cast throws ClassCastException.
    */
   public static class UserRootFragment extends RootFragment {
      @Override
      public void onAttach(Activity activity) {
         super.onAttach(activity);

         FragmentManager childFragmentManager = getChildFragmentManager();
         Fragment fragment = ((IFactoryActivity) getActivity()).getFragmentFactory().newUserFragmentInstance();
         childFragmentManager.beginTransaction().add(R.id.root_fragment, fragment).commit();
      }
   }
}
