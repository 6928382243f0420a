/*
 * Checks how EventBus delivers events: phase matching, handlers that throw, the gate that applies
 * off the server, feature toggles, and chat that features cancel or rewrite. Ping decides through
 * alwaysFire whether it passes the off-server gate, and Recorder logs the name of each handler
 * that ran. take() returns and clears that log, so each assertion sees only the latest post. The
 * program is started once for the class, and each test that registers a listener unregisters it
 * before it ends.
 */
package com.welraro.core.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import com.welraro.feature.chat.EmojiFeature;
import com.welraro.feature.communication.PartyPingFeature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.welraro.Cipher;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EventBusTest {
    private static final EventBus BUS = EventBus.getInstance();

    /**
     * alwaysFire is set per instance, so one event type can exercise both the gated and the
     * ungated path.
     */
    static class Ping extends Event {
        private final boolean always;

        Ping(boolean always) {
            this.always = always;
        }

        @Override
        public boolean alwaysFire() {
            return always;
        }
    }

    /**
     * On a plain post, the handler with no phase runs alongside the PRE handler, so an unnamed
     * handler behaves as PRE. Only a post made in the POST phase reaches post.
     */
    public static class Recorder {
        final List<String> seen = new CopyOnWriteArrayList<>();

        @EventHandler
        public void unnamed(Ping event) {
            seen.add("unnamed");
        }

        @EventHandler(phase = Phase.PRE)
        public void pre(Ping event) {
            seen.add("pre");
        }

        @EventHandler(phase = Phase.POST)
        public void post(Ping event) {
            seen.add("post");
        }

        @EventHandler(alwaysInvoke = true)
        public void invoked(Ping event) {
            seen.add("invoked");
        }

        /**
         * Returns a set, so the order and repeats of handler calls are not checked. Clearing the
         * log keeps one post's entries out of the next assertion.
         */
        Set<String> take() {
            Set<String> taken = Set.copyOf(seen);
            seen.clear();
            return taken;
        }
    }

    public static class Thrower {
        @EventHandler(alwaysInvoke = true)
        public void fail(Ping event) {
            throw new IllegalStateException("a faulty handler");
        }
    }

    /**
     * Features join the bus when constructed: the test posts to this one without registering it
     * and unregisters it at the end. Its plain handler stays silent until listen() is called.
     */
    public static class Probe extends Feature {
        final Recorder recorder = new Recorder();

        Probe() {
            super("Bus Probe", "", false, ConfigCategories.UNCATEGORIZED);
        }

        @EventHandler
        public void gated(Ping event) {
            recorder.seen.add("gated");
        }

        @EventHandler(alwaysInvoke = true)
        public void invoked(Ping event) {
            recorder.seen.add("invoked");
        }

        void listen() {
            alwaysListen();
        }
    }

    @BeforeAll
    static void start() {
        Game.start();
    }

    @Test
    void postsReachTheirPhaseAndAFailingHandlerStopsNoOther() {
        Thrower thrower = new Thrower();
        Recorder recorder = new Recorder();
        BUS.register(thrower);
        // The throwing handler is registered alongside the recorder, and the recorder still gets
        // every matching call, so one failure stops no other handler.
        BUS.register(recorder);
        BUS.post(new Ping(true));
        assertEquals(Set.of("unnamed", "pre", "invoked"), recorder.take());
        // A POST-phase post reaches only the POST handler; the alwaysInvoke handler is PRE and
        // does not run.
        EventBus.postEvent(new Ping(true), Phase.POST);
        assertEquals(Set.of("post"), recorder.take());
        BUS.unregister(recorder);
        BUS.unregister(thrower);
        BUS.post(new Ping(true));
        assertEquals(Set.of(), recorder.take());
    }

    @Test
    void offTheServerOnlyAlwaysFiringEventsOrAlwaysInvokedHandlersRun() {
        Recorder recorder = new Recorder();
        BUS.register(recorder);
        // Off the server, a Ping that does not always fire reaches only the alwaysInvoke handler,
        // while an always-firing one reaches every PRE handler. After rejoining, the plain Ping is
        // delivered again.
        Game.run("leave");
        BUS.post(new Ping(false));
        assertEquals(Set.of("invoked"), recorder.take());
        BUS.post(new Ping(true));
        assertEquals(Set.of("unnamed", "pre", "invoked"), recorder.take());
        Game.run("join");
        BUS.post(new Ping(false));
        assertEquals(Set.of("unnamed", "pre", "invoked"), recorder.take());
        BUS.unregister(recorder);
    }

    @Test
    void emojisAreAddedOnlyOnTheServerAndWhileTheFeatureIsOn() {
        Config<Boolean> toggle = Feature.getInstance(EmojiFeature.class).getFeatureToggle();
        assertTrue(Game.run("join", "wait 1500", "chat a :welraro:").contains("[chat] a <U+E00F>"));
        assertTrue(Game.run("leave", "chat b :welraro:").contains("[chat] b :welraro:"));
        // With the feature toggled off, the token passes through unchanged even on the server.
        // Toggling it back on restores the glyph without rejoining.
        toggle.set(false);
        assertTrue(Game.run("join", "chat c :welraro:").contains("[chat] c :welraro:"));
        toggle.set(true);
        assertTrue(Game.run("chat d :welraro:").contains("[chat] d <U+E00F>"));
    }

    @Test
    void aFeatureThatIsOffIsHeardOnlyByAlwaysInvokedHandlersUnlessItAlwaysListens() {
        Probe probe = new Probe();
        BUS.post(new Ping(true));
        assertEquals(Set.of("invoked"), probe.recorder.take());
        probe.listen();
        BUS.post(new Ping(true));
        assertEquals(Set.of("gated", "invoked"), probe.recorder.take());
        BUS.unregister(probe);
    }

    @Test
    void aPingHiddenByPartyPingCancelsItsChatLine() {
        PartyPingFeature ping = Feature.getInstance(PartyPingFeature.class);
        // The ping is encrypted and placed between the wmcom' and wmeoc' markers inside a party
        // chat line.
        String line = "chat [Party] Steve: wmcom'" + Cipher.encrypt("{function=ping, context=1|2|3}", "pqkluvdrhbaxmzmiwhrutjal") + "wmeoc'";
        ping.hideChat.set(true);
        List<String> shown = Game.run("join", line);
        // The hide setting is switched back right after the run. The second run of the same line
        // then shows a chat line, which shows the cancelling depends on the setting.
        ping.hideChat.set(false);
        assertFalse(shown.stream().anyMatch(shownLine -> shownLine.startsWith("[chat]")), shown::toString);
        List<String> open = Game.run(line);
        assertTrue(open.stream().anyMatch(shownLine -> shownLine.startsWith("[chat]")), open::toString);
    }
}
