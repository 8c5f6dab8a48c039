/*
 * Drives the SDK end to end against the server held in the shared server field. A logged-in client
 * creates, updates, joins, leaves and disbands conversations through SessionModule; watches member
 * events caused by another user; calls the collection, RTC and message-ext routes; quits; and
 * connects over WebSocket. Modules come from RXIMEngine.catchModule, ImTestBase.call turns each
 * callback API into a blocking call, and until polls the shared events, connection and received
 * lists. The second user, bob, acts through ImPeer over TCP and through HTTP helpers. Failures
 * surface as RequestFailed, whose message starts with the status code.
 */
package com.sollavo.im.sdk;

import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.IConnectionManager;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.RXSessionEntity;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;
import com.sollavo.im.sdk.components.trans.entity.StickyEvent;
import com.sollavo.im.sdk.components.trans.entity.message.SenderTextMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.request.ConversationMemberInfoSetting;
import com.sollavo.im.sdk.components.trans.entity.request.ConversationSetting;
import com.sollavo.im.sdk.components.trans.entity.request.ConversationUpdateSetting;
import com.sollavo.im.sdk.components.trans.entity.request.UpdateMsgExt;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.config.RXIMTransType;
import com.sollavo.im.sdk.config.RXMessageProtocolV2;
import com.sollavo.im.sdk.facotory.step.ConversationModule;
import com.sollavo.im.sdk.facotory.step.ProcessModuleInventory;
import com.sollavo.im.sdk.facotory.step.SessionModule;
import com.sollavo.im.sdk.facotory.step.SessionModuleEx;
import com.sollavo.im.sdk.facotory.step.extension.CollectionsEx;
import com.sollavo.im.sdk.facotory.step.extension.RTCEx;
import com.sollavo.im.sdk.facotory.step.init.ws.RXWSClient;
import com.sollavo.im.sdk.utils.net.entity.CollectionInfoResponseEntity;
import com.sollavo.im.sdk.utils.net.entity.CollectionsResponseEntity;
import com.sollavo.im.sdk.utils.net.entity.ConversationInfoResponseEntity;
import com.sollavo.im.sdk.utils.net.entity.RTCInfoResponseEntity;
import com.sollavo.im.sdk.utils.net.entity.SimpleResponseEntity;
import com.unity3d.player.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Conversations, events, business routes and the transports, through the SDK's modules. */
@RunWith(RobolectricTestRunner.class)
public class ImConversationsTest extends ImTestBase {

    /**
     * Looks the session module up on the engine singleton; catchModule infers the SessionModule
     * return type from the assignment.
     */
    private static SessionModule session() {
        return RXIMEngine.getInstance().catchModule(ProcessModuleInventory.SESSION);
    }

