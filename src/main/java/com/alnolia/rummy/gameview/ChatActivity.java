/*
 * Full-screen chat screen that draws game chat history in a WebView and sends new messages.
 * onCreate reads the target Jid from the launch extras, links the send button and a list of canned
 * templates to the message field, and loads the chat page. Each message is drawn by calling the
 * page script AppendBlock once pageLoaded is true. Outgoing text goes to the registered
 * ChatListeners, or, when there are none, is recorded in GameManager and sent through MainApp.
 */
package com.alnolia.rummy.gameview;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alnolia.rummy.AppConstants;
import com.alnolia.rummy.MainApp;
import com.alnolia.rummy.PlayerProfile;
import com.alnolia.rummy.R;
import com.alnolia.rummy.activities.BaseActivity;
import com.alnolia.rummy.ui.ChatListener;
import com.alnolia.util.ChatHtmlBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import talk.xmpp.Jid;

public class ChatActivity extends BaseActivity {
	public static String jidExtraKey = "Jid";

	private WebView webView;
	private Handler handler;
	/**
	 * History replayed by refreshHistory. onCreate takes GameManager's list, and onResume swaps it
	 * for a copy.
	 */
	private Vector messages;
	private static ChatActivity instance;
	private Vector listeners;
	Jid jid;

	public static ChatActivity getInstance() {
		return instance;
	}

	/**
	 * Gate for page updates: appendMessage and refreshHistory do nothing while it is false, and
	 * onCreate resets it before the page loads.
	 */
	boolean pageLoaded;

	public void setMessages(Vector messages) {
		this.messages = messages;
	}

	public void refreshHistory() {
		if (webView != null && pageLoaded && messages != null) {
			webView.clearView();
			Iterator<ChatMessage> it = messages.iterator();
			while (it.hasNext()) {
				appendMessage(it.next());
			}
		}
	}

	public void appendMessage(ChatMessage chatMessage) {
		if (chatMessage != null && pageLoaded) {
			ChatMessageType type = chatMessage.type;

			String name = chatMessage.senderName;

			// Table info messages are shown without a sender name; other messages with a null or
			// empty name show as "unknown".
			if (type == ChatMessageType.TABLE_INFO_MSG) {
				name = null;
			} else {
				if (name == null || name.length() < 1)
					name = "unknown";
			}

			String message = chatMessage.text;
			String htmlInput = ChatHtmlBuilder.buildMessageHtml(name, chatMessage.outgoing, message, " ");

			// The built HTML goes into the page as a double-quoted string argument to AppendBlock,
			// which needs the JavaScript enabled in onCreate.
			webView.loadUrl("javascript:AppendBlock(\"" + htmlInput + "\")");
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.chat_view);
		setTitle("Game chat:");

		handler = new Handler();
		listeners = new Vector();

		pageLoaded = false;

		messages = GameManager.getInstance().getChatMessages();

		Bundle bundle = this.getIntent().getExtras();
		String jidStr = bundle.getString(jidExtraKey);

		jid = null;
		if (jidStr != null && jidStr.length() >= 1) {
			jid = new Jid(jidStr);
		}

		if (jid == null) {
			// finish() does not end onCreate, so the views below are still set up for an activity
			// that is closing.
			finish();
		}

		// send btn
		final EditText msgEditText = (EditText) findViewById(R.id.txtMessage);
		Button sendBtn = (Button) findViewById(R.id.send_btn);

		if (sendBtn != null) {
			sendBtn.setOnClickListener(new SendClickListener(this, msgEditText));
		}

		// template list
		ListView listView = (ListView) findViewById(R.id.template_list);

		if (listView != null) {
			ArrayList templates = new ArrayList();
			for (String s : AppConstants.CHAT_TEMPLATES) {
				templates.add(s);
			}

			TemplateListAdapter templateAdapter = new TemplateListAdapter(this, templates);
			listView.setAdapter(templateAdapter);
			listView.setOnItemClickListener(new TemplateItemClickListener(this, msgEditText));
		}

		// webview
		webView = (WebView) findViewById(R.id.webChatHistory);
		if (webView != null) {
			// Colour 0 is fully transparent, so the layout behind shows through the page.
			webView.setBackgroundColor(0);
			webView.getSettings().setJavaScriptEnabled(true);
			pageLoaded = false;
			webView.setWebViewClient(new ChatWebViewClient(this));
			webView.loadUrl(GameAssets.chatPageUrl);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		setMessages(new Vector(GameManager.getInstance().getChatMessages()));
	}

	@Override
	public void onPause() {
		// Listeners and the static instance are cleared only when the activity is really closing,
		// not on a temporary pause.
		if (isFinishing()) {
			listeners.clear();
			instance = null;
		}

		super.onPause();
	}

	protected void sendMessage(Jid jid, String message) {
		// Registered listeners take over sending entirely; the local record and network send below
		// run only when the list is empty.
		if (listeners.size() > 0) {
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				ChatListener listener = (ChatListener) it.next();
				listener.onSendMessage(jid, message);
			}
		} else {
			PlayerProfile currentPlayer = MainApp.instance.getPlayerProfile();
			ChatMessage chatMessage = new ChatMessage();

			chatMessage.outgoing = true;
			chatMessage.senderId = currentPlayer.getUserId();
			chatMessage.recipient = jid;
			chatMessage.type = ChatMessageType.SENT_MSG;
			chatMessage.senderName = currentPlayer.getDisplayName();
			chatMessage.text = message;

			GameManager.getInstance().addChatMessage(chatMessage);
			MainApp.instance.sendChatMessage(jid, message);
		}
	}

	protected void notifyListeners() {
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			ChatListener listener = (ChatListener) it.next();
			listener.onChatClosed();
		}
	}

	@Override
	public void onBackPressed() {
		// Listeners hear onChatClosed before the back press closes the activity.
		notifyListeners();
		super.onBackPressed();
	}
}
