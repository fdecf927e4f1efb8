package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** Opens titled with its label; its content is not in this code. */
public final class ForumMessageActivity extends AppCompatActivity {
}
