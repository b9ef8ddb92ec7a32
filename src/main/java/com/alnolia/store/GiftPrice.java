package com.alnolia.store;

/** The chips a gift costs: its amount. */
public final class GiftPrice {
	private GiftPrice() {
	}

	public static long priceOf(String amount) {
		return Long.parseLong(amount.trim());
	}
}
