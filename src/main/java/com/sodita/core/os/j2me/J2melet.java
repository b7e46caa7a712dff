package com.sodita.core.os.j2me;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Base MIDlet of the game: the platform calls destroyApp when the game exits.
 */
public abstract class J2melet extends MIDlet {
    /**
     * An empty body; a subclass overrides it to do its own work at exit.
     */
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }
}
