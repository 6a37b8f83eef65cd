/* Stand-in for the in-app billing library's Transaction: one order of an item and its state. */
package net.robotmedia.billing.model;

public class Transaction {
	public enum PurchaseState {
		PURCHASED, CANCELLED, REFUNDED
	}

	public final String orderId;
	public final String productId;
	public final PurchaseState purchaseState;

	public Transaction(final String orderId, final String productId, final PurchaseState purchaseState) {
		this.orderId = orderId;
		this.productId = productId;
		this.purchaseState = purchaseState;
	}
}
