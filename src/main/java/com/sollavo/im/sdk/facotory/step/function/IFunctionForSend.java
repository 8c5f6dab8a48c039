package com.sollavo.im.sdk.facotory.step.function;

import com.sollavo.im.sdk.components.trans.IRXProcessObserver;
import com.sollavo.im.sdk.components.trans.IRXSendingAttachmentObserver;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.message.FileMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.PicMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.ReplyReferenceMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.TipMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.VideoMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.VoiceMessageEntity;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;

import java.util.List;
import java.util.Map;

/**
 * 用于定义私聊与群聊的发送行为
 */
public interface IFunctionForSend {

    /***
     * 绑定发送状态事件
     * @param message 消息实体
     * @param observer 监听者
     */
    void bindObserverAction(RXIMMessage message, IRXSendingObserver<RXIMMessage> observer);

    /***
     * 发送已读消息事件的发送
     * 依赖舞台:
     * Android手机(P端)收到消息->Android手机(P端)发送已读消息
     * Web端(H端)发送消息->Android Pad端(H端)收到消息->Android Pad端(H端)发送已读消息
     * @param message 消息实体
     * @param observer {@link IRXProcessObserver}
     */
    void sendMessageForRead(RXIMMessage message, IRXProcessObserver<RXIMMessage> observer);

    /***
     * 发送撤回事件的发送
     * @param message 指定需要撤回的消息实体
     * @param observer {@link IRXProcessObserver}
     */
    void revokeMessage(RXIMMessage message, IRXProcessObserver<RXIMMessage> observer);

    /***
     * 发送底层消息类
     * 依赖舞台:
     * 1.fileKey的获取，需要通过upload接口(OSS Action回调方197端口)，上传文件获取。
     * 2.业务层使用的图片、语音、视频等多媒体消息，需要调用上述对应方法获取到对应的消息实体，再调用本方法
     * @param message 消息实体
     * @param observer 发送观察者
     */
    void sendMessage(RXIMMessage message, IRXSendingObserver<RXIMMessage> observer);

    /***
     * 文本消息发送
     * @param friendId 好友ID
     * @param text 文本内容
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param mentionIds 需要@的id列表，传null为不@任何人
     * @param observer {@link IRXSendingObserver}
     */
    void sendMessageForText(String friendId, String text, String openId,
                            int conversationId, ConversationType conversationType,
                            List<String> mentionIds,
                            IRXSendingObserver<RXIMMessage> observer);

    /***
     * 组装引用文本消息
     * @param friendId 好友ID
     * @param replyMessage 需要引用消息的消息实体
     * @param replyContent 当前消息需要回复的内容
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param mentionIds 需要@的id列表，传null为不@任何人
     * @param observer {@link IRXSendingObserver}
     */
    void sendMessageForReply(String friendId, String replyContent, RXIMMessage replyMessage,
                             String openId, int conversationId, ConversationType conversationType,
                             List<String> mentionIds,
                             IRXSendingObserver<RXIMMessage> observer);

    /***
     * 组装引用文本消息
     * @param friendId 好友ID
     * @param replyMessage 需要引用消息的消息实体
     * @param reply 内部参数已设置的Reply实体
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param mentionIds 需要@的id列表，传null为不@任何人
     * @param observer {@link IRXSendingObserver}
     */
    void sendMessageForReply(String friendId, ReplyReferenceMessageEntity.Reply reply, RXIMMessage replyMessage,
                             String openId, int conversationId, ConversationType conversationType,
                             List<String> mentionIds,
                             IRXSendingObserver<RXIMMessage> observer);

    /***
     * 组装普通消息
     * @param friendId 好友ID
     * @param message 需要转发的消息实体
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param observer {@link IRXSendingObserver}
     */
    void sendMessageForForward(String friendId, RXIMMessage message, String openId,
                               int conversationId,
                               IRXSendingObserver<RXIMMessage> observer);

    /***
     * 组装合并消息
     * @param friendId 好友ID
     * @param title 合并消息标题
     * @param combineMessage 合并消息的文本内容
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param observer {@link IRXSendingObserver}
     */
    void sendMessageForForwardCombine(String friendId, String title, List<RXIMMessage> combineMessage,
                                      String openId, int conversationId,
                                      IRXSendingObserver<RXIMMessage> observer);

    /***
     * 组装紧急消息
     * @param message 消息实体
     * @param mentionIds 需要@的id列表，传null为不@任何人
     * @param observer {@link IRXSendingObserver}
     */
    void sendMessageForUrgent(RXIMMessage message,
                              List<String> mentionIds,
                              IRXSendingObserver<RXIMMessage> observer);

    /***
     * 组装提示消息
     * @param friendId 好友ID，或者群ID
     * @param tipEntity 需要发送的提示消息实体
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param observer {@link IRXSendingObserver}
     */
    void sendMessageForTip(String friendId, TipMessageEntity tipEntity, String openId,
                           int conversationId, ConversationType conversationType,
                           IRXSendingObserver<RXIMMessage> observer);

    /***
     * 组装提示消息
     * @param friendId 好友ID，或者群ID
     * @param tipContent 提示的文本内容
     * @param tipAction 提示动作行为  TipType里定义的动作
     * @param actionIds 动作相关的ID，如将xxx添加/踢出群聊，此处为xxx的Id  || 绑定卡片时，需传入card的ID，即customAttrs中的id
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     */
    void sendMessageForTip(String friendId, String tipContent, int tipAction, List<String> actionIds,
                           String openId, int conversationId, ConversationType conversationType,
                           IRXSendingObserver<RXIMMessage> observer);

