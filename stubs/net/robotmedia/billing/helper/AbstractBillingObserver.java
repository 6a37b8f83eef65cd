/*
 * Stand-in for the in-app billing library's AbstractBillingObserver: the game's billing callbacks, and whether
 * its past transactions were restored, kept in the app's default preferences.
 */
package net.robotmedia.billing.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

public abstract class AbstractBillingObserver {
	private static final String KEY_TRANSACTIONS_RESTORED = "net.robotmedia.billing.transactionsRestored";

	protected final Activity activity;

	public AbstractBillingObserver(final Activity activity) {
		this.activity = activity;
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	public boolean isTransactionsRestored() {
		return preferences().getBoolean(KEY_TRANSACTIONS_RESTORED, false);
	}

	public void onTransactionsRestored() {
		preferences().edit().putBoolean(KEY_TRANSACTIONS_RESTORED, true).commit();
	}

	/** True when this observer belongs to the app of the given context. */
	public boolean isOf(final Context context) {
		return activity.getApplicationContext() == context.getApplicationContext();
	}

	public abstract void onBillingChecked(boolean supported);

	public abstract void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state);

	public abstract void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);
}
