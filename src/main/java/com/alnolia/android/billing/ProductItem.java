package com.alnolia.android.billing;

/** A product of the store: its id and the text shown for it (name, then description). */
class ProductItem {
    final String id;
    final String details;
    final ProductState state;

    ProductItem(String id, String details, ProductState state) {
        this.id = id;
        this.details = details;
        this.state = state;
    }

    String getName() {
        return details.split("\n")[0];
    }
}
