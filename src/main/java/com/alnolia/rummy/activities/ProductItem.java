package com.alnolia.rummy.activities;

/** A product row of the Amazon store: its SKU and the text shown for it. */
class ProductItem {
    final String productId;
    final String text;
    final ProductStatus status;

    ProductItem(String productId, String text, ProductStatus status) {
        this.productId = productId;
        this.text = text;
        this.status = status;
    }
}
