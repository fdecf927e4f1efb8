package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;

/** A screen that shows one fragment of a forum module, under an action bar painted ActionBarBgColor. */
public abstract class BaseActivity extends AppCompatActivity {

	protected final void showFragment(Bundle savedInstanceState, Fragment fragment, long moduleId) {
		ApplicationContext app = (ApplicationContext) getApplicationContext();
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(app.configManager.appConfig.ActionBarBgColor)));
		// A restored activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putLong("ARG_MODULE_ID", moduleId);
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
