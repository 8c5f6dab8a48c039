/*
 * Carries out outgoing message actions for a conversation. doAction turns an RXIMMessage into a
 * parameter map and hands it to a send strategy, or to a connect-request strategy for unlisted
 * types, parking the pair in the static delayTasks list while RXIMOptions2.isSyncLocked is set.
 * The public send, revoke, read, resend, forward and urgent methods run only when
 * RXIMEngine.checkNecessaryArgs passes, then delegate to one lazily made FunctionForSend bound to
 * this module. Ext updates go either to the local database or to the server over HTTP.
 */
package com.sollavo.im.sdk.facotory.step;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.IRXProcessObserver;
import com.sollavo.im.sdk.components.trans.IRXSendingAttachmentObserver;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.message.FileMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.ISenderMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.PicMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderAudioMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderCustomMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderEmotionMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderFileMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderLocationMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderPicMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderReplyMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderTextMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderTipMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderVideoMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.TipMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.VideoMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.VoiceMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.request.UpdateMsgExt;
import com.sollavo.im.sdk.components.trans.handler.connect.ITransStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.TransConnectRequestStrategy;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.TransSendMsgStrategy;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;
import com.sollavo.im.sdk.config.IRXModuleArgsMarker;
import com.sollavo.im.sdk.config.RXIMCodeTable;
import com.sollavo.im.sdk.config.RXIMDefaultConfig;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.facotory.step.function.FunctionForSend;
import com.sollavo.im.sdk.facotory.step.function.IFunctionForSend;
import com.sollavo.im.sdk.facotory.step.init.BootstrapModule;
import com.sollavo.im.sdk.utils.net.AbsRequestCallback;
import com.sollavo.im.sdk.utils.net.ResponseCallback;
import com.sollavo.im.sdk.utils.net.entity.SimpleResponseEntity;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 消息会话的功能实现集
 */
public class ConversationModule extends AbsProcessModule<IRXModuleArgsMarker> {

	/**
	 * Given to every TransSendMsgStrategy built in doAction; stays null until setObserver is
	 * called, and a strategy already created keeps the observer it was given.
	 */
	private IRXSendingObserver<?> mObserver;
	/**
	 * Created on the first getSendFunction call and reused afterwards, so every send path of this
	 * instance shares one FunctionForSend.
	 */
	private IFunctionForSend mSendFunction;

	/**
	 * Only RXIMMessage actions are handled; bootstrapModule is not used here.
	 */
	@Override
	public void doAction(IRXModuleArgsMarker action, BootstrapModule bootstrapModule) {
		if (action instanceof RXIMMessage) {
			RXIMMessage rawMessage = (RXIMMessage) action;
			// Insertion-ordered map, so keys reach the strategy in the order written here; the
			// session type is written under both conversation_type and session_type, and null
			// getter results are stored as null values.
			Map<String, Object> singleParams = new LinkedHashMap<>();
			singleParams.put("to_id", rawMessage.getToId());
			singleParams.put("msg_id", rawMessage.getMsgId());
			singleParams.put("body", rawMessage.getContent());
			singleParams.put("msg_type", rawMessage.getMsgType());
			singleParams.put("extend", rawMessage.getExt());
			singleParams.put("ims_extend", rawMessage.getIms_ext());
			singleParams.put("conversation_type", rawMessage.getSessionType());
			singleParams.put("conversation_id", rawMessage.getSessionID());
			singleParams.put("session_type", rawMessage.getSessionType());
			singleParams.put("option", rawMessage.getOption());
			singleParams.put("sub_type", rawMessage.getSubType());
			singleParams.put("cpid", rawMessage.getCpid());
			singleParams.put("channel_id", rawMessage.getChannelID());
			singleParams.put("product_id", rawMessage.getProductID());

			singleParams.put("receive_num", rawMessage.getReceiverNum());
			singleParams.put("receivers", rawMessage.getReceivers());
			ITransStrategy delayTask = null;
			// Chat content types and the read, revoke, snap and urgent system types go through the
			// send strategy with the module observer; any other type is sent as a connect request
			// with no observer.
			if(rawMessage.getMsgType() == MessageTypeInventory2.TEXT
					|| rawMessage.getMsgType() == MessageTypeInventory2.PIC
					|| rawMessage.getMsgType() == MessageTypeInventory2.AUDIO
					|| rawMessage.getMsgType() == MessageTypeInventory2.VIDEO
					|| rawMessage.getMsgType() == MessageTypeInventory2.POSITION
					|| rawMessage.getMsgType() == MessageTypeInventory2.FILE
					|| rawMessage.getMsgType() == MessageTypeInventory2.FACE
					|| rawMessage.getMsgType() == MessageTypeInventory2.REPLY
					|| rawMessage.getMsgType() == MessageTypeInventory2.TIP
					|| rawMessage.getMsgType() == MessageTypeInventory2.COMBINE_TRANSMIT
					|| rawMessage.getMsgType() == MessageTypeInventory2.SYS_MSG_READ
					|| rawMessage.getMsgType() == MessageTypeInventory2.SYS_MSG_REVOKE
					|| rawMessage.getMsgType() == MessageTypeInventory2.SYS_MSG_SNAP
					|| rawMessage.getMsgType() == MessageTypeInventory2.SYS_MSG_URGENT
					|| rawMessage.getMsgType() == MessageTypeInventory2.CUSTOM) {
				delayTask = new TransSendMsgStrategy(null, mObserver);
			} else{
				delayTask = new TransConnectRequestStrategy(null);
			}
			// While the sync lock is set, the strategy and its already built map are stored
			// together so the task can run later with the same values; otherwise it runs at once
			// with a null second argument.
			if (RXIMOptions2.isSyncLocked) {
				delayTasks.add(new TransDelayTask(delayTask, singleParams));
			} else {
				delayTask.process(singleParams, null);
			}
			return;
		}

		// Reached for any action that is not an RXIMMessage, including null, since instanceof is
		// false for null.
		throw new IllegalArgumentException("未知的消息体");
	}

