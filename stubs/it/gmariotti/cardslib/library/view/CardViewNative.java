// Stand-in for the cards library's card view, under the names the app calls.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {

	private a_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public a_2 getCard() {
		return card;
	}

	public void setCard(a_2 card) {
		this.card = card;
		removeAllViews();
		setElevation(card.shadow ? 4 : 0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(card.builtHeader.layoutId, this, false);
		card.builtHeader.a(header);
		addView(header);
		for (final a_2.c_2 row : card.builtRows) {
			View view = card.a(row, inflater.inflate(card.d(), this, false));
			if (row instanceof a_2.a_3) {
				final a_2.a_3 clickable = (a_2.a_3) row;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickable.listener != null) {
							clickable.listener.a(row);
						}
					}
				});
			}
			addView(view);
		}
	}

	/** Replaces the card shown. */
	public void a(a_2 card) {
		setCard(card);
	}
}
