/*
 * Builds outgoing instant messages of each content type and passes each one to the shared
 * ConversationModule. Every public send method fills in the sender open ID, the receiver, the
 * session type, the option, the media type (stored as ext) and the typed content. It then calls
 * bindObserverAction, which adds product, channel and cp fields, installs the observer on the
 * module and calls doAction. Attachment methods (picture, audio, video, file, location) first
 * upload their local files through AliQuickStrategy and report start, progress and errors to the
 * attachment observer; only after the upload completes do they swap local paths for remote URLs
 * and send. Revoke, read and urgent reuse an existing message, wrap the caller's observer, and
 * update the local database when the send completes.
 */
package com.sollavo.im.sdk.facotory.step.function;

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
import com.sollavo.im.sdk.components.trans.entity.message.PicMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.ReplyReferenceMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.TipMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.VideoMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.VoiceMessageEntity;
import com.sollavo.im.sdk.components.trans.handler.connect.AbsTransStrategy;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;
import com.sollavo.im.sdk.facotory.step.ConversationModule;
import com.sollavo.im.sdk.utils.LG;
import com.sollavo.im.sdk.utils.file.AliQuickStrategy;
import com.sollavo.im.sdk.utils.file.AudioUtils;
import com.sollavo.im.sdk.utils.file.FileUtils;
import com.sollavo.im.sdk.utils.file.ImageUtils;
import com.sollavo.im.sdk.utils.file.VideoUtils;
import com.sollavo.im.sdk.utils.local.MessageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 发送的模块、处理有关发送消息的逻辑
 */
public class FunctionForSend implements IFunctionForSend {
    /**
     * The one module shared by every method here; every send path ends by setting its observer and
     * then calling doAction on it, so each send replaces the observer the previous send installed.
     */
    private ConversationModule conversationModule;

    public FunctionForSend(ConversationModule conversationModule) {
        this.conversationModule = conversationModule;
    }

    /**
     * Sends an already-built message as it is; apart from the product, channel and cp fields that
     * bindObserverAction adds, the caller must have filled in sender, receiver, type, session type
     * and content.
     */
    @Override
    public void sendMessage(RXIMMessage message, IRXSendingObserver<RXIMMessage> observer) {
        bindObserverAction(message, observer);
    }

    /**
     * For single chats the receivers list is forced to null whatever multiIDs holds; for other
     * session types the caller's multiIDs list is attached unchanged, so group senders must supply
     * it.
     */
    @Override
    public void sendMessageForText(String toID, String text, String mediaType, int option, ConversationType sessionType, List<String> multiIDs, IRXSendingObserver<RXIMMessage> observer) {
        RXIMMessage message = new RXIMMessage();
        message.setFromId(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID());
        message.setToId(toID);

        //设置消息的数据内容
        message.setContent(MessageUtils.textMessage(text));
        message.setExt(mediaType);
        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        message.setMsgType(MessageTypeInventory2.TEXT);//设置消息的消息类型，比如说是文本的
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的

        message.setOption(option);

        bindObserverAction(message, observer);
    }

    /**
     * Builds a FACE message whose content comes from MessageUtils.emotionMessage, with faceID
     * passed in two argument positions, then sends it through the same path as text.
     */
    @Override
    public void sendMessageForEmotion(String toID, String faceName, String faceID, String mediaType, int option, ConversationType sessionType, List<String> multiIDs, IRXSendingObserver<RXIMMessage> observer) {
        RXIMMessage message = new RXIMMessage();
        message.setFromId(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID());
        message.setToId(toID);

        //设置消息的数据内容
        message.setContent(MessageUtils.emotionMessage(faceID, faceName, faceID, "", 0L));
        message.setExt(mediaType);
        message.setMsgType(MessageTypeInventory2.FACE);//设置消息的消息类型，比如说是文本的
        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的

        message.setOption(option);

        bindObserverAction(message, observer);
    }

    /**
     * Builds a REPLY message whose content combines the reply payload with the referenced message,
     * so the receiver gets both the new text and what it quotes; sender, receivers and session
     * type are filled the same way as for text.
     */
    @Override
    public void sendMessageForReply(String toID, ReplyReferenceMessageEntity.Reply reply, RXIMMessage rximMessage, String mediaType, int option, ConversationType sessionType, List<String> multiIDs, IRXSendingObserver<RXIMMessage> observer) {
        RXIMMessage message = new RXIMMessage();
        message.setFromId(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID());
        message.setToId(toID);

        //设置消息的数据内容
        message.setExt(mediaType);
        message.setContent(MessageUtils.replyMessage(reply, rximMessage));//当前消息内容
        message.setMsgType(MessageTypeInventory2.REPLY);//设置消息的消息类型，比如说是文本的
        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的

        message.setOption(option);

        bindObserverAction(message, observer);
    }

    /**
     * Every send path, including the upload callbacks, ends here, so the extra fields are stamped
     * on each outgoing message at the moment it is handed to the module.
     */
    @Override
    public void bindObserverAction(RXIMMessage message, IRXSendingObserver<RXIMMessage> observer) {
        //加入额外的字段
        message = addExtraProperties(message);
        // The observer has to be installed before doAction, because doAction gets no observer
        // argument and reports progress and results through the module's current observer.
        conversationModule.setObserver(observer);
        conversationModule.doAction(message, null);
    }

    /**
     * Convenience overload: it wraps a plain string as a TEXT reply and delegates to the
     * Reply-entity overload above.
     */
    @Override
    public void sendMessageForReply(String toID, String replayMsg, RXIMMessage rximMessage, String mediaType, int option, ConversationType sessionType, List<String> multiIDs, IRXSendingObserver<RXIMMessage> observer) {
        ReplyReferenceMessageEntity.Reply reply = new ReplyReferenceMessageEntity.Reply();
        reply.setContent(MessageUtils.textMessage(replayMsg));//需要回复的信息
        // The reply body's type is stored as the numeric code of TEXT, not as the enum, and it
        // must agree with the textMessage content set just above.
        reply.setType(MessageTypeInventory2.TEXT.getTypeNumber());
        sendMessageForReply(toID, reply, rximMessage, mediaType, option, sessionType, multiIDs, observer);
    }

