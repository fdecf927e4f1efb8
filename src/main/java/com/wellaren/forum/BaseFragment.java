/*
 * Adds nothing to the support Fragment; subclasses inherit it unchanged.
 */
package com.wellaren.forum;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
