// Stand-in for the cards library's card with a list, under the short names the app calls.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {

	/** A row of the list. */
	public interface c_2 {
	}

	/** A row's click listener. */
	public interface d_2 {
		void a(c_2 row);
	}

	/** A row that can be clicked. */
	public static class a_3 implements c_2 {
		public d_2 listener;

		public a_3(b_2 card) {
		}

		public void a(d_2 listener) {
			this.listener = listener;
		}
	}

	public i builtHeader;
	public List<c_2> builtRows;
	public boolean shadow = true;

	public a_2(Context context) {
		super(context);
	}

	/** Builds the card: the header, then the setup, then the rows. */
	public void w() {
		builtHeader = a();
		b();
		builtRows = c();
	}

	protected abstract i a();

	protected void b() {
	}

	protected abstract List<c_2> c();

	/** The row layout. */
	public abstract int d();

	/** Fills a row view inflated from d(). */
	public abstract View a(c_2 row, View view);

	/** Whether the card casts a shadow. */
	public void a(boolean shadow) {
		this.shadow = shadow;
	}
}
