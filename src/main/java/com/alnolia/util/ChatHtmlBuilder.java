package com.alnolia.util;

import android.text.TextUtils;

/** One chat line as HTML for the chat page, safe inside a JavaScript string in double quotes. */
public final class ChatHtmlBuilder {
	private ChatHtmlBuilder() {
	}

	public static String buildMessageHtml(String name, boolean outgoing, String text, String time) {
		String html = "<div class=\"" + (outgoing ? "out" : "in") + "\">"
				+ (name == null ? "" : "<b>" + TextUtils.htmlEncode(name) + ":</b> ")
				+ TextUtils.htmlEncode(text) + time + "</div>";
		return html.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "<br>");
	}
}
