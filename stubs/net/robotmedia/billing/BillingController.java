/*
 * Stand-in for the in-app billing library's BillingController. There is no market here: billing is reported as
 * supported, every purchase request comes back unpaid (the user cancelled), and the app's transactions are kept
 * in its preferences. Only storeTransaction, which tests call, adds one. Answers go, on the main looper, to the
 * observers of the app that asked. With no market to sign answers, the debug flag and configuration go unused.
 */
package net.robotmedia.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class BillingController {
	private static final String TAG = "Billing";
	private static final String TRANSACTIONS = "net.robotmedia.billing.transactions";
	private static final ArrayList<AbstractBillingObserver> observers = new ArrayList<AbstractBillingObserver>();

	public interface IConfiguration {
		byte[] getObfuscationSalt();

		String getPublicKey();
	}

	public static void setDebug(final boolean value) {
	}

	public static void setConfiguration(final IConfiguration config) {
	}

	public static void registerObserver(final AbstractBillingObserver observer) {
		observers.add(observer);
	}

	private interface Answer {
		void to(AbstractBillingObserver observer);
	}

	private static void answer(final Context context, final Answer answer) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (final AbstractBillingObserver observer : new ArrayList<AbstractBillingObserver>(observers)) {
					if (observer.isOf(context)) {
						answer.to(observer);
					}
				}
			}
		});
	}

	public static void checkBillingSupported(final Context context) {
		answer(context, new Answer() {
			@Override
			public void to(final AbstractBillingObserver observer) {
				observer.onBillingChecked(true);
			}
		});
	}

	public static void requestPurchase(final Context context, final String itemId, final boolean confirm) {
		Log.i(TAG, "Billing stand-in: purchase of " + itemId + " requested; no market here, so it stays unpaid");
		answer(context, new Answer() {
			@Override
			public void to(final AbstractBillingObserver observer) {
				observer.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_USER_CANCELED);
			}
		});
	}

	/** Reports every stored transaction again, then that the transactions are restored. */
	public static void restoreTransactions(final Context context) {
		Log.i(TAG, "Billing stand-in: restoring transactions");
		final List<Transaction> transactions = getTransactions(context);
		answer(context, new Answer() {
			@Override
			public void to(final AbstractBillingObserver observer) {
				for (final Transaction transaction : transactions) {
					observer.onPurchaseStateChanged(transaction.productId, transaction.purchaseState);
				}
				observer.onTransactionsRestored();
			}
		});
	}

	private static SharedPreferences store(final Context context) {
		return context.getSharedPreferences(TRANSACTIONS, Context.MODE_PRIVATE);
	}

	public static List<Transaction> getTransactions(final Context context) {
		final ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		for (final Map.Entry<String, ?> entry : new TreeMap<String, Object>(store(context).getAll()).entrySet()) {
			final String[] item = String.valueOf(entry.getValue()).split(" ");
			transactions.add(new Transaction(entry.getKey(), item[0], Transaction.PurchaseState.valueOf(item[1])));
		}
		return transactions;
	}

	/** For tests only: stores a transaction as the market would report it, and tells the app's observers. */
	public static void storeTransaction(final Context context, final Transaction transaction) {
		store(context).edit().putString(transaction.orderId, transaction.productId + " " + transaction.purchaseState.name()).commit();
		answer(context, new Answer() {
			@Override
			public void to(final AbstractBillingObserver observer) {
				observer.onPurchaseStateChanged(transaction.productId, transaction.purchaseState);
			}
		});
	}
}
