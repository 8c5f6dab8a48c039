/*
 * Builds the JSON content string for each outgoing message kind. Each builder fills the matching
 * entity and serializes it with a Gson that leaves HTML characters unescaped. Reply and
 * combined-forward messages copy fields from existing RXIMMessage objects, and the location
 * message nests a serialized address. Emotion and custom payloads also pass through
 * replaceOtherChar to strip doubled backslashes. A null tip or custom input yields an empty string
 * rather than JSON.
 */
package com.sollavo.im.sdk.utils.local;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.message.AddressEntity;
import com.sollavo.im.sdk.components.trans.entity.message.EmotionMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.FileMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.ForwardMoreMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.LocationMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.PicMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.ReplyReferenceMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.TextMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.TipMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.VideoMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.VoiceMessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageUtils {

    public static String textMessage(String content) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        TextMessageEntity textMessageEntity = new TextMessageEntity();
        textMessageEntity.setText(content);
        return gson.toJson(textMessageEntity);
    }

    public static String replyMessage(ReplyReferenceMessageEntity.Reply reply, RXIMMessage refrence) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        ReplyReferenceMessageEntity replyReferenceMessageEntity = new ReplyReferenceMessageEntity();
        ReplyReferenceMessageEntity.Reference reference = new ReplyReferenceMessageEntity.Reference();
        // The referenced message's content is serialized to JSON text and stored as a string. It
        // therefore appears as an escaped string inside the reply JSON, not as a nested object.
        reference.setContent(gson.toJson(refrence.getContent()));
        reference.setMilli_ts(refrence.getTimestamp());
        reference.setMsg_id(refrence.getMsgId());
        // The reference stores the numeric code of the referenced message type, and its sender is
        // the original message's fromId.
        reference.setType(refrence.getMsgType().getTypeNumber());
        reference.setSender(refrence.getFromId());
        replyReferenceMessageEntity.setReference(reference);
        replyReferenceMessageEntity.setReply(reply);
        return gson.toJson(replyReferenceMessageEntity);
    }

    public static String picMessage(String original_url, String thumbnail_url,String blurred_data,String file_type, int orientation, long size, int[] wh) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        PicMessageEntity picMessageEntity = new PicMessageEntity();
        picMessageEntity.setOriginal_url(original_url);
        picMessageEntity.setThumbnail_url(thumbnail_url);
        picMessageEntity.setBlurred_data(blurred_data);
        picMessageEntity.setFile_type(file_type);
        // wh must hold at least two entries: index 0 is the width and index 1 is the height.
        picMessageEntity.setWidth(wh[0]);
        picMessageEntity.setHeight(wh[1]);
        picMessageEntity.setSize(size);
        picMessageEntity.setOrientation(orientation);
        return gson.toJson(picMessageEntity);
    }

    public static String audioMessage(String url, long size, int duration) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        VoiceMessageEntity voiceMessageEntity = new VoiceMessageEntity();
        voiceMessageEntity.setUrl(url);
        // Integer division truncates, so 2999 becomes 2 and any value under 1000 becomes 0.
        voiceMessageEntity.setDuration(duration / 1000);
        voiceMessageEntity.setSize(size);
        return gson.toJson(voiceMessageEntity);
    }

    public static String videoMessage(String video_url, String cover_url, int[] wh,String file_type, long duration, long size) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        VideoMessageEntity videoMessageEntity = new VideoMessageEntity();
        videoMessageEntity.setVideo_url(video_url);
        videoMessageEntity.setCover_url(cover_url);
        // As in picMessage, wh[0] and wh[1] give the cover width and height. Duration is stored
        // unchanged here, unlike in audioMessage.
        videoMessageEntity.setCover_width(wh[0]);
        videoMessageEntity.setCover_height(wh[1]);
        videoMessageEntity.setFile_type(file_type);
        videoMessageEntity.setDuration(duration);
        videoMessageEntity.setSize(size);
        return gson.toJson(videoMessageEntity);
    }

    public static String fileMessage(String url, String name, String file_type, long size) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        FileMessageEntity fileMessageEntity = new FileMessageEntity();
        fileMessageEntity.setName(name);
        fileMessageEntity.setUrl(url);
        fileMessageEntity.setFile_type(file_type);
        fileMessageEntity.setSize(size);
        return gson.toJson(fileMessageEntity);
    }

    public static String emotionMessage(String package_id, String face_id, String face_url, String face_file_type, long size) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        EmotionMessageEntity emotionMessageEntity = new EmotionMessageEntity();
        emotionMessageEntity.setPackage_id(package_id);
        emotionMessageEntity.setFace_id(face_id);
        emotionMessageEntity.setFace_url(face_url);
        emotionMessageEntity.setFace_file_type(face_file_type);
        emotionMessageEntity.setSize(size);
        // The output passes through replaceOtherChar, so any doubled backslash produced by JSON
        // escaping is removed.
        return replaceOtherChar(gson.toJson(emotionMessageEntity));
    }

    public static String locationMessage(String cover_url, String details, String road, double latitude, double longitude) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        LocationMessageEntity locationMessageEntity = new LocationMessageEntity();
        AddressEntity addressEntity = new AddressEntity();
        addressEntity.setDetails(details);
        addressEntity.setRoad(road);
        // The address is serialized to its own JSON string and stored in the name field, so name
        // carries escaped JSON text.
        locationMessageEntity.setName(gson.toJson(addressEntity));
        locationMessageEntity.setCover_url(cover_url);
        locationMessageEntity.setLatitude(latitude);
        locationMessageEntity.setLongitude(longitude);
        return gson.toJson(locationMessageEntity);
    }

    public static String customMessage(Map<String, String> customMap) {
        // A null map yields an empty string rather than the JSON literal null.
        if (customMap == null) {
            return "";
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return replaceOtherChar(gson.toJson(customMap));
    }

    public static String forwardCombineMessage(String conversation_id, List<RXIMMessage> messages) {
        List<ForwardMoreMessageEntity.CombineMessage> combine = new ArrayList<>();
        // messages must be non-null, and an empty list produces an empty combine array. Order is
        // kept. Each entry takes the content object as it is, not serialized to a string as in
        // replyMessage, and also takes sub_type, which reply references do not carry.
        for (RXIMMessage message : messages) {
            ForwardMoreMessageEntity.CombineMessage combineMessage = new ForwardMoreMessageEntity.CombineMessage();
            combineMessage.setContent(message.getContent());
            combineMessage.setMilli_ts(message.getTimestamp());
            combineMessage.setMsg_id(message.getMsgId());
            combineMessage.setSender(message.getFromId());
            combineMessage.setType(message.getMsgType().getTypeNumber());
            combineMessage.setSub_type(message.getSubType());
            combine.add(combineMessage);
        }
        ForwardMoreMessageEntity forwardMoreMessageEntity = new ForwardMoreMessageEntity();
        forwardMoreMessageEntity.setConversation_id(conversation_id);
        forwardMoreMessageEntity.setCombine(combine);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(forwardMoreMessageEntity);
    }

    public static String tipMessage(TipMessageEntity tipMessageEntity) {
        // A null entity yields an empty string instead of JSON.
        if (tipMessageEntity == null) {
            return "";
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(tipMessageEntity);
    }

    /**
     * 去掉字符串中的双反斜杠 \\
     */
    public static String replaceOtherChar(String content) {
        // The literal is two backslash characters, and each adjacent pair is deleted. For example,
        // a JSON value written a\\b (one escaped backslash) becomes ab.
        String str = content.replace("\\\\", "");
        return str;
    }
}