    @Test
    public void createUpdateJoinLeaveAndDisband() throws Exception {
        // Every conversation call below runs under this login as ann.
        login("ann");
        SessionModule session = session();
        ConversationSetting setting = new ConversationSetting();
        setting.setMembers(List.of("bob"));
        setting.setConv_name("Crew");
        // The $2$ prefix pairs with GROUP here, as $4$ pairs with CHANNEL further down. The
        // callback result is the created session.
        RXSessionEntity created = ImTestBase.<RXSessionEntity>call(cb -> session.createConversation("$2$crew", setting, ConversationType.GROUP, cb));
        assertEquals("$2$crew", created.getSessionID());
        // Creation also puts the session into the local conversation list, not only on the server.
        assertTrue(session.getConversationList().stream().anyMatch(s -> s.getSessionID().equals("$2$crew")));
        ConversationInfoResponseEntity info = ImTestBase.<ConversationInfoResponseEntity>call(cb -> session.fetchConversationInfo("$2$crew", cb));
        // Two members: the creator ann plus bob, taken from the setting.
        assertEquals(2, info.getMembers().size());

        SessionModuleEx ex = session.getExtendFunction();
        ConversationUpdateSetting update = new ConversationUpdateSetting();
        update.setExt(Map.of("motto", "onward"));
        // The update callback only confirms the server accepted the change. The SESSION_EXT event
        // arrives separately over the connection, so it is awaited rather than checked at once.
        ImTestBase.<SimpleResponseEntity>call(cb -> ex.updateConversationInfo("$2$crew", update, cb));
        until(() -> events.contains(StickyEvent.SESSION_EXT), "the ext event");
        ConversationMemberInfoSetting mine = new ConversationMemberInfoSetting();
        mine.setConversation_id("$2$crew");
        mine.setUser_ext(Map.of("seat", "3"));
        ImTestBase.<SimpleResponseEntity>call(cb -> ex.updateUserInfoInConversation(mine, cb));
        until(() -> events.contains(StickyEvent.USER_EXT), "the user ext event");
        // The local session also takes up the new user ext, but only after the event, so this is
        // polled too.
        until(() -> session.getSessionByID("$2$crew").getUserExt().contains("seat"), "the local user ext");

        ImTestBase.<SimpleResponseEntity>call(cb -> session.joinConversation(join("$2$team"), cb));
        // bob joins $2$team twice, once through the raw join route and once through the join
        // helper, with one TCP login in between. The list below still expects $2$team only once.
        RXIMEngineHttp.post(server.httpUrl(), "token-bob", "/v1/ims/conversation/join", "{\"conversation_id\":\"$2$team\"}");
        ImPeer.login(server.tcpPort(), "bob", "token-bob", KEY).close();
        RXIMEngineHttp.join(server.httpUrl(), "token-bob", "$2$team");
        List<RXSessionEntity> list = ImTestBase.<List<RXSessionEntity>>call(session::fetchConversationList);
        // Two conversations for ann: $2$crew and $2$team.
        assertEquals(2, list.size());

        ImTestBase.<SimpleResponseEntity>call(cb -> session.leaveConversation(Collections.singletonList("$2$team"), cb));
        // The local session is gone as soon as the leave callback has returned.
        assertNull(session.getSessionByID("$2$team"));
        try {
            // A second leave must fail with 403, because ann is no longer a member.
            ImTestBase.<SimpleResponseEntity>call(cb -> session.leaveConversation(Collections.singletonList("$2$team"), cb));
            fail("leaving twice");
        } catch (RequestFailed expected) {
            assertTrue(expected.getMessage().startsWith("403"));
        }
        ImTestBase.<SimpleResponseEntity>call(cb -> session.disbandConversation("$2$crew", cb));
        // Disbanding removes the local session, and a later fetch of the same id fails with 404.
        assertNull(session.getSessionByID("$2$crew"));
        try {
            ImTestBase.<ConversationInfoResponseEntity>call(cb -> session.fetchConversationInfo("$2$crew", cb));
            fail("a disbanded conversation");
        } catch (RequestFailed expected) {
            assertTrue(expected.getMessage().startsWith("404"));
        }
        // A CHANNEL create with a null setting still succeeds, because call returns instead of
        // throwing, but the session it yields is null.
        assertNull("a channel is not stored", ImTestBase.<RXSessionEntity>call(cb -> session.createConversation("$4$stage", null, ConversationType.CHANNEL, cb)));
        // With the server stopped, the request cannot connect. Its failure code is -1, and the
        // message is passed to assertTrue so a different code shows in the report.
        server.stop();
        try {
            ImTestBase.<ConversationInfoResponseEntity>call(cb -> session.fetchConversationInfo("$2$team", cb));
            fail("a server that is gone");
        } catch (RequestFailed expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("-1"));
        }
    }

    /**
     * Builds a join request that names only the conversation id; every other field keeps its
     * default.
     */
    private static ConversationMemberInfoSetting join(String id) {
        ConversationMemberInfoSetting setting = new ConversationMemberInfoSetting();
        setting.setConversation_id(id);
        return setting;
    }

    @Test
    public void memberEventsReachTheStickyObserverAndTheLocalSession() throws Exception {
        login("ann");
        SessionModule session = session();
        ImTestBase.<SimpleResponseEntity>call(cb -> session.joinConversation(join("$2$team"), cb));
        // The join callback can come before the local session exists, so the lookup is polled.
        until(() -> session.getSessionByID("$2$team") != null, "the local session");
        ImPeer.login(server.tcpPort(), "bob", "token-bob", KEY).close();
        RXIMEngineHttp.join(server.httpUrl(), "token-bob", "$2$team");
        // bob's join reaches ann both as a members-added event and as a change to the local member
        // list. Both come from the connection asynchronously, so each is awaited.
        until(() -> events.contains(StickyEvent.SESSION_MEMBERS_CHANGED_ADD), "the member added event");
        until(() -> hasMember(session.getSessionByID("$2$team"), "bob"), "bob in the local members");
        // bob leaves through the raw route, using the list-valued conversation_ids field.
        RXIMEngineHttp.post(server.httpUrl(), "token-bob", "/v1/ims/conversation/leave", "{\"conversation_ids\":[\"$2$team\"]}");
        until(() -> events.contains(StickyEvent.SESSION_MEMBERS_CHANGED_DEL), "the member left event");
        until(() -> !hasMember(session.getSessionByID("$2$team"), "bob"), "bob out of the local members");

        // Deleting the local session takes effect at once. Clearing the messages of the same id
        // afterwards is expected not to throw.
        session.deleteLocalSession("$2$team");
        assertNull(session.getSessionByID("$2$team"));
        session.clearLocalMessages("$2$team");
    }

    /**
     * A session whose member list is null counts as not containing user.
     */
    private static boolean hasMember(RXSessionEntity session, String user) {
        return session.getMembers() != null && session.getMembers().stream().anyMatch(m -> user.equals(m.getUser_id()));
    }

    @Test
    public void businessRoutes() throws Exception {
        // Replaces the shared server with one started by start(true, true) before login, so the
        // client connects to the new one.
        server.stop();
        server = start(true, true);
        login("ann");
        SessionModule session = session();
        ImTestBase.<SimpleResponseEntity>call(cb -> session.joinConversation(join("$2$team"), cb));
        ConversationModule conversation = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.CONVERSATION);
        // The sent message's id drives the collection and message-ext calls that follow.
        RXIMMessage sent = send(o -> conversation.sendMessage("$2$team", new SenderTextMessageEntity("keep me"), null, 7,
                ConversationType.GROUP, null, o));

        SessionModuleEx ex = session.getExtendFunction();
        // CollectionsEx and RTCEx are both built around the session's extension object.
        CollectionsEx collections = new CollectionsEx(ex);
        ImTestBase.<SimpleResponseEntity>call(cb -> collections.addCollection(List.of(sent.getMsgId()), cb));
        // The collection list must hold exactly the one id just added.
        assertEquals(List.of(sent.getMsgId()),
                ImTestBase.<CollectionsResponseEntity>call(collections::fetchCollectionsList).getMsgids());
        CollectionInfoResponseEntity.CollectedMessage kept = ImTestBase.<CollectionInfoResponseEntity>call(
                cb -> collections.fetchCollectionItemInfo(List.of(sent.getMsgId()), cb)).getMessages().get(0);
        assertEquals(sent.getMsgId(), kept.getMsg_id());
        assertTrue(kept.getContent().contains("keep me"));
        ImTestBase.<SimpleResponseEntity>call(cb -> collections.deleteCollections(List.of(sent.getMsgId()), cb));
        RTCEx rtc = new RTCEx(ex);
        // The channel id is generated on the client. The token response must echo it back with a
        // non-empty token.
        String channel = rtc.channelIDGenerator();
        RTCInfoResponseEntity token = ImTestBase.<RTCInfoResponseEntity>call(cb -> rtc.fetchRTCToken(channel, cb));
        assertEquals(channel, token.getChannelid());
        assertFalse(token.getToken().isEmpty());

        UpdateMsgExt update = new UpdateMsgExt();
        update.setConversation_id("$2$team");
        update.setExt("{\"starred\":\"1\"}");
        UpdateMsgExt.MessageSample sample = new UpdateMsgExt.MessageSample();
        sample.setMsg_id(sent.getMsgId());
        update.setMsgs(List.of(sample));
        ImTestBase.<SimpleResponseEntity>call(cb -> conversation.updateServerMessageExt(update, cb));
        // The same update object is reused with only the conversation changed; for an unknown
        // conversation the server answers 404.
        update.setConversation_id("$2$elsewhere");
        try {
            ImTestBase.<SimpleResponseEntity>call(cb -> conversation.updateServerMessageExt(update, cb));
            fail("a conversation that doesn't exist");
        } catch (RequestFailed expected) {
            assertTrue(expected.getMessage().startsWith("404"));
        }
    }

    @Test
    public void quitClosesTheConnectionAndNothingReconnects() throws Exception {
        login("ann");
        IConnectionManager socket = RXIMEngine.getInstance().getDefconnection();
        // Runs the quit module with null arguments.
        RXIMEngine.getInstance().catchModule(ProcessModuleInventory.QUIT).doAction(null, null);
        until(() -> socket.getConnectionStatus() == 0, "the closed connection");
        // After a short pause the connection log is cleared and then watched for 9 seconds. Any
        // new entry would mean a reconnect, and printing the list shows which one.
        UnityHost.sleep(200);
        connection.clear();
        UnityHost.sleep(9000);
        assertTrue(connection.toString(), connection.isEmpty());
    }

    @Test
    public void theWebSocketTransport() throws Exception {
        // Boots over TCP first and waits for the connected entry. It then logs out and clears the
        // log, so the WebSocket connection starts with an empty log.
        boot(args("ann"));
        until(() -> connection.contains("connected"), "the TCP login");
        RXIMEngine.getInstance().logout();
        connection.clear();
        // Same login arguments, but the address is the server's WebSocket URL with port 0, the
        // WEB_SOCKET protocol and the V2 reader.
        RXIMOptions2 options = new RXIMOptions2.Builder().setLoginNecessaryArgs(args("ann"))
                .setSocketAddress(new SocketAddress(server.wsUrl(), 0))
                .setCommunicationType(RXIMTransType.CommunicationProtocol.WEB_SOCKET)
                .setReaderProtocol(new RXMessageProtocolV2()).build();
        RXIMEngine.getInstance().createConnection(options);
        // The engine's default connection must now be the WebSocket client, chosen from the
        // communication type.
        assertTrue(RXIMEngine.getInstance().getDefconnection() instanceof RXWSClient);
        // Nothing is polled for the WebSocket to come up, so the join below relies on this pause.
        UnityHost.sleep(1500);
        ImTestBase.<SimpleResponseEntity>call(cb -> session().joinConversation(join("$2$team"), cb));
        ConversationModule conversation = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.CONVERSATION);
        send(o -> conversation.sendMessage("$2$team", new SenderTextMessageEntity("over ws"), null, 7, ConversationType.GROUP, null, o));
        // bob stays on TCP while ann is on WebSocket, so his text crosses from one transport to
        // the other. try-with-resources closes bob afterwards.
        try (ImPeer bob = ImPeer.login(server.tcpPort(), "bob", "token-bob", KEY)) {
            RXIMEngineHttp.join(server.httpUrl(), "token-bob", "$2$team");
            bob.sendText("$2$team", 2, "back over ws");
            receivedWith("back over ws");
        }
        assertFalse(received.isEmpty());
    }
}