	public void setObserver(IRXSendingObserver<?> observer) {
		mObserver = observer;
	}

	public IRXSendingObserver<?> getObserver() {
		return mObserver;
	}

	/**
	 * The FunctionForSend receives this module, so it works with this instance's request client
	 * and settings.
	 */
	public IFunctionForSend getSendFunction() {
		if (mSendFunction == null) {
			mSendFunction = new FunctionForSend(ConversationModule.this);
		}
		return mSendFunction;
	}

	/**
	 * Pairs a strategy with the parameter map it must later be run with.
	 */
	public static class TransDelayTask {
		private ITransStrategy task;
		private Map<String, Object> params;

		public TransDelayTask(ITransStrategy task, Map<String, Object> params) {
			this.task = task;
			this.params = params;
		}

		public ITransStrategy getTask() {
			return task;
		}

		public Map<String, Object> getParams() {
			return params;
		}
	}


	/**
	 * Static, so one queue is shared by every ConversationModule instance; tasks are appended in
	 * doAction's call order.
	 */
	public static List<TransDelayTask> delayTasks = new LinkedList<>();


	/**
	 * Drops queued tasks without running them.
	 */
	public static void removeAllDelayTasks() {
		delayTasks.clear();
	}

	/**
	 * The observer itself when it takes upload callbacks. A plain observer is wrapped: it gets
	 * onStart and complete, and an upload error completes it with SEND_ERROR.
	 */
	@SuppressWarnings("unchecked")
	private static IRXSendingAttachmentObserver<RXIMMessage> attachmentObserver(final IRXSendingObserver<RXIMMessage> observer) {
		// A null observer stays null, and an observer that already takes upload callbacks is
		// returned as it is, so no second layer of callbacks is added.
		if (observer == null || observer instanceof IRXSendingAttachmentObserver) {
			return (IRXSendingAttachmentObserver<RXIMMessage>) observer;
		}
		// The wrapper forwards only start and completion; progress and upload start or end events
		// are ignored.
		return new IRXSendingAttachmentObserver<RXIMMessage>() {
			@Override
			public void onStart(RXIMMessage message) {
				observer.onStart(message);
			}

			@Override
			public void complete(int statusCode, RXIMMessage message) {
				observer.complete(statusCode, message);
			}

			@Override
			public void onUploadStart(RXIMMessage message) {
			}

			@Override
			public void onUploadProgress(String uuid, long progress) {
			}

			@Override
			public void onUploadComplete(RXIMMessage message) {
			}

			@Override
			public void onUploadErrorOccur(RXIMMessage message, String errorMessage, String errorDetail, String code) {
				// Without this, a failed upload would never call complete on a plain observer; it
				// is reported as RXIMCodeTable.IM.SEND_ERROR with the message.
				observer.complete(RXIMCodeTable.IM.SEND_ERROR, message);
			}
		};
	}

