/*
 * Lets the user choose the server base address the app uses: the default (no stored value), one
 * entry from a fixed list, or a typed address. The choice is kept under the "server_address"
 * preference. The radio group's checked button decides which input is visible and which branch
 * setServer takes, and initView sets the controls from the stored value at startup. When the
 * stored address is changed, or cleared after having a value, the stored user id is removed and
 * RESULT_OK is set so the caller can react.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.utils.PrefHelper;

public class ServerSetActivity extends BaseActivity implements View.OnClickListener, RadioGroup
		.OnCheckedChangeListener {

	RadioGroup setServerRB;
	Spinner serversSpinner;
	EditText serverET;

	/**
	 * Spinner positions map one-to-one to indexes in this array, and initView relies on that to
	 * select a stored address.
	 */
	String[] servers = new String[]{"http://192.168.1.8/logi/", "http://192.168.1.28:8080/logi/",
			"http://192.168.1.19:8080/logi/", "http://api.example/logi/"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_set);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.finish).setOnClickListener(this);

		setServerRB = (RadioGroup) findViewById(R.id.set_server);
		setServerRB.setOnCheckedChangeListener(this);

		serversSpinner = (Spinner) findViewById(R.id.servers);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout
				.simple_spinner_item, servers);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serversSpinner.setAdapter(adapter);

		serverET = (EditText) findViewById(R.id.server_edit);

		initView();
	}

	private void initView() {
		// With no stored address this method changes nothing, and the controls stay as the layout
		// defines them.
		String server = PrefHelper.getInstance(mContext).getString("server_address", null);
		if (server != null) {
			// -1 means the stored address is not one of the listed entries.
			int selectPos = -1;
			for (int i = 0; i < servers.length; i++) {
				if (servers[i].equals(server)) {
					selectPos = i;
					break;
				}
			}
			// A stored value equal to servers[1] checks the list option with the spinner at
			// position 1; any other value is treated as custom and put in the text field.
			if (selectPos != -1) {
				setServerRB.check(R.id.select_server);
				serversSpinner.setSelection(selectPos);
				serversSpinner.setVisibility(View.VISIBLE);
				serverET.setVisibility(View.GONE);
			} else {
				setServerRB.check(R.id.custom_server);
				serversSpinner.setVisibility(View.GONE);
				serverET.setVisibility(View.VISIBLE);
				serverET.setText(server);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.finish:
				// The screen stays open when setServer rejects the input.
				if(setServer()) {
					finish();
				}
				break;
		}
	}

	private boolean setServer() {
		boolean result = true;
		String newServer = null;
		// Choosing the default removes the stored address.
		if (setServerRB.getCheckedRadioButtonId() == R.id.default_server) {
			String oldServer = PrefHelper.getInstance(mContext).getString("server_address", null);
			// The user id is cleared and a result set only if an address was stored, so choosing
			// the default when it is already in use changes nothing else.
			if (oldServer != null) {
				BurroApplication.getInstance().accountHelper.removeUserId(mContext);
				setResult(RESULT_OK);
			}
			PrefHelper.getInstance(mContext).removePref("server_address");
		} else {
			if(setServerRB.getCheckedRadioButtonId() == R.id.select_server) {
				newServer = serversSpinner.getSelectedItem().toString();
			} else if (serverET.getText() != null){
				newServer = serverET.getText().toString();
			}
			if (newServer != null && newServer.startsWith("http://")) {
				String oldServer = PrefHelper.getInstance(mContext).getString("server_address", null);
				// Saving the same address again writes nothing and sets no result, but still
				// returns true so the screen closes.
				if (!newServer.equals(oldServer)) {
					PrefHelper.getInstance(mContext).storePref("server_address", newServer);
					BurroApplication.getInstance().accountHelper.removeUserId(mContext);
					setResult(RESULT_OK);
				}
			} else {
				Toast.makeText(mContext, "please input correct server", Toast.LENGTH_SHORT).show();
				result = false;
			}
		}
		return result;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Shows only the input that matches the checked option, and the default option hides both.
		switch (checkedId) {
			case R.id.default_server:
				serversSpinner.setVisibility(View.GONE);
				serverET.setVisibility(View.GONE);
				break;
			case R.id.select_server:
				serversSpinner.setVisibility(View.VISIBLE);
				serverET.setVisibility(View.GONE);
				break;
			case R.id.custom_server:
				serversSpinner.setVisibility(View.GONE);
				serverET.setVisibility(View.VISIBLE);
				break;
		}
	}
}
