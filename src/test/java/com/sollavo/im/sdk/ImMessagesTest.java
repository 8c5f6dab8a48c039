/*
 * Drives ann, logged in through the SDK, and bob, a raw-socket ImPeer, against the loopback
 * ImServer. The tests check that what ann sends through ConversationModule reaches bob as a
 * ChatMessage2 frame of the right type, and that bob's frames change ann's received list and
 * database rows. Four of the five tests start with joinTeam, which logs ann in, joins her to
 * $2$team through SessionModule, then logs bob in over TCP and joins him over HTTP. ann's sends
 * block in ImTestBase.send until their 200200 ack, and bob's side is read one frame at a time with
 * pushed.
 */
package com.sollavo.im.sdk;

import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.message.ISenderMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderCustomMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderEmotionMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderReplyMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderTextMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.SenderTipMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.request.ConversationMemberInfoSetting;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;
import com.sollavo.im.sdk.facotory.step.ConversationModule;
import com.sollavo.im.sdk.facotory.step.HistoryModule;
import com.sollavo.im.sdk.facotory.step.ProcessModuleInventory;
import com.sollavo.im.sdk.facotory.step.SessionModule;
import com.sollavo.im.sdk.utils.net.entity.SimpleResponseEntity;
import com.unity3d.player.UnityHost;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Messages sent and received through ConversationModule, with bob as a plain-frame peer. */
@RunWith(RobolectricTestRunner.class)
public class ImMessagesTest extends ImTestBase {

    /**
     * Fetched from the RXIMEngine singleton on each call rather than kept in a field.
     */
    private ConversationModule conversation() {
        return RXIMEngine.getInstance().catchModule(ProcessModuleInventory.CONVERSATION);
    }

    private HistoryModule history() {
        return RXIMEngine.getInstance().catchModule(ProcessModuleInventory.HISTORY);
    }

