/*
 * Runs the SMS purchase screen as a small state machine in Publisher.state. State 0 moves to 1 on
 * first render, 1 shows the prompt and waits for a key, 2 waits for the sender, 3 shows success,
 * and 4 and 5 show failures. onStart must run first to resolve the screen's UI nodes by name hash.
 * updateItem advances the state from key bits in GameLoop.frameX and from sender results, and
 * renderBackground draws the node for the current state. Per-item counters persist in the record
 * named smsgame, one byte per value.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SmsPublisher
        extends Publisher {
    public Level buyLevel;
    public UiElement helpNode;
    public int fireKeyMask;
    public UiElement sendZeroNode;
    public UiElement sendOneNode;
    public UiElement sendTwoNode;
    public UiElement sendThreeNode;
    public Scene game;
    private UiElement successNode;
    private UiElement waitNode;
    private UiElement failureNode1;
    private UiElement failureNode2;
    private UiElement exitNode;
    private int backKeyMask = 2;
    /**
     * Same name that the storage methods pass as a literal.
     */
    static final String STORE_NAME = "smsgame";
    /**
     * When true, startSending replaces the token before every send.
     */
    boolean testMode = false;

    /**
     * Needs screen set. With no uiLayer it returns before the key mask is assigned, so fireKeyMask
     * stays 0 and matches no key, and every node stays null.
     */
    public void onStart() {
        this.game = this.screen.uiLayer;
        if (this.game == null) {
            return;
        }
        this.fireKeyMask = 4225;
        this.buyLevel = this.game.findChildById("buyMessage".hashCode());
        if (this.buyLevel != null) {
            this.helpNode = this.game.findElement(this.buyLevel, "help".hashCode());
            this.successNode = this.game.findElement(this.buyLevel, "success".hashCode());
            this.waitNode = this.game.findElement(this.buyLevel, "wait".hashCode());
            this.failureNode1 = this.game.findElement(this.buyLevel, "failure1".hashCode());
            this.failureNode2 = this.game.findElement(this.buyLevel, "failure2".hashCode());
            this.sendZeroNode = this.game.findElement(this.buyLevel, "sendZero".hashCode());
            this.sendOneNode = this.game.findElement(this.buyLevel, "sendOne".hashCode());
            this.sendTwoNode = this.game.findElement(this.buyLevel, "sendTwo".hashCode());
            this.sendThreeNode = this.game.findElement(this.buyLevel, "sendThree".hashCode());
            this.exitNode = this.game.findElement(this.buyLevel, "exit".hashCode());
        }
    }

    /**
     * Returns false when the record or its output stream cannot be created, or when a write fails.
     * Otherwise it writes five values per item in a fixed order.
     */
    public boolean saveState(ConnectionManager manager, PublisherController controller) {
        StreamConnection connection = manager.createConnection("smsgame");
        if (connection == null) {
            return false;
        }
        DataOutputStream stream = connection.openOutput();
        if (stream == null) {
            return false;
        }
        try {
            for (int i = 0; i < this.items.length; i++) {
                // DataOutputStream.write(int) keeps only the low 8 bits, so a value survives the
                // round trip only in the range 0 to 255; 300 comes back as 44.
                stream.write(this.items[i].end);
                stream.write(this.items[i].pending);
                stream.write(this.items[i].consumed);
                stream.write(this.items[i].capacity);
                stream.write(this.items[i].slot);
            }
            stream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        Object unused = null;
        connection.closeConnection();
        return true;
    }

    /**
     * Opens the record, creating it when it is missing, and reads the values back in the order
     * saveState wrote them. read returns -1 for each value past the end of the stream. Read errors
     * are printed, and it still returns true.
     */
    public boolean loadState(ConnectionManager manager, PublisherController controller) {
        StreamConnection connection = manager.openConnection("smsgame");
        if (connection == null) {
            connection = manager.createConnection("smsgame");
        }
        DataInputStream stream = connection.openInput();
        try {
            for (int i = 0; i < this.items.length; i++) {
                this.items[i].end = stream.read();
                this.items[i].pending = stream.read();
                this.items[i].consumed = stream.read();
                this.items[i].capacity = stream.read();
                this.items[i].slot = stream.read();
            }
            stream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Object unused = null;
        connection.closeConnection();
        return true;
    }

    /**
     * Same write as saveState, but it opens an existing record first and reports no failure;
     * handlePrompt calls it after each batch of sent messages.
     */
    private void saveToStorage(PublisherController controller) {
        StreamConnection connection = controller.connMgr.openConnection("smsgame");
        if (connection == null) {
            connection = controller.connMgr.createConnection("smsgame");
        }
        DataOutputStream stream = connection.openOutput();
        try {
            for (int i = 0; i < this.items.length; i++) {
                stream.write(this.items[i].end);
                stream.write(this.items[i].pending);
                stream.write(this.items[i].consumed);
                stream.write(this.items[i].capacity);
                stream.write(this.items[i].slot);
            }
            stream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Object unused = null;
        connection.closeConnection();
    }

    /**
     * Draws the page, then the node for the current state. State 0 draws nothing extra and moves
     * to 1, so the prompt appears from the next frame.
     */
    public void renderBackground(Painter painter, Level level, ResourceCounter item) {
        if (level != null) {
            level.render(painter);
        }
        int slot = item.slot;
        switch (this.state) {
            case 0:
                this.state = 1;
                break;
            case 1:
                if (this.helpNode != null) {
                    this.helpNode.drawDefault(painter);
                }
                // The prompt node depends on how many messages are already paid: slots 0 to 3 each
                // have their own node, and a larger slot shows only the help node.
                if ((slot == 0) && (this.sendZeroNode != null)) {
                    this.sendZeroNode.drawDefault(painter);
                    break;
                }
                if ((slot == 1) && (this.sendOneNode != null)) {
                    this.sendOneNode.drawDefault(painter);
                    break;
                }
                if ((slot == 2) && (this.sendTwoNode != null)) {
                    this.sendTwoNode.drawDefault(painter);
                    break;
                }
                if ((slot == 3) && (this.sendThreeNode != null)) {
                    this.sendThreeNode.drawDefault(painter);
                }
                break;
            case 2:
                if (this.waitNode != null) {
                    this.waitNode.drawDefault(painter);
                }
                break;
            case 3:
                if (this.successNode != null) {
                    this.successNode.drawDefault(painter);
                }
                break;
            case 4:
                if (this.failureNode1 != null) {
                    this.failureNode1.drawDefault(painter);
                }
                break;
            case 5:
                if (this.failureNode2 != null) {
                    this.failureNode2.drawDefault(painter);
                }
                break;
        }
    }

    /**
     * State 0, and any value outside 1 to 5, does nothing here; state 0 only advances inside
     * renderBackground.
     */
    public void updateItem(Level level, ResourceCounter item, int ticks) {
        switch (this.state) {
            case 1:
                handleInitial(item);
                break;
            case 2:
                handlePrompt(item);
                break;
            case 3:
                handleWait();
                break;
            case 4:
            case 5:
                handleFailure(item);
                break;
        }
    }

    /**
     * Fire is checked before back. A failed connection goes straight to state 5 without sending.
     */
    public void handleInitial(ResourceCounter item) {
        if ((GameLoop.frameX & this.fireKeyMask) != 0) {
            if (this.screen.connectFailed) {
                this.state = 5;
            } else {
                startSending(item);
            }
        } else if ((GameLoop.frameX & this.backKeyMask) != 0) {
            // Back stores 16 as wait ticks on the game's renderer instead of changing this state.
            this.screen.game.renderer.setWaitTicks(16);
        }
    }

    /**
     * Acts only once the sender reports finished. Example: capacity 3, slot 0 and sentCount 2 give
     * slot 2, which is not paid and not failed, so startSending sends the remaining 1.
     */
    public void handlePrompt(ResourceCounter item) {
        if (this.smsSender.finished) {
            if (this.smsSender.sentCount > 0) {
                // Counters are saved whenever messages went out, even if the sender then reports
                // failure, so paid messages are kept.
                item.slot += this.smsSender.sentCount;
                if (isPaid(item)) {
                    item.supply(1);
                }
                saveToStorage(this.screen);
            }
            // Failure takes priority over paid: a batch that both completes payment and fails ends
            // in state 4.
            if (this.smsSender.failed) {
                this.state = 4;
            } else if (isPaid(item)) {
                this.state = 3;
            } else {
                startSending(item);
            }
        }
    }

    /**
     * State 3: fire resets the controller, and back stores 16 on the renderer.
     */
    public void handleWait() {
        if ((GameLoop.frameX & this.fireKeyMask) != 0) {
            this.screen.resetState();
        } else if ((GameLoop.frameX & this.backKeyMask) != 0) {
            this.screen.game.renderer.setWaitTicks(16);
        }
    }

    /**
     * Here back is checked before fire, the reverse of handleInitial. Fire retries unless the
     * connection failed.
     */
    public void handleFailure(ResourceCounter item) {
        if ((GameLoop.frameX & this.backKeyMask) != 0) {
            this.screen.game.renderer.setWaitTicks(16);
        } else if ((GameLoop.frameX & this.fireKeyMask) != 0) {
            if (this.screen.connectFailed) {
                this.screen.game.renderer.setWaitTicks(16);
            } else {
                startSending(item);
            }
        }
    }

    /**
     * Sets state 2 before sending, so handlePrompt polls the sender from the next update. sendItem
     * may finish at once with failed set, which handlePrompt then turns into state 4.
     */
    public void startSending(ResourceCounter item) {
        this.state = 2;
        if (this.testMode) {
            setToken("10000000001");
        }
        sendItem(item);
    }

    /**
     * The exit node is drawn only while enabled is false.
     */
    public void paint(Painter painter) {
        if ((this.exitNode != null) && (!this.enabled)) {
            this.exitNode.drawDefault(painter);
        }
    }

    /**
     * While disabled with an exit node, it waits for a key: fire requests the platform with
     * phoneNumber and exits, back exits, and no key does nothing. In every other case it exits
     * immediately.
     */
    public void close() {
        if ((!this.enabled) && (this.exitNode != null)) {
            if ((GameLoop.frameX & this.fireKeyMask) != 0) {
                GameLoop.app.requestPlatform(this.phoneNumber);
                GameLoop.app.exitApp();
            } else if ((GameLoop.frameX & this.backKeyMask) != 0) {
                GameLoop.app.exitApp();
            }
        } else {
            GameLoop.app.exitApp();
        }
    }
}
