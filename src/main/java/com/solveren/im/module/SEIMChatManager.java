/*
 * Connects an XMPP connection to a local message content provider. It handles chat, friend
 * requests, file transfer and audio/video signalling. Three listeners on the connection sort
 * incoming packets by message type and extension, write rows through the ContentResolver, and
 * trigger ring, vibration and system notification through newMessageNotify. Outgoing sends and
 * queries run on short-lived threads and return results through messageManagerHandler to the
 * callback stored for that operation. After each insert the manager splits the returned row id
 * into a count and a row index, and the content observer reports that count to imMessageListener
 * and then resets it. Call getInstance first, then registerSEIMMessageListener once a connection
 * exists; release undoes the message listener and the observer.
 */
package com.solveren.im.module;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.cache.memory.RosterUserInfoMemoryCache;
import com.solveren.im.cache.memory.VCardMemoryCache;
import com.solveren.im.db.ProviderConfig.SEIMFriendsMessageConfig;
import com.solveren.im.entry.SEAVMessage;
import com.solveren.im.entry.SEIMCommandInfo;
import com.solveren.im.entry.SEIMFileTransferInfo;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.entry.SEIMPushMessage;
import com.solveren.im.entry.SEIMUserInfo;
import com.solveren.im.entry.SEIMVCard;
import com.solveren.im.module.extension.AVMessageExtension;
import com.solveren.im.module.extension.CommandMessageExtension;
import com.solveren.im.module.extension.CustomMessage;
import com.solveren.im.module.extension.FileTransferExtension;
import com.solveren.im.module.extension.HeadlineTypeExtension;
import com.solveren.im.module.extension.LinkMessageExtension;
import com.solveren.im.module.extension.LocationMessageExtension;
import com.solveren.im.module.extension.MucMgrInfoExt;
import com.solveren.im.module.extension.PresenceExtension;
import com.solveren.im.module.extension.UserInfoExt;
import com.solveren.im.service.SEIMService;
import com.solveren.im.utils.AESUtil;
import com.solveren.im.utils.DateUtil;
import com.solveren.im.utils.MimeTypeUtil;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.im.utils.XmppMessageUtil;

import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.delay.packet.DelayInfo;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

/**
 * Process-wide singleton built only through getInstance. Its private constructor registers the
 * content observer, so there is one observer on the friends-message table per live instance.
 */
public class SEIMChatManager
{
	/**
	 * Held instance returned by getInstance; release sets it back to null so the next getInstance
	 * builds a new manager and a new observer.
	 */
	private static SEIMChatManager imMessageManager = null;
	private SEIMService seIMService;
	/**
	 * Receives chat, AV, file-transfer and push events plus the count from the content observer.
	 * Each use in this class checks it for null first, so events that arrive while it is unset are
	 * dropped rather than queued.
	 */
	public SEIMSdk.SEIMMessageListener imMessageListener;
	/**
	 * Receives friend-request presences only while isAutoCacheSubscriptionInfo is off; with it on,
	 * those requests are written to the table instead.
	 */
	public SEIMSdk.SEIMSubscriptionListener imSubscriptionListener;
	private MessageContentObserver messageContentObserver;
	/**
	 * One callback slot per asynchronous operation. Each send or query method overwrites its slot
	 * before starting its thread, so if a second call starts before the first result arrives, both
	 * results go to the newer callback.
	 */
	private SEIMSdk.SEIMOperationCallback sendSubscribeCallback;
	private SEIMSdk.SEIMOperationCallback chatMsgListCallback;
	private SEIMSdk.SEIMOperationCallback sendCommandMessageCallback;
	private SEIMSdk.SEIMOperationCallback queryMsgByTypeCallback;
	private SEIMSdk.SEIMOperationCallback sendSubscribedCallback;
	private SEIMSdk.SEIMOperationCallback sendUnSubscribedCallback;
	private SEIMSdk.SEIMOperationCallback queryMsgCallback;
	private SEIMSdk.SEIMOperationCallback queryMsgByMsgIdCallback;
	private final ContentResolver mContentResolver;
	/**
	 * The three packet listeners are kept so each register method can remove the earlier one
	 * before adding a new one, and re-registration does not handle a packet twice.
	 */
	private PacketListener mPacketListener;
	private PacketListener mSubscribeListener;
	private PacketListener mCustomePacketListener;
	
	/**
	 * Receives groupchat messages, MUC presences and room-destroy notices; it is set through
	 * registerMucUserListener and checked for null before each call.
	 */
	public SEIMMucUserListener mucUserListener;
	private AudioManager mAudioManager;
	private Vibrator mVibrator;
	
