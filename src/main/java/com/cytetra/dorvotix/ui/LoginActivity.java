/*
 * Runs the login screen: it checks the entered credentials, stores them on the shared User, and
 * chains two network requests before opening MainActivity. LoginAsyncRequest shows a progress
 * spinner when it starts. If the login model reports success, it stores the date format and starts
 * GetUserInfoAsyncRequest. That request's success stores the user info, logs into OneSignal and
 * replaces this screen with MainActivity. The isLoginSpinnerShowing flag is kept across
 * recreation, which lets onResume reopen the spinner that onPause dismissed. Cancelling the
 * spinner cancels both requests, and saved user data starts a login automatically on creation.
 */
package com.cytetra.dorvotix.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.AppUtils;
import com.cytetra.dorvotix.Helper;
import com.cytetra.dorvotix.User;
import com.cytetra.dorvotix.model.LoginModel;
import com.cytetra.dorvotix.model.MeasurementSystemSettingsProperty;
import com.cytetra.dorvotix.model.UserInfoModel;
import com.cytetra.dorvotix.network.request.GetUserInfoRequest;
import com.cytetra.dorvotix.network.request.LoginRequest;
import com.evernote.android.state.State;
import com.onesignal.OneSignal;
import com.dorvotix.R;

import core.entity.Entities;
import core.network.manager.RequestEntity;

/**
 * Controller of the login screen.
 */
public class LoginActivity extends BaseFragmentActivity {

	/**
	 * LoginActivity$$StateSaver copies this flag under the same name. It is true from
	 * showLoginSpinner until a hideLoginSpinner(true) call, and onResume reads it.
	 */
	@State
	boolean isLoginSpinnerShowing;

	/**
	 * Second step of login, started only after a successful login response. Its onFinish clears
	 * the spinner flag; the main screen opens once the user info is set, else the error shows.
	 */
	private class GetUserInfoAsyncRequest extends GetUserInfoRequest {


		@Override
		public void onFinish() {
			hideLoginSpinner(true);
		}

		@Override
		protected void onFailure() {
			showErrorDialog(AppUtils.getLoginErrorMessage(LoginActivity.this, null));
		}

		@Override
		protected void onSuccess() {
			super.onSuccess();

			try {
				// Any exception while parsing the "value" object or storing the result is caught
				// below and reported through onFailure.
				UserInfoModel userInfo = Entities.newEntity(UserInfoModel.class, getRequestResult().data().getJSONObject("value"));
				User.get().setUserInfo(userInfo);

				String contactPersonId = userInfo.getContactPersonId();
				// With no contact person id, the OneSignal login is skipped but the app login
				// still succeeds.
				if (contactPersonId != null) {
					OneSignal.login(contactPersonId);
				}
				// Runs last, so MainActivity opens only after the user info is stored.
				onLoginSuccess();
			} catch (Exception e) {
				e.printStackTrace();
				onFailure();
			}
		}
	}

	/**
	 * First step of login: it sends the credentials and, on a successful model, hands over to
	 * GetUserInfoAsyncRequest while the spinner stays up.
	 */
	private class LoginAsyncRequest extends LoginRequest {
		public LoginAsyncRequest(String login, String password) {
			super(login, password);
		}

		/**
		 * Stays null if parsing failed; onFailure then passes null to the error message builder.
		 */
		private LoginModel _model;

		/**
		 * Kept so that cancelTask can also stop the chained request; null until the login
		 * succeeds.
		 */
		private GetUserInfoAsyncRequest getUserInfoAsyncRequest;

		@Override
		public void onStart() {
			showLoginSpinner();
		}

		@Override
		public void onSuccess() {
			try {
				_model = Entities.newEntity(LoginModel.class, this.getRequestResult().data().getJSONObject("value"));
				// A response that parses but reports no success counts as a failure, and the
				// parsed model is passed on for the error message.
				if (_model.isSuccess()){
					// Stored before the user-info request starts, so the format is already set
					// when MainActivity opens.
					User.get().setDateFormat(getDateFormat());
					getUserInfoAsyncRequest = new GetUserInfoAsyncRequest();
					getUserInfoAsyncRequest.execute();
				} else {
					this.onFailure();
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure();
			}
		}

		/**
		 * Returns "d.m.yy" only when the model has no settings; otherwise the DATE_FORMAT text
		 * property is returned unchanged.
		 */
		public String getDateFormat(){
			String format = "d.m.yy";
			if (_model.getSettings() != null){
				format = _model.getSettings().getTextProperty(MeasurementSystemSettingsProperty.DATE_FORMAT);
			}
			return format;
		}

		@Override
		public void onFailure() {
			// The spinner stays while the chained user-info request runs, so only a failure hides it.
			hideLoginSpinner(true);
			showErrorDialog(AppUtils.getLoginErrorMessage(LoginActivity.this, _model));
		}

		/**
		 * Cancels this request and, if it has already started, the chained user-info request, so a
		 * cancel at either step stops the whole login.
		 */
		public void cancelTask(boolean mayInterruptIfRunning) {
			cancel(mayInterruptIfRunning);
			if (getUserInfoAsyncRequest != null){
				getUserInfoAsyncRequest.cancel(mayInterruptIfRunning);
			}
		}
	}