    /***
     * 组装图片消息
     * @param friendId 好友ID，或者群ID
     * @param picEntity 已经设置完路径与附加拓展信息的图片实体
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param mentionIds 需要@的id列表，传null为不@任何人
     */
    void sendMessageForPic(String friendId, PicMessageEntity picEntity, String openId,
                           int conversationId, ConversationType conversationType,
                           List<String> mentionIds,
                           IRXSendingAttachmentObserver<RXIMMessage> observer);

    /***
     * 组装图片消息
     * @param friendId 好友ID，或者群ID
     * @param originImgPath 原图片文件的路径
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param mentionIds 需要@的id列表，传null为不@任何人
     */
    void sendMessageForPic(String friendId, String originImgPath, String openId,
                           int conversationId,
                           ConversationType conversationType,
                           List<String> mentionIds,
                           IRXSendingAttachmentObserver<RXIMMessage> observer);

    /***
     * 发送表情
     * @param friendId 好友ID，或者群ID
     * @param label 标签名
     * @param labelId 标签ID
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param mentionIds 需要@的id列表，传null为不@任何人
     * @param observer {@link IRXSendingObserver}
     */
    void sendMessageForEmotion(String friendId, String label, String labelId, String openId,
                               int conversationId, ConversationType conversationType,
                               List<String> mentionIds,
                               IRXSendingObserver<RXIMMessage> observer);

    /***
     * 语音消息
     * @param friendId 好友ID
     * @param voiceEntity 语音实体
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param mentionIds 需要@的id列表，传null为不@任何人
     */
    void sendMessageForAudio(String friendId, VoiceMessageEntity voiceEntity,
                             String openId, int conversationId, ConversationType conversationType,
                             List<String> mentionIds,
                             IRXSendingAttachmentObserver<RXIMMessage> observer);

    /***
     * 语音消息
     * @param friendId 好友ID
     * @param audioPath 音频文件路径
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param mentionIds 需要@的id列表，传null为不@任何人
     */
    void sendMessageForAudio(String friendId, String audioPath, String openId,
                             int conversationId, ConversationType conversationType,
                             List<String> mentionIds,
                             IRXSendingAttachmentObserver<RXIMMessage> observer);

    /***
     * 视频消息，可以加密后发送
     * @param friendId 好友ID
     * @param videoEntity 视频实体
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param encrypted 本次发送是否需要加密
     * @param mentionIds 需要@的id列表，传null为不@任何人
     */
    void sendMessageForVideo(String friendId, VideoMessageEntity videoEntity,
                             String openId, int conversationId, ConversationType conversationType, boolean encrypted,
                             List<String> mentionIds,
                             IRXSendingAttachmentObserver<RXIMMessage> observer);

    /***
     * 视频消息，可以加密后发送
     * @param friendId 好友ID
     * @param videoPath 视频文件路径
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param encrypted 本次发送是否需要加密
     * @param mentionIds 需要@的id列表，传null为不@任何人
     */
    void sendMessageForVideo(String friendId, String videoPath, String openId,
                             int conversationId, ConversationType conversationType, boolean encrypted,
                             List<String> mentionIds,
                             IRXSendingAttachmentObserver<RXIMMessage> observer);

    /***
     * 文件消息，可以加密后发送
     * @param friendId 好友ID
     * @param fileEntity 文件实体
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param encrypted 本次发送是否需要加密
     * @param mentionIds 需要@的id列表，传null为不@任何人
     */
    void sendMessageForFile(String friendId, FileMessageEntity fileEntity,
                            String openId, int conversationId, ConversationType conversationType, boolean encrypted,
                            List<String> mentionIds,
                            IRXSendingAttachmentObserver<RXIMMessage> observer);

    /***
     * 文件消息，可以加密后发送
     * @param friendId 好友ID
     * @param filePath 文件路径
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param encrypted 本次发送是否需要加密
     * @param mentionIds 需要@的id列表，传null为不@任何人
     */
    void sendMessageForFile(String friendId, String filePath, String openId,
                            int conversationId, ConversationType conversationType, boolean encrypted,
                            List<String> mentionIds,
                            IRXSendingAttachmentObserver<RXIMMessage> observer);

    /***
     * 位置消息
     * @param friendId 好友ID
     * @param address 地址
     * @param title 位置标题
     * @param imagePath 图片快照网路地址
     * @param latitude 纬度
     * @param longitude 经度
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param mentionIds 需要@的id列表，传null为不@任何人
     */
    void sendMessageForLocation(String friendId, String title, String address, String imagePath,
                                double latitude, double longitude, String openId,
                                int conversationId, ConversationType conversationType,
                                List<String> mentionIds,
                                IRXSendingAttachmentObserver<RXIMMessage> observer);

    /***
     * 提示消息,自定义消息类型
     * @param friendId 好友ID
     * @param customType 自定义消息子类型
     * @param extra 自定义消息子类型额外字段信息
     * @param openId 发送者ID（必须是自己）
     * @param conversationId 会话ID
     * @param conversationType 会话类型
     * @param mentionIds 需要@的id列表，传null为不@任何人
     * @param observer {@link IRXSendingObserver}
     */
    void sendMessageForCustom(String friendId, int customType, Map<String, String> extra,
                              String openId, int conversationId,
                              ConversationType conversationType,
                              List<String> mentionIds,
                              IRXSendingObserver<RXIMMessage> observer);
}
