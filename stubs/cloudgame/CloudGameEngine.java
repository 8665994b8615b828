package cloudgame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the cloud-game engine that runs a game in the cloud (a host, not rebuilt here). It
 * says whether it runs the game (off unless a test or a host start turns it on) and records the
 * messages that the SDK sends it.
 */
public final class CloudGameEngine {
    public static volatile boolean running = false;
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    /** Connects a package's message channel; true when the engine runs the game. */
    public static boolean connect(String packageName) {
        return running;
    }

    public static void send(String type, String payload) {
        messages.add(type + ":" + payload);
    }
}
