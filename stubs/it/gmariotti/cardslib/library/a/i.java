// Stand-in for the cards library's card header, under the short name the app calls.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {

	public String A;
	public final int layoutId;

	public i(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	/** Fills the header view inflated from layoutId. */
	public void a(View view) {
	}
}
