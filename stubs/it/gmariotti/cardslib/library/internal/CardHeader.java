// Stand-in for the cards library's card header, under the library's names that the app calls.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {

	public String mTitle;
	public final int layoutId;

	public CardHeader(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	/** Fills the header view inflated from layoutId. */
	public void setupInnerViewElements(View view) {
	}
}
