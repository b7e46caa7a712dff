import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class SmsTest {
    /**
     * In a quick game, the player holding the ball and pressing fire opens the buy screen; fire sends, the wait
     * and then the failure page show, the item stays locked with its counters saved. With a send that succeeds,
     * fire on the failure page pays: the item is supplied once, saved and read back as the next start reads it.
     */
    @Test
    public void paidItemUnpaidThenPaid() {
        Phone.toMenu(Phone.SOFT_RIGHT);
        Phone.press(Phone.FIRE);
        GameBase game = GameLoop.screen;
        GameScene scene = Phone.awaitMatch();
        // FIRE opens the buy screen only while the player's team holds the ball.
        assertTrue(Body.activeBall.target.team.playerControlled); // the player kicks off
        Phone.press(Phone.FIRE);
        SmsPublisher pub = (SmsPublisher) game.publisherHandler.publisher;
        ResourceCounter item = pub.items[0];
        Phone.await("the buy screen", () -> game.state == GameBase.STATE_SUSPENDED && pub.state == Publisher.STATE_PROMPT);
        assertSame(item, game.publisherHandler.currentAction);
        assertNotNull(game.publisherHandler.publisherState);
        Phone.press(Phone.FIRE);
        // Read at once, with no wait, because the send is still under way.
        assertEquals(2, pub.state); // the wait page, while the send is under way
        Phone.await("the failure page", () -> pub.state == 4);
        assertTrue(pub.smsSender.failed);
        // A failed send leaves slot at 0.
        assertEquals(0, item.slot);
        assertTrue(item.isAvailable() && !pub.isPaid(item));
        // A new controller reads the items back from storage, as the next start does.
        ResourceCounter saved = new PublisherController(game).publisher.items[0];
        assertEquals(3, saved.capacity);
        assertEquals(0, saved.slot);

        // Makes the emulator's SMS connection deliver; delivered counts the messages sent.
        Connection.deliverForTest = true;
        int delivered = Connection.delivered;
        Phone.press(Phone.FIRE);
        Phone.await("the success page", () -> pub.state == 3);
        // Three messages: capacity 3 minus the 0 already paid.
        assertEquals(3, Connection.delivered - delivered);
        assertEquals(3, item.slot);
        assertEquals(1, item.pending);
        assertFalse(item.isAvailable());
        saved = new PublisherController(game).publisher.items[0];
        assertEquals(3, saved.slot);
        assertEquals(1, saved.pending);
        Phone.press(Phone.FIRE);
        Phone.await("the match again", () -> game.state == GameBase.STATE_GAME);
        // Runs the check that would open the buy screen, once, by hand.
        scene.updateAnimator(); // a supplied item does not open the buy screen again
        assertEquals(GameBase.STATE_GAME, game.state);
    }

    /**
     * Capacity is rank / divisor rounded down, and a send asks only for the messages still owed; nothing owed, an
     * empty SMS number or an empty text fails at once, without a send.
     */
    @Test
    public void priceRules() {
        Phone.start();
        Publisher p = new Publisher();
        ResourceCounter item = p.items[0];
        // The capacity is 250 / 100, rounded down to 2.
        item.rank = 250; // the shipped divisor is 100
        // With one of two already paid, one message is owed.
        item.slot = 1;
        int delivered = Connection.delivered;
        Connection.deliverForTest = true;
        p.sendItem(item);
        Phone.await("the send", () -> p.smsSender.finished);
        // Delivery is turned off, so none of the cases below can pass by sending.
        Connection.deliverForTest = false;
        assertEquals(2, item.capacity);
        assertEquals(1, Connection.delivered - delivered);
        // Slot equals capacity, so nothing is owed.
        item.slot = 2;
        p.sendItem(item);
        // Asserted with no wait: these cases fail before any send starts.
        assertTrue(p.smsSender.finished && p.smsSender.failed);
        item.slot = 0;
        p.setToken("");
        p.sendItem(item);
        assertTrue(p.smsSender.finished && p.smsSender.failed);
        p.setToken("1066");
        item.label = "";
        p.sendItem(item);
        assertTrue(p.smsSender.finished && p.smsSender.failed);
    }
}
