/*
 * Sets up the customer-service chat client and reacts to its incoming messages. init2 stores the
 * app key and tenant id in EMCallCenterPreferences and initializes ChatClient with them; only if
 * that succeeds does it prepare the UI provider, install a notification content provider and
 * register one message listener. The listener plays the alert for every message and forwards
 * ticket status and comment events, with their ticket JSON, to ListenerManager, while command
 * messages are only logged. uiProvider is shared by the notifier and listener code and stays null
 * until init2 succeeds.
 */
package com.cyvorio.rc.modules.cscenter.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.Notifier;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.db.PushInfoItem;
import com.cyvorio.rc.modules.cscenter.ListenerManager;

import java.util.List;

import org.json.JSONObject;

public class EMCallCenterHelper {
	/**
	 * Created eagerly, and the private constructor keeps other instances from being made, so
	 * getInstance always returns this one object.
	 */
	public static EMCallCenterHelper sharedInstance = new EMCallCenterHelper();
	private UIProvider uiProvider;

	// constructor
	private EMCallCenterHelper() {
	}

	public synchronized static EMCallCenterHelper getInstance() {
		return sharedInstance;
	}

	/**
	 * EMCallCenterPreferences.init must have run first, since its instance is used here without a
	 * null check; exceptions from the chat client setup are printed and leave the helper
	 * uninitialized.
	 */
	public void init2(Context context) {
		ChatClient.Options options = new ChatClient.Options();
		EMCallCenterPreferences.getInstance().setAppKey(EMCallCenterConstant.getAppKey());
		EMCallCenterPreferences.getInstance().setTenantId(EMCallCenterConstant.getTenantId());
		options.setAppkey(EMCallCenterConstant.getAppKey());
		options.setTenantId(EMCallCenterConstant.getTenantId());
		try {
			// On a false result uiProvider stays null and no listener is registered.
			if (ChatClient.getInstance().init(context, options)) {
				ChatClient.getInstance().setDebugMode(true);
				uiProvider = UIProvider.getInstance();
				uiProvider.init(context);
				setupNotifier(context);
				setupListeners();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupNotifier(final Context context) {
		uiProvider.getNotifier().setNotificationInfoProvider(new Notifier.NotificationInfoProvider() {

			@Override
			public String getTitle(Message message) {
				// you can update title here
				return null;
			}

			@Override
			public int getSmallIcon(Message message) {
				// you can update icon here
				return 0;
			}

			@Override
			public String getDisplayedText(Message message) {
				// be used on notification bar, different text according the
				// message type.
				String digest = "";
				digest = CommonUtils.getMessageDigest(message, context);
				// For text messages, bracketed tokens of two or three characters, e.g. "[ab]", are
				// replaced with one fixed label before the sender name is prefixed.
				if (message.getType() == Message.Type.TXT) {
					digest = digest.replaceAll("\\[.{2,3}\\]", "[表情]");
				}
				return message.getFrom() + ": " + digest;
			}

			@Override
			public String getLatestText(Message message, int fromUsersNum, int messageNum) {
				// The same fixed summary is returned whatever the sender and message counts.
				return "小象回复您的问题啦，快去看看";
			}

			@Override
			public Intent getLaunchIntent(Message message) {
				// you can set what activity you want display when user click
				// the notification
				PushInfoItem pushInfo = new PushInfoItem();
				// Tapping the notification opens MainActivity with a PushInfoItem whose pushType
				// is -2, under the pushInfo extra.
				pushInfo.pushType = -2;
				Intent intent = new Intent(BaseApp.getAppContext(), MainActivity.class);
				intent.putExtra("pushInfo", pushInfo);
				return intent;
			}
		});
	}

	private void setupListeners() {
		registerMessageListener();
	}

	protected void registerMessageListener() {
		messageListener = new ChatManager.MessageListener() {
			@Override
			public void onMessage(List<Message> messages) {
				for (Message message : messages) {
					LogUtil.debug("EMCallCenterHelper", "onMessageReceived id : " + message.getMsgId());
					// Every received message triggers the alert, notification message or not; this
					// needs uiProvider, which init2 sets before registering the listener.
					getNotifier().viberateAndPlayTone(message);
					if (message.isNotificationMessage()) {
						String eventName = getEventName(message);
						if (!TextUtils.isEmpty(eventName)) {
							// Only these two event names are forwarded; any other event is
							// ignored.
							if (eventName.equals("TicketStatusChangedEvent") || eventName.equals("CommentCreatedEvent")) {
								JSONObject ticketObj = null;
								try {
									JSONObject paramsObj = message.getJSONObjectAttribute("weichat");
									// If the weichat.event.ticket path is missing, the exception
									// is ignored and the event is still dispatched with a null
									// ticket.
									ticketObj = paramsObj.getJSONObject("event").getJSONObject("ticket");
								} catch (Exception e) {}
								ListenerManager.getInstance().dispatchEvent(eventName, ticketObj);
							}
						}
					}
				}
			}

			@Override
			public void onCmdMessage(List<Message> message) {
				for (Message msg : message) {
					LogUtil.log("EMCallCenterHelper", "收到透传消息");
					// Casts each command message body to EMCmdMessageBody; its action and the
					// message are only logged.
					EMCmdMessageBody body = (EMCmdMessageBody) msg.getBody();
					LogUtil.log("EMCallCenterHelper", String.format("透传消息: action:%s,message:%s", body.action(), msg.toString()));
				}
			}

			@Override
			public void onMessageSent() {

			}

			@Override
			public void onMessageStatusUpdate() {

			}
		};
		ChatClient.getInstance().getChat().addMessageListener(messageListener);
	}

	/**
	 * Reads weichat.event.eventName from the message attributes; returns null when any level is
	 * absent or reading fails, which the caller treats like an empty name.
	 */
	public String getEventName(Message message) {
		try {
			JSONObject paramsObj = message.getJSONObjectAttribute("weichat");
			if (paramsObj != null && paramsObj.has("event")) {
				JSONObject eventObj = paramsObj.getJSONObject("event");
				if (eventObj != null && eventObj.has("eventName")) {
					return eventObj.getString("eventName");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected ChatManager.MessageListener messageListener = null;

	/**
	 * Usable only after init2 succeeded; before that uiProvider is null.
	 */
	public Notifier getNotifier() {
		return uiProvider.getNotifier();
	}
}