	private EditText _editTextUsername;
	private EditText _editTextPassword;
	private CheckBox _checkBoxRememberMe;
	private ProgressDialog _loginSpinner;

	/**
	 * The login in flight, or null before the first attempt; startLogin cancels any earlier one
	 * before replacing it.
	 */
	private LoginAsyncRequest _loginAsyncRequest = null;

	private View.OnClickListener _onLoginClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String username = _editTextUsername.getText().toString();
			String password = _editTextPassword.getText().toString();

			String msg;
			// Both fields must be non-empty; otherwise no request is sent and only the error
			// dialog shows.
			if (username.length() != 0 && password.length() != 0) {
				//
				// Escape the '\' and '"' characters in the password before
				// setting it in the command
				//
				password = password.replace("\\", "\\\\").replace("\"", "\\\"");

				// Example: the password a"b is sent as a\"b, and a\b is sent as a\\b.
				startLogin(username, password, _checkBoxRememberMe.isChecked());
				return;
			} else {
				msg = getString(R.string.login_error_enter_username_and_password);
			}

			showErrorDialog(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (isLoginSpinnerShowing) { // On screen rotation
			showLoginSpinner();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Always dismisses the dialog but never changes the flag. Passing !flag clears it only
		// when it is already false, so a login in progress stays marked for onResume.
		hideLoginSpinner(!isLoginSpinnerShowing);
	}

	private void showLoginSpinner() {
		isLoginSpinnerShowing = true;

		// Dismisses any earlier dialog first, so repeated calls do not stack two spinners.
		if (_loginSpinner != null) {
			_loginSpinner.dismiss();
		}

		// The dialog is indeterminate and cancelable; cancelling it runs the listener below, which
		// cancels the whole request chain.
		_loginSpinner = ProgressDialog.show(this, getString(R.string.waiting), getString(R.string.logging_in), true, true,
			new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (_loginAsyncRequest != null) {
						_loginAsyncRequest.cancelTask(true);
					}
				}
			});
	}

	/**
	 * Pass false to drop the dialog but keep the flag for a later onResume; pass true when the
	 * login ends.
	 */
	private void hideLoginSpinner(boolean clearShowingFlag) {
		if (clearShowingFlag) {
			isLoginSpinnerShowing = false;
		}

		if (_loginSpinner != null) {
			_loginSpinner.dismiss();
		}
	}

	private void showErrorDialog(CharSequence message){
		BasicDialogFragment fragment = new BasicDialogFragment();
		fragment.setArguments(BasicDialogFragment.buildArgs(getString(R.string.error), message, getString(android.R.string.ok), null, null, true));
		AppUtils.showDialog(this, fragment, "login_error_dialog");

		// The message view gets link handling only when getDialog returns a dialog; otherwise this
		// step is skipped.
		Dialog dialog = fragment.getDialog();
		if (dialog != null) {
			((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private void startLogin(String username, String password, boolean saveUserdata) {
		// Clears the previous user's data before storing the new username. The password, already
		// escaped by the click handler, is kept only when saveUserdata is true.
		User.get().clearData();
		User.get().setUsername(username);
		if (saveUserdata) {
			User.get().setPassword(password);
		}

		if (_loginAsyncRequest != null) {
			_loginAsyncRequest.cancelTask(true);
		}
		_loginAsyncRequest = new LoginAsyncRequest(username, password);
		_loginAsyncRequest.execute();
	}

	private void onLoginSuccess() {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes the login screen, so going back from MainActivity does not return here.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the launcher starts this activity on top of an existing task, it finishes at once
		// and leaves that task's screens in front.
		if (!isTaskRoot()
				&& getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
				&& Intent.ACTION_MAIN.equals(getIntent().getAction())) {

			finish();
			return;
		}

		setContentView(R.layout.activity_login);

		// Deletes every stored RequestEntity before setupView can start a new login.
		AppContext.get().getEntityManager().deleteEntities(RequestEntity.class);

		setupView();
	}

	private void setupView() {
		findViewById(R.id.content).setVisibility(View.VISIBLE);

		final View btnLogin = findViewById(R.id.button_login);

		_editTextUsername = (EditText) findViewById(R.id.editText_username);
		_editTextPassword = (EditText) findViewById(R.id.editText_password);
		_editTextPassword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on the password field acts as a login click only while the button is
				// enabled; returning false otherwise lets the key be handled normally.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (btnLogin.isEnabled()) {
						btnLogin.performClick();
						return true;
					}
				}
				return false;
			}
		});
		_checkBoxRememberMe = (CheckBox) findViewById(R.id.checkBox_remember_me);
		// Only the left padding changes, to 8 dp converted to pixels; the other sides keep their
		// values.
		_checkBoxRememberMe.setPadding(Helper.dip2pixels(8), _checkBoxRememberMe.getPaddingTop(), _checkBoxRememberMe.getPaddingRight(), _checkBoxRememberMe.getPaddingBottom());

		btnLogin.setOnClickListener(_onLoginClick);

		// With saved credentials the login starts at once with saveUserdata true, so the password
		// stays stored.
		if (User.get().hasUserData()) {
			startLogin(User.get().getUsername(), User.get().getPassword(), true);
		}
	}
}
