/*
 * Lead form for one property. The property id comes from saved state or the intent extras, and the
 * screen closes at once if the id is empty. On each start the name, email and phone fields are
 * refilled from shared preferences, and on each stop their trimmed text is saved back. Submit
 * checks the required fields, shows progress and sends the lead through DataService.insertLead.
 * The callback then picks the sent or error dialog, and OK on the sent dialog closes the screen.
 */
package com.quataren.aa;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quataren.aa.comm.Callback;
import com.quataren.aa.common.Logger;
import com.quataren.aa.common.SharedPrefsUtil;
import com.quataren.aa.common.StringUtil;
import com.quataren.aa.model.AbstractData;
import com.quataren.aa.model.Lead;
import com.quataren.aa.service.DataService;
import com.quataren.rb.R;

import java.net.URLEncoder;

public class CheckAvailabilityActivity extends BasicActivity {

    private static final String TAG = Logger.getClassTag(CheckAvailabilityActivity.class);

    public static final String BUNDLE_PARAM_PROPERTY_ID = "propertyId";
    /**
     * Changing any of these key strings would lose the values already saved under them.
     */
    private static final String SHARED_FIRST_NAME = "fistName";
    private static final String SHARED_LAST_NAME = "lastName";
    private static final String SHARED_EMAIL = "email";
    private static final String SHARED_PHONE = "phone";

    private String propertyId;

    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_availability);

        // Saved state wins over intent extras. If both are null, getString throws, the exception
        // is logged, and propertyId stays null, so the screen finishes.
        Bundle b = savedInstanceState;
        if (savedInstanceState == null) {
            b = getIntent().getExtras();
        }

        try {
            propertyId = b.getString(BUNDLE_PARAM_PROPERTY_ID);
        } catch (Exception e) {
            Log.w(TAG, Logger.descName() + "Can't calculate PropertyID! Exception: ", e);
        }

        if (StringUtil.isEmpty(propertyId)) {
            Log.e(TAG, Logger.descName() + "PropertyID must be defined!");
            finish();
        } else {
            firstName = (EditText)findViewById(R.id.idFirst_name);
            lastName = (EditText)findViewById(R.id.idLast_name);
            email = (EditText)findViewById(R.id.idEmail);
            phone = (EditText)findViewById(R.id.idPhone);

            Button submit = (Button)findViewById(R.id.idSubmit);
            submit.setOnClickListener(listenerSubmit);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Refilled on every start, so text typed earlier comes back after leaving and returning.
        firstName.setText(SharedPrefsUtil.getString(this, SHARED_FIRST_NAME));
        lastName.setText(SharedPrefsUtil.getString(this, SHARED_LAST_NAME));
        email.setText(SharedPrefsUtil.getString(this, SHARED_EMAIL));
        phone.setText(SharedPrefsUtil.getString(this, SHARED_PHONE));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saved trimmed, so onStart restores the text without surrounding spaces.
        SharedPrefsUtil.setString(this, SHARED_FIRST_NAME, firstName.getText().toString().trim());
        SharedPrefsUtil.setString(this, SHARED_LAST_NAME, lastName.getText().toString().trim());
        SharedPrefsUtil.setString(this, SHARED_EMAIL, email.getText().toString().trim());
        SharedPrefsUtil.setString(this, SHARED_PHONE, phone.getText().toString().trim());
    }

    @Override
    protected void onLeadSentDialogOk() {
        this.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onCreate reads back with getString.
        outState.putSerializable(BUNDLE_PARAM_PROPERTY_ID, propertyId);

        super.onSaveInstanceState(outState);
    }

    private View.OnClickListener listenerSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // On invalid input only the form-invalid alert is shown and nothing is sent.
            if (!isFormValid()) {
                showDialogSafely(CheckAvailabilityActivity.this, DIALOG_ID_LEAD_FORM_INVALID);
            } else {
                showSubmitingProgress();
                // Sends the untrimmed text, URL-encoded as the search's text is. The task is kept so
                // that cancelling the progress dialog can cancel it.
                CheckAvailabilityActivity.this.setTask(DataService.insertLead(CheckAvailabilityActivity.this, callback, propertyId, URLEncoder.encode(firstName.getText().toString()), URLEncoder.encode(lastName.getText().toString()), URLEncoder.encode(email.getText().toString()), URLEncoder.encode(phone.getText().toString())));
            }
        }
    };

    private Callback callback = new Callback() {
        @Override
        public void onSuccess(AbstractData response) {

            Lead lead = (Lead) response;

            // Only a response of exactly "1" counts as sent; any other value, null included, shows
            // the error dialog.
            if ("1".equals(lead.response)) {
                showDialogSafely(CheckAvailabilityActivity.this, DIALOG_ID_LEAD_SENT);
            } else {
                showDialogSafely(CheckAvailabilityActivity.this, DIALOG_ID_LEAD_ERROR);
            }
        }
    };

    /**
     * First name, last name and email are required; phone may be left empty.
     */
    protected boolean isFormValid() {
        boolean isValid = true;

        if (!isFieldValid(firstName)) {
            isValid = false;
        }

        if (!isFieldValid(lastName)) {
            isValid = false;
        }

        if (!isFieldValid(email)) {
            isValid = false;
        }

        return isValid;
    }

    protected boolean isFieldValid(TextView tv) {
        // Trims first, so a field holding only spaces counts as empty.
        return !StringUtil.isEmpty(tv.getText().toString().trim());
    }
}
