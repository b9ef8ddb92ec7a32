/*
 * A product's state; ProductItem stores one for each row.
 */
package com.alnolia.rummy.activities;

public enum ProductStatus {
    UNMANAGED
}