	/**
	 * Created without a Looper argument, so it runs on the thread that built the singleton. Worker
	 * threads post their results here so callbacks run on that thread. msg.what selects which
	 * stored callback gets msg.obj, and when that callback is null the result is dropped.
	 */
	private Handler messageManagerHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case SEIMSdk.SEIMOperationCallback.TYPE_QUERY_CHAT_MESSAGELIST:
				{
					if (chatMsgListCallback != null)
					{
						chatMsgListCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_QUERY_CHAT_MESSAGELIST, msg.obj);
					}
					break;
				}
				
				case SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_LIST:
				{
					if (queryMsgCallback != null)
					{
						queryMsgCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_LIST, msg.obj);
					}
					break;
				}
				
				case SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_ID:
				{
					if (queryMsgByMsgIdCallback != null)
					{
						queryMsgByMsgIdCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_ID, msg.obj);
					}
					break;
				}
				
				case SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_TYPE:
				{
					if (queryMsgByTypeCallback != null)
					{
						queryMsgByTypeCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_TYPE, msg.obj);
					}
					break;
				}
				
				// This case fires when the message listener turns an incoming muc-manager reply
				// into SEIMCommandInfo. sendCommandMessage itself calls the callback directly only
				// when there is no authenticated connection.
				case SEIMSdk.SEIMOperationCallback.TYPE_SEND_COMMAND_MESSAGE:
				{
					if (sendCommandMessageCallback != null)
					{
						sendCommandMessageCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_SEND_COMMAND_MESSAGE, msg.obj);
					}
					break;
				}
				
				case SEIMSdk.SEIMOperationCallback.TYPE_SEND_SUBSCRIBED:
				{
					if (sendSubscribedCallback != null)
					{
						sendSubscribedCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_SEND_SUBSCRIBED, msg.obj);
					}
					break;
				}
				
				case SEIMSdk.SEIMOperationCallback.TYPE_SEND_SUBSCRIBE:
				{
					if (sendSubscribeCallback != null)
					{
						sendSubscribeCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_SEND_SUBSCRIBE, msg.obj);
					}
					break;
				}
				
				case SEIMSdk.SEIMOperationCallback.TYPE_SEND_UNSUBSCRIBED:
				{
					if (sendUnSubscribedCallback != null)
					{
						sendUnSubscribedCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_SEND_UNSUBSCRIBED, msg.obj);
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Passes table changes on to imMessageListener. On each change notification it reports
	 * newMesgCount as a friends chat event and then resets the count to defaultValue.
	 */
	class MessageContentObserver extends ContentObserver
	{
		
		private Context mContext;
		
		public MessageContentObserver(Context context)
		{
			// new Handler() binds to the Looper of the constructing thread, so onChange runs on
			// the same thread as messageManagerHandler; both are created when the singleton is
			// built.
			super(new Handler());
			mContext = context;
		}
		
		@Override
		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			if (imMessageListener != null)
			{
				Log4j.debug("~~~~~~  ContentObserver newMesgCount=" + newMesgCount);
				// The value is whatever the most recent insert derived, or defaultValue if an
				// update ran after it. Every write is a plain assignment, so this is the last
				// derived value, not a running total.
				long result = newMesgCount;
				Log4j.debug("~~~~~~  ContentObserver result=" + result);
				SEIMSdk.SEIMMessageListener.MessageResponse response = new SEIMSdk.SEIMMessageListener.MessageResponse(
						SEIMSdk.SEIMMessageListener.TYPE_CHAT_FRIENDS, SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_CHAT, Long.valueOf(result));
				imMessageListener.messageNotify(response);
				// Reset after reporting, so a later change notification that follows no insert
				// reports 0 instead of repeating this value.
				newMesgCount = defaultValue;
			}
			else
			{
				Log4j.debug("~~~~~~  ContentObserver imMessageListener is null ");
			}
		}
	}
	
	/**
	 * newMesgCount is shared by the packet listeners, the sender threads and the observer. Inserts
	 * set it from the new row id, and updates set it back to defaultValue, which is 0.
	 */
	private int defaultValue = 0;
	private long newMesgCount = defaultValue;
	/**
	 * playRingHandler, callBackOperation and lastPlayRingCallback form the ring debounce used by
	 * prePlayRing. lastPlayRingCallback holds the time of the last delayed-message ring request.
	 * It is 0 after a ring has played or after a live message has reset it.
	 */
	private Handler playRingHandler = new Handler();
	private Runnable callBackOperation = new Runnable() {
		public void run()
		{
			Log4j.debug("~~~ callBack headler callBackOperation ~~");
			playRing();
		}
	};
	long lastPlayRingCallback = 0;
	
	/**
	 * seIMService must supply a ContentResolver plus the audio and vibrator system services. The
	 * observer is registered with notifyForDescendants false, so changes reported on URIs below
	 * CONTENT_URI do not reach it.
	 */
	private SEIMChatManager(SEIMService seIMService)
	{
		this.seIMService = seIMService;
		mContentResolver = seIMService.getContentResolver();
		messageContentObserver = new MessageContentObserver(seIMService);
		mAudioManager = (AudioManager) seIMService.getSystemService(Context.AUDIO_SERVICE);
		mVibrator = (Vibrator) seIMService.getSystemService(Context.VIBRATOR_SERVICE);
		Uri observerChatMessageUri = SEIMFriendsMessageConfig.CONTENT_URI;
		mContentResolver.registerContentObserver(observerChatMessageUri, false, messageContentObserver);
	}
	
	/**
	 * Lazy, synchronized singleton. The seIMService argument is used only on the first call after
	 * startup or after release; later calls return the existing instance, whatever service they
	 * pass.
	 */
	public static synchronized SEIMChatManager getInstance(SEIMService seIMService)
	{
		{
			if (imMessageManager == null)
			{
				imMessageManager = new SEIMChatManager(seIMService);
			}
			return imMessageManager;
		}
	}
	
	/**
	 * Removes the message-packet listener when both it and a connection exist, and unregisters the
	 * observer. Clearing the two listeners stops notifications from threads that are still
	 * running, and clearing imMessageManager lets getInstance build a fresh manager.
	 */
	public void release()
	{
		if (seIMService.getXmppConnection() != null && mPacketListener != null)
		{
			Log4j.debug("---SEIMService mXMPPConnection remove message PacketListener -----");
			seIMService.getXmppConnection().removePacketListener(mPacketListener);
		}
		
		if (messageContentObserver != null)
		{
			mContentResolver.unregisterContentObserver(messageContentObserver);
		}
		
		imMessageListener = null;
		imSubscriptionListener = null;
		imMessageManager = null;
	}
	
	public void setMessageListener(SEIMSdk.SEIMMessageListener messageListener)
	{
		imMessageListener = messageListener;
	}
	
	public void setSubscriptionListener(SEIMSdk.SEIMSubscriptionListener subscriptionListener)
	{
		imSubscriptionListener = subscriptionListener;
	}
	
	/**
	 * Entry point once a connection exists. Without a service or connection it only logs.
	 * Otherwise it installs, in order, the message listener, the CustomMessage listener, the
	 * presence listener and delivery-receipt handling. Calling it again replaces the three packet
	 * listeners.
	 */
	public synchronized void registerSEIMMessageListener()
	{
		if (seIMService == null)
		{
			Log4j.debug("~~~~ registerSEIMMessageListener  fail seIMService is null");
			return;
		}
		
		if (seIMService.getXmppConnection() == null)
		{
			Log4j.debug("~~~~ registerSEIMMessageListener  fail xmppConnection is null");
			return;
		}
		
		registerMessageListener();
		registerCustomePacketListener();
		registerSubscribeListener();
		registerReceiptReceivedListener();
	}
	
	/**
	 * Each call removes the earlier listener before building a new one. The removal assumes the
	 * connection is present whenever an earlier listener exists.
	 */
	public synchronized void registerMessageListener()
	{
		if (mPacketListener != null)
		{
			seIMService.getXmppConnection().removePacketListener(mPacketListener);
		}
		
		// The filter passes only Smack Message packets, so processPacket sees chat, normal,
		// groupchat, headline and error messages and routes them by type below.
		PacketTypeFilter filter = new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class);
		
		mPacketListener = new PacketListener() {
			public void processPacket(Packet packet)
			{
				try
				{
					if (!(packet instanceof org.jivesoftware.smack.packet.Message))
					{
						return;
					}
					org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
					Log4j.debug("");
					Log4j.debug("");
					Log4j.debug("~~~~ SEIMChatManager message processPacket ~~~~");
					
					// 判断是否是离线消息
					DelayInfo timestamp = (DelayInfo) message.getExtension("delay", "urn:xmpp:delay");
					// The delay element is only logged here. chatMessageHandle reads the delay
					// timestamp itself to choose the stored time and to decide whether the ring is
					// debounced.
					if (timestamp != null)
					{
						Log4j.debug("~~~~ isOfflineMessage=true");
					}
					else
					{
						Log4j.debug("~~~~ isOfflineMessage=false");
					}
					// Smack中Message的信息
					Log4j.debug("~~~~ Message.info.Type.name=" + message.getType().name());
					Log4j.debug("~~~~ Message.info.To=" + message.getTo());
					Log4j.debug("~~~~ Message.info.Language=" + message.getLanguage());
					Log4j.debug("~~~~ Message.info.From=" + message.getFrom());
					Log4j.debug("~~~~ Message.info.Body=" + message.getBody());
					Log4j.debug("~~~~ Message.info.subject=" + message.getSubject());
					Log4j.debug("~~~~ Message.info.PacketId=" + message.getPacketID());
					Log4j.debug("~~~~ Message.info.Thread=" + message.getThread());
					Log4j.debug("~~~~ Message.info.Xmlns=" + message.getXmlns());
					// 对不同消息类型做出不同的处理
					org.jivesoftware.smack.packet.Message.Type type = message.getType();
					Log4j.debug("~~~~ Message.info.type=" + type);
					
					// Parsed before the type switch. Chat messages use info for routing, and
					// groupchat messages pass it, or null when the extension is absent, to
					// mucUserListener.
					boolean isFileTransferMsg = false;
					SEIMFileTransferInfo info = null;
					try
					{
						FileTransferExtension fileTransferExtension = (FileTransferExtension) message.getExtension(
								"file", "http://wwww.solveren.com/file-transfer");
						if (fileTransferExtension != null)
						{
							isFileTransferMsg = true;
							info = new SEIMFileTransferInfo();
							info.messageId = fileTransferExtension.getMessageId();
							info.messageIdForReceive = fileTransferExtension.getMessageIdForReceive();
							info.roomName = fileTransferExtension.getRoomName();
							// Optional numeric fields are parsed only when non-empty, so a missing
							// size keeps the initial value of SEIMFileTransferInfo. A non-numeric
							// size throws, and the catch below logs it. isFileTransferMsg is then
							// already true and info is only partly filled.
							if (!TextUtils.isEmpty(fileTransferExtension.getIsPersistent()))
							{
								info.isPersistent = Boolean.parseBoolean(fileTransferExtension.getIsPersistent());
							}
							info.to = message.getTo();
							info.from = message.getFrom();
							info.name = fileTransferExtension.getName();
							info.mimeType = fileTransferExtension.getType();
							String size1 = fileTransferExtension.getSize();
							if (!TextUtils.isEmpty(size1))
							{
								info.fileSize = Long.parseLong(size1);
							}
							
							String size2 = fileTransferExtension.getSize2();
							if (!TextUtils.isEmpty(size2))
							{
								info.thumbnailSize = Long.parseLong(size2);
							}
							info.path = fileTransferExtension.getPath();
							info.hash = fileTransferExtension.getHash();
							info.date = fileTransferExtension.getDate();
							info.desc = fileTransferExtension.getDesc();
							info.offline = false;
							String offlineValue = fileTransferExtension.getOffline();
							// offline and createThumbnail become true only for the exact text
							// "true", so "TRUE" leaves them false. isPersistent above uses
							// parseBoolean, which ignores case.
							if (!TextUtils.isEmpty(offlineValue) && Boolean.TRUE.toString().equals(offlineValue))
							{
								info.offline = true;
							}
							info.createThumbnail = false;
							String createThumbnailValue = fileTransferExtension.getZipImage();
							if (!TextUtils.isEmpty(createThumbnailValue) && Boolean.TRUE.toString().equals(createThumbnailValue))
							{
								info.createThumbnail = true;
							}
							String imgWidthStr = fileTransferExtension.getImgWidth();
							if (!TextUtils.isEmpty(imgWidthStr))
							{
								// Width and height each have their own try, so a bad dimension is
								// only printed and the rest of the parsing continues.
								try
								{
									int imgWidth = Integer.parseInt(imgWidthStr);
									info.imgWidth = imgWidth;
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							String imgHeightStr = fileTransferExtension.getImgHeight();
							if (!TextUtils.isEmpty(imgHeightStr))
							{
								try
								{
									int imgHeight = Integer.parseInt(imgHeightStr);
									info.imgHeight = imgHeight;
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							info.voiceLength = fileTransferExtension.getVoiceLength();
							info.key = fileTransferExtension.getKey();
							info.key2 = fileTransferExtension.getKey2();
							info.uploadURL = fileTransferExtension.getUploadURL();
							info.downloadURL = fileTransferExtension.getDownloadURL();
							String statusValue = fileTransferExtension.getStatus();
							// The raw status text is mapped to the Status enum here. The routing
							// below compares it against ask, accept, offline, error and download.
							info.status = SEIMFileTransferInfo.Status.getStatus(statusValue);
							info.errorInfo = fileTransferExtension.getErrorInfo();
							
							// Sender name and nickname come from the separate user-info extension;
							// without it both stay empty strings. fileTransferMessageHandle later
							// uses the name as the notification title when the nickname is empty.
							String userName = "";
							String friendNickName = "";
							try
							{
								UserInfoExt userInfoExtExtension = (UserInfoExt) message.getExtension(
										"userinfo", "http://wwww.solveren.com/user-info");
								if (userInfoExtExtension != null)
								{
									userName = userInfoExtExtension.getName();
									friendNickName = userInfoExtExtension.getNickName();
								}
							}
							catch (Exception e1)
							{
								e1.printStackTrace();
							}
							info.extra = userName;
							info.friendNickName = friendNickName;
						}
					}
					catch (Exception e)
					{
						Log4j.printStackTrace(e);
					}
					
					// Chat messages are checked in priority order. An AVMessage extension wins
					// over a file-transfer extension, and only messages with neither are stored as
					// chat rows.
					if (type == org.jivesoftware.smack.packet.Message.Type.chat)
					{
						boolean isAVMessage = false;
						try
						{
							AVMessageExtension packetExtension = (AVMessageExtension) message.getExtension(
									"AVMessage", "http://www.solveren.com/avmessage");
							if (packetExtension != null)
							{
								isAVMessage = true;
								Log4j.debug("~~~~ AVMessage type=" + packetExtension.getType());
							}
						}
						catch (Exception e)
						{
							Log4j.printStackTrace(e);
						}
						
						if (isAVMessage)
						{
							Log4j.debug("~~~~ is AV Message true ~~~~~~");
							avMessageHandle(message);
						}
						else if (isFileTransferMsg)
						{
							Log4j.debug("~~~~ is File Transfer Message true ~~~~~~status=" + info.status.toString());
							// Auto-accept. When the config allows it, an ask is answered by
							// sending the same info back with status accept to the JID that
							// getFirstFromJid derives from the sender. The table is not written
							// and no listener is told about the ask itself.
							if (info.status == SEIMFileTransferInfo.Status.ask
									&& SEIMSdk.getConfigInstance().isAutoReceiverFile())
							{
								info.status = SEIMFileTransferInfo.Status.accept;
								info.to = SEIMSdkHelper.getFirstFromJid(message.getFrom());
								sendFileTransferMessage(info, false);
							}
							else
							{
								fileTransferMessageHandle(message, info);
							}
						}
						else
						{
							Log4j.debug("~~~~ is caht Message true ~~~~~~");
							// The category defaults to 8 for chat and a headlineType extension
							// overrides it; a non-numeric type is logged and leaves 8. For
							// example, <type>12</type> stores the row with cm_category 12.
							int category = 8;
							try
							{
								HeadlineTypeExtension packetExtension = (HeadlineTypeExtension) message.getExtension(
										"headlineType", "http://www.solveren.com/headline-type");
								if (packetExtension != null)
								{
									category = Integer.parseInt(packetExtension.getType());
								}
							}
							catch (Exception e)
							{
								Log4j.printStackTrace(e);
							}
							chatMessageHandle(message, category);
						}
					}
					else if (type == org.jivesoftware.smack.packet.Message.Type.normal)
					{
						// Normal messages carry either a muc-manager command reply or a
						// categorised message. A normal message with neither extension is not
						// stored or reported.
						boolean isCommandMessage = false;
						Log4j.debug("~~~~  enter  normal  block");
						
						try
						{
							MucMgrInfoExt mucMgrInfoExtension = (MucMgrInfoExt) message.getExtension(
									"mucmgr", "http://wwww.solveren.com/muc-manager");
							if (mucMgrInfoExtension != null)
							{
								// The command reply becomes SEIMCommandInfo and is posted to
								// messageManagerHandler, so sendCommandMessageCallback receives it
								// on the handler thread and not on this listener thread.
								isCommandMessage = true;
								SEIMCommandInfo commandInfo = new SEIMCommandInfo();
								commandInfo.command = mucMgrInfoExtension.getCommand();
								commandInfo.userJID = SEIMCommandInfo.spliteByFH(mucMgrInfoExtension.getUserJID());
								commandInfo.roomJID = mucMgrInfoExtension.getRoomJID();
								commandInfo.status = mucMgrInfoExtension.getStatus();
								String presence = mucMgrInfoExtension.getPresence();
								commandInfo.presence = SEIMCommandInfo.getPresenceMap(mucMgrInfoExtension.getUserJID(),
										presence);
								commandInfo.errorInfo = mucMgrInfoExtension.getErrorInfo();
								
								android.os.Message msg = messageManagerHandler.obtainMessage();
								msg.what = SEIMSdk.SEIMOperationCallback.TYPE_SEND_COMMAND_MESSAGE;
								msg.obj = commandInfo;
								messageManagerHandler.sendMessage(msg);
							}
						}
						catch (Exception e)
						{
							Log4j.printStackTrace(e);
						}

						if (!isCommandMessage)
						{
							try
							{
								HeadlineTypeExtension packetExtension = (HeadlineTypeExtension) message.getExtension(
										"headlineType", "http://www.solveren.com/headline-type");
								if (packetExtension != null)
								{
									int categoryType = Integer.parseInt(packetExtension.getType());
									// Categories listed by getUnHandleMessageCategory skip the
									// table and go to imMessageListener as a push. The subject
									// becomes userJid and the body becomes both userAvatar and
									// data; an empty subject or body becomes an empty string.
									// Other categories are stored through chatMessageHandle. For
									// example, with {20, 21} configured, type 21 is pushed and
									// type 9 is stored.
									int[] unHandleCategory = SEIMSdk.getConfigInstance().getUnHandleMessageCategory();
									if (unHandleCategory != null)
									{
										for (int fc : unHandleCategory)
										{
											if (categoryType == fc)
											{
												if (imMessageListener != null)
												{
													SEIMPushMessage pushMessage = new SEIMPushMessage();
													pushMessage.type = categoryType;
													
													String subjectMsg = message.getSubject();
													pushMessage.userJid = "";
													if (!TextUtils.isEmpty(subjectMsg))
													{
														pushMessage.userJid = subjectMsg;
													}
													String body = message.getBody();
													pushMessage.userAvatar = "";
													if (!TextUtils.isEmpty(body))
													{
														pushMessage.userAvatar = body;
													}
													pushMessage.data = body;
													
													SEIMSdk.SEIMMessageListener.MessageResponse response = new SEIMSdk.SEIMMessageListener.MessageResponse(
															SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_PUSH, pushMessage);
													imMessageListener.messageNotify(response);
												}
												// The return leaves processPacket even when no
												// listener is set, so a matched category is dropped
												// rather than stored.
												return;
											}
										}
									}
									chatMessageHandle(message, categoryType);
								}
							}
							catch (Exception e)
							{
								Log4j.printStackTrace(e);
							}
						}
						
					}
					else if (type == org.jivesoftware.smack.packet.Message.Type.groupchat)
					{
						// Groupchat handling belongs entirely to mucUserListener; without one,
						// these messages are ignored here.
						Log4j.debug("~~~~  enter  groupchat  block");
						if (mucUserListener != null)
						{
							mucUserListener.messageProcessPacket(message, info);
						}
					}
					else if (type == org.jivesoftware.smack.packet.Message.Type.headline)
					{
						Log4j.debug("~~~~  enter  headline  block");
						// Headline messages are stored under category 16 whatever headlineType
						// extension they carry. chatMessageHandle still reads the location, link
						// and command extensions to choose the type.
						chatMessageHandle(message, 16);
					}
					else if (type == org.jivesoftware.smack.packet.Message.Type.error)
					{
						Log4j.debug("~~~~  enter  error  block");
						String from = message.getFrom();
						String commandHandlerAddress = SEIMSdk.getConfigInstance().getServerCommandHandlerAddress();
						if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(commandHandlerAddress))
						{
							if (from.equals(commandHandlerAddress))
							{
							}
						}
					}
					else
					{
						Log4j.debug("~~~~  enter  other  block");
					}
				}
				catch (Exception e)
				{
					// Any exception from the routing above is caught and reduced to one log line,
					// so it does not leave processPacket.
					Log4j.debug("~~~~ SEIMChatManager packet process fail error.info=" + e.getLocalizedMessage());
				}
			}
		};
		// If the connection is gone at this point, the new listener is kept in mPacketListener but
		// is not added.
		if (seIMService.getXmppConnection() != null)
		{
			// 监听器监听到值之后的操作是什么通过processPacket来实现的
			seIMService.getXmppConnection().addPacketListener(mPacketListener, filter);
			Log4j.debug("~~~~ registerSEIMMessageListener  success");
		}
		else
		{
			Log4j.debug("~~~~ registerSEIMMessageListener  fail xmppConnection is null");
		}
	}
	
	/**
	 * Replaces any earlier listener for packets of class CustomMessage. Outgoing custom packets
	 * are sent through sendPacket.
	 */
	private void registerCustomePacketListener()
	{
		if (mCustomePacketListener != null)
		{
			seIMService.getXmppConnection().removePacketListener(mCustomePacketListener);
		}
		
		PacketTypeFilter filter = new PacketTypeFilter(CustomMessage.class);
		mCustomePacketListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) throws SmackException.NotConnectedException
			{
				final CustomMessage message = (CustomMessage) packet;
			}
		};
		if (seIMService.getXmppConnection() != null)
		{
			seIMService.getXmppConnection().addPacketListener(mCustomePacketListener, filter);
		}
	}
	
	/**
	 * Handles every presence packet. MUC presences and room-destroy notices go to mucUserListener.
	 * Subscription presences either go to imSubscriptionListener or become category-4 rows,
	 * depending on configuration and roster mode.
	 */
	private void registerSubscribeListener()
	{
		if (mSubscribeListener != null)
		{
			seIMService.getXmppConnection().removePacketListener(mSubscribeListener);
		}
		PacketTypeFilter filter = new PacketTypeFilter(Presence.class);
		mSubscribeListener = new PacketListener() {
			public void processPacket(Packet packet)
			{
				Presence presence = (Presence) packet;
				// A muc#user element marks room presence, which this listener hands on without
				// storing.
				MUCUser mucUser = (MUCUser) presence.getExtension("http://jabber.org/protocol/muc#user");
				if (mucUser != null)
				{
					if (mucUserListener != null)
					{
						mucUserListener.presenceProcessPacket(presence);
					}
				}
				else
				{
					// Declared outside the try so the subscription branches below can read its
					// verify text, reason and timestamp. A failed lookup leaves it null, and those
					// fields then stay empty strings.
					PresenceExtension packetExtension = null;
					try
					{
						packetExtension = (PresenceExtension) presence.getExtension("extra",
								"http://www.solveren.com/presence-extra");
						if (packetExtension != null)
						{
							if (PresenceExtension.ACTION_TYPE_ROOM_DESTORY_TIPS.equals(packetExtension.getActionType()))
							{
								if (mucUserListener != null)
								{
									mucUserListener.presenceProcessPacket(presence);
								}
								return;
							}
						}
					}
					catch (Exception e)
					{
						Log4j.printStackTrace(e);
					}

					if (presence.getType() == Presence.Type.unsubscribed
							|| presence.getType() == Presence.Type.subscribe
							|| presence.getType() == Presence.Type.subscribed)
					{
						// With auto-caching off, the app handles requests itself. A SEIMMessage is
						// built but not stored, with inviteType 2 for unsubscribed, 0 for
						// subscribe and 1 for subscribed. The method returns even when no listener
						// is set.
						boolean isAutoCacheSubscription = SEIMSdk.getConfigInstance().isAutoCacheSubscriptionInfo();
						if (!isAutoCacheSubscription)
						{
							if (imSubscriptionListener != null)
							{
								String time = DateUtil.date2Str(Calendar.getInstance());
								// Keeps only the part before the first slash, so "bob@host/phone"
								// becomes "bob@host". Rows are keyed by cm_jid on this form.
								String from = (packet.getFrom().split("/"))[0];
								SEIMMessage message = new SEIMMessage();
								message.cmJid = from;
								message.cmUserJid = from;
								String loginUserName = SEIMSdk.getInstance().getProperty("loginUserName");
								message.cmOwner = loginUserName;
								message.cmCategory = 4;
								message.cmType = 1;
								message.cmStatus = 1;
								String displayName = "";
								message.cmBody = displayName;
								String extra = "";
								String inviteTimestamp = "";
								if (packetExtension != null)
								{
									if (presence.getType() == Presence.Type.unsubscribed)
									{
										extra = packetExtension.getReason();
									}
									else
									{
										extra = packetExtension.getVerifyContent();
									}
									inviteTimestamp = packetExtension.getTimestamp();
								}
								message.inviteExtra = extra;
								message.inviteTimeStamp = inviteTimestamp;
								if (presence.getType() == Presence.Type.unsubscribed)
								{
									message.inviteType = 2;
								}
								else if (presence.getType() == Presence.Type.subscribe)
								{
									message.inviteType = 0;
								}
								else if (presence.getType() == Presence.Type.subscribed)
								{
									message.inviteType = 1;
								}
								message.inviteStatus = 2;
								message.sendtime = time;
								imSubscriptionListener.response(message);
							}
							return;
						}
					}
					
					Log4j.debug("~~~~ registerSubscribeListener  processPacket presence.from=" + presence.getFrom());
					// In accept_all mode nothing is stored. An incoming subscribe is answered with
					// a subscribe of our own to the sender's full address, and every other
					// presence type stops here.
					if (Roster.getDefaultSubscriptionMode().equals(Roster.SubscriptionMode.accept_all))
					{
						Log4j.debug("~~~~ auto accept_all ~~~~~~");
						if (presence.getType() != Presence.Type.subscribe)
						{
							return;
						}
						Presence subscription = new Presence(Presence.Type.subscribe);
						subscription.setTo(packet.getFrom());
						try
						{
							seIMService.getXmppConnection().sendPacket(subscription);
						}
						catch (SmackException.NotConnectedException e)
						{
							Log4j.printStackTrace(e);
						}
					}
					else
					{
						// Otherwise requests become rows. chatScreenOnTop only tells
						// newMessageNotify whether to post a system notification. A subscribed
						// presence falls through both branches below and is not stored.
						String time = DateUtil.date2Str(Calendar.getInstance());
						String from = (packet.getFrom().split("/"))[0];
						Log4j.debug("~~~~ customer accept from=" + from + "~~~~~~");
						boolean chatScreenOnTop = false;
						String chatActivityClassName = SEIMSdk.getInstance().getProperty(
								"key_chat_activity_classname");
						if (SEIMSdkHelper.isTopActivity(seIMService, chatActivityClassName))
						{
							chatScreenOnTop = true;
						}

						if (presence.getType() == Presence.Type.unsubscribed)
						{
							Log4j.debug("~~~~ customer accept unsubscribed ~~~~~~");
							String body = "拒绝了你的好友申请";
							// An unsubscribed reply is stored only when this jid has no category-4
							// row still at cm_status 1, the value setMessageStatusRead clears to
							// 0. Otherwise it is dropped without a notification.
							if (hasChatMessageByJid(from, 1) == 0)
							{
								String reason = "";
								String inviteTimestamp = "";
								if (packetExtension != null)
								{
									reason = packetExtension.getReason();
									inviteTimestamp = packetExtension.getTimestamp();
								}
								
								ContentValues contentValues = new ContentValues();
								contentValues.put("cm_jid", AESUtil.encryptPassword(from));
								contentValues.put("cm_user_jid", AESUtil.encryptPassword(from));
								contentValues.put("cm_owner", loginUserName());
								contentValues.put("cm_category", 4);
								contentValues.put("cm_type", 1);
								contentValues.put("cm_status", 1);
								contentValues.put("cm_body", AESUtil.encryptPassword(body));
								contentValues.put("invite_extra", reason);
								contentValues.put("invite_timestamp", inviteTimestamp);
								contentValues.put("inviteType", 2);
								contentValues.put("inviteStatus", 2);
								contentValues.put("sendtime", time);
								
								// The new row id is read as two parts. The first five digits minus
								// 10000 become newMesgCount, and the remaining digits minus
								// 100000000 become the row index passed to the notification. For
								// example, 10003100000042 gives a count of 3 and a row index of
								// 42.
								String resString = String.valueOf(ContentUris.parseId(mContentResolver.insert(
										SEIMFriendsMessageConfig.CONTENT_URI, contentValues)));
								
								newMesgCount = Long.parseLong(resString.substring(0, 5)) - 10000;
								Log4j.debug("~~~~~~  after insert newMesgCount=" + newMesgCount);
								
								long lastMsgIndex = Long.parseLong(resString.substring(5));
								newMessageNotify(from, body, 4, lastMsgIndex - 100000000,
										chatScreenOnTop);
							}
						}
						else if (presence.getType() == Presence.Type.subscribe)
						{
							Log4j.debug("~~~~ customer accept subscribe ~~~~~~");
							String body = "申请加您为好友";
							String verifyContent = "";
							String inviteTimestamp = "";
							if (packetExtension != null)
							{
								verifyContent = packetExtension.getVerifyContent();
								inviteTimestamp = packetExtension.getTimestamp();
							}
							
							// A pending request, meaning a category-4 row still at cm_status 1, is
							// refreshed in place with the new verify text and time, and no
							// notification is posted. Otherwise every older category-4 row for
							// this jid is deleted and one fresh row is inserted, so a new request
							// replaces the earlier ones.
							if (hasChatMessageByJid(from, 1) == 0)
							{
								doDeleteFriendsMessageByUserJidAndCategory(from, 4);
								Log4j.debug("~~~~ customer accept subscribe insert~~~~~~");
								ContentValues contentValues = new ContentValues();
								contentValues.put("cm_jid", AESUtil.encryptPassword(from));
								contentValues.put("cm_user_jid", AESUtil.encryptPassword(from));
								contentValues.put("cm_owner", loginUserName());
								contentValues.put("cm_category", 4);
								contentValues.put("cm_type", 1);
								contentValues.put("cm_status", 1);
								contentValues.put("cm_body", AESUtil.encryptPassword(body));
								contentValues.put("invite_extra", verifyContent);
								contentValues.put("invite_timestamp", inviteTimestamp);
								contentValues.put("inviteType", 0);
								contentValues.put("inviteStatus", 2);
								contentValues.put("sendtime", time);
								
								String resString = String.valueOf(ContentUris.parseId(mContentResolver.insert(
										SEIMFriendsMessageConfig.CONTENT_URI, contentValues)));
								newMesgCount = Long.parseLong(resString.substring(0, 5)) - 10000;
								
								long lastMsgIndex = Long.parseLong(resString.substring(5));
								newMessageNotify(from, body, 4, lastMsgIndex - 100000000,
										chatScreenOnTop);
							}
							else
							{
								Log4j.debug("~~~~ customer accept subscribe update~~~~~~");
								ContentValues contentValues = new ContentValues();
								contentValues.put("cm_body", AESUtil.encryptPassword(body));
								contentValues.put("invite_extra", verifyContent);
								contentValues.put("invite_timestamp", inviteTimestamp);
								contentValues.put("sendtime", time);
								contentValues.put("cm_status", 1);
								contentValues.put("inviteStatus", 2);
								// The selection compares owner and jid in their stored form, so
								// both go through the same AESUtil conversion used when inserting.
								mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI,
										contentValues, "cm_owner = '" + loginUserName()
												+ "' AND cm_jid = '" + userJid(from)
												+ "' AND cm_category = '4' ", null);
								// Reset so the observer reports 0 for this update rather than a
								// count from an earlier insert.
								newMesgCount = defaultValue;
							}
						}
					}
				}
			}
		};
		if (seIMService.getXmppConnection() != null)
		{
			seIMService.getXmppConnection().addPacketListener(mSubscribeListener, filter);
		}
	}

	/**
	 * Automatic receipts are turned on only when isAutoDeliveryResponseOn is set. Received
	 * receipts are only logged and do not change cm_delivery_status here.
	 */
	private void registerReceiptReceivedListener()
	{
		if (seIMService.getXmppConnection() != null)
		{
			if (SEIMSdk.getConfigInstance().isAutoDeliveryResponseOn())
			{
				DeliveryReceiptManager.getInstanceFor(seIMService.getXmppConnection()).enableAutoReceipts();
			}
			DeliveryReceiptManager.getInstanceFor(seIMService.getXmppConnection()).addReceiptReceivedListener(
					new ReceiptReceivedListener()
					{
						@Override
						public void onReceiptReceived(String fromJid, String toJid, String receiptId)
						{
							Log4j.debug("~~~~ DeliveryReceiptManager onReceiptReceived " + "fromJid=" + fromJid
									+ ",  toJid=" + toJid + ",  receiptId=" + receiptId);
						}
					});
		}
	}
	
	public void registerMucUserListener(SEIMMucUserListener listener)
	{
		mucUserListener = listener;
	}
	
	/**
	 * Callback for room traffic. messageProcessPacket gets groupchat messages with any
	 * file-transfer info parsed from them, and presenceProcessPacket gets MUC presences and
	 * room-destroy notices.
	 */
	public interface SEIMMucUserListener
	{
		void messageProcessPacket(org.jivesoftware.smack.packet.Message message, SEIMFileTransferInfo fileTransferInfo);
		
		void presenceProcessPacket(Presence presence);
	}
	
	/**
	 * 聊天窗口后台处理:将数据插入到数据库,并进行消息通知
	 */
	private void chatMessageHandle(org.jivesoftware.smack.packet.Message message, int type)
	{
		// Passes no file info, so the file_ columns stay unset for plain chat rows.
		chatMessageHandle(message, type, null);
	}
	
	/**
	 * 聊天窗口后台处理:将数据插入到数据库,并进行消息通知
	 */
	private void chatMessageHandle(org.jivesoftware.smack.packet.Message message, int category,
			SEIMFileTransferInfo sEIMFileTransferInfo)
	{
		// delayMessage is true only when parseXDelayTimestamp finds a delay timestamp, and
		// newMessageNotify then debounces the ring. Without one, the stored sendtime falls back to
		// parseExtraTimestamp.
		boolean delayMessage = false;
		String remoteTime = XmppMessageUtil.parseXDelayTimestamp(message);
		if (!TextUtils.isEmpty(remoteTime))
		{
			delayMessage = true;
		}
		if (TextUtils.isEmpty(remoteTime))
		{
			remoteTime = XmppMessageUtil.parseExtraTimestamp(message);
		}
		
		String fromJID = SEIMSdkHelper.getFirstFromJid(message.getFrom());
		boolean chatScreenOnTop = false;
		String chatActivityClassName = SEIMSdk.getInstance().getProperty("key_chat_activity_classname");
		if (SEIMSdkHelper.isTopActivity(seIMService, chatActivityClassName))
		{
			chatScreenOnTop = true;
		}
		
		// cmType starts at 1. Location, link and command extensions set it to 13, 14 and 15 and
		// fill the param columns. They are checked in that order, so when several are present the
		// last one found sets cmType and overwrites the param columns they share.
		int cmType = 1;
		ContentValues value = new ContentValues();
		try
		{
			LocationMessageExtension packetExtension = (LocationMessageExtension) message.getExtension(
					"location", "http://www.solveren.com/message-extension-location");
			if (packetExtension != null)
			{
				cmType = 13;
				value.put("param_1", packetExtension.getCity());
				value.put("param_2", packetExtension.getStreet());
				value.put("param_3", packetExtension.getBuilding());
				value.put("param_4", packetExtension.getLongitude());
				value.put("param_5", packetExtension.getLatitude());
			}
		}
		catch (Exception e)
		{
			Log4j.printStackTrace(e);
		}
		try
		{
			LinkMessageExtension packetExtension = (LinkMessageExtension) message.getExtension(
					"link", "http://www.solveren.com/message-extension-link");
			if (packetExtension != null)
			{
				cmType = 14;
				value.put("param_1", packetExtension.getImageUrl());
				value.put("param_2", packetExtension.getTitle());
				value.put("param_3", packetExtension.getDescription());
				value.put("param_4", packetExtension.getUrl());
			}
		}
		catch (Exception e)
		{
			Log4j.printStackTrace(e);
		}
		try
		{
			CommandMessageExtension packetExtension = (CommandMessageExtension) message.getExtension(
					"command", "http://www.solveren.com/message-extension-command");
			if (packetExtension != null)
			{
				cmType = 15;
				value.put("param_1", packetExtension.getTitle());
				value.put("param_2", packetExtension.getDescription());
				value.put("param_3", packetExtension.getRef());
				value.put("param_4", packetExtension.getOperation());
			}
		}
		catch (Exception e)
		{
			Log4j.printStackTrace(e);
		}
		
		value.put("cm_category", category);
		value.put("cm_type", cmType);
		value.put("cm_direction", 0);
		value.put("cm_jid", AESUtil.encryptPassword(fromJID));
		value.put("cm_user_jid", AESUtil.encryptPassword(fromJID));
		value.put("cm_body", AESUtil.encryptPassword(message.getBody()));
		value.put("cm_subject", AESUtil.encryptPassword(message.getSubject()));
		value.put("cm_owner", this.loginUserName());
		value.put("cm_packetid", message.getPacketID());
		
		String userName = "";
		String friendNickName = "";
		try
		{
			UserInfoExt userInfoExtExtension = (UserInfoExt) message.getExtension("userinfo",
					"http://wwww.solveren.com/user-info");
			if (userInfoExtExtension != null)
			{
				userName = userInfoExtExtension.getName();
				friendNickName = userInfoExtExtension.getNickName();
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		value.put("extra", AESUtil.encryptPassword(userName));
		value.put("friendNickName", AESUtil.encryptPassword(friendNickName));
		
		// cm_status 0 marks the row read when the chat screen is on top and either no current peer
		// is recorded or the peer is this sender; every other case stores 1. For example, with the
		// screen open on alice, a message from bob is stored with 1.
		int status = 1;
		if (chatScreenOnTop)
		{
			status = 0;
			String currentChatUserJid = SEIMSdk.getInstance().getProperty("key_chat_current_userjid");
			if (!TextUtils.isEmpty(currentChatUserJid))
			{
				if (!fromJID.equals(currentChatUserJid))
				{
					status = 1;
				}
			}
		}
		value.put("cm_status", status);
		value.put("sendtime", remoteTime);

		value.put("remove", 0);
		// file 数据的数据封装
		if (sEIMFileTransferInfo != null)
		{
			value.put("file_name", sEIMFileTransferInfo.name);
			value.put("file_mimeType", sEIMFileTransferInfo.mimeType);
			value.put("file_fileSize", sEIMFileTransferInfo.fileSize);
			value.put("file_thumbnailSize", sEIMFileTransferInfo.thumbnailSize);
			value.put("file_path", sEIMFileTransferInfo.path);
			value.put("file_hash", sEIMFileTransferInfo.hash);
			value.put("file_date", sEIMFileTransferInfo.date);
			value.put("file_desc", sEIMFileTransferInfo.desc);
			value.put("file_offline", sEIMFileTransferInfo.offline);
			value.put("file_createThumbnail", sEIMFileTransferInfo.createThumbnail);
			value.put("file_key", sEIMFileTransferInfo.key);
			value.put("file_key2", sEIMFileTransferInfo.key2);
			value.put("file_uploadURL", sEIMFileTransferInfo.uploadURL);
			value.put("file_downloadURLL", sEIMFileTransferInfo.downloadURL);
			value.put("file_status", sEIMFileTransferInfo.status.toString());
			value.put("file_errorInfo", sEIMFileTransferInfo.errorInfo);
		}
		
		try
		{
			Uri uri = mContentResolver.insert(SEIMFriendsMessageConfig.CONTENT_URI, value);
			long longValue = ContentUris.parseId(uri);
			String resString = String.valueOf(longValue);
			// Same id split as in the presence listener. Any exception here, including a failed
			// insert, skips the notification entirely.
			newMesgCount = Long.parseLong(resString.substring(0, 5)) - 10000;
			Log4j.debug("~~~~~~  after insert newMesgCount=" + newMesgCount);
			long lastMsgIndex = Long.parseLong(resString.substring(5));
			Log4j.debug("~~~~~~  lastMsgIndex=" + (lastMsgIndex - 100000000));
			if (TextUtils.isEmpty(friendNickName))
			{
				friendNickName = userName;
			}
			
			// The notification shows the body for plain rows and a fixed label for location, link
			// and command rows, matching the cmType chosen above.
			String notifyContent = message.getBody();
			if (cmType == 13)
			{
				notifyContent = "[位置]";
			}
			else if (cmType == 14)
			{
				notifyContent = "[链接]";
			}
			else if (cmType == 15)
			{
				notifyContent = "[指令]";
			}
			// delayMessage is passed on so that a run of delayed deliveries shares one debounced
			// ring instead of each ringing.
			newMessageNotify(fromJID, friendNickName, notifyContent, category, lastMsgIndex - 100000000, chatScreenOnTop,
					delayMessage);
		}
		catch (Exception e)
		{
			Log4j.printStackTrace(e);
		}
	}
	
	/**
	 * 音视频窗口数据后台处理
	 */
	private void avMessageHandle(org.jivesoftware.smack.packet.Message message)
	{
		// AV signalling is not stored. The sender and body go straight to imMessageListener, and
		// the message is lost if no listener is set.
		if (imMessageListener != null)
		{
			SEAVMessage avMessage = new SEAVMessage();
			avMessage.userJid = SEIMSdkHelper.getFirstFromJid(message.getFrom());
			avMessage.data = message.getBody();
			
			SEIMSdk.SEIMMessageListener.MessageResponse response = new SEIMSdk.SEIMMessageListener.MessageResponse(SEIMSdk.SEIMMessageListener.TYPE_CHAT_FRIENDS, SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_AV,
					avMessage);
			imMessageListener.messageNotify(response);
		}
	}
	
	/**
	 * Stores or updates the row for an incoming file-transfer message and then reports the info to
	 * imMessageListener. An info with no local id becomes a new incoming row. An info with an id
	 * updates that row when it exists for this owner.
	 */
	private void fileTransferMessageHandle(org.jivesoftware.smack.packet.Message message,
			SEIMFileTransferInfo sEIMFileTransferInfo)
	{
		if (sEIMFileTransferInfo != null)
		{
			try
			{
				String remoteTime = XmppMessageUtil.parseXDelayTimestamp(message);
				if (TextUtils.isEmpty(remoteTime))
				{
					remoteTime = XmppMessageUtil.parseExtraTimestamp(message);
				}
				Log4j.debug("~~~~~~ fileTransferMessageHandle remoteTime=" + remoteTime);
				
				boolean chatScreenOnTop = false;
				String chatActivityClassName = SEIMSdk.getInstance().getProperty(
						"key_chat_activity_classname");
				if (SEIMSdkHelper.isTopActivity(seIMService, chatActivityClassName))
				{
					chatScreenOnTop = true;
				}
				
				String fromJID = SEIMSdkHelper.getFirstFromJid(message.getFrom());
				ContentValues value = new ContentValues();
				// The id to match depends on status. accept, offline and error use messageId, and
				// every other status uses messageIdForReceive.
				String localMessageId = sEIMFileTransferInfo.messageIdForReceive;
				if (SEIMFileTransferInfo.Status.accept == sEIMFileTransferInfo.status
						|| SEIMFileTransferInfo.Status.offline == sEIMFileTransferInfo.status
						|| SEIMFileTransferInfo.Status.error == sEIMFileTransferInfo.status)
				{
					localMessageId = sEIMFileTransferInfo.messageId;
				}
				
				if (TextUtils.isEmpty(localMessageId))
				{
					Log4j.debug("~~~~~~ fileTransferMessageHandle localMessageId is empty ~~~~~~~~");
					
					// A new incoming file row is stored under category 8 with cmType taken from
					// the MIME type. cmType 3 rows start with cm_delivery_status 1 and carry the
					// voice length in param_1. cmType 2 rows carry width and height in param_1 and
					// param_2.
					value.put("cm_category", 8);
					int cmType = MimeTypeUtil.convertToCmType(sEIMFileTransferInfo.mimeType);
					value.put("cm_type", cmType);
					value.put("cm_direction", 0);
					value.put("cm_jid", AESUtil.encryptPassword(fromJID));
					value.put("cm_user_jid", AESUtil.encryptPassword(fromJID));
					value.put("cm_body", AESUtil.encryptPassword(message.getBody()));
					value.put("cm_subject", AESUtil.encryptPassword(message.getSubject()));
					value.put("cm_owner", this.loginUserName());
					value.put("cm_packetid", message.getPacketID());
					
					int status = 1;
					if (chatScreenOnTop)
					{
						status = 0;
						String currentChatUserJid = SEIMSdk.getInstance().getProperty(
								"key_chat_current_userjid");
						if (!TextUtils.isEmpty(currentChatUserJid))
						{
							if (!fromJID.equals(currentChatUserJid))
							{
								status = 1;
							}
						}
					}
					value.put("cm_status", status);
					value.put("sendtime", remoteTime);
					if (cmType == 3)
					{
						value.put("cm_delivery_status", 1);
					}
					else
					{
						value.put("cm_delivery_status", 0);
					}
					value.put("extra", AESUtil.encryptPassword(sEIMFileTransferInfo.extra));
					value.put("friendNickName",
							AESUtil.encryptPassword(sEIMFileTransferInfo.friendNickName));
					// file 数据的数据封装
					value.put("file_name", sEIMFileTransferInfo.name);
					value.put("file_mimeType", sEIMFileTransferInfo.mimeType);
					value.put("file_fileSize", sEIMFileTransferInfo.fileSize);
					value.put("file_thumbnailSize", sEIMFileTransferInfo.thumbnailSize);
					value.put("file_path", sEIMFileTransferInfo.path);
					value.put("file_hash", sEIMFileTransferInfo.hash);
					value.put("file_date", sEIMFileTransferInfo.date);
					value.put("file_desc", sEIMFileTransferInfo.desc);
					value.put("file_offline", sEIMFileTransferInfo.offline);
					value.put("file_createThumbnail", sEIMFileTransferInfo.createThumbnail);
					value.put("file_key", sEIMFileTransferInfo.key);
					value.put("file_key2", sEIMFileTransferInfo.key2);
					value.put("file_uploadURL", sEIMFileTransferInfo.uploadURL);
					value.put("file_downloadURLL", sEIMFileTransferInfo.downloadURL);
					value.put("file_status", sEIMFileTransferInfo.status.toString());
					value.put("file_errorInfo", sEIMFileTransferInfo.errorInfo);
					if (cmType == 2)
					{
						value.put("param_1", sEIMFileTransferInfo.imgWidth);
						value.put("param_2", sEIMFileTransferInfo.imgHeight);
					}
					if (cmType == 3)
					{
						value.put("param_1", sEIMFileTransferInfo.voiceLength);
					}
					try
					{
						Uri uri = mContentResolver.insert(SEIMFriendsMessageConfig.CONTENT_URI, value);
						long longValue = ContentUris.parseId(uri);
						String resString = String.valueOf(longValue);
						newMesgCount = Long.parseLong(resString.substring(0, 5)) - 10000;
						Log4j.debug("~~~~~~  after insert newMesgCount=" + newMesgCount);
						long lastMsgIndex = Long.parseLong(resString.substring(5));
						Log4j.debug("~~~~~~  lastMsgIndex=" + (lastMsgIndex - 100000000));
						// The new row id is written back into the info, so the listener notified
						// below receives it.
						sEIMFileTransferInfo.messageIdForReceive = String.valueOf(lastMsgIndex - 100000000);
						
						String userName = sEIMFileTransferInfo.friendNickName;
						if (TextUtils.isEmpty(userName))
						{
							userName = sEIMFileTransferInfo.extra;
						}
						// The notification text is a fixed label chosen by cmType; any cmType
						// other than 2 or 3 shows the file label.
						String fileType = "[文件]";
						if (cmType == 2)
						{
							fileType = "[图片]";
						}
						else if (cmType == 5)
						{
							fileType = "[文件]";
						}
						else if (cmType == 3)
						{
							fileType = "[语音]";
						}
						
						newMessageNotify(fromJID, userName, fileType, 8,
								lastMsgIndex - 100000000, chatScreenOnTop);
					}
					catch (Exception e)
					{
						Log4j.printStackTrace(e);
					}
				}
				else
				{
					Log4j.debug("~~~~~~ fileTransferMessageHandle localMessageId=" + localMessageId);
					
					// Only a row owned by the current user is updated. A reply whose row is gone
					// is logged and still reported to the listener below.
					if (queryMessageByMessageId(localMessageId))
					{
						Log4j.debug("~~~~~~ fileTransferMessageHandle localMessageId areadly in message table ~~~~~~~");
						
						// Each status writes only the columns it brings. accept and download also
						// carry keys, URLs and error text, and reject, offline, complete and error
						// change only file_status. A status not listed, such as ask, leaves value
						// empty.
						if (SEIMFileTransferInfo.Status.accept == sEIMFileTransferInfo.status)
						{
							// file 数据的数据封装
							value.put("file_status", sEIMFileTransferInfo.status.toString());
							value.put("file_key", sEIMFileTransferInfo.key);
							value.put("file_key2", sEIMFileTransferInfo.key2);
							value.put("file_uploadURL", sEIMFileTransferInfo.uploadURL);
							value.put("file_downloadURLL", sEIMFileTransferInfo.downloadURL);
							value.put("file_errorInfo", sEIMFileTransferInfo.errorInfo);
						}
						else if (SEIMFileTransferInfo.Status.reject == sEIMFileTransferInfo.status)
						{
							value.put("file_status", sEIMFileTransferInfo.status.toString());
						}
						else if (SEIMFileTransferInfo.Status.download == sEIMFileTransferInfo.status)
						{
							value.put("file_key", sEIMFileTransferInfo.key);
							value.put("file_key2", sEIMFileTransferInfo.key2);
							value.put("file_uploadURL", sEIMFileTransferInfo.uploadURL);
							value.put("file_downloadURLL", sEIMFileTransferInfo.downloadURL);
							value.put("file_status", sEIMFileTransferInfo.status.toString());
							value.put("file_errorInfo", sEIMFileTransferInfo.errorInfo);
						}
						else if (SEIMFileTransferInfo.Status.offline == sEIMFileTransferInfo.status)
						{
							value.put("file_status", sEIMFileTransferInfo.status.toString());
						}
						else if (SEIMFileTransferInfo.Status.complete == sEIMFileTransferInfo.status)
						{
							value.put("file_status", sEIMFileTransferInfo.status.toString());
						}
						else if (SEIMFileTransferInfo.Status.error == sEIMFileTransferInfo.status)
						{
							value.put("file_status", sEIMFileTransferInfo.status.toString());
						}
						
						mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI, value,
								"_id=" + Long.parseLong(localMessageId), null);
						newMesgCount = defaultValue;
					}
					else
					{
						Log4j.debug("~~~~~~ fileTransferMessageHandle localMessageId=" + localMessageId
								+ ", not find in message table ~~~~~");
					}
				}
				
			}
			catch (Exception e)
			{
				Log4j.printStackTrace(e);
				Log4j.debug("~~~~ fileTransferMessageHandle fail error.info=" + e.getLocalizedMessage());
			}
			
			// 收到的download只通知接收方文件可下载,应用把文件传输通知当作上传请求,故不交给应用
			if (imMessageListener != null && SEIMFileTransferInfo.Status.download != sEIMFileTransferInfo.status)
			{
				SEIMSdk.SEIMMessageListener.MessageResponse response = new SEIMSdk.SEIMMessageListener.MessageResponse(SEIMSdk.SEIMMessageListener.TYPE_CHAT_FRIENDS,
						SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_FILETRANSFER, sEIMFileTransferInfo);
				imMessageListener.messageNotify(response);
			}
		}
	}
	
	/**
	 * The overloads fill in an empty user name and delayMessage false, so callers without those
	 * details get an immediate ring.
	 */
	private void newMessageNotify(String userJid, String content, int type, long messageId, boolean chatScreenOnTop)
	{
		newMessageNotify(userJid, "", content, type, messageId, chatScreenOnTop);
	}
	
	private void newMessageNotify(String userJid, String userName, String content, int type, long messageId,
			boolean chatScreenOnTop)
	{
		newMessageNotify(userJid, userName, content, type, messageId, chatScreenOnTop, false);
	}
	
	/**
	 * Applies the global notify switch and the category filter on the calling thread, then posts
	 * ring, vibration and system notification to messageManagerHandler. A filtered category gets
	 * no sound or vibration either. The row is already stored when this runs, so these checks
	 * affect only the alerts.
	 */
	private void newMessageNotify(final String userJid, final String userName, final String content, final int type,
			final long messageId, final boolean chatScreenOnTop, final boolean delayMessage)
	{
		boolean messageNotifyNo = SEIMSdk.getConfigInstance().isMessageNotifyOn();
		Log4j.debug("~~~~ messageNotifyNo=" + messageNotifyNo);
		if (!messageNotifyNo)
		{
			return;
		}

		int filterMessageCategory = SEIMSdk.getConfigInstance().getFilterMessageCategory();
		if (SEIMMessage.containCategory(filterMessageCategory, type))
		{
			Log4j.debug("~~~~ Message are filtered out! content=" + content);
			return;
		}
		
		messageManagerHandler.post(new Runnable() {
			public void run()
			{
				// attachSystemRing ties the ring to the system stream. With it set and the system
				// volume at 0, the ring is skipped, but vibration and the notification still
				// follow.
				boolean attachSystemRing = SEIMSdk.getConfigInstance().isAttachSystemRing();
				boolean systemRingMute = false;//音量是否为静音
				if (attachSystemRing && mAudioManager != null)
				{
					int systemVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
					if(systemVolume == 0)
					{
						systemRingMute = true;
					}
					else
					{
						systemRingMute = false;
					}
				}
				
				if (!systemRingMute)
				{
					// When isSlientNotify is set, no ring plays. Delayed messages go through
					// prePlayRing. A live message plays at once.
					boolean ringPlay = SEIMSdk.getConfigInstance().isSlientNotify();
					Log4j.debug("~~~~ ringPlay=" + !ringPlay + ", delayMessage=" + delayMessage);
					if (!ringPlay)
					{
						if (delayMessage)
						{
							prePlayRing();
						}
						else
						{
							// Cancelling here drops a delayed ring still pending from prePlayRing.
							// Clearing lastPlayRingCallback makes the next delayed message start a
							// fresh 200 ms wait.
							playRingHandler.removeCallbacks(callBackOperation);
							lastPlayRingCallback = 0;
							playRing();
						}
					}
				}
				
				boolean vibraNotify = SEIMSdk.getConfigInstance().isVibraNotify();
				Log4j.debug("~~~~ vibraNotify=" + vibraNotify);
				if (vibraNotify && mVibrator != null)
				{
					// Vibrates for 400 ms whether or not the ring played.
					mVibrator.vibrate(400);
				}
				
				// The system notification is skipped while the chat screen is on top. The title
				// prefers a non-empty roster remark name over the passed name.
				if (!chatScreenOnTop)
				{
					String uName = userName;
					SEIMUserInfo userInfo = RosterUserInfoMemoryCache.getInstance().get(userJid);
					if (userInfo != null)
					{
						Log4j.debug("~~~~~~ " + userJid +"--用户信息 userName=" + userInfo.userName + ",  remarkName="
								+ userInfo.remarkName + "  entryTypeName=" + userInfo.entryTypeName + ",  userInfo="
								+ userInfo);
						if (!TextUtils.isEmpty(userInfo.remarkName))
						{
							uName = userInfo.remarkName;
						}
					}
					SEIMNotifyManager.getInstance(seIMService).notifyClient(userJid, uName, content, type, messageId);
				}
			}
		});
	}
	
	/**
	 * Plays the configured raw resource through a new MediaPlayer. A resource id of 0 or less
	 * means no ring, and then lastPlayRingCallback is not reset.
	 */
	private void playRing()
	{
		// 播放内置录音文件
		int ringResid = SEIMSdk.getConfigInstance().getNotifyRingResid();
		if (ringResid > 0)
		{
			MediaPlayer.create(seIMService, ringResid).start();
			lastPlayRingCallback = 0;
		}
	}

	/**
	 * 以铃声方式播放资源中的提示音
	 */
	public void ringtone(int resId){
		// Builds an android.resource URI from the package name and resource id so RingtoneManager
		// can play a packaged sound as a ringtone; any failure is only printed.
		try {
			Uri notification = Uri.parse("android.resource://" + seIMService.getPackageName() + "/" + resId);

			Ringtone ringTone = RingtoneManager.getRingtone(
					seIMService.getApplicationContext(), notification);
			ringTone.play();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Debounces rings for delayed messages and cancels any pending ring first. A call more than
	 * 500 ms after an earlier request rings at once. The first call, or any call within 500 ms of
	 * the previous one, schedules a ring 200 ms later. For example, offline messages at t, t+100
	 * and t+250 ms give one ring at about t+450 ms, after which playRing clears
	 * lastPlayRingCallback.
	 */
	private void prePlayRing()
	{
		playRingHandler.removeCallbacks(callBackOperation);
		long ts = System.currentTimeMillis();
		if (ts > lastPlayRingCallback + 500)
		{
			if (lastPlayRingCallback == 0)
			{
				playRingHandler.postDelayed(callBackOperation, 200);
			}
			else
			{
				callBackOperation.run();
			}
		}
		else
		{
			playRingHandler.postDelayed(callBackOperation, 200);
		}
		lastPlayRingCallback = ts;
	}
	
	/************************************************Send Message***********************************************/
	public void sendCommandMessage(String userJid, String command, SEIMSdk.SEIMOperationCallback callBack)
	{
		// Wraps the single jid in an array and passes an empty room, so the room element stays
		// unset.
		sendCommandMessage("", new String[] { userJid }, command, callBack);
	}
	
	public void sendCommandMessage(String[] userJid, String command, SEIMSdk.SEIMOperationCallback callBack)
	{
		sendCommandMessage("", userJid, command, callBack);
	}
	
	/**
	 * Sends a muc-manager command to the configured command-handler address on a new thread. The
	 * callback is not told of success here; its result arrives when a normal message with a
	 * muc-manager extension comes in and the message listener posts it. Without an authenticated
	 * connection the callback is called at once with null on the caller's thread.
	 */
	public void sendCommandMessage(final String roomId, final String[] userJid, final String command,
			SEIMSdk.SEIMOperationCallback callBack)
	{
		this.sendCommandMessageCallback = callBack;
		if (this.seIMService.getXmppConnection() == null
				|| !this.seIMService.getXmppConnection().isAuthenticated())
		{
			if (this.sendCommandMessageCallback != null)
			{
				this.sendCommandMessageCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_SEND_COMMAND_MESSAGE, null);
			}
			return;
		}
		
		Thread sendCommandMessageThread = new Thread(new Runnable() {
			public void run()
			{
				try
				{
					org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
					message.setTo(SEIMSdk.getConfigInstance().getServerCommandHandlerAddress());
					MucMgrInfoExt infoExt = new MucMgrInfoExt();
					infoExt.setCommand(command);
					// Names without "@" plus the configured host name get it appended, so "alice"
					// becomes "alice@" followed by the host. Empty entries become empty strings,
					// which keeps positions aligned with the input array.
					if (userJid != null && userJid.length > 0)
					{
						String[] afterCheck = new String[userJid.length];
						for (int i = 0; i < userJid.length; i++)
						{
							String currentUserJid = userJid[i];
							afterCheck[i] = "";
							if (!TextUtils.isEmpty(currentUserJid))
							{
								afterCheck[i] = currentUserJid;
								String currentServiceHostName = "@"
										+ SEIMSdk.getConfigInstance().getServerHostName();
								if (!currentUserJid.contains(currentServiceHostName))
								{
									afterCheck[i] = currentUserJid + currentServiceHostName;
								}
							}
						}
						infoExt.setUserJIDs(afterCheck);
					}
					if (!TextUtils.isEmpty(roomId))
					{
						infoExt.setRoomJID(roomId);
					}
					message.addExtension(infoExt);
					
					seIMService.getXmppConnection().sendPacket(message);
					Log4j.debug("~~~~~~~ sendCommandMessage success ~~~~~~~~");
				}
				catch (SmackException.NotConnectedException e)
				{
					Log4j.printStackTrace(e);
				}
			}
		});
		sendCommandMessageThread.start();
	}
	
	/**
	 * 发送消息
	 * 
	 * @param message
	 * @return true:消息发送进程启动成功 false:消息发送进程启动失败
	 */
	public boolean sendMessage(final SEIMMessage message)
	{
		// The return only means a send thread was started. The outcome goes to cm_sent_status on
		// the row: 1 while sending, 0 on success and 2 on failure.
		if (message == null)
		{
			return false;
		}
		
		// pauseUriId is the row that later status updates target. It stays -1 when doSave is
		// false, and those updates are then skipped because they also check doSave.
		long pauseUriId = -1;
		// Category 8 is the default, and a positive cmCategory overrides it. The same value is
		// sent as the headlineType category that the receiver's listener reads.
		int category = 8;
		if (message.cmCategory > 0)
		{
			category = message.cmCategory;
		}
		if (message.doSave)
		{
			// A resend reuses the row named by messageId, which must parse as a long or this
			// method throws. It only resets the sent status and time instead of inserting a second
			// row.
			if (message.doResend)
			{
				pauseUriId = Long.parseLong(message.messageId);
				ContentValues resendContentValues = new ContentValues();
				resendContentValues.put("cm_sent_status", 1);
				String time = DateUtil.date2Str(Calendar.getInstance());
				resendContentValues.put("sendtime", time);
				mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI, resendContentValues,
						"_id=" + pauseUriId, null);
				newMesgCount = defaultValue;
			}
			else
			{
				ContentValues value = new ContentValues();
				value.put("cm_category", category);
				// cm_type falls back to 1 when the message has none. Location fields go into the
				// same param columns that chatMessageHandle uses for received locations, and an
				// empty city, street or building is left unset.
				value.put("cm_type",
						message.cmType > 0 ? message.cmType : 1);
				if (message.cmType == 13)
				{
					if (!TextUtils.isEmpty(message.city))
					{
						value.put("param_1", message.city);
					}
					if (!TextUtils.isEmpty(message.street))
					{
						value.put("param_2", message.street);
					}
					if (!TextUtils.isEmpty(message.building))
					{
						value.put("param_3", message.building);
					}
					value.put("param_4", message.longitude);
					value.put("param_5", message.latitude);
				}
				value.put("cm_direction", 1);
				value.put("cm_jid", AESUtil.encryptPassword(message.to));
				// Outgoing rows keep the peer in cm_jid and the logged-in user in cm_user_jid,
				// while received rows hold the sender in both. cm_direction 1 marks the row as
				// outgoing.
				value.put("cm_user_jid",
						AESUtil.encryptPassword(SEIMSdk.getInstance().getProperty("loginUserName")));
				value.put("cm_body", AESUtil.encryptPassword(message.cmBody));
				if (!TextUtils.isEmpty(message.extra))
				{
					value.put("extra", AESUtil.encryptPassword(message.extra));
				}
				if (!TextUtils.isEmpty(message.friendNickName))
				{
					value.put("friendNickName",
							AESUtil.encryptPassword(message.friendNickName));
				}
				
				value.put("cm_owner", loginUserName());
				value.put("cm_status", 0);
				
				String time = DateUtil.date2Str(Calendar.getInstance());
				value.put("sendtime", time);
				value.put("cm_sent_status", 1);
				// cm_delivery_status starts at 1 only when receipts are requested for outgoing
				// messages, which matches the receipt request added in sendMessage(long, int,
				// SEIMMessage).
				if (SEIMSdk.getConfigInstance().isDeliveryResponseOn())
				{
					value.put("cm_delivery_status", 1);
				}
				else
				{
					value.put("cm_delivery_status", 0);
				}
				
				Log4j.debug("~~~~ message sending ~~~~");
				try
				{
					Uri uri = mContentResolver.insert(SEIMFriendsMessageConfig.CONTENT_URI, value);
					long longValue = ContentUris.parseId(uri);
					String resString = String.valueOf(longValue);
					// Same id split as for received rows, with the row index becoming pauseUriId.
					// If the insert fails, pauseUriId stays -1 and the send still goes ahead.
					newMesgCount = Long.parseLong(resString.substring(0, 5)) - 10000;
					Log4j.debug("~~~~~~  send message newMesgCount=" + newMesgCount);
					pauseUriId = Long.parseLong(resString.substring(5)) - 100000000;
					Log4j.debug("~~~~~~  send message lastMsgIndex=" + pauseUriId);
				}
				catch (Exception e)
				{
					Log4j.printStackTrace(e);
				}
			}
		}
		
		final long messageId = pauseUriId;
		final int msgCategory = category;
		Thread sendMessageThread = new Thread(new Runnable() {
			public void run()
			{
				try
				{
					// The thread waits 300 ms before checking authentication and sending. The send
					// and every row update for it happen on this thread.
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					Log4j.printStackTrace(e);
				}
				// Without an authenticated connection the packet is not built, and a saved row is
				// marked 2.
				if (seIMService.isAuthenticated())
				{
					sendMessage(messageId, msgCategory, message);
				}
				else
				{
					Log4j.debug("~~~~userJid=" + message.to + " message send fail xmppConnection is unvalid~~~~");
					if (message.doSave)
					{
						// 信息发送失败
						ContentValues offlineContentValues = new ContentValues();
						offlineContentValues.put("cm_sent_status", 2);
						mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI, offlineContentValues,
								"_id=" + messageId, null);
						newMesgCount = defaultValue;
					}
				}
			}
		});
		sendMessageThread.start();
		
		return true;
	}
	
	/**
	 * Builds and sends the chat packet on the calling thread and records the outcome on row
	 * messageId when doSave is set. The headlineType extension's XML also carries the location
	 * element and any raw extentionStr, so all of them travel inside one extension's output.
	 */
	public void sendMessage(final long messageId, final int category, final SEIMMessage message)
	{
		String packetId = "";
		try
		{
			final org.jivesoftware.smack.packet.Message newMessage = new org.jivesoftware.smack.packet.Message(
					message.to, org.jivesoftware.smack.packet.Message.Type.chat);
			
			newMessage.setBody(message.cmBody);
			newMessage.addExtension(new PacketExtension()
			{
				public String getNamespace()
				{
					return "http://www.solveren.com/headline-type";
				}
				
				public String getElementName()
				{
					return "headlineType";
				}
				
				public CharSequence toXML()
				{
					StringBuilder sb = new StringBuilder();
					sb.append("<headlineType xmlns='" + getNamespace() + "'>").append(
							"<type>" + category + "</type>").append(
							"</headlineType>");
					
					if (message.cmType == 13)
					{
						LocationMessageExtension locationMessageExtension = new LocationMessageExtension();
						if (!TextUtils.isEmpty(message.city))
						{
							locationMessageExtension.setCity(message.city);
						}
						if (!TextUtils.isEmpty(message.street))
						{
							locationMessageExtension.setStreet(message.street);
						}
						if (!TextUtils.isEmpty(message.building))
						{
							locationMessageExtension.setBuilding(message.building);
						}
						locationMessageExtension.setLongitude(message.longitude);
						locationMessageExtension.setLatitude(message.latitude);
						sb.append(locationMessageExtension.toXML());
					}
					
					// extentionStr is appended verbatim into the packet XML, so it has to be
					// well-formed XML already.
					if (!TextUtils.isEmpty(message.extentionStr))
					{
						sb.append(message.extentionStr);
					}
					return sb.toString();
				}
			});
			
			// The packet id read below is stored in cm_packetid on both success and failure. It
			// stays empty if building the packet failed before the id was read.
			if (SEIMSdk.getConfigInstance().isDeliveryResponseOn())
			{
				DeliveryReceiptManager.addDeliveryReceiptRequest(newMessage);
			}
			
			packetId = newMessage.getPacketID();
			Log4j.debug("~~~~sendMessage packetId=" + packetId);
			seIMService.getXmppConnection().sendPacket(newMessage);
			if (message.doSave)
			{
				// 信息发送成功
				ContentValues offlineContentValues = new ContentValues();
				offlineContentValues.put("cm_sent_status", 0);
				offlineContentValues.put("cm_packetid", packetId);
				Log4j.debug("~~~~userJid=" + message.to + "  message send success ~~~~");
				mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI, offlineContentValues,
						"_id=" + messageId, null);
				newMesgCount = defaultValue;
			}
		}
		catch (Exception e)
		{
			// Any exception, not only a lost connection, marks the saved row 2.
			if (message.doSave)
			{
				Log4j.debug("~~~~userJid=" + message.to + "  message send fail ~~~~error.info="
						+ e.getLocalizedMessage());
				// 信息发送失败
				ContentValues offlineContentValues = new ContentValues();
				offlineContentValues.put("cm_sent_status", 2);
				offlineContentValues.put("cm_packetid", packetId);
				mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI, offlineContentValues,
						"_id=" + messageId, null);
				newMesgCount = defaultValue;
			}
		}
	}
	
	/**
	 * Sends an AV signalling body as a chat message tagged with an AVMessage extension of type
	 * request. The receiving listener routes it to avMessageHandle. Nothing is stored, and a lost
	 * connection is only logged.
	 */
	public void sendAVMessage(final String userJid, final String message)
	{
		Log4j.debug("~~~~~~~userJid=" + userJid + ",  message=" + message);
		Thread sendAVMessageThread = new Thread(new Runnable() {
			public void run()
			{
				try
				{
					org.jivesoftware.smack.packet.Message newMessage = new org.jivesoftware.smack.packet.Message(
							userJid, org.jivesoftware.smack.packet.Message.Type.chat);
					newMessage.setBody(message);
					newMessage.addExtension(new PacketExtension()
					{
						public String getNamespace()
						{
							return "http://www.solveren.com/avmessage";
						}
						
						public String getElementName()
						{
							return "AVMessage";
						}
						
						public CharSequence toXML()
						{
							StringBuilder sb = new StringBuilder();
							sb.append("<" + getElementName() + " xmlns='" + getNamespace() + "'>").append(
									"<type>" + AVMessageExtension.Type.request + "</type>").append(
									"</" + getElementName() + ">");
							return sb.toString();
						}
					});
					
					seIMService.getXmppConnection().sendPacket(newMessage);
					Log4j.debug("~~~~~~~ send success ~~~~~~~~");
				}
				catch (SmackException.NotConnectedException e)
				{
					Log4j.printStackTrace(e);
				}
			}
		});
		sendAVMessageThread.start();
	}
	
	public void sendFileTransferMessage(SEIMFileTransferInfo fileInfo)
	{
		// The public form stores or updates the row. The auto-accept path in the message listener
		// calls the two-argument form with false so that no row is written.
		sendFileTransferMessage(fileInfo, true);
	}
	
	/**
	 * Optionally records the transfer in the table, then after 300 ms sends a chat message whose
	 * file-transfer extension is fileInfo.toXML(), and marks the row 0 on success or 2 when not
	 * connected. With updateToDB false, messageId stays -1 and no row is touched.
	 */
	public void sendFileTransferMessage(final SEIMFileTransferInfo fileInfo, final boolean updateToDB)
	{
		Log4j.debug("~~~~~~~sendAskForFileTransfer to=" + fileInfo.to + ",  updateToDB=" + updateToDB);
		Thread sendFileTransferMessageThread = new Thread(new Runnable() {
			public void run()
			{
				long messageId = -1;
				if (updateToDB)
				{
					// Runs before the packet is built, so any id it assigns to fileInfo is already
					// set when toXML is called during sending.
					messageId = saveFileTransferInfoToDB(fileInfo);
					Log4j.debug("~~~~~~~ after messageId=" + messageId + "~~~~~~~~");
				}
				
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					Log4j.printStackTrace(e);
				}
				String packetId = "";
				try
				{
					org.jivesoftware.smack.packet.Message newMessage = new org.jivesoftware.smack.packet.Message(
							fileInfo.to, org.jivesoftware.smack.packet.Message.Type.chat);
					// The body is fixed text; the receiver reads everything it uses from the file
					// extension.
					newMessage.setBody("file transfer default content");
					newMessage.addExtension(new PacketExtension()
					{
						public String getNamespace()
						{
							return "http://wwww.solveren.com/file-transfer";
						}
						
						public String getElementName()
						{
							return "file";
						}
						
						public CharSequence toXML()
						{
							// fileInfo.toXML() writes the whole element. Its element name and
							// namespace have to match the ones returned here for the receiver's
							// getExtension lookup to find it.
							return fileInfo.toXML();
						}
					});
					
					if (SEIMSdk.getConfigInstance().isDeliveryResponseOn())
					{
						DeliveryReceiptManager.addDeliveryReceiptRequest(newMessage);
					}
					
					seIMService.getXmppConnection().sendPacket(newMessage);
					Log4j.debug("~~~~~~~ send success ~~~~~~~~");
					if (updateToDB)
					{
						ContentValues errorContentValues = new ContentValues();
						errorContentValues.put("cm_sent_status", 0);
						errorContentValues.put("cm_packetid", packetId);
						mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI, errorContentValues,
								"_id=" + messageId, null);
						newMesgCount = defaultValue;
					}
				}
				catch (SmackException.NotConnectedException e)
				{
					Log4j.printStackTrace(e);
					if (updateToDB)
					{
						Log4j.debug("~~~~userJid=" + fileInfo.to + "  filetransfer message send fail ~~~~error.info="
								+ e.getLocalizedMessage());
						ContentValues errorContentValues = new ContentValues();
						errorContentValues.put("cm_sent_status", 2);
						errorContentValues.put("cm_packetid", packetId);
						mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI, errorContentValues,
								"_id=" + messageId, null);
						newMesgCount = defaultValue;
					}
				}
			}
		});
		sendFileTransferMessageThread.start();
	}
	
	/**
	 * Returns the row id that a file transfer should update. It inserts a new outgoing row when
	 * the info has no id yet. It returns -1 for a null info, for an id with no row for this owner,
	 * or when the insert fails.
	 */
	private long saveFileTransferInfoToDB(SEIMFileTransferInfo fileInfo)
	{
		long pauseUriId = -1;
		if (fileInfo != null)
		{
			String messageId = fileInfo.messageId;
			// For accept, the id comes from messageIdForReceive; every other status uses
			// messageId.
			if (SEIMFileTransferInfo.Status.accept == fileInfo.status)
			{
				messageId = fileInfo.messageIdForReceive;
			}
			
			if (!TextUtils.isEmpty(messageId))
			{
				Log4j.debug("~~~~ messageId is not empty msgId=" + messageId);
				if (queryMessageByMessageId(messageId))
				{
					Log4j.debug("~~~~ 原来已经存在该消息 messageId=" + messageId);
					pauseUriId = Long.parseLong(messageId);
					// Only download and a resent ask change an existing row. Any other status
					// returns the row id without an update.
					if (SEIMFileTransferInfo.Status.download == fileInfo.status)
					{
						ContentValues value = new ContentValues();
						value.put("cm_sent_status", 1);
						value.put("file_fileSize", fileInfo.fileSize);
						value.put("file_thumbnailSize", fileInfo.thumbnailSize);
						value.put("file_status", fileInfo.status.toString());
						
						Log4j.debug("~~~~ test before index=" + messageId);
						int index = mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI, value,
								"_id=" + pauseUriId, null);
						Log4j.debug("~~~~ test before index=" + index);
						newMesgCount = defaultValue;
					}
					else if (SEIMFileTransferInfo.Status.ask == fileInfo.status && fileInfo.doResend)
					{
						ContentValues value = new ContentValues();
						value.put("cm_sent_status", 1);
						mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI, value,
								"_id=" + pauseUriId, null);
						newMesgCount = defaultValue;
					}
				}
				else
				{
					Log4j.debug("~~~~ 本地数据库中不存在id为" + messageId + "的消息~~~~");
				}
				
			}
			else
			{
				Log4j.debug("~~~~ 原来不存在该消息 messageId=" + messageId);
				
				ContentValues value = new ContentValues();
				int category = 8;
				if (fileInfo.cmCategory > 0)
				{
					category = fileInfo.cmCategory;
				}
				
				int mimeType = MimeTypeUtil.convertToCmType(fileInfo.mimeType);
				value.put("cm_category", category);
				value.put("cm_type", mimeType);
				value.put("cm_direction", 1);
				value.put("cm_jid", AESUtil.encryptPassword(fileInfo.to));
				value.put("cm_user_jid",
						AESUtil.encryptPassword(SEIMSdk.getInstance().getProperty("loginUserName")));
				value.put("cm_body", "");
				if (!TextUtils.isEmpty(fileInfo.extra))
				{
					value.put("extra", AESUtil.encryptPassword(fileInfo.extra));
				}
				if (!TextUtils.isEmpty(fileInfo.friendNickName))
				{
					value.put("friendNickName",
							AESUtil.encryptPassword(fileInfo.friendNickName));
				}
				value.put("cm_owner", loginUserName());
				value.put("cm_status", 0);
				
				String time = DateUtil.date2Str(Calendar.getInstance());
				value.put("sendtime", time);
				value.put("cm_sent_status", 1);
				// cm_delivery_status starts at 1 only for cmType 3, as for incoming cmType 3 rows
				// in fileTransferMessageHandle, and at 0 for other types.
				if (mimeType == 3)
				{
					value.put("cm_delivery_status", 1);
				}
				else
				{
					value.put("cm_delivery_status", 0);
				}
				
				// file 数据的数据封装
				value.put("file_name", fileInfo.name);
				value.put("file_mimeType", fileInfo.mimeType);
				value.put("file_fileSize", fileInfo.fileSize);
				value.put("file_thumbnailSize", fileInfo.thumbnailSize);
				value.put("file_path", fileInfo.path);
				value.put("file_fileLocalPath", fileInfo.fileLocalPath);
				value.put("file_thumbnail_fileLocalPath", fileInfo.thumbnailFileLocalPath);
				value.put("file_desc", fileInfo.desc);
				// file_date takes the local send time, not fileInfo.date.
				value.put("file_date", time);
				value.put("file_offline", fileInfo.offline);
				value.put("file_createThumbnail", fileInfo.createThumbnail);
				value.put("file_status", fileInfo.status.toString());
				if (!TextUtils.isEmpty(fileInfo.key))
				{
					value.put("file_key", fileInfo.key);
				}
				if (!TextUtils.isEmpty(fileInfo.key2))
				{
					value.put("file_key2", fileInfo.key2);
				}
				if (!TextUtils.isEmpty(fileInfo.uploadURL))
				{
					value.put("file_uploadURL", fileInfo.uploadURL);
				}
				
				if (!TextUtils.isEmpty(fileInfo.downloadURL))
				{
					value.put("file_downloadURLL", fileInfo.downloadURL);
				}
				if (mimeType == 2)
				{
					value.put("param_1", fileInfo.imgWidth);
					value.put("param_2", fileInfo.imgHeight);
				}
				else if (mimeType == 3)
				{
					value.put("param_1", fileInfo.voiceLength);
				}
				
				try
				{
					Uri uri = mContentResolver.insert(SEIMFriendsMessageConfig.CONTENT_URI, value);
					long longValue = ContentUris.parseId(uri);
					String resString = String.valueOf(longValue);
					newMesgCount = Long.parseLong(resString.substring(0, 5)) - 10000;
					Log4j.debug("~~~~~~  save fileTransfer message newMesgCount=" + newMesgCount);
					pauseUriId = Long.parseLong(resString.substring(5)) - 100000000;
					// The new row id is stored back on fileInfo, so the caller's object names the
					// stored row.
					fileInfo.messageId = String.valueOf(pauseUriId);
					Log4j.debug("~~~~~~  save fileTransfer message lastMsgIndex=" + pauseUriId);
				}
				catch (Exception e)
				{
					Log4j.printStackTrace(e);
				}
			}
		}
		
		return pauseUriId;
	}
	
	/**
	 * Sends a CustomMessage unchanged on a new thread. No row is stored, and a lost connection is
	 * only logged.
	 */
	public void sendPacket(final CustomMessage message)
	{
		Thread sendPacketThread = new Thread(new Runnable() {
			public void run()
			{
				try
				{
					seIMService.getXmppConnection().sendPacket(message);
				}
				catch (SmackException.NotConnectedException e)
				{
					Log4j.printStackTrace(e);
				}
			}
		});
		sendPacketThread.start();
	}
	
	/**************************************Subscribe***********************************************/
	public void sendSubscribe(final String userJid, final String verifyContent, final String timestamp,
			SEIMSdk.SEIMOperationCallback callback)
	{
		// The callback receives true through messageManagerHandler when the packet was handed to
		// the connection and false on any exception. It says nothing about the peer's answer,
		// which arrives later as a presence.
		this.sendSubscribeCallback = callback;
		Thread sendSubscribeThread = new Thread(new Runnable() {
			public void run()
			{
				android.os.Message msg = messageManagerHandler.obtainMessage();
				msg.what = SEIMSdk.SEIMOperationCallback.TYPE_SEND_SUBSCRIBE;
				try
				{
					Presence subscribeP = new Presence(Presence.Type.subscribe);
					subscribeP.setTo(userJid);
					
					// The presence-extra element is attached only with a verify text, so no
					// timestamp is sent without one. The receiver reads both through
					// PresenceExtension in registerSubscribeListener.
					if (!TextUtils.isEmpty(verifyContent))
					{
						subscribeP.addExtension(new PacketExtension()
						{
							public String getNamespace()
							{
								return "http://www.solveren.com/presence-extra";
							}
							
							public String getElementName()
							{
								return "extra";
							}
							
							public CharSequence toXML()
							{
								final PresenceExtension presenceExtension = new PresenceExtension();
								presenceExtension.setActionType(PresenceExtension.ACTION_TYPE_SUBSCRIBE);
								presenceExtension.setVerifyContent(verifyContent);
								presenceExtension.setTimestamp(timestamp);
								
								return presenceExtension.toXML();
							}
						});
					}
					
					seIMService.getXmppConnection().sendPacket(subscribeP);
					msg.obj = true;
				}
				catch (Exception e)
				{
					Log4j.printStackTrace(e);
					msg.obj = false;
				}
				messageManagerHandler.sendMessage(msg);
			}
		});
		sendSubscribeThread.start();
	}
	
	/**
	 * Accepts a friend request with a plain subscribed presence. The outcome reaches
	 * sendSubscribedCallback the same way as for sendSubscribe.
	 */
	public void sendSubscribed(final String userJid, SEIMSdk.SEIMOperationCallback callback)
	{
		this.sendSubscribedCallback = callback;
		Thread sendSubscribedThread = new Thread(new Runnable() {
			public void run()
			{
				android.os.Message msg = messageManagerHandler.obtainMessage();
				msg.what = SEIMSdk.SEIMOperationCallback.TYPE_SEND_SUBSCRIBED;
				try
				{
					Presence presence = new Presence(Presence.Type.subscribed);
					presence.setTo(userJid);
					seIMService.getXmppConnection().sendPacket(presence);
					msg.obj = true;
				}
				catch (Exception e)
				{
					Log4j.printStackTrace(e);
					msg.obj = false;
				}
				messageManagerHandler.sendMessage(msg);
			}
		});
		sendSubscribedThread.start();
	}
	
	public void sendUnSubscribed(final String userJid, final String reason, final String timestamp,
			SEIMSdk.SEIMOperationCallback callback)
	{
		// Rejects a friend request. As with sendSubscribe, the reason and timestamp travel only
		// when reason is non-empty, and the receiver stores that reason as invite_extra.
		this.sendUnSubscribedCallback = callback;
		Thread sendUnSubscribedThread = new Thread(new Runnable() {
			public void run()
			{
				android.os.Message msg = messageManagerHandler.obtainMessage();
				msg.what = SEIMSdk.SEIMOperationCallback.TYPE_SEND_UNSUBSCRIBED;
				try
				{
					Presence presence = new Presence(Presence.Type.unsubscribed);
					presence.setTo(userJid);
					if (!TextUtils.isEmpty(reason))
					{
						presence.addExtension(new PacketExtension()
						{
							public String getNamespace()
							{
								return "http://www.solveren.com/presence-extra";
							}
							
							public String getElementName()
							{
								return "extra";
							}
							
							public CharSequence toXML()
							{
								final PresenceExtension presenceExtension = new PresenceExtension();
								presenceExtension.setActionType(PresenceExtension.ACTION_TYPE_UNSUBSCRIBED);
								presenceExtension.setReason(reason);
								presenceExtension.setTimestamp(timestamp);
								
								return presenceExtension.toXML();
							}
						});
					}
					
					
					seIMService.getXmppConnection().sendPacket(presence);
					msg.obj = true;
				}
				catch (Exception e)
				{
					Log4j.printStackTrace(e);
					msg.obj = false;
				}
				messageManagerHandler.sendMessage(msg);
			}
		});
		sendUnSubscribedThread.start();
	}
	
	/******************************Send Message END********************************************/
	
	/******************************save message to db********************************************/
	public void saveMessageToDB(final SEIMMessage message)
	{
		// Runs the insert on its own thread and returns nothing; the caller learns of the new row
		// only through the content observer.
		Thread saveMessageToDBThread = new Thread(new Runnable() {
			public void run()
			{
				doSaveMessageToDB(message);
			}
		});
		saveMessageToDBThread.start();
	}
	
	/******************************save message to db end********************************************/
	
	/******************************query message********************************************/
	public void queryChatMessageByLimit(final String userJid, final int index, final int loadSize,
			SEIMSdk.SEIMOperationCallback callback)
	{
		// Loads one page of a conversation on a worker thread and fills avatarUrl from the VCard
		// memory cache where an entry exists. An empty page reaches the callback as null, not as
		// an empty list.
		this.chatMsgListCallback = callback;
		Thread queryChatMessageByLimitThread = new Thread(new Runnable() {
			public void run()
			{
				android.os.Message msg = messageManagerHandler.obtainMessage();
				msg.what = SEIMSdk.SEIMOperationCallback.TYPE_QUERY_CHAT_MESSAGELIST;
				msg.obj = null;
				List<SEIMMessage> messages = doQueryChatMessageByLimit(userJid, index, loadSize);
				if (messages != null && messages.size() > 0)
				{
					for (SEIMMessage message : messages)
					{
						if (VCardMemoryCache.getInstance().containsKey(message.cmUserJid))
						{
							SEIMVCard vCard = VCardMemoryCache.getInstance().get(message.cmUserJid);
							message.avatarUrl = vCard.avatarUrl;
						}
					}
					msg.obj = messages;
				}
				messageManagerHandler.sendMessage(msg);
			}
		});
		queryChatMessageByLimitThread.start();
	}
	
	private List<SEIMMessage> doQueryChatMessageByLimit(String userJid, int index, int loadSize)
	{
		// Owner and peer are compared in their stored AESUtil form. index and loadSize go to the
		// offset URI as the two selection arguments, and rows are ordered by sendtime.
		String selection = "cm_owner='" + loginUserName() + "' AND "
				+ "cm_jid='" + userJid(userJid) + "'";
		
		Cursor cursor = mContentResolver.query(SEIMFriendsMessageConfig.CONTENT_URI_OFFSET, null, selection,
				new String[] { "" + index, "" + loadSize }, "sendtime");
		return SEIMMessageManager.parseCursor(cursor);
	}
	
	public void queryMessage(SEIMSdk.SEIMOperationCallback callback)
	{
		// Returns every row owned by the logged-in user through the condition URI. As with the
		// other list queries, an empty result reaches the callback as null.
		this.queryMsgCallback = callback;
		Thread queryMsgThread = new Thread(new Runnable() {
			public void run()
			{
				android.os.Message msg = messageManagerHandler.obtainMessage();
				msg.what = SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_LIST;
				msg.obj = null;
				List<SEIMMessage> messages = doQueryMsg();
				if (messages != null && messages.size() > 0)
				{
					msg.obj = messages;
				}
				messageManagerHandler.sendMessage(msg);
			}
		});
		queryMsgThread.start();
	}
	
	/**
	 * Looks up one row by id on a worker thread, and the callback gets the message or null. Unlike
	 * the boolean helper with the same name, this lookup does not restrict the owner.
	 */
	public void queryMessageByMessageId(final String messageId, SEIMSdk.SEIMOperationCallback callback)
	{
		this.queryMsgByMsgIdCallback = callback;
		Thread queryMsgByIdThread = new Thread(new Runnable() {
			public void run()
			{
				android.os.Message msg = messageManagerHandler.obtainMessage();
				msg.what = SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_ID;
				msg.obj = doQueryMsgById(messageId);
				messageManagerHandler.sendMessage(msg);
			}
		});
		queryMsgByIdThread.start();
	}
	
	/**
	 * Returns the owner's rows for one exact category. Unlike setMessageStatusRead(int), the
	 * category is not expanded through SEIMMessage.parseCategory.
	 */
	public void queryMessageByType(final int category, SEIMSdk.SEIMOperationCallback callback)
	{
		this.queryMsgByTypeCallback = callback;
		Thread queryMsgByTypeThread = new Thread(new Runnable() {
			public void run()
			{
				android.os.Message msg = messageManagerHandler.obtainMessage();
				msg.what = SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_TYPE;
				msg.obj = null;
				List<SEIMMessage> messages = doQueryMsgByType(category);
				if (messages != null && messages.size() > 0)
				{
					msg.obj = messages;
				}
				messageManagerHandler.sendMessage(msg);
			}
		});
		queryMsgByTypeThread.start();
	}
	
	/******************************query message end********************************************/
	
	private List<SEIMMessage> doQueryMsg()
	{
		String selection = "cm_owner='" + loginUserName() + "'";
		Cursor cursor = mContentResolver.query(SEIMFriendsMessageConfig.CONTENT_URI_CONDITION, null,
				selection, null, null);
		return SEIMMessageManager.parseCursor(cursor);
	}
	
	private SEIMMessage doQueryMsgById(String messageId)
	{
		String selection = "_id=" + messageId;
		Cursor cursor = mContentResolver.query(SEIMFriendsMessageConfig.CONTENT_URI_CONDITION, null,
				selection, null, null);
		List<SEIMMessage> messages = SEIMMessageManager.parseCursor(cursor);
		// Takes the first row when several match, and null when none do.
		return messages.size() > 0 ? messages.get(0) : null;
	}
	
	private List<SEIMMessage> doQueryMsgByType(int category)
	{
		String selection = "cm_owner='" + loginUserName() + "' AND "
				+ "cm_category=" + category;
		Cursor cursor = mContentResolver.query(SEIMFriendsMessageConfig.CONTENT_URI_CONDITION, null,
				selection, null, null);
		return SEIMMessageManager.parseCursor(cursor);
	}
	
	/**
	 * Returns the login name in the form stored in cm_owner, so every selection in this class
	 * compares owner values in the same form.
	 */
	private String loginUserName()
	{
		String loginUserName = SEIMSdk.getInstance().getProperty("loginUserName");
		Log4j.debug("~~~~ loginUserName=" + loginUserName);
		return AESUtil.encryptPassword(loginUserName);
	}
	
	/**
	 * Converts a jid to its stored cm_jid form for selections. Callers pass the bare jid, as it
	 * was given at insert time.
	 */
	private String userJid(String userJid)
	{
		return AESUtil.encryptPassword(userJid);
	}
	
	/************************************************update status***********************************************/
	/**
	 * 更新msgCategory类型的消息状态(分类)
	 * 
	 * @param msgCategory
	 */
	public boolean setMessageStatusRead(int msgCategory)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("cm_status", 0);
		// parseCategory turns msgCategory into the text of an SQL IN list, so one call can mark
		// several categories read. The result is true when at least one row changed.
		String condition = SEIMMessage.parseCategory(msgCategory);
		int avaliableCount = mContentResolver
				.update(SEIMFriendsMessageConfig.CONTENT_URI_STATUS, contentValues,
						"cm_owner='" + loginUserName() + "' AND "
								+ "cm_category in (" + condition + ")",
						null);
		Log4j.debug("~~~~~~ setMessageStatusRead msgCategory=" + msgCategory + ", avaliableCount="
				+ avaliableCount);
		return avaliableCount > 0;
	}
	
	/**
	 * 更新msgCategory类型的消息状态
	 * 
	 * @param msgCategory
	 */
	public boolean setMessageStatusRead(String userJid, int msgCategory)
	{
		// Marks one conversation read for a single category by setting cm_status 0.
		// chatMessageHandle stores the same value when the chat screen shows the sender.
		ContentValues contentValues = new ContentValues();
		contentValues.put("cm_status", 0);
		int avaliableCount = mContentResolver
				.update(SEIMFriendsMessageConfig.CONTENT_URI_STATUS, contentValues,
						"cm_owner='" + loginUserName() + "' AND "
								+ "cm_jid='" + userJid(userJid) + "' AND "
								+ "cm_category=" + msgCategory, null);
		Log4j.debug("~~~~~~ setMessageStatusRead userJid=" + userJid + ", msgCategory=" + msgCategory
				+ ", avaliableCount=" + avaliableCount);
		return avaliableCount > 0;
	}
	
	/**
	 * Sets cm_status to any given value on one owned row; setMessageStatusReadByMsgId is the fixed
	 * case of 0.
	 */
	public boolean setMessageStatusByMsgId(String messageId, int status)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("cm_status", status);
		int updateSize = mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI_STATUS,
				contentValues, "cm_owner='" + loginUserName() + "' AND "
						+ "_id='" + messageId + "'", null);
		return updateSize > 0;
	}
	
	public boolean setMessageStatusReadByMsgId(String messageId)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("cm_status", 0);
		int avaliableCount = mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI_STATUS,
				contentValues, "cm_owner='" + loginUserName() + "' AND "
						+ "_id='" + messageId + "'", null);
		return avaliableCount > 0;
	}
	
	/**
	 * Forwards only the send status to setFriendsMessageSendStatusByMsgId.
	 */
	public boolean setMessageSendStatusByMsgId(String messageId, int chatType, int sendStatus)
	{
		return setFriendsMessageSendStatusByMsgId(messageId, sendStatus);
	}
	
	/**
	 * Updates through CONTENT_URI, the URI the observer watches. When a row changed it resets
	 * newMesgCount, so the observer reports 0 for this update.
	 */
	public boolean setFriendsMessageSendStatusByMsgId(String messageId, int status)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("cm_sent_status", status);
		int updateSize = mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI, contentValues,
				"cm_owner='" + loginUserName() + "' AND "
						+ "_id='" + messageId + "'", null);
		if(updateSize > 0)
		{
			newMesgCount = defaultValue;
		}
		return updateSize > 0;
	}
	
	/**
	 * Friend-request rows are inserted with inviteStatus 2; this replaces that value on one owned
	 * row.
	 */
	public boolean setMessageInviteStatusByMsgId(String messageId, int inviteStatus)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("inviteStatus", inviteStatus);
		int avaliableCount = mContentResolver
				.update(SEIMFriendsMessageConfig.CONTENT_URI_STATUS, contentValues,
						"cm_owner='" + loginUserName() + "' AND "
								+ "_id='" + messageId + "'", null);
		return avaliableCount > 0;
	}
	
	/**
	 * Sets cm_delivery_status, which sendMessage starts at 1 or 0 depending on the receipt
	 * setting.
	 */
	public boolean setMessageDeliveryStatusByMsgId(String messageId, int deliveryStatus)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("cm_delivery_status", deliveryStatus);
		int avaliableCount = mContentResolver
				.update(SEIMFriendsMessageConfig.CONTENT_URI_STATUS, contentValues,
						"cm_owner='" + loginUserName() + "' AND "
								+ "_id='" + messageId + "'", null);
		
		return avaliableCount > 0;
	}
	
	/**
	 * Records where a file was saved locally; newMesgCount is reset only when a row actually
	 * changed.
	 */
	public boolean setMessageFileLocalPath(String messageId, String fileLocalPath)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("file_fileLocalPath", fileLocalPath);
		int updateSize = mContentResolver.update(SEIMFriendsMessageConfig.CONTENT_URI_STATUS,
				contentValues, "cm_owner='" + loginUserName() + "' AND "
						+ "_id='" + messageId + "'", null);
		if(updateSize > 0){
			newMesgCount = defaultValue;
		}
		return updateSize > 0;
	}
	
	/************************************************update status end***********************************************/
	
	/************************************************other***********************************************/
	private int hasChatMessageByJid(String jid, int status)
	{
		// Counts this owner's category-4 rows from jid with the given cm_status. Any exception
		// gives 0, which the presence listener treats as no pending request.
		int avaliableCount = 0;
		try
		{
			Cursor cursor = mContentResolver.query(SEIMFriendsMessageConfig.CONTENT_URI, null, "cm_owner = '"
					+ loginUserName() + "' AND cm_jid = '" + userJid(jid) + "' AND "
					+ "cm_category = '4' AND "
					+ "cm_status = " + status + " ", null, null);
			avaliableCount = SEIMMessageManager.getCursorCount(cursor);
		}
		catch (Exception e)
		{
		}
		return avaliableCount;
	}
	
	/**
	 * Deletes all of the owner's rows for jid in one category, and returns true when at least one
	 * was removed.
	 */
	private boolean doDeleteFriendsMessageByUserJidAndCategory(String userJid, int category)
	{
		int size = mContentResolver.delete(SEIMFriendsMessageConfig.CONTENT_URI, "cm_owner"
				+ "='" + loginUserName() + "' AND cm_jid='" + userJid(userJid)
				+ "' AND cm_category=" + category, null);
		return size > 0;
	}
	
	/**
	 * True only when messageId parses as a long and a row with that _id belongs to the logged-in
	 * user. A non-numeric id gives false instead of throwing.
	 */
	private boolean queryMessageByMessageId(String messageId)
	{
		boolean avaliableCount = false;
		try
		{
			long id = Long.parseLong(messageId);
			Cursor cursor = mContentResolver.query(SEIMFriendsMessageConfig.CONTENT_URI, null, "cm_owner = '"
					+ loginUserName() + "' AND _id = " + id + " ", null, null);
			avaliableCount = SEIMMessageManager.getCursorCount(cursor) > 0 ? true : false;
		}
		catch (Exception e)
		{
		}
		return avaliableCount;
	}
	
	/**
	 * Inserts an app-built message as given. Text fields are copied only when non-empty, and
	 * category, type and sizes only when positive. The invite, status, direction, sent, delivery,
	 * remove and file flag columns are always written, so their values come from SEIMMessage as
	 * set. A missing sendtime becomes the current time.
	 */
	private void doSaveMessageToDB(SEIMMessage message)
	{
		if (message == null)
		{
			return;
		}
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("cm_owner", loginUserName());
		if (!TextUtils.isEmpty(message.cmJid))
		{
			Log4j.debug("~~~~~~ cmJid=" + message.cmJid);
			Log4j.debug("~~~~~~AESUtil.encryptPassword cmJid=" + AESUtil.encryptPassword(message.cmJid));
			contentValues.put("cm_jid", AESUtil.encryptPassword(message.cmJid));
		}
		
		if (!TextUtils.isEmpty(message.cmUserJid))
		{
			contentValues.put("cm_user_jid", AESUtil.encryptPassword(message.cmUserJid));
		}
		
		if (!TextUtils.isEmpty(message.sendtime))
		{
			contentValues.put("sendtime", message.sendtime);
		}
		else
		{
			String time = DateUtil.date2Str(Calendar.getInstance());
			contentValues.put("sendtime", time);
		}
		
		if (message.cmCategory > 0)
		{
			contentValues.put("cm_category", message.cmCategory);
		}
		
		if (message.cmType > 0)
		{
			contentValues.put("cm_type", message.cmType);
		}
		
		if (!TextUtils.isEmpty(message.extra))
		{
			contentValues.put("extra", AESUtil.encryptPassword(message.extra));
		}
		
		if (!TextUtils.isEmpty(message.cmBody))
		{
			contentValues.put("cm_body", AESUtil.encryptPassword(message.cmBody));
		}
		
		if (!TextUtils.isEmpty(message.cmSubject))
		{
			contentValues.put("cm_subject", AESUtil.encryptPassword(message.cmSubject));
		}
		
		contentValues.put("inviteType", message.inviteType);
		if (!TextUtils.isEmpty(message.inviteExtra))
		{
			contentValues.put("invite_extra", message.inviteExtra);
		}
		
		if (!TextUtils.isEmpty(message.inviteTimeStamp))
		{
			contentValues.put("invite_timestamp", message.inviteTimeStamp);
		}
		
		contentValues.put("inviteStatus", message.inviteStatus);
		
		contentValues.put("cm_status", message.cmStatus);
		
		// 出入站标志
		contentValues.put("cm_direction", message.cmDirection);
		
		contentValues.put("cm_sent_status", message.cmSentStatus);
		contentValues.put("cm_delivery_status", message.cmDeliveryStatus);
		
		if (!TextUtils.isEmpty(message.friendNickName))
		{
			contentValues.put("friendNickName", AESUtil.encryptPassword(message.friendNickName));
		}
		
		if (!TextUtils.isEmpty(message.cmPacketid))
		{
			contentValues.put("cm_packetid", message.cmPacketid);
		}
		
		if (!TextUtils.isEmpty(message.receivetime))
		{
			contentValues.put("receivetime", message.receivetime);
		}
		
		contentValues.put("remove", message.removed);

		// file 数据的数据封装
		if (!TextUtils.isEmpty(message.name))
		{
			contentValues.put("file_name", message.name);
		}
		
		if (!TextUtils.isEmpty(message.mimeType))
		{
			contentValues.put("file_mimeType", message.mimeType);
		}
		
		if (message.fileSize > 0)
		{
			contentValues.put("file_fileSize", message.fileSize);
		}
		
		if (message.thumbnailSize > 0)
		{
			contentValues.put("file_thumbnailSize", message.thumbnailSize);
		}
		
		if (!TextUtils.isEmpty(message.path))
		{
			contentValues.put("file_path", message.path);
		}
		
		if (!TextUtils.isEmpty(message.hash))
		{
			contentValues.put("file_hash", message.hash);
		}
		
		if (!TextUtils.isEmpty(message.fileLocalPath))
		{
			contentValues.put("file_fileLocalPath", message.fileLocalPath);
		}
		
		if (!TextUtils.isEmpty(message.thumbnailFileLocalPath))
		{
			contentValues.put("file_thumbnail_fileLocalPath", message.thumbnailFileLocalPath);
		}
		
		if (!TextUtils.isEmpty(message.date))
		{
			contentValues.put("file_date", message.date);
		}
		
		if (!TextUtils.isEmpty(message.desc))
		{
			contentValues.put("file_desc", message.desc);
		}
		
		contentValues.put("file_offline", message.offline);

		contentValues.put("file_createThumbnail", message.createThumbnail);

		if (!TextUtils.isEmpty(message.key))
		{
			contentValues.put("file_key", message.key);
		}
		
		if (!TextUtils.isEmpty(message.key2))
		{
			contentValues.put("file_key2", message.key2);
		}
		
		if (!TextUtils.isEmpty(message.uploadURL))
		{
			contentValues.put("file_uploadURL", message.uploadURL);
		}
		
		if (!TextUtils.isEmpty(message.downloadURL))
		{
			contentValues.put("file_downloadURLL", message.downloadURL);
		}
		
		// status is an object, so null is its unset case, not an empty string.
		if (message.status != null)
		{
			contentValues.put("file_status", message.status.toString());
		}

		if (!TextUtils.isEmpty(message.errorInfo))
		{
			contentValues.put("file_errorInfo", message.errorInfo);
		}
		
		Log4j.debug("~~~~ enter doSaveMessageToDB method ~~~~" + "loginUserName=" + loginUserName());
		try
		{
			Uri uri = mContentResolver.insert(SEIMFriendsMessageConfig.CONTENT_URI, contentValues);
			long longValue = ContentUris.parseId(uri);
			String resString = String.valueOf(longValue);
			// Same id split as elsewhere. lastMsgIndex is only logged, so callers of
			// saveMessageToDB do not learn the new row id.
			newMesgCount = Long.parseLong(resString.substring(0, 5)) - 10000;
			Log4j.debug("~~~~~~  doSaveMessageToDB newMesgCount=" + newMesgCount);
			long lastMsgIndex = Long.parseLong(resString.substring(5));
			lastMsgIndex = lastMsgIndex - 100000000;
			Log4j.debug("~~~~~~  doSaveMessageToDB lastMsgIndex=" + lastMsgIndex);
		}
		catch (Exception e)
		{
			Log4j.printStackTrace(e);
		}
	}
}