	/**
	 * 发送消息
	 *
	 * @param toID   收信人ID - 服务器约定
	 * @param entity 发送对象
	 * @param sessionID   消息会话ID
	 * @param msgType   消息类型
	 * @param sessionType 消息会话类型
	 * @param receivers   消息的加号收信人
	 * @param observer    监听器
	 */
	public void sendMessage(final String toID, ISenderMessageEntity entity, final String sessionID, final int msgType, final ConversationType sessionType, final List<String> receivers, final IRXSendingObserver<RXIMMessage> observer) {
		// 优先判断登陆情况
		if (RXIMEngine.getInstance().checkNecessaryArgs()) {
			// Dispatch is on the runtime class of entity and the first matching branch wins; an
			// entity of any other class, or null, sends nothing and never calls the observer, and
			// the same holds when the login check fails.
			if (entity instanceof SenderTextMessageEntity) {
				String text = ((SenderTextMessageEntity) entity).getText();
				// 会话文本
				getSendFunction().sendMessageForText(toID, text, sessionID, msgType, sessionType, receivers, observer);
			} else if (entity instanceof SenderPicMessageEntity) {
				// Picture, video, location, audio and file sends take an attachment observer; a
				// plain one is wrapped by attachmentObserver.
				SenderPicMessageEntity value = (SenderPicMessageEntity) entity;
				// A local path takes precedence; only when it is null or empty is the already
				// described PicMessageEntity used, and if that is null too nothing is sent.
				String picPath = value.getLocalPath();
				if (TextUtils.isEmpty(picPath)) {
					PicMessageEntity picEntity = value.getPicInfoEntity();
					if (picEntity != null) {
						// 会话图片
						getSendFunction().sendMessageForPic(toID, picEntity, sessionID, msgType, sessionType, receivers, attachmentObserver(observer));
					}
				} else {
					getSendFunction().sendMessageForPic(toID, picPath, sessionID, msgType, sessionType, receivers, attachmentObserver(observer));
				}
			} else if (entity instanceof SenderVideoMessageEntity) {
				SenderVideoMessageEntity senderVideoMessageEntity = (SenderVideoMessageEntity) entity;
				// Same rule as pictures: a non-empty local path wins, else the VideoMessageEntity
				// is used if present, else nothing is sent.
				String localPath = senderVideoMessageEntity.getLocalPath();
				if (TextUtils.isEmpty(localPath)) {
					VideoMessageEntity videoMessageEntity = senderVideoMessageEntity.getVideoMessageEntity();
					if (videoMessageEntity != null) {
						getSendFunction().sendMessageForVideo(toID, videoMessageEntity, sessionID, msgType, sessionType, false, receivers, attachmentObserver(observer));
					}
				} else {
					getSendFunction().sendMessageForVideo(toID, localPath, sessionID, msgType, sessionType, false, receivers, attachmentObserver(observer));
				}
			} else if (entity instanceof SenderLocationMessageEntity) {
				SenderLocationMessageEntity senderLocationMessageEntity = (SenderLocationMessageEntity) entity;
				// Location needs no path check: the address picture path, name, road and
				// coordinates are all passed straight through, even if some are empty.
				String pic = senderLocationMessageEntity.getAddressPicPath();
				String name = senderLocationMessageEntity.getName();
				String address = senderLocationMessageEntity.getRoad();
				double lat = senderLocationMessageEntity.getLat();
				double lon = senderLocationMessageEntity.getLon();
				getSendFunction().sendMessageForLocation(toID, pic, name, address, lat, lon, sessionID, msgType, sessionType, receivers, attachmentObserver(observer));
			} else if (entity instanceof SenderAudioMessageEntity) {
				SenderAudioMessageEntity senderAudioMessageEntity = (SenderAudioMessageEntity) entity;
				// A non-empty local audio path wins; otherwise the VoiceMessageEntity is sent if
				// not null.
				String localPath = senderAudioMessageEntity.getLocalPath();
				if (TextUtils.isEmpty(localPath)) {
					VoiceMessageEntity voiceMessageEntity = senderAudioMessageEntity.getVoiceMessageEntity();
					if (voiceMessageEntity != null) {
						getSendFunction().sendMessageForAudio(toID, voiceMessageEntity, sessionID, msgType, sessionType, receivers, attachmentObserver(observer));
					}
				} else {
					getSendFunction().sendMessageForAudio(toID, localPath, sessionID, msgType, sessionType, receivers, attachmentObserver(observer));
				}
			} else if (entity instanceof SenderEmotionMessageEntity) {
				SenderEmotionMessageEntity senderEmotionMessageEntity = (SenderEmotionMessageEntity) entity;
				// Emotion, reply, custom and tip sends carry no attachment, so they get the
				// caller's observer unwrapped.
				String name = senderEmotionMessageEntity.getName();
				String url = senderEmotionMessageEntity.getUrl();
				getSendFunction().sendMessageForEmotion(toID, name, url, sessionID, msgType, sessionType, receivers, observer);
			} else if (entity instanceof SenderFileMessageEntity) {
				SenderFileMessageEntity senderFileMessageEntity = (SenderFileMessageEntity) entity;
				// A non-empty local file path wins; otherwise the FileMessageEntity is sent if not
				// null.
				String localPath = senderFileMessageEntity.getLocalPath();
				if (TextUtils.isEmpty(localPath)) {
					FileMessageEntity fileMessageEntity = senderFileMessageEntity.getFileMessageEntity();
					if (fileMessageEntity != null) {
						getSendFunction().sendMessageForFile(toID, fileMessageEntity, sessionID, msgType, sessionType, false, receivers, attachmentObserver(observer));
					}
				} else {
					getSendFunction().sendMessageForFile(toID, localPath, sessionID, msgType, sessionType, false, receivers, attachmentObserver(observer));
				}
			} else if (entity instanceof SenderReplyMessageEntity) {
				SenderReplyMessageEntity senderReplyMessageEntity = (SenderReplyMessageEntity) entity;
				// The reply text is sent together with the message being replied to.
				RXIMMessage rawMessage = senderReplyMessageEntity.getRawMessage();
				String reply = senderReplyMessageEntity.getReply();
				getSendFunction().sendMessageForReply(toID, reply, rawMessage, sessionID, msgType, sessionType, receivers, observer);
			} else if (entity instanceof SenderCustomMessageEntity) {
				SenderCustomMessageEntity senderCustomMessageEntity = (SenderCustomMessageEntity) entity;
				Map<String, String> content = senderCustomMessageEntity.getContent();
				// Custom content travels as a string map with its subtype number.
				int subtype = senderCustomMessageEntity.getSubtype();
				getSendFunction().sendMessageForCustom(toID, subtype, content, sessionID, msgType, sessionType, receivers, observer);
			} else if (entity instanceof SenderTipMessageEntity) {
				SenderTipMessageEntity senderTipMessageEntity = (SenderTipMessageEntity) entity;
				TipMessageEntity tipMessageEntity = senderTipMessageEntity.getTipMessageEntity();
				// A ready TipMessageEntity takes precedence over the text fields; neither tip path
				// passes the receivers list.
				if (tipMessageEntity != null) {
					getSendFunction().sendMessageForTip(toID, tipMessageEntity, sessionID, msgType, sessionType, observer);
				} else {
					String text = senderTipMessageEntity.getText();
					// The replace flag is sent as an int: true becomes 1, false becomes 0.
					int isReplaced = senderTipMessageEntity.isNeedReplace() ? 1 : 0;
					List<String> openidList = senderTipMessageEntity.getUserids();
					getSendFunction().sendMessageForTip(toID, text, isReplaced, openidList, sessionID, msgType, sessionType, observer);
				}
			}
		}
	}
	//   ======    Public Method   =====