    /**
     * The caller owns the returned peer and must close it; every test does so with
     * try-with-resources.
     */
    private ImPeer joinTeam() throws Exception {
        login("ann");
        ConversationMemberInfoSetting join = new ConversationMemberInfoSetting();
        join.setConversation_id("$2$team");
        SessionModule session = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.SESSION);
        // call blocks until the join request answers and throws RequestFailed on a failure answer.
        ImTestBase.<SimpleResponseEntity>call(cb -> session.joinConversation(join, cb));
        ImPeer bob = ImPeer.login(server.tcpPort(), "bob", "token-bob", KEY);
        // bob joins over plain HTTP with his token rather than through his socket.
        RXIMEngineHttp.join(server.httpUrl(), "token-bob", "$2$team");
        return bob;
    }

    /**
     * Waits up to 10 s for bob's next frame with stack 2 and id 4 and parses its body. ImPeer has
     * already decrypted the body when its flag was 3 or 11. Frames of any other stack or id are
     * removed from the queue on the way and lost.
     */
    private static ServerClientControl.ChatMessage2 pushed(ImPeer peer) throws Exception {
        return ServerClientControl.ChatMessage2.parseFrom(peer.next(2, 4).body);
    }

    /**
     * Sends to $2$team as a group conversation with option 7. It returns the message the send
     * completed with, after its ack.
     */
    private RXIMMessage sendToTeam(ISenderMessageEntity entity) throws Exception {
        return send(o -> conversation().sendMessage("$2$team", entity, null, 7, ConversationType.GROUP, null, o));
    }

    /**
     * Each sender entity maps to its own MessageType2 at bob: text to Text, emotion to Face, reply
     * to Reply, custom to CPCustom and tip to Tips. Every send is followed by exactly one pushed,
     * so frames stay paired with their sends.
     */
    @Test
    public void everyContentTypeReachesTheOtherMember() throws Exception {
        try (ImPeer bob = joinTeam()) {
            RXIMMessage text = sendToTeam(new SenderTextMessageEntity("hi team"));
            // A non-empty id shows the ack filled in the message id, which is then matched against
            // bob's frame.
            assertFalse(text.getMsgId().isEmpty());
            ServerClientControl.ChatMessage2 got = pushed(bob);
            assertEquals(ServerClientControl.MessageType2.Text, got.getType());
            assertEquals(text.getMsgId(), got.getMsgID());
            assertTrue(got.getContent().contains("hi team"));

            sendToTeam(new SenderEmotionMessageEntity("smile", "http://127.0.0.1/smile.png"));
            assertEquals(ServerClientControl.MessageType2.Face, pushed(bob).getType());
            sendToTeam(new SenderReplyMessageEntity("agreed", text));
            got = pushed(bob);
            assertEquals(ServerClientControl.MessageType2.Reply, got.getType());
            // The reply's content carries both its own text and the id of the message it answers.
            assertTrue(got.getContent().contains("agreed") && got.getContent().contains(text.getMsgId()));
            sendToTeam(new SenderCustomMessageEntity(42, Collections.singletonMap("score", "9")));
            got = pushed(bob);
            assertEquals(ServerClientControl.MessageType2.CPCustom, got.getType());
            // The custom entity's first constructor argument, 42, arrives as the frame's sub type.
            assertEquals(42, got.getSubType());
            sendToTeam(new SenderTipMessageEntity("bob joined", false, List.of("bob")));
            assertEquals(ServerClientControl.MessageType2.Tips, pushed(bob).getType());

            // A single chat is addressed by the peer id alone. The session id comes back as $1$
            // followed by the two user ids joined by a colon, here $1$ann:bob for ann sending to
            // bob.
            RXIMMessage single = send(o -> conversation().sendMessage("bob", new SenderTextMessageEntity("just you"), null, 7,
                    ConversationType.SINGLE, null, o));
            assertEquals("$1$ann:bob", single.getSessionID());
            assertEquals("$1$ann:bob", pushed(bob).getConversationID());

            // bob's text reaches ann through the conversation observer registered in boot;
            // convType 2 goes with the $2$ group id.
            bob.sendText("$2$team", 2, "from bob");
            assertEquals("bob", receivedWith("from bob").getFromId());
        }
    }

    /**
     * Runs the operations beyond plain sends in order: read receipt, history fetch, revoke,
     * urgent, resend, forward and combined forward. Each fresh send is followed by a pushed that
     * drains bob's copy, so the next pushed reads the operation's own frame.
     */
    @Test
    public void revokeReadUrgentResendAndForwards() throws Exception {
        try (ImPeer bob = joinTeam()) {
            bob.sendText("$2$team", 2, "read me");
            RXIMMessage incoming = receivedWith("read me");
            Context context = RuntimeEnvironment.getApplication();
            ConversationModule conversation = conversation();

            // hasReadMessage takes a process observer, so ProcessObserver adapts the sending
            // observer that send waits on.
            send(o -> conversation.hasReadMessage(incoming, new ProcessObserver(o)));
            ServerClientControl.ChatMessage2 read = pushed(bob);
            assertEquals(ServerClientControl.MessageType2.SysMsgRead, read.getType());
            // The read receipt carries the id of the message that was read.
            assertEquals(incoming.getMsgId(), read.getMsgID());
            AtomicReference<List<RXIMMessage>> page = new AtomicReference<>();
            // An empty second argument and a count of 20. The page arrives through complete, so it
            // is polled with until.
            history().fetchHistoryMessages("$2$team", "", 20, new IRXSendingObserver<List<RXIMMessage>>() {
                @Override
                public void onStart(List<RXIMMessage> messages) {
                }

                @Override
                public void complete(int statusCode, List<RXIMMessage> messages) {
                    page.set(messages);
                }
            });
            until(() -> page.get() != null, "the history page");
            // The fetched page must hold bob's message under the same id with its text intact.
            assertTrue("the read text comes back as the text", page.get().stream()
                    .anyMatch(m -> m.getMsgId().equals(incoming.getMsgId()) && m.getContent().contains("read me")));

            RXIMMessage mine = sendToTeam(new SenderTextMessageEntity("oops"));
            pushed(bob);
            send(o -> conversation.revokeMessage(mine, new ProcessObserver(o)));
            ServerClientControl.ChatMessage2 revoke = pushed(bob);
            assertEquals(ServerClientControl.MessageType2.SysMsgRevoke, revoke.getType());
            assertEquals(mine.getMsgId(), revoke.getMsgID());
            // A revoked message's stored row reads local state 2, the same value the receive-side
            // test waits for.
            assertEquals(2, RXDBQuickGuide.getInstance(context).queryMessageByMessageID(mine.getMsgId()).getLocalState());

            RXIMMessage urgent = sendToTeam(new SenderTextMessageEntity("now"));
            pushed(bob);
            // The list names the members to alert; bob gets a SysMsgUrgent frame.
            send(o -> conversation.urgentMessage(urgent, List.of("bob"), o));
            assertEquals(ServerClientControl.MessageType2.SysMsgUrgent, pushed(bob).getType());

            RXIMMessage again = sendToTeam(new SenderTextMessageEntity("twice"));
            pushed(bob);
            // The id is cleared before the resend, and only the resent content is checked, not
            // which id it carries.
            again.setMsgId("");
            send(o -> conversation.resendMessage(again, o));
            ServerClientControl.ChatMessage2 resent = pushed(bob);
            assertTrue(resent.toString(), resent.getContent().contains("twice"));

            // marking it read emptied the object, so the stored copy is forwarded
            RXIMMessage stored = RXDBQuickGuide.getInstance(context).queryMessageByMessageID(incoming.getMsgId());
            // Forwarding to bob as a single chat lands in $1$ann:bob with the original text.
            send(o -> conversation.forwardMessage("bob", stored, null, 7, o));
            ServerClientControl.ChatMessage2 forwarded = pushed(bob);
            assertEquals("$1$ann:bob", forwarded.getConversationID());
            assertTrue(forwarded.getContent().contains("read me"));

            // The stored read message and ann's revoked message go out together as one
            // CombineTransmit frame titled Chat log.
            send(o -> conversation.forwardCombineMessage("$2$team", null, Arrays.asList(stored, mine), "Chat log", 7, o));
            ServerClientControl.ChatMessage2 combined = pushed(bob);
            assertEquals(ServerClientControl.MessageType2.CombineTransmit, combined.getType());
            assertTrue(combined.getContent().contains("read me"));
        }
    }

    /**
     * bob sends raw frames to ann. The test then polls ann's database row rather than any
     * callback.
     */
    @Test
    public void bobsReadReceiptAndRevokeChangeAnnsRows() throws Exception {
        try (ImPeer bob = joinTeam()) {
            RXIMMessage mine = sendToTeam(new SenderTextMessageEntity("seen?"));
            pushed(bob);
            Context context = RuntimeEnvironment.getApplication();
            // The receipt names ann as receiver and targets ann's message id in $2$team.
            ServerClientControl.ChatMessage2 receipt = ServerClientControl.ChatMessage2.newBuilder()
                    .setConversationID("$2$team").setConvType(2).setMsgID(mine.getMsgId()).setOption(7)
                    .setType(ServerClientControl.MessageType2.SysMsgRead).addReceivers("ann").setUUID("r1").build();
            // Flag 3 makes ImPeer encrypt the body with the shared key. The frame sequence is 1
            // here and 2 for the revoke.
            bob.send(1, 2, 4, 3, 1, receipt.toByteArray());
            until(() -> RXDBQuickGuide.getInstance(context).queryMessageByMessageID(mine.getMsgId()).getReadList().contains("bob"),
                    "bob in the read list");
            // The revoke reuses the receipt but changes its type, drops its receivers and takes
            // the new UUID r2.
            bob.send(1, 2, 4, 3, 2, receipt.toBuilder().setType(ServerClientControl.MessageType2.SysMsgRevoke)
                    .clearReceivers().setUUID("r2").build().toByteArray());
            until(() -> RXDBQuickGuide.getInstance(context).queryMessageByMessageID(mine.getMsgId()).getLocalState() == 2,
                    "the revoked state");
        }
    }

    @Test
    public void localHistoryQueries() throws Exception {
        try (ImPeer bob = joinTeam()) {
            // bob writes straight to the single conversation $1$ann:bob, with convType 1.
            bob.sendText("$1$ann:bob", 1, "apple pie");
            receivedWith("apple pie");
            RXIMMessage mine = sendToTeam(new SenderTextMessageEntity("banana split"));
            HistoryModule history = history();

            until(() -> history.getLatestMessage("bob") != null, "a plain peer id to find its single chat");
            RXIMMessage pie = history.getLatestMessage("bob");
            assertTrue(pie.getContent().contains("apple pie"));
            RXDBQuickGuide db = RXDBQuickGuide.getInstance(RuntimeEnvironment.getApplication());
            // Both raw database queries, each with -1 as the first argument, must return the same
            // message id as the module's latest message for bob.
            assertEquals(pie.getMsgId(), db.queryLatestMessage(-1, pie.getToId(), "bob").getMsgId());
            assertEquals(pie.getMsgId(), db.queryLatestMessageNotSenderV2(-1, pie.getSessionID(), "ann").getMsgId());
            // The team's latest TEXT is banana split. The team holds no PIC, so the typed query
            // gives null while the query excluding PIC still finds a message.
            assertTrue(history.getLatestMessage(MessageTypeInventory2.TEXT, "$2$team").getContent().contains("banana"));
            assertNull(history.getLatestMessage(MessageTypeInventory2.PIC, "$2$team"));
            assertNotNull(history.getLatestMessageExcludeType(MessageTypeInventory2.PIC, "$2$team"));
            assertEquals(mine.getMsgId(), history.getMessageByMsgID(mine.getMsgId()).getMsgId());
            assertFalse(history.getHistoryMessages("$2$team", 20, 0).isEmpty());
            // Keyword search with count 10 and offset 0 must include ann's message.
            assertTrue(history.queryMessageViaKeyword("banana", 10, 0).stream().anyMatch(m -> m.getMsgId().equals(mine.getMsgId())));
            // The update reports success, and the row then reads back state 4.
            assertTrue(history.updateMessageStateByMsgID(mine.getMsgId(), 4));
            assertEquals(4, history.getMessageByMsgID(mine.getMsgId()).getLocalState());

            // The second argument is written into the row's ext. The later call with an empty
            // string and null leaves that ext in place.
            conversation().updateLocalMessageExt(mine.getMsgId(), "{\"pinned\":\"1\"}", "{\"k\":\"v\"}");
            assertTrue(history.getMessageByMsgID(mine.getMsgId()).getExt().contains("pinned"));
            conversation().updateLocalMessageExt(mine.getMsgId(), "", null);
            assertTrue("nothing to update", history.getMessageByMsgID(mine.getMsgId()).getExt().contains("pinned"));

            // Inbox ids 1 and 3000000001 are passed in the order late, early, and early must come
            // back first. 3000000001 is above the int maximum of 2147483647, so the ordering holds
            // only if the ids are compared as longs. The ArrayList copy gives the method a mutable
            // list, since List.of is immutable.
            RXIMMessage early = new RXIMMessage();
            early.setMsgId("early");
            early.setInboxID(1);
            RXIMMessage late = new RXIMMessage();
            late.setMsgId("late");
            late.setInboxID(3_000_000_001L);
            assertEquals("early", history.resetDuplicatesMessageState(new ArrayList<>(List.of(late, early))).get(0).getMsgId());
        }
    }

    /**
     * ann alone, never joined to $2$team. Her single send to bob still completes with 200200, but
     * her group send gets no completion within 1.5 s.
     */
    @Test
    public void aSendWithoutAnAckOrFromANonMemberNeverCompletes() throws Exception {
        login("ann");
        send(o -> conversation().sendMessage("bob", new SenderTextMessageEntity("to a peer"), null, 7,
                ConversationType.SINGLE, null, o));
        boolean[] completed = {false};
        conversation().sendMessage("$2$team", new SenderTextMessageEntity("not a member"), null, 7, ConversationType.GROUP,
                null, new IRXSendingObserver<RXIMMessage>() {
                    @Override
                    public void onStart(RXIMMessage message) {
                    }

                    @Override
                    public void complete(int statusCode, RXIMMessage message) {
                        completed[0] = true;
                    }
                });
        // A fixed wait rather than until, since the test checks that nothing happens.
        UnityHost.sleep(1500);
        assertFalse("the server refused the send, so no ack completes it", completed[0]);
    }

    /** A process observer that hands its completion on. */
    private static class ProcessObserver implements com.sollavo.im.sdk.components.trans.IRXProcessObserver<RXIMMessage> {
        /**
         * Receives every completion. onStart is dropped, since send waits only on complete.
         */
        private final IRXSendingObserver<RXIMMessage> to;

        ProcessObserver(IRXSendingObserver<RXIMMessage> to) {
            this.to = to;
        }

        @Override
        public void onStart(RXIMMessage message) {
        }

        @Override
        public void complete(int statusCode, RXIMMessage message) {
            to.complete(statusCode, message);
        }
    }
}
