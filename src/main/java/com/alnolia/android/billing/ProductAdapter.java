/*
 * Backs a list view with a fixed array of ProductItem, one row per item, each showing the item's
 * details text and a Buy button.
 */
package com.alnolia.android.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnolia.rummy.R;

/** The store's grid: a row per product, whose Buy chooses it and opens the purchase dialog. */
class ProductAdapter extends BaseAdapter {
    private final Context context;
    private final BillingActivity activity;
    private final ProductItem[] items;

    ProductAdapter(Context context, BillingActivity activity, ProductItem[] items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused rather than inflated again; its text and its click listener are
        // reset below, so it shows and buys only the current item.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.product_row, parent, false);
        final ProductItem item = items[position];
        ((TextView) row.findViewById(R.id.product_text)).setText(item.details);
        row.findViewById(R.id.product_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored on the activity before the dialog opens, because
                // PurchaseBuyListener later buys activity.selectedProductId.
                activity.selectedProductId = item.id;
                activity.selectedProductDetails = item.details;
                // getName is the first line of the details text.
                activity.showPurchasingDialog(item.getName());
            }
        });
        return row;
    }
}
