// Stand-in for the cards library's card view, under the library's names that the app calls.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {

	private CardWithList card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public CardWithList getCard() {
		return card;
	}

	/**
	 * This stub adds the header and the rows straight into this vertical layout, whereas the
	 * library's card view inflates its own card layout with separate header and content areas.
	 */
	public void setCard(CardWithList card) {
		this.card = card;
		removeAllViews();
		setElevation(card.shadow ? 4 : 0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(card.builtHeader.layoutId, this, false);
		card.builtHeader.setupInnerViewElements(header);
		addView(header);
		for (final CardWithList.ListObject row : card.builtRows) {
			View view = card.setupChildView(row, inflater.inflate(card.getChildLayoutId(), this, false));
			if (row instanceof CardWithList.DefaultListObject) {
				final CardWithList.DefaultListObject clickable = (CardWithList.DefaultListObject) row;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickable.listener != null) {
							clickable.listener.onItemClick(row);
						}
					}
				});
			}
			addView(view);
		}
	}

	/** Replaces the card shown. */
	public void replaceCard(CardWithList card) {
		setCard(card);
	}
}
