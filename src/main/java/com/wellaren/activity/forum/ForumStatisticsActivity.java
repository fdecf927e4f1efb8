package com.wellaren.activity.forum;

import android.os.Bundle;

import com.wellaren.activity.BaseActivity;
import com.wellaren.forum.account.ForumStatisticsFragment;

/** The statistics screen of the forum module that the intent's ARG_MODULE_ID names. */
public final class ForumStatisticsActivity extends BaseActivity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFragment(savedInstanceState, new ForumStatisticsFragment(), getIntent().getLongExtra("ARG_MODULE_ID", 0));
	}
}
