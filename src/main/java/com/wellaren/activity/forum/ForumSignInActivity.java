/*
 * On the sign_in button, reads both fields and hands them to the forum manager and to the
 * credential store under the module that ARG_MODULE_ID names, then finishes with RESULT_OK;
 * nothing is sent to the forum here.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.fixed.matches.app.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumModule;

/**
 * Takes the user name and password for the module that ARG_MODULE_ID names. The account screen's
 * next load signs in with them.
 */
public final class ForumSignInActivity extends AppCompatActivity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				ApplicationContext app = (ApplicationContext) getApplicationContext();
				ForumModule module = app.forumManager.getForumModule(getIntent().getLongExtra("ARG_MODULE_ID", 0));
				String userName = ((EditText) findViewById(R.id.user_name)).getText().toString();
				String password = ((EditText) findViewById(R.id.password)).getText().toString();
				// The manager's copy is what the next load signs in with, while the stored copy
				// outlives the process, keyed by the module's id.
				app.forumManager.setCredentials(userName, password);
				app.credentialStore.setUserName(module, userName);
				app.credentialStore.setPassword(module, password);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