    /**
     * Sends a picture that the caller has already described, with local original and thumbnail
     * paths plus their metadata. Both files are uploaded, and the message is sent only from the
     * upload's onComplete callback.
     */
    @Override
    public void sendMessageForPic(String toID, PicMessageEntity picMessageEntity, String mediaType, int option, ConversationType sessionType, List<String> multiIDs, IRXSendingAttachmentObserver<RXIMMessage> observer) {
        // A null entity fails at once with a null message passed to onUploadErrorOccur, so the
        // caller can tell a rejected request from an upload that failed after it began.
        if (picMessageEntity == null) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "缺少必要的文件参数", null, null);
            }
            LG.e("缺少必要的文件参数");
            return;
        }

        String originalImgPath = picMessageEntity.getOriginal_url();//原图
        String thumbImgPath = picMessageEntity.getThumbnail_url();//缩略图
        String blurredData = picMessageEntity.getBlurred_data();//模糊data
        String imageFormat = picMessageEntity.getFile_type();//图片格式
        int imageWidth = picMessageEntity.getWidth();//图片宽
        int imageHeight = picMessageEntity.getHeight();//图片高
        long originalFileSize = picMessageEntity.getSize();//图片大小
        int orientation = picMessageEntity.getOrientation();//图片方向

        // Both files must exist on disk and the entity must name a file type; if any check fails,
        // the method reports and returns before creating a message or starting an upload.
        if (!FileUtils.isExist(originalImgPath) || !FileUtils.isExist(thumbImgPath) || TextUtils.isEmpty(imageFormat)) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "缺少必要的文件路径", null, null);
            }
            LG.e("缺少必要的文件路径");
            return;
        }

        RXIMMessage message = new RXIMMessage();
        String fromID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID();
        message.setFromId(fromID);
        message.setToId(toID);
        message.setExt(mediaType);
        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        message.setMsgType(MessageTypeInventory2.PIC);//设置消息的消息类型，比如说是文本的
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的
        message.setOption(option);

        // The local ID is set before onUploadStart so the start, progress, complete and error
        // callbacks all carry a message with the same local ID, which lets a UI match them to one
        // bubble.
        String msgID = AbsTransStrategy.createUUID();
        message.setLocalId(msgID);

        //设置消息内容，这里缩略图的路径是需要上传之后再获得的
        String imgFormat = FileUtils.getSuffixFromPath(originalImgPath);//原图的图片格式
        // The first content holds local paths and the blurred preview, so onUploadStart can show
        // the picture right away; the upload callback replaces this content with remote URLs.
        message.setContent(MessageUtils.picMessage(originalImgPath, thumbImgPath, blurredData, imgFormat, orientation, originalFileSize, new int[]{imageWidth, imageHeight}));
        if (observer != null) {
            observer.onUploadStart(message);
        }
        AliQuickStrategy aliQuickStrategy = new AliQuickStrategy();
        AliQuickStrategy.UploadFileInfo originalPicUpdateInfo;
        AliQuickStrategy.UploadFileInfo thumbPicUpdateInfo;

        // Both object keys are built from the sender ID, the "image" category and the local path,
        // so the thumbnail and the original get separate keys.
        String originalImageKey = aliQuickStrategy.generateObjectKey(fromID, "image", originalImgPath);//原图key
        String thumbImageKey = aliQuickStrategy.generateObjectKey(fromID, "image", thumbImgPath);//缩略图key
        File thumbImageFile = new File(thumbImgPath);//缩略图文件

        // The thumbnail's size is read from disk with File.length(), while the original's size is
        // taken from the entity as given.
        thumbPicUpdateInfo = new AliQuickStrategy.UploadFileInfo(thumbImageKey, thumbImgPath, thumbImageFile.length());
        originalPicUpdateInfo = new AliQuickStrategy.UploadFileInfo(originalImageKey, originalImgPath, originalFileSize);

        // The order matters: onComplete reads index 0 as the thumbnail and index 1 as the
        // original, so the list must keep the thumbnail first.
        List<AliQuickStrategy.UploadFileInfo> uploadFileInfoList = new ArrayList<>();
        uploadFileInfoList.add(thumbPicUpdateInfo);
        uploadFileInfoList.add(originalPicUpdateInfo);

        aliQuickStrategy.upload(uploadFileInfoList, new ArrayList<>(), new AliQuickStrategy.OSSUploadSyncListener<List<AliQuickStrategy.UploadFileInfo>>() {
            @Override
            public void onProgress(String fileKey, long currentSize, long allSize) {
                if (observer != null) {
                    observer.onUploadProgress(fileKey, currentSize);
                }
            }

            @Override
            public void onComplete(List<AliQuickStrategy.UploadFileInfo> data) {
                AliQuickStrategy.UploadFileInfo thumbInfo = data.get(0);
                AliQuickStrategy.UploadFileInfo originInfo = data.get(1);

                //原图大小，原图路径，缩略图路径
                long originalSize = originInfo.size;
                String imageOriginalPath = originInfo.remoteUrl;
                String imageThumbPath = thumbInfo.remoteUrl;
                // The final content keeps the width, height and orientation from the entity, takes
                // the original's size from the upload result, and sends an empty blurred-data
                // field.
                message.setContent(MessageUtils.picMessage(imageOriginalPath, imageThumbPath, "", imageFormat, orientation, originalSize, new int[]{imageWidth, imageHeight}));
                if (observer != null) {
                    observer.onUploadComplete(message);
                }
                // The attachment observer is also passed on as the sending observer, so the same
                // object gets the upload callbacks first and then the send callbacks for this
                // message.
                bindObserverAction(message, observer);
            }

            @Override
            public void onErrorOccur(String fileKey, String code, String errorMsg) {
                if (observer != null) {
                    message.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_ERROR);
                    observer.onUploadErrorOccur(message, fileKey, code, errorMsg);
                }
            }
        });
    }

    /**
     * Sends a picture from a single local path. A thumbnail is generated and stored under the
     * configured photo path, dimensions and orientation are read from the file, then both files
     * are uploaded before sending.
     */
    @Override
    public void sendMessageForPic(String toID, String path, String mediaType, int option, ConversationType sessionType, List<String> multiIDs, IRXSendingAttachmentObserver<RXIMMessage> observer) {
        if (TextUtils.isEmpty(path)) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "缺少必要的文件参数", null, null);
            }
            LG.e("缺少必要的文件参数");
            return;
        }

        RXIMMessage message = new RXIMMessage();
        String fromID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID();
        //获取缩略图的路径先
        String thumbImgPath = ImageUtils.getImageThumbAndStore(path, RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getPhotoPath());
        LG.e(thumbImgPath + " 《是否存在》" + (thumbImgPath != null && new File(thumbImgPath).exists()));
        // If no thumbnail can be produced, the method reports the failure and returns before any
        // message is shown as started; this early exit does not log through LG.
        if (thumbImgPath == null) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "获取图片缩略图失败", null, null);
            }
            return;
        }
        // whArray holds {width, height} read from the original, and compareOrientation gets those
        // two values in that order; the same array is reused for both the local and the remote
        // content.
        int[] whArray = ImageUtils.getImageSize(path);
        int orientation = ImageUtils.compareOrientation(whArray[0], whArray[1]);
        long thumbImageSize = FileUtils.getFileSize(thumbImgPath);
        long originImageSize = FileUtils.getFileSize(path);

        AliQuickStrategy aliQuickStrategy = new AliQuickStrategy();
        String originImgKey = aliQuickStrategy.generateObjectKey(fromID, "image", path);
        String thumbImgKey = aliQuickStrategy.generateObjectKey(fromID, "image", thumbImgPath);

        //设置message
        message.setFromId(fromID);
        message.setToId(toID);
        message.setExt(mediaType);
        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        message.setMsgType(MessageTypeInventory2.PIC);//设置消息的消息类型，比如说是文本的
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的

        message.setOption(option);

        String msgID = AbsTransStrategy.createUUID();
        message.setLocalId(msgID);

        //设置消息内容，这里缩略图的路径是需要上传之后再获得的
        String imgFormat = FileUtils.getSuffixFromPath(path);//原图的图片格式
        // The local content has an empty blurred field because this overload never computes one;
        // the format is the suffix taken from the original's path.
        message.setContent(MessageUtils.picMessage(path, thumbImgPath, "", imgFormat, orientation, originImageSize, whArray));
        if (observer != null) {
            observer.onUploadStart(message);
        }
        AliQuickStrategy.UploadFileInfo originalPicUpdateInfo = new AliQuickStrategy.UploadFileInfo(originImgKey, path, originImageSize);
        AliQuickStrategy.UploadFileInfo thumbUpdateInfo = new AliQuickStrategy.UploadFileInfo(thumbImgKey, thumbImgPath, thumbImageSize);

        // The thumbnail goes first and the original second to match the data.get(0) and
        // data.get(1) reads in onComplete below.
        List<AliQuickStrategy.UploadFileInfo> originList = new ArrayList<>();
        originList.add(thumbUpdateInfo);
        originList.add(originalPicUpdateInfo);

        aliQuickStrategy.upload(originList, new ArrayList<>(), new AliQuickStrategy.OSSUploadSyncListener<List<AliQuickStrategy.UploadFileInfo>>() {
            @Override
            public void onProgress(String fileKey, long currentSize, long allSize) {
                if (observer != null) {
                    observer.onUploadProgress(fileKey, currentSize);
                }
            }

            @Override
            public void onComplete(List<AliQuickStrategy.UploadFileInfo> data) {
                AliQuickStrategy.UploadFileInfo thumbInfo = data.get(0);
                AliQuickStrategy.UploadFileInfo originInfo = data.get(1);

                //原图大小，原图路径，缩略图路径
                long imageOriginSize = originInfo.size;
                String imageOriginPath = originInfo.remoteUrl;
                String imageThumbPath = thumbInfo.remoteUrl;
                // Only the paths and the size change from the local content; the original size now
                // comes from the upload result and the format is taken again from the original
                // path's suffix.
                message.setContent(MessageUtils.picMessage(imageOriginPath, imageThumbPath, "", FileUtils.getSuffixFromPath(path), orientation, imageOriginSize, whArray));
                if (observer != null) {
                    observer.onUploadComplete(message);
                }
                bindObserverAction(message, observer);
            }

            @Override
            public void onErrorOccur(String fileKey, String code, String errorMsg) {
                if (observer != null) {
                    message.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_ERROR);
                    observer.onUploadErrorOccur(message, fileKey, code, errorMsg);
                }
            }
        });
    }

    /**
     * Forwards a copy of an existing message by changing the message object it is given, so the
     * caller's object ends up holding the new sender, receiver and session values.
     */
    @Override
    public void sendMessageForForward(String toID, RXIMMessage mergeTargetMessage, String mediaType, int option, final IRXSendingObserver<RXIMMessage> observer) {
        // An empty receiver ends the method with no observer callback at all, so callers that wait
        // for complete will not get one in this case.
        if (TextUtils.isEmpty(toID)) {
            return;
        }
        // The session type is worked out from the receiver ID itself, not passed in, and unlike
        // the other send methods no receivers list is set here.
        ConversationType sessionType = ConversationType.exchangeTypeFromReceiver(toID);
        String openID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID();
        // A forwarded reply is reduced to its own reply text and becomes a plain TEXT message, so
        // the receiver never gets the quoted reference.
        if (mergeTargetMessage.getMsgType() == MessageTypeInventory2.REPLY) {
            ReplyReferenceMessageEntity replyReferenceMessageEntity = (ReplyReferenceMessageEntity) mergeTargetMessage.getContentEntity();
            mergeTargetMessage.setContent(replyReferenceMessageEntity.getReply().getContent());
            mergeTargetMessage.setMsgType(MessageTypeInventory2.TEXT);
        }
        // The message ID is cleared so the forwarded copy is sent as a new message and not tied to
        // the server ID of the source.
        mergeTargetMessage.setMsgId("");
        mergeTargetMessage.setFromId(openID);
        mergeTargetMessage.setToId(toID);
        mergeTargetMessage.setOption(option);
        mergeTargetMessage.setExt(mediaType);
        // For single chats the session ID is the type tag followed by the result of
        // compareIDByDicOrder on the sender and receiver IDs, so it depends only on the pair; for
        // every other type it is the receiver ID.
        mergeTargetMessage.setSessionID(sessionType == ConversationType.SINGLE ? ConversationType.exchangeTag(sessionType) + AbsTransStrategy.compareIDByDicOrder(openID, toID) : toID);

        mergeTargetMessage.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的

        // A wrapper observer is always installed, even when the caller passes null, and it
        // forwards onStart and complete only when the caller's observer exists.
        conversationModule.setObserver(new IRXSendingObserver<RXIMMessage>() {
            @Override
            public void onStart(RXIMMessage message) {
                if (observer != null) {
                    observer.onStart(message);
                }
            }

            @Override
            public void complete(int resultCode, RXIMMessage message) {
                if (observer != null) {
                    observer.complete(resultCode, message);
                }
            }
        });
        conversationModule.doAction(mergeTargetMessage, null);
    }


    /**
     * Bundles several messages into one COMBINE_TRANSMIT message under a title and sends it to one
     * receiver.
     */
    @Override
    public void sendMessageForForwardCombine(String toID, String title, List<RXIMMessage> sendMessages, String mediaType, int option, IRXSendingObserver<RXIMMessage> observer) {
        // An empty title, a null list or an empty list returns silently with no observer callback.
        if (TextUtils.isEmpty(title) || sendMessages == null || sendMessages.isEmpty()) {
            return;
        }
        RXIMMessage message = new RXIMMessage();
        message.setFromId(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID());
        message.setToId(toID);

        //设置消息的数据内容
        message.setContent(MessageUtils.forwardCombineMessage(title, sendMessages));
        message.setExt(mediaType);
        message.setMsgType(MessageTypeInventory2.COMBINE_TRANSMIT);//设置消息的消息类型，比如说是文本的
        // The session type comes from the receiver ID, as in forwarding, and no receivers list is
        // attached.
        message.setSessionType(ConversationType.exchangeTypeFromReceiver(toID));
        message.setOption(option);

        bindObserverAction(message, observer);
    }

    /**
     * Sends a voice clip that the caller has described with its local path, duration and size; the
     * clip is uploaded as one file under the "audio" category.
     */
    @Override
    public void sendMessageForAudio(String toID, VoiceMessageEntity voiceMessageEntity, String mediaType, int option, ConversationType sessionType, List<String> multiIDs, IRXSendingAttachmentObserver<RXIMMessage> observer) {
        if (voiceMessageEntity == null) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "音频配置不可以用", null, null);
            }
            LG.e("音频配置不可以用");
            return;
        }

        RXIMMessage message = new RXIMMessage();
        String fromID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID();

        String audioPath = voiceMessageEntity.getUrl();//音频路径

        int audioDurationMills = voiceMessageEntity.getDuration();//语音时长
        long audioSize = voiceMessageEntity.getSize();//语音大小
        AliQuickStrategy aliQuickStrategy = new AliQuickStrategy();
        // The key is built before the existence check below; if the path turns out to be missing,
        // the key is just dropped when the method returns.
        String audioPathKey = aliQuickStrategy.generateObjectKey(fromID, "audio", audioPath);
        if (!FileUtils.isExist(audioPath)) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "音频路径不可以用", null, null);
            }
            LG.e("音频路径不可以用");
            return;
        }

        //设置message
        message.setFromId(fromID);
        message.setToId(toID);
        message.setExt(mediaType);
        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        // Duration and size are taken from the entity and are kept unchanged in the content built
        // after the upload; only the URL is swapped.
        message.setContent(MessageUtils.audioMessage(audioPath, audioSize, audioDurationMills));
        message.setMsgType(MessageTypeInventory2.AUDIO);//设置消息的消息类型，比如说是文本的
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的
        message.setOption(option);

        String msgID = AbsTransStrategy.createUUID();
        message.setLocalId(msgID);

        // The upload size is the entity's stated size, not a fresh reading from disk.
        AliQuickStrategy.UploadFileInfo audioUploadInfo = new AliQuickStrategy.UploadFileInfo(audioPathKey, audioPath, audioSize);

        if (observer != null) {
            observer.onUploadStart(message);
        }
        List<AliQuickStrategy.UploadFileInfo> originList = new ArrayList<>();
        originList.add(audioUploadInfo);
        aliQuickStrategy.upload(originList, new ArrayList<>(), new AliQuickStrategy.OSSUploadSyncListener<List<AliQuickStrategy.UploadFileInfo>>() {
            @Override
            public void onProgress(String fileKey, long currentSize, long allSize) {
                if (observer != null) {
                    observer.onUploadProgress(fileKey, currentSize);
                }
            }

            @Override
            public void onComplete(List<AliQuickStrategy.UploadFileInfo> data) {
                // A single file was uploaded, so the result list has just one entry, at index 0.
                AliQuickStrategy.UploadFileInfo updateFile = data.get(0);

                String audioRemoteUrl = updateFile.remoteUrl;
                message.setContent(MessageUtils.audioMessage(audioRemoteUrl, audioSize, audioDurationMills));
                if (observer != null) {
                    observer.onUploadComplete(message);
                }
                bindObserverAction(message, observer);
            }

            @Override
            public void onErrorOccur(String fileKey, String code, String errorMsg) {
                if (observer != null) {
                    message.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_ERROR);
                    observer.onUploadErrorOccur(message, fileKey, code, errorMsg);
                }
            }
        });
    }

    /**
     * Sends a voice clip given only a local path; duration and byte length are read from the file
     * through AudioUtils before uploading.
     */
    @Override
    public void sendMessageForAudio(String toID, String audioPath, String mediaType, int option, ConversationType sessionType, List<String> multiIDs, IRXSendingAttachmentObserver<RXIMMessage> observer) {
        if (!FileUtils.isExist(audioPath)) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "音频路径不可以用", null, null);
            }
            LG.e("音频路径不可以用");
            return;
        }

        RXIMMessage message = new RXIMMessage();

        String fromID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID();

        //获取本地录音信息
        AudioUtils.AudioInfo audioInfo = AudioUtils.getLocalAudioInfo(audioPath);
        // When AudioUtils cannot read the recording, the method reports through the observer and
        // returns without logging through LG.
        if (audioInfo == null) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "获取录音信息失败", null, null);
            }
            return;
        }

        // Both values come from the AudioInfo read from the file and are captured in final locals
        // that the upload callback below uses again.
        int audioDurationMills = audioInfo.getDurationMills();//语音时长
        long audioSize = audioInfo.getLength();//语音长度
        AliQuickStrategy aliQuickStrategy = new AliQuickStrategy();
        String audioPathKey = aliQuickStrategy.generateObjectKey(fromID, "audio", audioPath);


        //设置message
        message.setFromId(fromID);
        message.setToId(toID);
        message.setExt(mediaType);
        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        message.setMsgType(MessageTypeInventory2.AUDIO);//设置消息的消息类型，比如说是文本的
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的

        message.setOption(option);

        // The content here holds the local path so onUploadStart can show the clip before it is
        // uploaded.
        message.setContent(MessageUtils.audioMessage(audioPath, audioSize, audioDurationMills));
        if (observer != null) {
            observer.onUploadStart(message);
        }
        AliQuickStrategy.UploadFileInfo audioUploadInfo = new AliQuickStrategy.UploadFileInfo(audioPathKey, audioPath, audioSize);

        List<AliQuickStrategy.UploadFileInfo> originList = new ArrayList<>();
        originList.add(audioUploadInfo);
        aliQuickStrategy.upload(originList, new ArrayList<>(), new AliQuickStrategy.OSSUploadSyncListener<List<AliQuickStrategy.UploadFileInfo>>() {
            @Override
            public void onProgress(String fileKey, long currentSize, long allSize) {
                if (observer != null) {
                    observer.onUploadProgress(fileKey, currentSize);
                }
            }

            @Override
            public void onComplete(List<AliQuickStrategy.UploadFileInfo> data) {
                AliQuickStrategy.UploadFileInfo updateFile = data.get(0);

                String audioRemoteUrl = updateFile.remoteUrl;
                // After the upload, only the URL changes; the size and duration read before the
                // upload are reused.
                message.setContent(MessageUtils.audioMessage(audioRemoteUrl, audioSize, audioDurationMills));
                if (observer != null) {
                    observer.onUploadComplete(message);
                }
                bindObserverAction(message, observer);
            }

            @Override
            public void onErrorOccur(String fileKey, String code, String errorMsg) {
                if (observer != null) {
                    message.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_ERROR);
                    observer.onUploadErrorOccur(message, fileKey, code, errorMsg);
                }
            }
        });
    }

    /**
     * Sends a video that the caller has described, with local video and cover paths; both files
     * are uploaded under the "video" category and the message is sent only once both are done.
     */
    @Override
    public void sendMessageForVideo(String toID, VideoMessageEntity videoMessageEntity, String mediaType, int option, ConversationType sessionType, boolean isByteDance, List<String> multiIDs, IRXSendingAttachmentObserver<RXIMMessage> observer) {
        if (videoMessageEntity == null) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "视频路径不可以用", null, null);
            }
            LG.e("视频路径不可以用");
            return;
        }

        RXIMMessage message = new RXIMMessage();
        String fromID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getUserID();

        String videoPath = videoMessageEntity.getVideo_url();//视频路径
        String coverPath = videoMessageEntity.getCover_url();//封面路径
        String videoFormat = videoMessageEntity.getFile_type();//视频格式
        long videoFileSize = videoMessageEntity.getSize();//视频大小
        long videoDuration = videoMessageEntity.getDuration();//视频时长
        // Video and cover must both exist on disk and a format must be given; a null entity and a
        // failed check report the same error text.
        if (!FileUtils.isExist(videoPath) || !FileUtils.isExist(coverPath) || TextUtils.isEmpty(videoFormat)) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "视频路径不可以用", null, null);
            }
            LG.e("视频路径不可以用");
            return;
        }

        //视频封面宽、高
        int[] videoCoverWG = ImageUtils.getImageSize(coverPath);

        //设置message
        message.setFromId(fromID);
        message.setToId(toID);
        message.setExt(mediaType);
        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的
        // The cover's width and height are read from the cover image file and kept for the remote
        // content too, while duration and format come from the entity.
        message.setContent(MessageUtils.videoMessage(videoPath, coverPath, videoCoverWG, videoFormat, videoDuration, videoFileSize));
        message.setMsgType(MessageTypeInventory2.VIDEO);//设置消息的消息类型，比如说是文本的
        message.setOption(option);

        String msgID = AbsTransStrategy.createUUID();
        message.setLocalId(msgID);

        if (observer != null) {
            observer.onUploadStart(message);
        }
        // The cover's upload size is read from disk, while the video's size is the one the entity
        // states.
        long coverPathFileSize = FileUtils.getFileSize(coverPath);

        AliQuickStrategy aliQuickStrategy = new AliQuickStrategy();
        AliQuickStrategy.UploadFileInfo originalPicUpdateInfo;
        AliQuickStrategy.UploadFileInfo thumbPicUpdateInfo;

        // Both keys use the "video" category, so the cover is stored alongside the video and not
        // under "image".
        String coverImgKey = aliQuickStrategy.generateObjectKey(fromID, "video", coverPath);
        String videoKey = aliQuickStrategy.generateObjectKey(fromID, "video", videoPath);

        thumbPicUpdateInfo = new AliQuickStrategy.UploadFileInfo(coverImgKey, coverPath, coverPathFileSize);
        originalPicUpdateInfo = new AliQuickStrategy.UploadFileInfo(videoKey, videoPath, videoFileSize);

        List<AliQuickStrategy.UploadFileInfo> uploadFileInfoList = new ArrayList<>();
        uploadFileInfoList.add(thumbPicUpdateInfo);
        uploadFileInfoList.add(originalPicUpdateInfo);

        aliQuickStrategy.upload(uploadFileInfoList, new ArrayList<>(), new AliQuickStrategy.OSSUploadSyncListener<List<AliQuickStrategy.UploadFileInfo>>() {
            @Override
            public void onProgress(String fileKey, long currentSize, long allSize) {
                if (observer != null) {
                    observer.onUploadProgress(fileKey, currentSize);
                }
            }

            @Override
            public void onComplete(List<AliQuickStrategy.UploadFileInfo> data) {
                // The cover was added first and the video second, so index 0 is the cover and
                // index 1 is the video.
                AliQuickStrategy.UploadFileInfo thumbInfo = data.get(0);
                AliQuickStrategy.UploadFileInfo originInfo = data.get(1);

                //视频大小，视频路径，封面路径
                long videoSize = originInfo.size;
                String videoRemoteUrl = originInfo.remoteUrl;
                String videoCoverRemoteUrl = thumbInfo.remoteUrl;

                // The final content takes its size from the upload result for the video and keeps
                // the duration and format from the entity.
                message.setContent(MessageUtils.videoMessage(videoRemoteUrl, videoCoverRemoteUrl, videoCoverWG, videoFormat, videoDuration, videoSize));
                if (observer != null) {
                    observer.onUploadComplete(message);
                }
                bindObserverAction(message, observer);
            }

            @Override
            public void onErrorOccur(String fileKey, String code, String errorMsg) {
                if (observer != null) {
                    message.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_ERROR);
                    observer.onUploadErrorOccur(message, fileKey, code, errorMsg);
                }
            }
        });
    }

    /**
     * Sends a video given only a local path; its size, duration and first frame come from
     * VideoUtils, and that first frame is uploaded as the cover.
     */
    @Override
    public void sendMessageForVideo(String toID, String videoPath, String mediaType, int option, ConversationType sessionType, boolean isByteDance, List<String> multiIDs, IRXSendingAttachmentObserver<RXIMMessage> observer) {
        if (!FileUtils.isExist(videoPath)) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "视频路径不可以用", null, null);
            }
            LG.e("视频路径不可以用");
            return;
        }

        RXIMMessage message = new RXIMMessage();
        String fromID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID();

        // Everything below reads from this VideoInfo, and the same object is used again in the
        // upload callback to get the duration.
        VideoUtils.VideoInfo videoInfo = VideoUtils.getVideoInfo(videoPath);//根据视频路径获得视频信息
        String videoSuffix = FileUtils.getSuffixFromPath(videoPath);//视频的格式

        AliQuickStrategy aliQuickStrategy = new AliQuickStrategy();
        // The cover is the video's first frame, taken from the path and size stored in VideoInfo,
        // and its dimensions are then read from that frame image.
        String videoCoverPath = videoInfo.getFirstFrame();//视频封面
        long videoCoverSize = videoInfo.getFirstFrameSize();//视频封面大小
        String videoCoverPathKey = aliQuickStrategy.generateObjectKey(fromID, "video", videoCoverPath);
        String videoPathKey = aliQuickStrategy.generateObjectKey(fromID, "video", videoPath);


        //视频大小
        long videoSize = videoInfo.getSize();
        //视频封面宽、高
        int[] whSize = ImageUtils.getImageSize(videoCoverPath);
        //设置message
        message.setFromId(fromID);
        message.setToId(toID);
        message.setExt(mediaType);
        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的
        long duration = videoInfo.getDuration();
        // The format is the suffix of the video path, not a value probed from the file.
        message.setContent(MessageUtils.videoMessage(videoPath, videoCoverPath, whSize, videoSuffix, duration, videoSize));
        message.setMsgType(MessageTypeInventory2.VIDEO);//设置消息的消息类型，比如说是文本的
        message.setOption(option);

        String msgID = AbsTransStrategy.createUUID();
        message.setLocalId(msgID);

        if (observer != null) {
            observer.onUploadStart(message);
        }
        AliQuickStrategy.UploadFileInfo videoCoverPathInfo = new AliQuickStrategy.UploadFileInfo(videoCoverPathKey, videoCoverPath, videoCoverSize);
        AliQuickStrategy.UploadFileInfo videoPathInfo = new AliQuickStrategy.UploadFileInfo(videoPathKey, videoPath, videoSize);

        List<AliQuickStrategy.UploadFileInfo> originList = new ArrayList<>();
        originList.add(videoCoverPathInfo);
        originList.add(videoPathInfo);
        aliQuickStrategy.upload(originList, new ArrayList<>(), new AliQuickStrategy.OSSUploadSyncListener<List<AliQuickStrategy.UploadFileInfo>>() {
            @Override
            public void onProgress(String fileKey, long currentSize, long allSize) {
                if (observer != null) {
                    observer.onUploadProgress(fileKey, currentSize);
                }
            }

            @Override
            public void onComplete(List<AliQuickStrategy.UploadFileInfo> data) {

                // The cover was added first, so index 0 is the cover and index 1 is the video,
                // matching the order of originList above.
                AliQuickStrategy.UploadFileInfo videoCoverPathInfo = data.get(0);
                AliQuickStrategy.UploadFileInfo videoPathInfo = data.get(1);

                //视频大小，视频路径，封面路径
                long videoSize = videoPathInfo.size;
                String videoUrl = videoPathInfo.remoteUrl;
                String videoCoverUrl = videoCoverPathInfo.remoteUrl;
                // The remote content reads the duration from VideoInfo again and takes its size
                // from the upload result.
                message.setContent(MessageUtils.videoMessage(videoUrl, videoCoverUrl, whSize, videoSuffix, videoInfo.getDuration(), videoSize));
                if (observer != null) {
                    observer.onUploadComplete(message);
                }
                bindObserverAction(message, observer);
            }

            @Override
            public void onErrorOccur(String fileKey, String code, String errorMsg) {
                if (observer != null) {
                    message.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_ERROR);
                    observer.onUploadErrorOccur(message, fileKey, code, errorMsg);
                }
            }
        });
    }

    /**
     * Sends a file that the caller has described; a name and a type are both required along with
     * an existing path, and the file is uploaded under the "file" category.
     */
    @Override
    public void sendMessageForFile(String toID, FileMessageEntity fileMessageEntity, String mediaType, int option, ConversationType sessionType, boolean isByteDance, List<String> multiIDs, IRXSendingAttachmentObserver<RXIMMessage> observer) {
        if (fileMessageEntity == null) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "文件路径不可以用", null, null);
            }
            LG.e("文件路径不可以用");
            return;
        }
        String filePath = fileMessageEntity.getUrl();//文件路径
        long fileSize = fileMessageEntity.getSize();//文件大小
        String fileType = fileMessageEntity.getFile_type();//文件格式
        String fileName = fileMessageEntity.getName();//文件名字

        // The path must exist and both name and type must be non-empty; a null entity and a failed
        // check report the same error.
        if (!FileUtils.isExist(filePath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileType)) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "文件路径不可以用", null, null);
            }
            LG.e("文件路径不可以用");
            return;
        }
        RXIMMessage message = new RXIMMessage();
        String fromID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID();

        AliQuickStrategy aliQuickStrategy = new AliQuickStrategy();
        String fileKey = aliQuickStrategy.generateObjectKey(fromID, "file", filePath);

        AliQuickStrategy.UploadFileInfo updateFile = new AliQuickStrategy.UploadFileInfo(fileKey, filePath, fileSize);
        List<AliQuickStrategy.UploadFileInfo> originList = new ArrayList<>();
        originList.add(updateFile);

        //设置message
        message.setFromId(fromID);
        message.setToId(toID);
        message.setExt(mediaType);
        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的
        // The local content shows the caller's name, type and stated size before the upload; the
        // callback keeps the name and type and swaps in the remote URL and the uploaded size.
        message.setContent(MessageUtils.fileMessage(filePath, fileName, fileType, fileSize));
        message.setMsgType(MessageTypeInventory2.FILE);//设置消息的消息类型，比如说是文本的
        message.setOption(option);

        String msgID = AbsTransStrategy.createUUID();
        message.setLocalId(msgID);

        if (observer != null) {
            observer.onUploadStart(message);
        }
        aliQuickStrategy.upload(originList, new ArrayList<>(), new AliQuickStrategy.OSSUploadSyncListener<List<AliQuickStrategy.UploadFileInfo>>() {
            @Override
            public void onProgress(String fileKey, long currentSize, long allSize) {
                if (observer != null) {
                    observer.onUploadProgress(fileKey, currentSize);
                }
            }

            @Override
            public void onComplete(List<AliQuickStrategy.UploadFileInfo> data) {
                // A single file is uploaded, so the result list is read only at index 0.
                AliQuickStrategy.UploadFileInfo updateFile = data.get(0);

                //文件大小，文件路径
                long uploadedFileSize = updateFile.size;
                String fileRemoteUrl = updateFile.remoteUrl;
                message.setContent(MessageUtils.fileMessage(fileRemoteUrl, fileName, fileType, uploadedFileSize));
                if (observer != null) {
                    observer.onUploadComplete(message);
                }
                bindObserverAction(message, observer);
            }

            @Override
            public void onErrorOccur(String fileKey, String code, String errorMsg) {
                if (observer != null) {
                    message.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_ERROR);
                    observer.onUploadErrorOccur(message, fileKey, code, errorMsg);
                }
            }
        });
    }

    /**
     * Sends a file given only a path; its name, suffix and size are all worked out from that path.
     */
    @Override
    public void sendMessageForFile(String toID, String file, String mediaType, int option, ConversationType sessionType, boolean isByteDance, List<String> multiIDs, IRXSendingAttachmentObserver<RXIMMessage> observer) {
        if (!FileUtils.isExist(file)) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "文件路径不可以用", null, null);
            }
            LG.e("文件路径不可以用");
            return;
        }
        //上传文件
        RXIMMessage message = new RXIMMessage();
        String fromID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID();
        AliQuickStrategy aliQuickStrategy = new AliQuickStrategy();
        // The key is built from the sender ID, the "file" category and the local path, the same
        // scheme the entity overload uses.
        String fileKey = aliQuickStrategy.generateObjectKey(fromID, "file", file);

        // The size is read from disk once and is used both as the upload size and in the local
        // content.
        long length = FileUtils.getFileSize(file);

        String suffixFromPath = FileUtils.getSuffixFromPath(file);

        AliQuickStrategy.UploadFileInfo updateFile = new AliQuickStrategy.UploadFileInfo(fileKey, file, length);
        List<AliQuickStrategy.UploadFileInfo> originList = new ArrayList<>();
        originList.add(updateFile);

        //设置message
        message.setFromId(fromID);
        message.setToId(toID);
        message.setExt(mediaType);
        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的
        // The display name and format come from the local path and stay the same after the upload;
        // for example "/sdcard/a/report.pdf" keeps that file's name and suffix even though the
        // content URL changes to the remote one.
        message.setContent(MessageUtils.fileMessage(file, FileUtils.getNameFromPath(file), suffixFromPath, length));
        message.setMsgType(MessageTypeInventory2.FILE);//设置消息的消息类型，比如说是文本的
        message.setOption(option);

        String msgID = AbsTransStrategy.createUUID();
        message.setLocalId(msgID);

        if (observer != null) {
            observer.onUploadStart(message);
        }
        aliQuickStrategy.upload(originList, new ArrayList<>(), new AliQuickStrategy.OSSUploadSyncListener<List<AliQuickStrategy.UploadFileInfo>>() {
            @Override
            public void onProgress(String fileKey, long currentSize, long allSize) {
                if (observer != null) {
                    observer.onUploadProgress(fileKey, currentSize);
                }
            }

            @Override
            public void onComplete(List<AliQuickStrategy.UploadFileInfo> data) {
                AliQuickStrategy.UploadFileInfo updateFile = data.get(0);

                //文件大小，文件路径
                long uploadedFileSize = updateFile.size;
                String fileRemoteUrl = updateFile.remoteUrl;
                message.setContent(MessageUtils.fileMessage(fileRemoteUrl, FileUtils.getNameFromPath(file), suffixFromPath, uploadedFileSize));
                if (observer != null) {
                    observer.onUploadComplete(message);
                }
                bindObserverAction(message, observer);
            }

            @Override
            public void onErrorOccur(String fileKey, String code, String errorMsg) {
                if (observer != null) {
                    message.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_ERROR);
                    observer.onUploadErrorOccur(message, fileKey, code, errorMsg);
                }
            }
        });
    }

    /**
     * Sends a location by uploading the map snapshot image and then sending its remote URL with
     * the place name, address and coordinates.
     */
    @Override
    public void sendMessageForLocation(String toID, String mapSnapShot, String locationName, String locationAddress, double latitude, double longitude, String mediaType, int option, ConversationType sessionType, List<String> multiIDs, IRXSendingAttachmentObserver<RXIMMessage> observer) {
        // The snapshot image must exist locally, because the message content is meant to point at
        // its uploaded copy.
        if (!FileUtils.isExist(mapSnapShot)) {
            if (observer != null) {
                observer.onUploadErrorOccur(null, "地理位置截图路径不可以用", null, null);
            }
            LG.e("地理位置截图路径不可以用");
            return;
        }

        RXIMMessage message = new RXIMMessage();
        String fromID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID();

        AliQuickStrategy aliQuickStrategy = new AliQuickStrategy();
        // The snapshot is uploaded under its own "location" category, kept apart from the image
        // uploads.
        String locationKey = aliQuickStrategy.generateObjectKey(fromID, "location", mapSnapShot);
        long fileSize = FileUtils.getFileSize(mapSnapShot);

        AliQuickStrategy.UploadFileInfo updateFile = new AliQuickStrategy.UploadFileInfo(locationKey, mapSnapShot, fileSize);
        List<AliQuickStrategy.UploadFileInfo> originList = new ArrayList<>();
        originList.add(updateFile);

        //设置message
        message.setFromId(fromID);
        message.setToId(toID);
        message.setExt(mediaType);
        message.setOption(option);

        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        // The first content points at the local snapshot so the start callback can show it; the
        // coordinates are passed through unchanged here and in the callback.
        message.setContent(MessageUtils.locationMessage(mapSnapShot, locationName, locationAddress, latitude, longitude));
        message.setMsgType(MessageTypeInventory2.POSITION);//设置消息的消息类型，比如说是文本的

        message.setSessionType(sessionType);

        String msgID = AbsTransStrategy.createUUID();
        message.setLocalId(msgID);

        if (observer != null) {
            observer.onUploadStart(message);
        }
        aliQuickStrategy.upload(originList, new ArrayList<>(), new AliQuickStrategy.OSSUploadSyncListener<List<AliQuickStrategy.UploadFileInfo>>() {
            @Override
            public void onProgress(String fileKey, long currentSize, long allSize) {
                if (observer != null) {
                    observer.onUploadProgress(fileKey, currentSize);
                }
            }

            @Override
            public void onErrorOccur(String fileKey, String code, String errorMsg) {
                if (observer != null) {
                    message.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_ERROR);
                    observer.onUploadErrorOccur(message, fileKey, code, errorMsg);
                }
            }

            @Override
            public void onComplete(List<AliQuickStrategy.UploadFileInfo> data) {
                // One file was uploaded, so index 0 is the snapshot; only its remote URL replaces
                // the local path in the content.
                String locationUrl = data.get(0).remoteUrl;
                message.setContent(MessageUtils.locationMessage(locationUrl, locationName, locationAddress, latitude, longitude));//数据uri
                if (observer != null) {
                    observer.onUploadComplete(message);
                }
                bindObserverAction(message, observer);
            }
        });
    }

    /**
     * Sends a TIP message built from the given entity; no receivers list is set whatever the
     * session type.
     */
    @Override
    public void sendMessageForTip(String toID, TipMessageEntity tipMessageEntity, String mediaType, int option, ConversationType sessionType, IRXSendingObserver<RXIMMessage> observer) {
        RXIMMessage message = new RXIMMessage();
        message.setFromId(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID());
        message.setToId(toID);

        //设置消息的数据内容
        message.setContent(MessageUtils.tipMessage(tipMessageEntity));
        message.setExt(mediaType);
        message.setMsgType(MessageTypeInventory2.TIP);//设置消息的消息类型，比如说是文本的
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的

        message.setOption(option);

        bindObserverAction(message, observer);
    }

    /**
     * Convenience overload that packs text, owner type and user IDs into a TipMessageEntity and
     * delegates to the entity overload.
     */
    @Override
    public void sendMessageForTip(String toID, String text, int ownerType, List<String> userids, String mediaType, int option, ConversationType sessionType, IRXSendingObserver<RXIMMessage> observer) {
        TipMessageEntity tipMessageEntity = new TipMessageEntity();
        tipMessageEntity.setText(text);
        tipMessageEntity.setType(ownerType);
        tipMessageEntity.setUserids(userids);
        sendMessageForTip(toID, tipMessageEntity, mediaType, option, sessionType, observer);
    }

    /**
     * Turns the message passed in into a revoke request by changing it in place, then sends it;
     * the caller's object loses its content and changes type.
     */
    @Override
    public void revokeMessage(final RXIMMessage targetMessage, final IRXProcessObserver<RXIMMessage> observer) {
        targetMessage.setContent("");
        targetMessage.setMsgType(MessageTypeInventory2.SYS_MSG_REVOKE);
        // The option value is fixed for revoke requests instead of coming from the caller.
        targetMessage.setOption(7);
        // The wrapper hides the outgoing request from the caller's onStart, which always receives
        // null, and turns complete into a local state change.
        IRXSendingObserver<RXIMMessage> actionObserver = new IRXSendingObserver<RXIMMessage>() {
            @Override
            public void onStart(RXIMMessage message) {
                if (observer != null) {
                    observer.onStart(null);
                }
            }

            @Override
            public void complete(int resultCode, RXIMMessage message) {
                Context context = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext();
                String msgID = targetMessage.getMsgId();
                // The row for the original message is marked revoked by its message ID, which is
                // read from targetMessage inside the callback, after the send.
                RXDBQuickGuide.getInstance(context).updateMessageStateByMsgID(msgID, RXIMMessage.MESSAGE_STATE_HAS_REVOKE);

                // The message handed back through complete is also marked revoked in memory, so
                // callers see the new state without querying the database again.
                message.setLocalState(RXIMMessage.MESSAGE_STATE_HAS_REVOKE);

                if (observer != null) {
                    observer.complete(resultCode, message);
                }
            }
        };
        bindObserverAction(targetMessage, actionObserver);
    }

    /**
     * Sends a read receipt for a received message by turning that message object into a
     * SYS_MSG_READ request; a null message does nothing.
     */
    @Override
    public void sendMessageForRead(final RXIMMessage targetMessage, final IRXProcessObserver<RXIMMessage> observer) {
        // The receiver ID is cleared; the receipt is sent to the receivers list, which is filled
        // in below only for group and custom single chats.
        if (null != targetMessage) {
            targetMessage.setContent("");
            targetMessage.setMsgType(MessageTypeInventory2.SYS_MSG_READ);
            targetMessage.setToId("");
            // For group and custom single chats the receipt goes only to the original sender; for
            // other session types the message keeps whatever receivers it already had.
            if (targetMessage.getSessionType() == ConversationType.GROUP || targetMessage.getSessionType() == ConversationType.CUSTOM_SINGLE) {
                targetMessage.setReceivers(Collections.singletonList(targetMessage.getFromId()));
            }
            // The fixed option 0x7 equals the 7 used for revoke requests.
            targetMessage.setOption(0x7);

            // The receipt is sent only when the receiver count is positive; otherwise the method
            // returns without sending and without calling the observer.
            if (targetMessage.getReceiverNum() > 0) {
                IRXSendingObserver<RXIMMessage> actionObserver = new IRXSendingObserver<RXIMMessage>() {
                    @Override
                    public void onStart(RXIMMessage message) {
                        if (observer != null) {
                            observer.onStart(null);
                        }
                    }

                    @Override
                    public void complete(int resultCode, RXIMMessage message) {
                        Context context = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext();
                        String msgID = targetMessage.getMsgId();
                        // Single and custom single chats record a read by setting the message's
                        // unread count to 0, while groups add the current user's open ID to its
                        // read list.
                        if (targetMessage.getSessionType() == ConversationType.SINGLE || targetMessage.getSessionType() == ConversationType.CUSTOM_SINGLE) {
                            RXDBQuickGuide.getInstance(context).updateMessageUnReadNum(msgID, 0);
                        } else if (targetMessage.getSessionType() == ConversationType.GROUP) {
                            List<String> readList = Collections.singletonList(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID());
                            RXDBQuickGuide.getInstance(context).updateReadList(msgID, readList);
                        }

                        //补充逻辑，再查找一次信息，再把信息回调回去，优化界面显示
                        RXIMMessage dbMessage = RXDBQuickGuide.getInstance(context).queryMessageByMessageID(msgID);

                        // The observer gets the updated row read back from the database, not the
                        // outgoing receipt, so the UI shows the stored read state.
                        if (observer != null) {
                            observer.complete(resultCode, dbMessage);
                        }
                    }
                };
                bindObserverAction(targetMessage, actionObserver);
            }
        }
    }

    /**
     * Marks an existing message as urgent for the given users; the message object is changed in
     * place and sent to those users as its receivers.
     */
    @Override
    public void sendMessageForUrgent(final RXIMMessage targetMessage, final List<String> userIDs, final IRXSendingObserver<RXIMMessage> observer) {
        if (null != targetMessage) {
            targetMessage.setContent("");
            // The receivers are replaced with the user IDs given, so the urgent notice reaches
            // only those users.
            targetMessage.setReceivers(userIDs);
            targetMessage.setMsgType(MessageTypeInventory2.SYS_MSG_URGENT);
            targetMessage.setOption(0x3);

            IRXSendingObserver<RXIMMessage> actionObserver = new IRXSendingObserver<RXIMMessage>() {
                @Override
                public void onStart(RXIMMessage message) {
                    if (observer != null) {
                        observer.onStart(null);
                    }
                }

                @Override
                public void complete(int resultCode, RXIMMessage message) {
                    Context context = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext();
                    String msgID = targetMessage.getMsgId();
                    // HTML escaping is turned off so the IDs are stored as written; Gson otherwise
                    // writes characters such as <, > and & as escaped Unicode sequences.
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    // The urgent time comes from the message returned by the send, while the user
                    // list is the one passed in, stored as a JSON array string.
                    RXDBQuickGuide.getInstance(context).updateMessageUrgent(msgID, true, message.getUrgentTime(), gson.toJson(userIDs));
                    RXIMMessage dbMessage = RXDBQuickGuide.getInstance(context).queryMessageByMessageID(msgID);

                    // As with read receipts, the observer gets the message read back from the
                    // database after the urgent update.
                    if (observer != null) {
                        observer.complete(resultCode, dbMessage);
                    }
                }
            };
            bindObserverAction(targetMessage, actionObserver);
        }
    }

    /**
     * Sends a CUSTOM message whose content is built from the key/value map; the caller's type
     * number is stored as the subtype.
     */
    @Override
    public void sendMessageForCustom(String toID, int type, Map<String, String> map, String mediaType, int option, ConversationType sessionType, List<String> multiIDs, IRXSendingObserver<RXIMMessage> observer) {
        RXIMMessage message = new RXIMMessage();
        message.setFromId(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID());
        message.setToId(toID);

        //设置消息的数据内容
        message.setContent(MessageUtils.customMessage(map));
        message.setExt(mediaType);
        message.setReceivers(sessionType == ConversationType.SINGLE ? null : multiIDs);//单聊传空，就是不传的
        message.setMsgType(MessageTypeInventory2.CUSTOM);//设置消息的消息类型，比如说是文本的
        message.setSubType(type);
        message.setSessionType(sessionType);//设置消息会话的类型所属，比如说是群消息就是群类型的
        message.setOption(option);

        bindObserverAction(message, observer);
    }

    /**
     * 补充消息的一些额外的字段
     */
    private RXIMMessage addExtraProperties(RXIMMessage message) {
        // A null message comes back as null with nothing stamped on it.
        if (message == null) {
            return null;
        }
        // These three values are read from the current engine settings on every call, so a change
        // to the settings affects the next message sent.
        String productID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getProductID();
        String chanelID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getChanelID();
        String cpID = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getCpID();

        message.setProductID(productID);
        message.setChannelID(chanelID);

        // The cp ID is stored as an int, so it must be a decimal integer string; a null or
        // non-numeric value makes Integer.parseInt throw NumberFormatException before
        // bindObserverAction reaches the module.
        message.setCpid(Integer.parseInt(cpID));
        return message;
    }
}
