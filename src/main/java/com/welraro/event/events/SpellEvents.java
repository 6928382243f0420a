/*
 * Declares the spell events: one general event that reports a SpellType with its SpellData, and
 * four events, one for each type. Invoking the general event calls its own listeners first and
 * then forwards the same data to the matching per-type event through the SpellType constant, so
 * one invoke reaches both sets of listeners. Both levels check WelraroClient.permitted, so a
 * per-type event invoked directly is still gated.
 */
package com.welraro.event.events;

import com.welraro.WelraroClient;
import com.welraro.event.invoker.SpellData;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

@Environment(EnvType.CLIENT)
public class SpellEvents {
    @Environment(EnvType.CLIENT)
    public enum SpellType {
        /**
         * Each lambda calls invoker() when it runs, not when the enum is built, so it uses the
         * listeners registered so far instead of a fixed snapshot.
         */
        FIRST(spell -> Spell.FIRST.invoker().invoke(spell)),
        SECOND(spell -> Spell.SECOND.invoker().invoke(spell)),
        THIRD(spell -> Spell.THIRD.invoker().invoke(spell)),
        FOURTH(spell -> Spell.FOURTH.invoker().invoke(spell));

        private final Consumer<SpellData> invoke;

        SpellType(Consumer<SpellData> invoke) {
            this.invoke = invoke;
        }

        /**
         * Private, yet the Spells invoker can call it because both are nested in SpellEvents.
         */
        private void invoke(SpellData data) {
            invoke.accept(data);
        }
    }

    @Environment(EnvType.CLIENT)
    public interface Spells {
        Event<Spells> EVENT = EventFactory.createArrayBacked(Spells.class,
                listeners -> (type, spell) -> {
                    if (WelraroClient.permitted) {
                        for (Spells listener : listeners) {
                            listener.invoke(type, spell);
                        }
                        // Runs after every Spells listener, so general listeners see a cast before
                        // the per-type ones. It sits inside the permitted check, so nothing is
                        // forwarded while permitted is false.
                        type.invoke(spell);
                    }
                });

        void invoke(SpellType type, SpellData data);
    }

    @Environment(EnvType.CLIENT)
    public interface Spell {
        /**
         * The four events have the same body and differ only in which listeners they hold; the
         * SpellType constants pick one of them.
         */
        Event<Spell> FIRST = EventFactory.createArrayBacked(Spell.class,
                listeners -> spell -> {
                    if (WelraroClient.permitted) {
                        for (Spell listener : listeners) {
                            listener.invoke(spell);
                        }
                    }
                });
        Event<Spell> SECOND = EventFactory.createArrayBacked(Spell.class,
                listeners -> spell -> {
                    if (WelraroClient.permitted) {
                        for (Spell listener : listeners) {
                            listener.invoke(spell);
                        }
                    }
                });
        Event<Spell> THIRD = EventFactory.createArrayBacked(Spell.class,
                listeners -> spell -> {
                    if (WelraroClient.permitted) {
                        for (Spell listener : listeners) {
                            listener.invoke(spell);
                        }
                    }
                });
        Event<Spell> FOURTH = EventFactory.createArrayBacked(Spell.class,
                listeners -> spell -> {
                    if (WelraroClient.permitted) {
                        for (Spell listener : listeners) {
                            listener.invoke(spell);
                        }
                    }
                });

        void invoke(SpellData data);
    }
}
