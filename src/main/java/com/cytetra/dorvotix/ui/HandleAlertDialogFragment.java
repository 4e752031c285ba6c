package com.cytetra.dorvotix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.User;
import com.cytetra.dorvotix.model.Alert;
import com.cytetra.dorvotix.model.AlertProperty;
import com.cytetra.dorvotix.model.Status;
import com.cytetra.dorvotix.model.UserInfoModel;
import com.cytetra.dorvotix.network.scheduledrequest.GetAlerts;
import com.dorvotix.R;

import java.util.ArrayList;

/**
 * Asks for a comment on an alert and, for users with COMMENT_AND_HANDLE rights, for its new
 * status. Save hands the alert id, the comment and the status's handle text to the target
 * fragment, when it implements Listener.
 */
public class HandleAlertDialogFragment extends DialogFragment {

	private static final String KEY_ALERT_ID = "alert_id";

	/**
	 * Spinner positions, in the order of their labels: handled first, as handling is what the
	 * dialog is mostly opened for.
	 */
	private static final Status[] STATUSES = {Status.HANDLED, Status.NOT_HANDLED};

	public interface Listener {
		void onHandleAlertDialogSaveBtnClick(String alertID, String comment, String alertStatus);
	}

	private EditText _comment;
	private Spinner _status;
	private UserInfoModel _userInfo;

	public static Bundle buildArgs(String alertId) {
		Bundle args = new Bundle();
		args.putString(KEY_ALERT_ID, alertId);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout carries its own title, so the window's title bar is left off.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_handle_alert, container, false);

		_userInfo = User.get().getUserInfo();
		boolean canHandle = _userInfo.getAlertRights() == UserInfoModel.AlertRights.COMMENT_AND_HANDLE;

		((TextView) view.findViewById(R.id.header)).setText(canHandle ? R.string.update_status : R.string.comment);

		// COMMENT rights give the comment only; the status keeps its current value.
		view.findViewById(R.id.container_handle_status).setVisibility(canHandle ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.comment_required).setVisibility(isCommentRequired() ? View.VISIBLE : View.GONE);

		_comment = (EditText) view.findViewById(R.id.comment);

		_status = (Spinner) view.findViewById(R.id.status);
		ArrayList<String> labels = new ArrayList<String>();
		for (Status status : STATUSES) {
			labels.add(getString(status == Status.HANDLED ? R.string.handled : R.string.not_handled));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_status.setAdapter(adapter);

		view.findViewById(R.id.btn_save).setOnClickListener(_onSaveClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return view;
	}

	private View.OnClickListener _onSaveClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String comment = _comment.getText().toString().trim();
			if (comment.isEmpty() && isCommentRequired()) {
				_comment.setError(getString(R.string.error_comment_required));
				_comment.requestFocus();
				return;
			}
			_comment.setError(null);

			Status status;
			if (_userInfo.getAlertRights() == UserInfoModel.AlertRights.COMMENT_AND_HANDLE) {
				status = STATUSES[_status.getSelectedItemPosition()];
			} else {
				status = getCurrentStatus(getAlertId());
			}

			Listener listener = getListener();
			if (listener != null) {
				listener.onHandleAlertDialogSaveBtnClick(getAlertId(), comment, status.getHandle());
			}
			dismiss();
		}
	};

	private boolean isCommentRequired() {
		return !_userInfo.canHandleAlertWithoutComment();
	}

	private String getAlertId() {
		return getArguments().getString(KEY_ALERT_ID);
	}

	/**
	 * The target fragment set by the caller, when it implements Listener.
	 */
	@SuppressWarnings("deprecation")
	private Listener getListener() {
		Fragment target = getTargetFragment();
		return target instanceof Listener ? (Listener) target : null;
	}

	/**
	 * The alert's status in the loaded alerts list, so that a comment alone does not change it.
	 * An alert not in the list counts as not handled.
	 */
	private static Status getCurrentStatus(String alertId) {
		GetAlerts getAlerts = AppContext.get().getRequestScheduler().getRequest(GetAlerts.ID);
		if (alertId != null && getAlerts != null && getAlerts.getData() != null) {
			for (Alert alert : getAlerts.getData()) {
				if (alertId.equals(alert.getTextProperty(AlertProperty.ID))) {
					return "true".equals(alert.getTextProperty(AlertProperty.HANDLED)) ? Status.HANDLED : Status.NOT_HANDLED;
				}
			}
		}
		return Status.NOT_HANDLED;
	}
}
