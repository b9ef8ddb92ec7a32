/*
 * The kinds of product state; UNMANAGED is the one value.
 */
package com.alnolia.android.billing;

public enum ProductState {
    UNMANAGED
}
