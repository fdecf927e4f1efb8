// Stand-in for the cards library's card, under the library's names that the app calls.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {

	protected Context mContext;

	public Card(Context context) {
		mContext = context;
	}
}
