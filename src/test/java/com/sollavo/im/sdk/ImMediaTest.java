/*
 * Sends each kind of media message from ann to $2$team and reads what bob receives over TCP. The
 * content JSON must name URLs under the server's /im-media/ path, and the bytes at those URLs must
 * equal the local files. Each test except the last calls joinTeam first, which sets dir, logs ann
 * in, joins her and connects bob. The file and picture helpers then write inputs into dir.
 * sendToTeam sends through ConversationModule and returns the content of bob's next frame, and
 * assertStored downloads a URL and compares it with a local file.
 */
package com.sollavo.im.sdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.message.FileMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.ISenderMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.PicMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderAudioMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderFileMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderLocationMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderPicMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderVideoMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.VideoMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.VoiceMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.request.ConversationMemberInfoSetting;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.config.RXIMStatusMapper;
import com.sollavo.im.sdk.facotory.step.ConversationModule;
import com.sollavo.im.sdk.facotory.step.ProcessModuleInventory;
import com.sollavo.im.sdk.facotory.step.SessionModule;
import com.sollavo.im.sdk.facotory.step.ToolsModule;
import com.sollavo.im.sdk.utils.file.AliQuickStrategy;
import com.sollavo.im.sdk.utils.net.entity.SimpleResponseEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Media sends: the files go to the stand-in's object store and the message names their URLs. */
@RunWith(RobolectricTestRunner.class)
public class ImMediaTest extends ImTestBase {
    /**
     * Cache directory of the Robolectric application, set by joinTeam. file and picture write into
     * it, so they need joinTeam to have run.
     */
    private File dir;
    /**
     * bob's connection, opened by joinTeam and closed at the end of each test that calls joinTeam.
     */
    private ImPeer bob;

