/*
 * An immutable bundle of a dialog's title, message, two button labels and two Runnables; the
 * getters return exactly what the constructor received, nulls included, since nothing is checked.
 */
package com.alnolia.rummy.model;

/** A yes/no dialog the server asks for: its texts and what each button does. */
public class GenericDialogData {
	private final String title;
	private final String message;
	private final String positiveBtnText;
	private final String negativeBtnText;
	/**
	 * Nothing in this class runs the callbacks; they are only handed out through the getters.
	 */
	private final Runnable positiveCallBack;
	private final Runnable negativeCallBack;

	public GenericDialogData(String title, String message, String positiveBtnText, String negativeBtnText,
			Runnable positiveCallBack, Runnable negativeCallBack) {
		this.title = title;
		this.message = message;
		this.positiveBtnText = positiveBtnText;
		this.negativeBtnText = negativeBtnText;
		this.positiveCallBack = positiveCallBack;
		this.negativeCallBack = negativeCallBack;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getPositiveBtnText() {
		return positiveBtnText;
	}

	public String getNegativeBtnText() {
		return negativeBtnText;
	}

	public Runnable getPositiveCallBack() {
		return positiveCallBack;
	}

	public Runnable getNegativeCallBack() {
		return negativeCallBack;
	}
}