	/**
	 * 发送已创建的消息对象
	 *
	 * @param message  预发送的消息
	 * @param observer 监听器
	 */
	public void sendMessage(final RXIMMessage message, final IRXSendingObserver<RXIMMessage> observer) {
		if (RXIMEngine.getInstance().checkNecessaryArgs()) {
			// The message is already built, so it goes to FunctionForSend unchanged with the given
			// observer.
			getSendFunction().sendMessage(message, observer);
		}
	}

	/**
	 * 撤回/删除消息
	 *
	 * @param message  消息
	 * @param observer 监听器
	 */
	public void revokeMessage(final RXIMMessage message, final IRXProcessObserver<RXIMMessage> observer) {
		if (RXIMEngine.getInstance().checkNecessaryArgs()) {
			// Revoke and read use IRXProcessObserver rather than a sending observer.
			getSendFunction().revokeMessage(message, observer);
		}
	}

	/**
	 * 标记已读
	 *
	 * @param message  消息
	 * @param observer 监听器
	 */
	public void hasReadMessage(final RXIMMessage message, final IRXProcessObserver<RXIMMessage> observer) {
		if (RXIMEngine.getInstance().checkNecessaryArgs()) {
			getSendFunction().sendMessageForRead(message, observer);
		}
	}

	/**
	 * 重发
	 * (当消息发送失败时，可以从缓存的消息中重新调取)
	 *
	 * @param message  消息
	 * @param observer 监听器
	 */
	public void resendMessage(final RXIMMessage message, IRXSendingObserver<RXIMMessage> observer) {
		if (RXIMEngine.getInstance().checkNecessaryArgs()) {
			// Resend goes through bindObserverAction, which is handed the existing message and the
			// new observer.
			getSendFunction().bindObserverAction(message, observer);
		}
	}

