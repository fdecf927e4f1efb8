// Stand-in for the cards library's card with a list, under the library's names that the app calls.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {

	/** A row of the list. */
	public interface ListObject {
	}

	/** A row's click listener. */
	public interface OnItemClickListener {
		void onItemClick(ListObject row);
	}

	/** A row that can be clicked. */
	public static class DefaultListObject implements ListObject {
		public OnItemClickListener listener;

		public DefaultListObject(Card card) {
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}
	}

	public CardHeader builtHeader;
	public List<ListObject> builtRows;
	public boolean shadow = true;

	public CardWithList(Context context) {
		super(context);
	}

	/** Builds the card: the header, then the setup, then the rows. */
	public void init() {
		builtHeader = initCardHeader();
		initCard();
		builtRows = initChildren();
	}

	protected abstract CardHeader initCardHeader();

	protected void initCard() {
	}

	protected abstract List<ListObject> initChildren();

	/** The row layout. */
	public abstract int getChildLayoutId();

	/** Fills a row view inflated from getChildLayoutId(). */
	public abstract View setupChildView(ListObject row, View view);

	/** Whether the card casts a shadow. */
	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}
}