    /**
     * Writes the raw bytes and returns the absolute path that the sender entities take.
     */
    private String file(String name, byte[] bytes) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file.getAbsolutePath();
    }

    private String picture(String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        // A blank ARGB bitmap of the given size, saved as PNG. PNG is lossless, so the quality
        // value 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private void joinTeam() throws Exception {
        dir = RuntimeEnvironment.getApplication().getCacheDir();
        login("ann");
        ConversationMemberInfoSetting join = new ConversationMemberInfoSetting();
        join.setConversation_id("$2$team");
        SessionModule session = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.SESSION);
        ImTestBase.<SimpleResponseEntity>call(cb -> session.joinConversation(join, cb));
        // bob connects over TCP before joining through HTTP, so he is already connected when team
        // messages are sent.
        bob = ImPeer.login(server.tcpPort(), "bob", "token-bob", KEY);
        RXIMEngineHttp.join(server.httpUrl(), "token-bob", "$2$team");
    }

    /** Sends entity to the team and gives the content that bob receives. */
    private JSONObject sendToTeam(ISenderMessageEntity entity) throws Exception {
        ConversationModule conversation = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.CONVERSATION);
        RXIMMessage sent = send(o -> conversation.sendMessage("$2$team", entity, null, 7, ConversationType.GROUP, null, o));
        // Parses the body of bob's next frame, selected by 2 and 4, as a ChatMessage2. The id
        // check below ties it to this particular send.
        ServerClientControl.ChatMessage2 got = ServerClientControl.ChatMessage2.parseFrom(bob.next(2, 4).body);
        assertEquals(sent.getMsgId(), got.getMsgID());
        return new JSONObject(got.getContent());
    }

    private void assertStored(String url, String localPath) throws Exception {
        // A stored URL must point into /im-media/ on the server, and downloading it must give
        // exactly the local file's bytes.
        assertTrue(url, url.startsWith(server.httpUrl() + "/im-media/"));
        assertArrayEquals(Files.readAllBytes(Paths.get(localPath)), new URL(url).openStream().readAllBytes());
    }

    @Test
    public void picturesFromAPathAndFromAnEntity() throws Exception {
        joinTeam();
        // Path-only picture: the SDK uploads the file, reads its width of 640 and creates a
        // thumbnail, which only has to be non-empty.
        String path = picture("photo.png", 640, 480);
        JSONObject content = sendToTeam(new SenderPicMessageEntity(path));
        assertStored(content.getString("original_url"), path);
        assertEquals(640, content.getInt("width"));
        assertTrue(new URL(content.getString("thumbnail_url")).openStream().readAllBytes().length > 0);

        // A filled entity holding local paths: both the original and the thumbnail are uploaded,
        // and the sent content carries their URLs in place of the paths.
        PicMessageEntity entity = new PicMessageEntity();
        entity.setOriginal_url(path);
        entity.setThumbnail_url(picture("thumb.png", 64, 48));
        entity.setFile_type("png");
        entity.setWidth(640);
        entity.setHeight(480);
        entity.setSize(new File(path).length());
        content = sendToTeam(new SenderPicMessageEntity(entity));
        assertStored(content.getString("original_url"), path);
        assertStored(content.getString("thumbnail_url"), entity.getThumbnail_url());

        AtomicInteger status = new AtomicInteger();
        ConversationModule conversation = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.CONVERSATION);
        // Uses a plain observer instead of the send helper. Only the final status code is
        // recorded, and 200200 is expected.
        conversation.sendMessage("$2$team", new SenderPicMessageEntity(path), null, 7, ConversationType.GROUP, null, new IRXSendingObserver<RXIMMessage>() {
            @Override
            public void onStart(RXIMMessage message) {
            }

            @Override
            public void complete(int statusCode, RXIMMessage message) {
                status.set(statusCode);
            }
        });
        // AtomicInteger starts at 0, so 0 means the observer has not completed yet.
        until(() -> status.get() != 0, "a plain observer to complete the picture send");
        assertEquals(200200, status.get());
        bob.close();
    }

    @Test
    public void voiceVideoFileAndLocation() throws Exception {
        joinTeam();
        String voice = file("voice.amr", new byte[]{1, 2, 3, 4});
        // Robolectric cannot read the media, so the duration metadata for this path is set by hand
        // to 3000 ms.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(voice), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        JSONObject content = sendToTeam(new SenderAudioMessageEntity(voice));
        assertStored(content.getString("url"), voice);
        // 3000 ms of metadata arrives as duration 3, which shows voice durations are sent in
        // seconds.
        assertEquals(3, content.getInt("duration"));
        VoiceMessageEntity voiceEntity = new VoiceMessageEntity();
        voiceEntity.setUrl(voice);
        // This entity already has a duration and size filled in; only its URL is checked.
        voiceEntity.setDuration(3000);
        voiceEntity.setSize(4);
        assertStored(sendToTeam(new SenderAudioMessageEntity(voiceEntity)).getString("url"), voice);

        String video = file("clip.mp4", new byte[]{9, 8, 7});
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // A frame at time 0 gives the SDK something to build the cover image from.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), 0, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        content = sendToTeam(new SenderVideoMessageEntity(video));
        assertStored(content.getString("video_url"), video);
        assertTrue(new URL(content.getString("cover_url")).openStream().readAllBytes().length > 0);
        // Video duration stays 5000, in milliseconds, unlike the voice duration.
        assertEquals(5000, content.getLong("duration"));
        VideoMessageEntity videoEntity = new VideoMessageEntity();
        videoEntity.setVideo_url(video);
        videoEntity.setCover_url(picture("cover.png", 32, 18));
        videoEntity.setFile_type("mp4");
        // This entity brings its own cover file, which must be uploaded as well.
        content = sendToTeam(new SenderVideoMessageEntity(videoEntity));
        assertStored(content.getString("cover_url"), videoEntity.getCover_url());

        String doc = file("notes.txt", "minutes".getBytes());
        content = sendToTeam(new SenderFileMessageEntity(doc));
        assertStored(content.getString("url"), doc);
        // The file name is taken from the path.
        assertEquals("notes.txt", content.getString("name"));
        FileMessageEntity fileEntity = new FileMessageEntity();
        fileEntity.setUrl(doc);
        fileEntity.setName("notes.txt");
        fileEntity.setFile_type("txt");
        fileEntity.setSize(7);
        assertStored(sendToTeam(new SenderFileMessageEntity(fileEntity)).getString("url"), doc);

        String map = picture("map.png", 100, 100);
        // The map picture is uploaded as cover_url, and the coordinates pass through unchanged, so
        // longitude matches 121.5 exactly.
        content = sendToTeam(new SenderLocationMessageEntity(map, "Harbour", "Quay Road", 31.2, 121.5));
        assertStored(content.getString("cover_url"), map);
        assertEquals(121.5, content.getDouble("longitude"), 0);
        bob.close();
    }

    @Test
    public void toolsUploadAFileThatReadsBack() throws Exception {
        joinTeam();
        String doc = file("report.txt", "quarterly".getBytes());
        ToolsModule tools = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.Tools);
        AtomicReference<String> url = new AtomicReference<>();
        // Uploads under the key docs/report.txt. The URL is read right after the call returns, so
        // the test expects onComplete or onErrorOccur to have run by then.
        tools.uploadFile(doc, "docs/report.txt", new AliQuickStrategy.OSSUploadListener() {
            @Override
            public void onProgress(String fileKey, long currentSize, long totalSize) {
            }

            @Override
            public void onComplete(AliQuickStrategy.UploadFileInfo data) {
                url.set(data.remoteUrl);
            }

            @Override
            public void onErrorOccur(String fileKey, String code, String errorMsg) {
                url.set("error " + errorMsg);
            }
        });
        // The remote URL is the server's /im-media/ path followed by the upload key.
        assertEquals(server.httpUrl() + "/im-media/docs/report.txt", url.get());
        assertStored(url.get(), doc);
        bob.close();
    }

    @Test
    public void aRefusedStsTokenFailsTheOssStep() throws Exception {
        server.stop();
        // A server started with start(false, false): the boot is expected to report a result entry
        // carrying IM_INIT_OSS_ERROR's code.
        server = start(false, false);
        boot(args("ann"));
        until(() -> connection.stream().anyMatch(c -> c.startsWith("result " + RXIMStatusMapper.IM_INIT_OSS_ERROR.getErrCode())),
                "the OSS error");
    }
}
