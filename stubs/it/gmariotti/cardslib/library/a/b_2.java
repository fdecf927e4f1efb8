// Stand-in for the cards library's card, under the short name the app calls.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {

	protected Context v;

	public b_2(Context context) {
		v = context;
	}
}
