package com.alnolia.android.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable description of an in-app product.
 */
public class InAppProductInfo implements Parcelable  {
	
	private String productId;
	private String name;
	private String description;
	private String price;
	private String currency;
	private String chipsAmount;
	private String imageUrl;

	public InAppProductInfo() {
		
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productId);
		dest.writeString(name);
		dest.writeString(price);
		dest.writeString(description);
		dest.writeString(currency);
	}
	
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public static final Parcelable.Creator CREATOR = new ProductInfoCreator();

	InAppProductInfo(Parcel parcel) {
		productId = parcel.readString();
		name = parcel.readString();
		price = parcel.readString();
		description = parcel.readString();
		currency = parcel.readString();
	}

	public void setChipsAmount(String chipsAmount) {
		this.chipsAmount = chipsAmount;
	}

	public String getChipsAmount() {
		return chipsAmount;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
