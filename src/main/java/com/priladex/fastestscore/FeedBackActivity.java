/*
 * Collects name, phone, subject, email and feedback in a form and, when name, feedback, subject
 * and phone are all non-empty, passes a prefilled message to an email app through the system
 * chooser. Otherwise it shows a toast asking for the required fields. Up opens MenuDrawerActivity.
 */
package com.priladex.fastestscore;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class FeedBackActivity extends AppCompatActivity {
    private Button btnfeedback;
    private EditText etfeedback, etphone, etsubject, etemail, etname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnfeedback=(Button)findViewById(R.id.btnfeedback);
        etfeedback=(EditText)findViewById(R.id.etfeedback);
        etphone=(EditText)findViewById(R.id.etphone);
        etsubject=(EditText)findViewById(R.id.etsubject);
        etemail=(EditText)findViewById(R.id.etemail);
        etname=(EditText)findViewById(R.id.etname);

        btnfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects empty text, so a single space " " in a field
                // passes this check. The email field is not part of the check.
                if (!TextUtils.isEmpty(etname.getText().toString()) && !TextUtils.isEmpty(etfeedback.getText().toString())
                        && !TextUtils.isEmpty(etsubject.getText().toString())&&
                        !TextUtils.isEmpty(etphone.getText().toString())){
                    // The recipient and subject are fixed; the body lists each field on its own
                    // line, for example "Name : ..." followed by "Phone No : ...".
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/html");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "Feedback from App");
                    i.putExtra(Intent.EXTRA_TEXT, "Name : "+ etname.getText()
                            + "\nPhone No : "+ etphone.getText()
                            + "\nSubject : "+ etsubject.getText()
                            + "\nFeedback : "+ etfeedback.getText());
                    try {
                        // The chooser lets the user pick the sending app; when no app can take the
                        // intent, ActivityNotFoundException is caught below and a toast is shown.
                        startActivity(Intent.createChooser(i, "Send feedback..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(FeedBackActivity.this, "Please fill up properly mendatory field", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == android.R.id.home) {
            // Starts MenuDrawerActivity without flags and without calling finish, so this screen
            // stays on the back stack.
            Intent i = new Intent(FeedBackActivity.this, MenuDrawerActivity.class);
            startActivity(i);
            result = true;
        } else
            result = super.onOptionsItemSelected(item);

        return result;
    }
}