	/**
	 * 转发消息
	 *
	 * @param toID     发送目标
	 * @param message  消息
	 * @param sessionID   会话ID
	 * @param msgType   消息类型
	 * @param observer 监听器
	 */
	public void forwardMessage(final String toID, final RXIMMessage message, final String sessionID, final int msgType, final IRXSendingObserver<RXIMMessage> observer) {
		if (RXIMEngine.getInstance().checkNecessaryArgs()) {
			// Forwarding takes a target and session but no session type or receivers, unlike the
			// typed sendMessage.
			getSendFunction().sendMessageForForward(toID, message, sessionID, msgType, observer);
		}
	}

	/**
	 * 转发合并消息
	 *
	 * @param toID       发送目标
	 * @param sessionID     会话ID
	 * @param messages   合并的消息数组
	 * @param title      合并消息的标题
	 * @param msgType     消息类型
	 * @param observer   监听器
	 */
	public void forwardCombineMessage(final String toID, final String sessionID, final List<RXIMMessage> messages, final String title, final int msgType, final IRXSendingObserver<RXIMMessage> observer) {
		if (RXIMEngine.getInstance().checkNecessaryArgs()) {
			// The argument order changes here: title comes before the message list in the
			// FunctionForSend call.
			getSendFunction().sendMessageForForwardCombine(toID, title, messages, sessionID, msgType, observer);
		}
	}

	/**
	 * 加急发送
	 *
	 * @param message   消息对象
	 * @param receivers 接收人员
	 * @param observer  监听器
	 */
	public void urgentMessage(final RXIMMessage message, final List<String> receivers, final IRXSendingObserver<RXIMMessage> observer) {
		if (RXIMEngine.getInstance().checkNecessaryArgs()) {
			// The receivers list is passed along to FunctionForSend with the message.
			getSendFunction().sendMessageForUrgent(message, receivers, observer);
		}
	}

	/**
	 * 更新本地消息
	 *
	 * @param msgID     消息ID
	 * @param appExt   局部字段
	 * @param imsExt 全局字段
	 */
	public void updateLocalMessageExt(final String msgID, final String appExt, final String imsExt) {
		if (RXIMEngine.getInstance().checkNecessaryArgs()) {
			// The context comes from the current setting rather than the default options used by
			// getContext; a null context skips the update silently.
			Context ctx = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext();
			if (ctx != null) {
				RXDBQuickGuide.getInstance(ctx).updateMessageExt(msgID, appExt, imsExt);
			}
		}
	}

	/**
	 * 更新服务器消息
	 *
	 * @param params   消息对象
	 * @param callback 回调
	 */
	public void updateServerMessageExt(final UpdateMsgExt params, final ResponseCallback.OnCallback<SimpleResponseEntity> callback) {
		if (RXIMEngine.getInstance().checkNecessaryArgs()) {
			// The request URL is the cached host URL followed directly by the route path, so the
			// route must carry any leading slash it needs.
			String url = mArgs.getHostUrl();
			String routeUrl = switchWithUrl(RXIMDefaultConfig.RequestRouteDic.UPDATE_MSG_EXT);
			// An empty route stops the call and the callback is never invoked.
			if (checkoutUrlCanUse(routeUrl)) {
				// A new Gson with the same HTML-escaping setting as the gson field is built on
				// every call.
				Gson g = new GsonBuilder().disableHtmlEscaping().create();

				requestClient.post(url + routeUrl, buildHeadersV2(mArgs), g.toJson(params),
						new AbsRequestCallback<SimpleResponseEntity>() {
							@Override
							protected void onSuccess(SimpleResponseEntity result) {
								if (callback != null) {
									// A null result is reported with code 0 and a null entity, so
									// callers must check the entity before using it.
									callback.onSuccess(result == null ? 0 : result.getCode(), result);
								}
							}

							@Override
							protected void onFailure(int code, String error) {
								if (callback != null) {
									// The error text is both passed as is and wrapped in an
									// IllegalAccessException for callers that expect a throwable.
									callback.onFailure(code, error, new IllegalAccessException(error));
								}
							}
						});
			}
		}
	}

}
