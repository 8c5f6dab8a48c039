/*
 * Turns incoming chat frames into RXIMMessage objects, reports them to the conversation observer
 * and keeps the local database in step with the server's inbox numbering. process parses each
 * frame. Channel messages go straight to the observer. Other messages with a zero option and an
 * observer are also only reported. For the rest, a message whose inboxID is at most one above the
 * newest stored one is applied at once; otherwise the gap is pulled page by page through
 * SessionModule.syncMessages2 while RXIMOptions2.isSyncLocked is set. Messages arriving under that
 * lock are parked per sender, merged with the synced pages after the last page, and replayed
 * through checkMessageProgress.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.IRXConversationObserver;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.entity.ProtocolHeader;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.RXSessionEntity;
import com.sollavo.im.sdk.components.trans.entity.RXSyncMessage;
import com.sollavo.im.sdk.components.trans.entity.SysSubtype;
import com.sollavo.im.sdk.components.trans.entity.message.TipMessageEntity;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.facotory.step.MessageExpireFilter;
import com.sollavo.im.sdk.facotory.step.ProcessModuleInventory;
import com.sollavo.im.sdk.facotory.step.SessionModule;
import com.sollavo.im.sdk.utils.LG;
import com.sollavo.im.sdk.utils.local.message.AllMessagesComposer;
import com.sollavo.im.sdk.utils.local.storage.JsonUtils;
import com.sollavo.im.sdk.utils.net.entity.ConversationInfoResponseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransReceiveMsgStrategy extends AbsReceiveStrategy {
  /**
   * 同步中接收到的新消息缓存队列
   */
  private static volatile Map<String, List<RXIMMessage>> mReceiveMessageMap = new LinkedHashMap<>();
  /**
   * 同步到的数据
   */
  private static volatile Map<String, List<RXIMMessage>> mCacheMessageMap = new LinkedHashMap<>();
  /**
   * 拉取完缓存后立即处理的消息
   */
  private volatile Map<String, List<ReceiveWaitMessageAndParams>> mReceiveWaitMessageMap = new LinkedHashMap<>();

  /**
   * Holds exactly the two arguments checkMessageProgress needs, so a message held during a sync is
   * handled later the same way as a live one.
   */
  private static class ReceiveWaitMessageAndParams {

    private ServerClientControl.ChatMessage2 chatMessage;
    private Map<String, Object> params;

    public ReceiveWaitMessageAndParams(ServerClientControl.ChatMessage2 chatMessage,
        Map<String, Object> params) {
      this.chatMessage = chatMessage;
      this.params = params;
    }

    public ServerClientControl.ChatMessage2 getChatMessage() {
      return chatMessage;
    }

    public Map<String, Object> getParams() {
      return params;
    }
  }

  /**
   * Fetched once in the constructor; used for syncMessages2 and insertSession.
   */
  final SessionModule sessionModule;

  public TransReceiveMsgStrategy(ITransStrategy baseStrategy) {
    super(baseStrategy);
    sessionModule = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.SESSION);
  }

  /**
   * Static decoder that builds the same core fields as process but skips ext, IMS ext, receiver
   * resolution and size. It touches no map, database or observer, and returns null when the bytes
   * do not parse.
   */
  public static RXIMMessage resolveMessageFromByte(byte[] data) {
    ServerClientControl.ChatMessage2 chatMessage2;
    try {
      chatMessage2 = ServerClientControl.ChatMessage2.parseFrom(data);
      String sessionID = chatMessage2.getConversationID();
      String msgID = chatMessage2.getMsgID();
      String uuid = chatMessage2.getUUID();
      long timestamp = chatMessage2.getMilliTS();
      long inboxID = chatMessage2.getInboxID();
      int receiverNum = chatMessage2.getReceiverNum();
      int unReadCount = chatMessage2.getUnreadCount();
      int cpid = chatMessage2.getCPID();
      String productID = chatMessage2.getProductID();
      String channelID = chatMessage2.getChannelID();
      long option = chatMessage2.getOption();
      int sub_type = chatMessage2.getSubType();
      ConversationType conversationType =
          ConversationType.exchangeConversation(chatMessage2.getConvType());
      RXIMMessage rximMessage = new RXIMMessage();
      rximMessage.setInboxID(inboxID);
      rximMessage.setReceiverNum(receiverNum);
      rximMessage.setUnReadCount(unReadCount);
      rximMessage.setCpid(cpid);
      rximMessage.setChannelID(channelID);
      rximMessage.setProductID(productID);
      rximMessage.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_COMPLETE);
      rximMessage.setSessionID(sessionID);
      rximMessage.setOption(option);
      rximMessage.setSubType(sub_type);
      rximMessage.setMsgId(msgID);
      rximMessage.setLocalId(uuid);
      rximMessage.setTimestamp(timestamp);
      rximMessage.setFromId(chatMessage2.getSender());
      rximMessage.setContent(chatMessage2.getContent());
      rximMessage.setMsgType(MessageTypeInventory2.findType(chatMessage2.getType()));
      rximMessage.setSessionType(conversationType);

      if (chatMessage2.getReceiversList() != null && !chatMessage2.getReceiversList().isEmpty()) {
        rximMessage.setReceivers(chatMessage2.getReceiversList());
      }
      return rximMessage;
    } catch (InvalidProtocolBufferException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void process(Map<String, Object> params, byte[] extra) {
    //正常消息
    final ProtocolHeader header = loadHeader(extra);
    byte[] content = resolveRawDataToContentV2(extra);
    LG.d("Socket process Header--> messageType=" + header.getMessageType() + " ，Stack="
        + header.getCommandStack() + " ，CmdID=" + header.getCommandID() + " ，SeqID="
        + header.getSeqID());
    if (content != null) {
      try {
        final ServerClientControl.ChatMessage2 chatMessage2 =
            ServerClientControl.ChatMessage2.parseFrom(content);

        // These keys are the ones TransSendAfterReceiveStrategy reads to build the ack. The longs
        // are boxed to Long here, which matches the casts made there.
        Map<String, Object> receiverMap = new LinkedHashMap<>();
        String sessionID = chatMessage2.getConversationID();
        String msgID = chatMessage2.getMsgID();
        String uuid = chatMessage2.getUUID();
        final long timestamp = chatMessage2.getMilliTS();
        final long inboxID = chatMessage2.getInboxID();
        final long seqID = header.getSeqID();
        int receiverNum = chatMessage2.getReceiverNum();
        int unReadCount = chatMessage2.getUnreadCount();
        int cpid = chatMessage2.getCPID();
        String productID = chatMessage2.getProductID();
        String channelID = chatMessage2.getChannelID();
        long option = chatMessage2.getOption();
        int sub_type = chatMessage2.getSubType();
        ConversationType conversationType =
            ConversationType.exchangeConversation(chatMessage2.getConvType());

        receiverMap.put("session_id", sessionID);
        receiverMap.put("timestamp", timestamp);
        receiverMap.put("msg_id", msgID);
        receiverMap.put("inbox_id", inboxID);
        receiverMap.put("uuid", uuid);
        // A missing seq_id is read as 0 on the ack side, so non-positive values are simply left
        // out.
        if (seqID > 0) {
          receiverMap.put("seq_id", seqID);
        }

        String sender = chatMessage2.getSender();
        String receiver = resolveReceiver(chatMessage2.getConversationID(), sender);
        String content2 = chatMessage2.getContent();
        MessageTypeInventory2 type = MessageTypeInventory2.findType(chatMessage2.getType());
        String ext = exchangeExt(chatMessage2.getExtMap());
        //转换
        RXIMMessage rximMessage =
            createMessage(sender, receiver, content2, uuid, msgID, inboxID, timestamp, type, ext,
                conversationType);
        rximMessage.setInboxID(chatMessage2.getInboxID());
        rximMessage.setReceiverNum(receiverNum);
        rximMessage.setUnReadCount(unReadCount);
        rximMessage.setCpid(cpid);
        rximMessage.setChannelID(channelID);
        rximMessage.setProductID(productID);
        rximMessage.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_COMPLETE);
        rximMessage.setSessionID(sessionID);
        rximMessage.setOption(option);
        rximMessage.setSubType(sub_type);
        rximMessage.setIMSExt(exchangeExt(chatMessage2.getIMSExtMap()));

        if (chatMessage2.getReceiversList() != null && !chatMessage2.getReceiversList().isEmpty()) {
          rximMessage.setReceivers(chatMessage2.getReceiversList());
        }
        // This is the serialized size of the decoded chat message only, not of the whole frame
        // with its header.
        rximMessage.setSize(chatMessage2.getSerializedSize());

        IRXConversationObserver conversationObserver =
            RXIMEngine.getInstance().getConversationObserver();
        Context context =
            RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext();
        String openID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID();
        // While a sync is running, non-channel messages are not stored now. They are held twice:
        // the raw form for checkMessageProgress and the converted form for merging with the synced
        // pages.
        if (RXIMOptions2.isSyncLocked) {
          //如果是频道消息 则不处理锁
          if (conversationType == ConversationType.CHANNEL) {
            if (conversationObserver != null) {
              conversationObserver.onReceive(conversationType, rximMessage);
            }
          } else {
            addMsgToReceiveWaitMap(sender, new ReceiveWaitMessageAndParams(chatMessage2,
                receiverMap));//在补偿完消息后再处理这里
            addMsgToReceiveMap(sender, rximMessage);
          }
        } else {
          if (conversationType == ConversationType.CHANNEL) {
            if (conversationObserver != null) {
              conversationObserver.onReceive(conversationType, rximMessage);
            }
          } else if (option == 0L && conversationObserver != null) {
            conversationObserver.onReceive(conversationType, rximMessage);
            return;
          } else {
            // The recomputed sessionID is used only for the sync requests. The message object
            // already carries the conversation id from the frame.
            String tag = ConversationType.exchangeTag(chatMessage2.getConvType());
            if (ConversationType.exchangeConversation(chatMessage2.getConvType())
                == ConversationType.SINGLE) {
              String conKey = AbsTransStrategy.compareIDByDicOrder(openID, sender);
              //如果是 单聊消息 ，将会根据对方的id 以及自己的id生成唯一的会话ID
              sessionID = tag + conKey;
            }
            RXIMMessage firstIMMsg =
                RXDBQuickGuide.getInstance(context).queryLatestMessageOnlyInboxIDCanUsed(-1);
            // ids[0] stays 0 when nothing usable is stored, which forces a sync of everything
            // below the incoming inboxID.
            long[] ids = new long[] { 0L, inboxID };
            if (firstIMMsg != null) {
              ids[0] = firstIMMsg.getInboxID();
            }
            final long[] _startID = { ids[0] };
            final long[] _endID = { ids[1] };
            // For example, stored 41 and incoming 42 gives a difference of 1, so the message is
            // applied directly. A difference of zero or less, meaning an older or repeated
            // inboxID, also takes this branch.
            if ((_endID[0] - _startID[0]) <= 1) {//相差为1 证明消息是连续的，直接存DB即可
              checkMessageProgress(context, receiverMap, chatMessage2);
              if (conversationObserver != null) {
                conversationObserver.onReceive(conversationType, rximMessage);
              }
            } else {
              //_startID[0] ~ _endID[0]之间包括首位，所以这里传递 _startID + 1
              _startID[0] = _startID[0] + 1;
              final String finalConversationID = sessionID;
              sessionModule.syncMessages2(sessionID, _startID[0], _endID[0] + 1,
                  new IRXSendingObserver<RXSyncMessage>() {
                    @Override
                    public void onStart(RXSyncMessage result) {
                      //锁定同步操作
                      RXIMOptions2.isSyncLocked = true;
                    }

                    @Override
                    public void complete(int code, RXSyncMessage result) {
                      // On failure the lock is released, but this sender's entries in the three
                      // maps are not cleared here.
                      if (result == null) {
                        LG.i("syncMessages code: " + code);
                        //解锁同步操作
                        RXIMOptions2.isSyncLocked = false;
                      } else {
                        // A page without a list counts as an empty one.
                        final List<RXIMMessage> rximMessages = result.getMessagesList() == null
                            ? new ArrayList<RXIMMessage>() : result.getMessagesList();
                        // If a page comes back empty while more than MAX ids remain, the start
                        // skips ahead by MAX and the request is reissued with this same observer.
                        // For example, with start 11 and a target of 500, the next start is 11 +
                        // MAX.
                        if (_startID[0] + SessionModule.MAX < ids[1] && (rximMessages == null || rximMessages.isEmpty())) {
                          _startID[0] += SessionModule.MAX;
                          //如果后台已经没有数据，继续拉取消息
                          sessionModule.syncMessages2(finalConversationID, _startID[0], ids[1] + 1, this);
                          return;
                        } else if (rximMessages == null || rximMessages.isEmpty() || rximMessages.size() < SessionModule.MAX) {
                          //解锁同步操作
                          RXIMOptions2.isSyncLocked = false;
                          if (rximMessages.size() < SessionModule.MAX) {
                            addMsgToCacheMap(sender, rximMessages);
                          }
                          //对缓存消息列表按 inboxID 排序
                          Collections.sort(getCacheMessageList(sender),
                              new Comparator<RXIMMessage>() {
                                @Override
                                public int compare(RXIMMessage o1, RXIMMessage o2) {
                                  return Long.compare(o1.getInboxID(), o2.getInboxID());
                                }
                              });
                          List<RXIMMessage> totalMessageList = getReceiveMessageList(sender);
                          if (null != totalMessageList) {
                            getCacheMessageList(sender).addAll(totalMessageList);
                          }
                          Collections.sort(getCacheMessageList(sender),
                              new Comparator<RXIMMessage>() {
                                @Override
                                public int compare(RXIMMessage o1, RXIMMessage o2) {
                                  return Long.compare(o1.getInboxID(), o2.getInboxID());
                                }
                              });

                          // The merged list goes through removeDuplicates with a
                          // MessageExpireFilter. Each message returned is reported and stored
                          // through saveSingleMessageWhenNotFound.
                          final List<RXIMMessage> rximMessageList = AllMessagesComposer
                              .removeDuplicates(getCacheMessageList(sender), new MessageExpireFilter());
                          for (RXIMMessage message : rximMessageList) {
                            if (conversationObserver != null) {
                              conversationObserver.onReceive(message.getSessionType(), message);
                            }
                            RXDBQuickGuide.getInstance(context)
                                .saveSingleMessageWhenNotFound(message, RXIMMessage.MESSAGE_TRANSFORM_STATE_COMPLETE);
                          }
                          // Held raw messages are replayed only after the history is stored. This
                          // means revokes, reads, deletes and other system effects act on rows
                          // that already exist, and ordinary messages get forwarded for acking.
                          List<ReceiveWaitMessageAndParams> chatMessage2Params =
                              getReceiveWaitMessageList(sender);
                          if (chatMessage2Params != null && !chatMessage2Params.isEmpty()) {
                            for (ReceiveWaitMessageAndParams waitMessageAndParams : chatMessage2Params) {
                              ServerClientControl.ChatMessage2 chatMessage2 =
                                  waitMessageAndParams.getChatMessage();
                              checkMessageProgress(context, waitMessageAndParams.getParams(),
                                  chatMessage2);
                            }
                          }
                          // Only this sender's entries are dropped, so parked messages for other
                          // senders stay in place.
                          mReceiveWaitMessageMap.remove(sender);
                          mCacheMessageMap.remove(sender);
                          mReceiveMessageMap.remove(sender);
                          return;
                        }
                        // A full page means more may remain, so the page is cached and syncing
                        // continues.
                        if (rximMessages != null && !rximMessages.isEmpty()
                            && rximMessages.size() >= SessionModule.MAX) {
                          addMsgToCacheMap(sender, rximMessages);
                          if (rximMessages.size() >= SessionModule.MAX) {
                            List<RXIMMessage> cacheMessageList = mCacheMessageMap.get(sender);
                            Collections.sort(cacheMessageList,
                                new Comparator<RXIMMessage>() {
                                  @Override public int compare(RXIMMessage o1, RXIMMessage o2) {
                                    return Long.compare(o1.getInboxID(), o2.getInboxID());
                                  }
                                });
                            //从缓存中最大的 inboxID 继续同步到目标 inboxID
                            long[] range = {
                                cacheMessageList.get(cacheMessageList.size() - 1).getInboxID(),
                                _endID[0] };
                            Arrays.sort(range);
                            if (range[1] - range[0] >= 0) {
                              sessionModule.syncMessages2(finalConversationID, range[0],
                                  range[1] + 1, this);
                            }
                          } else {
                            //解锁同步操作
                            RXIMOptions2.isSyncLocked = false;
                          }
                        }
                      }
                    }
                  });
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The first message is stored as an immutable one-element list. Every later add copies the
   * current list into a new ArrayList, appends to it and replaces the entry, so no stored list is
   * ever changed in place.
   */
  public void addMsgToReceiveMap(String sender, RXIMMessage message) {
    if (mReceiveMessageMap.containsKey(sender)) {
      List<RXIMMessage> messages = mReceiveMessageMap.get(sender);
      List<RXIMMessage> tempList = new ArrayList<>();
      if (messages != null) {
        tempList.addAll(messages);
      }
      tempList.add(message);
      mReceiveMessageMap.put(sender, tempList);
    } else {
      mReceiveMessageMap.put(sender, Collections.singletonList(message));
    }
  }

  /**
   * Duplicates are rejected by inboxID: if a held entry for this sender already has the same
   * inboxID, the new one is dropped.
   */
  public void addMsgToReceiveWaitMap(String sender, ReceiveWaitMessageAndParams waitParams) {
    if (mReceiveWaitMessageMap.containsKey(sender)) {
      List<ReceiveWaitMessageAndParams> waitMessageAndParams = mReceiveWaitMessageMap.get(sender);
      if (waitMessageAndParams != null) {
        List<ReceiveWaitMessageAndParams> tempList = new ArrayList<>(waitMessageAndParams);
        for (ReceiveWaitMessageAndParams firstItem : waitMessageAndParams) {
          if (waitParams.getChatMessage().getInboxID() == firstItem.getChatMessage().getInboxID()) {
            //如果任务队列里面已经有相同 inboxID 的数据了就不再重复添加进去
            return;
          }

        }
        tempList.add(waitParams);
        // In a LinkedHashMap, removing a key before putting it moves that sender to the end of
        // insertion order; a plain put would keep its old position.
        mReceiveWaitMessageMap.remove(sender);
        mReceiveWaitMessageMap.put(sender, tempList);
      } else {
        mReceiveWaitMessageMap.put(sender, Collections.singletonList(waitParams));
      }
    } else {
      mReceiveWaitMessageMap.put(sender, Collections.singletonList(waitParams));
    }
  }

  /**
   * If the key is present but mapped to null, the new messages are not stored.
   */
  public void addMsgToCacheMap(String sender, List<RXIMMessage> messages) {
    if (mCacheMessageMap.containsKey(sender)) {
      List<RXIMMessage> messageList = mCacheMessageMap.get(sender);
      if (messageList != null) {
        messageList.addAll(messages);
        mCacheMessageMap.put(sender, messageList);
      }
    } else {
      mCacheMessageMap.put(sender, messages);
    }
  }

  private List<ReceiveWaitMessageAndParams> getReceiveWaitMessageList(String sender) {
    return mReceiveWaitMessageMap.get(sender);
  }

  /**
   * Returns the stored list itself, or null when nothing has been parked for that sender.
   */
  public static List<RXIMMessage> getReceiveMessageList(String sender) {
    return mReceiveMessageMap.get(sender);
  }

  /**
   * Clears only the static receive map. The cache map and the per-instance wait map stay as they
   * are.
   */
  public static void clearReceive() {
    clearAll(mReceiveMessageMap);
  }

  public static void clearCache() {
    clearAll(mCacheMessageMap);
  }

  private List<RXIMMessage> getCacheMessageList(String sender) {
    return mCacheMessageMap.get(sender);
  }

  /**
   * Empties whichever map is passed in, for every key.
   */
  public static void clearAll(Map<String, ?> map) {
    map.clear();
  }

  /**
   * Dispatches on the message type. Revoke, read, urgent, snapchat, delete, update, conversation
   * delete and tip messages only change local rows. Custom messages either change members or are
   * saved and forwarded. Any other non-channel message is saved, forwarded and gets its session
   * inserted. Only the forwarding branches pass params to the next strategy; other channel
   * messages are left untouched.
   */
  private void checkMessageProgress(Context context, Map<String, Object> params,
      ServerClientControl.ChatMessage2 message2) {
    String msgID = message2.getMsgID();
    ConversationType conversationType =
        ConversationType.exchangeConversation(message2.getConvType());
    if (message2.getType() == ServerClientControl.MessageType2.SysMsgRevoke) {
      RXDBQuickGuide.getInstance(context).updateMessageStateByMsgID(msgID, RXIMMessage.MESSAGE_STATE_HAS_REVOKE);
    } else if (message2.getType() == ServerClientControl.MessageType2.SysMsgRead) {
      // For single and custom single chats the unread count drops to 0. For a group, the sender is
      // added to the read list, and other conversation types are ignored.
      if (conversationType == ConversationType.SINGLE || conversationType
          == ConversationType.CUSTOM_SINGLE) {
        RXDBQuickGuide.getInstance(context).updateMessageUnReadNum(message2.getMsgID(), 0);
      } else if (conversationType == ConversationType.GROUP) {
        RXDBQuickGuide.getInstance(context).updateReadList(message2.getMsgID(),
            Collections.singletonList(message2.getSender()));
      }
    } else if (message2.getType() == ServerClientControl.MessageType2.SysMsgUrgent) {
      RXDBQuickGuide.getInstance(context).updateMessageUrgent(msgID, true, message2.getMilliTS(),
          gson.toJson(message2.getReceiversList()));
    } else if (message2.getType() == ServerClientControl.MessageType2.SysMsgSnapchat) {
      RXDBQuickGuide.getInstance(context).updateMessageStateByMsgID(msgID, RXIMMessage.MESSAGE_STATE_HAS_SNAP_CHAT);
    } else if (message2.getType() == ServerClientControl.MessageType2.SysMsgDelete) {
      RXDBQuickGuide.getInstance(context).deleteMessage(msgID);
    } else if (message2.getType() == ServerClientControl.MessageType2.SysMsgUpdate) {
      RXIMMessage imMessage = RXDBQuickGuide.getInstance(context).queryMessageByMessageID(msgID);
      if (imMessage != null) {
        // putAll on the stored maps means keys carried by the update overwrite the stored values,
        // while keys absent from the update are kept.
        Map<String, String> ims_ext = JsonUtils.jsonToMap(imMessage.getIms_ext());
        Map<String, String> ext = JsonUtils.jsonToMap(imMessage.getExt());
        ims_ext.putAll(message2.getIMSExtMap());
        ext.putAll(message2.getExtMap());
        RXDBQuickGuide.getInstance(context)
            .updateMessageExt(msgID, gson.toJson(ext), gson.toJson(ims_ext));
      }
    } else if (message2.getType() == ServerClientControl.MessageType2.SysConvDelete) {
      //如果是删除的会话消息，那么需要同步删除会话以及会话下的所有消息
      RXDBQuickGuide.getInstance(context).deleteLocalConversation(message2.getConversationID());
      RXDBQuickGuide.getInstance(context).deleteAllMessagesInSession(message2.getConversationID());
    } else if (message2.getType() == ServerClientControl.MessageType2.Tips) {
      //系统通知消息，群成员变化监听
      String sessionID = message2.getConversationID();
      String content = message2.getContent();
      TipMessageEntity tipMessageEntity = gson.fromJson(content, TipMessageEntity.class);
      // Only tip type 1 is acted on: each user id listed in it is removed from that session's
      // members.
      if (tipMessageEntity.getType() == 1) {
        List<String> userids = tipMessageEntity.getUserids();
        if (userids != null && !userids.isEmpty()) {
          for (String userID : userids) {
            updateSessionMembers(context, sessionID, userID, false);
          }
        }
      }
    } else if (message2.getType() == ServerClientControl.MessageType2.CPCustom) {
      int subType = message2.getSubType();
      String sender = message2.getSender();
      String sessionID = message2.getConversationID();
      // Leave and join subtypes change the sender's membership. Any other subtype is saved raw and
      // forwarded.
      if (subType == SysSubtype.SYS_LEAVE_CONVERSATION.getValue()) {
        updateSessionMembers(context, sessionID, sender, false);
      } else if (subType == SysSubtype.SYS_JOIN_CONVERSATION.getValue()) {
        updateSessionMembers(context, sessionID, sender, true);
      } else {
        RXDBQuickGuide.getInstance(context).saveSingleMessageV2(
            message2);
        getNextStrategy().process(params, null);
      }
    } else if (conversationType != ConversationType.CHANNEL) {
      //频道消息不存入数据库
      RXDBQuickGuide.getInstance(context).saveSingleMessageWhenNotFound(message2, RXIMMessage.MESSAGE_TRANSFORM_STATE_COMPLETE);
      getNextStrategy().process(params, null);

      // The session is inserted after the message is saved and forwarded, so the conversation
      // exists locally for its first message.
      sessionModule.insertSession(conversationType,
          message2.getConversationID());

    }
  }

  /**
   * Does nothing when no session row exists for the id. Otherwise it edits the member list and
   * writes the whole list back as JSON.
   */
  private void updateSessionMembers(Context context, String sessionID, String userID,
      boolean isInsert) {
    RXSessionEntity session = RXDBQuickGuide.getInstance(context).querySessionBySID(sessionID);
    if (session != null) {
      List<ConversationInfoResponseEntity.Members> members = session.getMembers();
      if (members == null) {
        members = new ArrayList<>();
      }
      if (isInsert) {
        ConversationInfoResponseEntity.Members member =
            new ConversationInfoResponseEntity.Members();
        member.setUser_id(userID);
        members.add(member);
      } else {
        // The loop runs over a copy so that removing from members does not break iteration. Every
        // entry with a matching id is removed, not just the first one.
        List<ConversationInfoResponseEntity.Members> tempList = new ArrayList<>(members);
        for (ConversationInfoResponseEntity.Members member : tempList) {
          if (TextUtils.equals(member.getUser_id(), userID)) {
            members.remove(member);
          }
        }
      }
      RXDBQuickGuide.getInstance(context).updateSessionMembers(sessionID, gson.toJson(members));
    }
  }
}
