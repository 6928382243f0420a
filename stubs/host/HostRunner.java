// Stand-in for the game and Fabric Loader starting the mod: builds the stand-in client, calls the client entrypoint from fabric.mod.json and feeds it game happenings read from standard input.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.welraro.Welraro;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.BossBarEvents;
import com.welraro.mixin.events.ChatComponentAddMessageEvent;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.mixin.events.EditBoxApplyFormatEvent;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.mixin.events.OverlayMessageEvent;
import com.welraro.mixin.events.RenderEntityNameTagEvent;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.mixin.events.TextDisplaySubmitTextEvent;
import com.welraro.mixin.events.TickEvent;
import com.welraro.mixin.events.TitleEvent;

import host.server.GameApiServer;
import host.server.VisionServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.impl.client.keybinding.KeyBindingRegistryImpl;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_10055;
import net.minecraft.class_1060;
import net.minecraft.class_10071;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2535;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_2558;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2767;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_3414;
import net.minecraft.class_345;
import net.minecraft.class_355;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_465;
import net.minecraft.class_5481;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_742;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_7497;
import net.minecraft.class_8113;
import net.minecraft.class_8675;
import net.minecraft.class_9015;
import net.minecraft.class_9280;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Runs the mod as the game would: {@code mvn -q compile exec:java < script}. One game happening per line:
 * <pre>
 * /command args                    a command typed in chat: client commands run, others are sent to the server
 * chat text                        a chat line from the server
 * title text                       a title from the server
 * actionbar text                   an action bar message from the server
 * bossbar text                     the boss bar's text (one bar)
 * footer text                      the tab-list footer
 * tablist name|name|...            the tab list's entries, by display name (none: cleared)
 * scoreboard line|line|...         the scoreboard's lines (none: cleared)
 * sound namespace:id               a sound played by the server
 * container title                  opens a container screen with the item lines that follow, up to "end"
 * item slot name|lore|lore...      an item in that container slot, with its name and lore lines
 * model slot value                 that item's custom model value (its texture variant, e.g. an unlocked ability)
 * end                              ends the container's item lines and opens it
 * hover [slot]                     the mouse rests on a slot of the open container (none: off the slots); a frame
 *                                  is drawn, with that slot's tooltip
 * slot id name|lore|lore...        the server updates an inventory slot with that item
 * close                            closes the open screen
 * click x y [right]                a mouse press and release at that point of the open screen (left button by default),
 *                                  on the frame the player sees (drawn first, not printed)
 * scroll x y amount                the mouse wheel over that point of the open screen (negative: down), likewise
 * write text                       each character typed into the open screen (its focused field)
 * press key                        a key pressed in the open screen: escape, enter, backspace or tab
 * chatclick text                   runs the click event of the newest chat line holding that text, where the text is
 * modmenu                          opens the config screen of the "modmenu" entrypoint, as Mod Menu does
 * inventory slot name|lore|...     the server puts that item into the player's inventory slot (0-8 hotbar)
 * tick [n]                         n client ticks (default 1)
 * render                           one frame: world render events, HUD and the open screen
 * key name                         presses a mod key binding (its translation key, or its last part)
 * type text                        text typed in the chat box (drawn once)
 * join [address]                   joins a server (default play.wynncraft.com)
 * leave                            leaves the server
 * nametag name x y z [label]       that player's name tag drawn there, with the label the server sets (default: the name;
 *                                   a player not yet in the world joins it)
 * textdisplay x y z text           a text display entity with that text (| breaks lines; e.g. damage "-1234 ❤") appears there and is drawn
 * wait ms                          lets async work finish, running client tasks meanwhile
 * # comment                        ignored, as are blank lines
 * </pre>
 * Each line is echoed as "> line", then what the mod shows: [chat] chat lines, [sent] lines sent to
 * the server, [screen] the screen opened (class and title), [hud] text drawn (on the HUD or in the world),
 * [tooltip] tooltip lines, [title] titles, [sound] sounds, [clipboard] the clipboard, [link] links opened,
 * [file] files written under welraro/.
 */
public final class HostRunner {
    private static final class_310 CLIENT = class_310.method_1551();
    private static final class_345 BOSS_BAR = new class_345();
    private static final class_355 PLAYER_LIST = new class_355();
    private static final Map<Path, String> FILES = new HashMap<>();
    private static int chatSeen, sentSeen, soundsSeen;
    private static Object screenSeen, titleSeen, subtitleSeen, clipboardSeen = "";
    private static class_634 handler;
    private static String pendingTitle;
    private static final Map<Integer, class_1799> items = new HashMap<>();
    /** Where the world's name labels and text lines are submitted: each is printed as drawn. */
    private static final class_11659 WORLD_TEXT = new class_11659() {
        @Override
        public void method_73482(class_4587 matrices, class_243 pos, int y, class_2561 label, boolean notSneaking, int light, double distance, class_12075 camera) {
            out.println("[hud] " + plain(label));
        }

        @Override
        public void method_73478(class_4587 matrices, float x, float y, class_5481 text, boolean shadow, class_327.class_6415 layer, int light, int color, int background, int outline) {
            out.println("[hud] " + plain(text));
        }
    };
    /** Where the runner prints; tests read it. */
    public static PrintStream out = System.out;

    private HostRunner() {
    }

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) line(line);
        System.exit(0);
    }

    /** Builds the client and starts the mod, once; the tests start it the same way. */
    public static synchronized void start() throws Exception {
        if (handler != null) return;
        System.setProperty("welraro.vision", VisionServer.start());
        System.setProperty("welraro.wynncraftApi", GameApiServer.start());
        RenderSystem.initRenderThread();
        CLIENT.field_1772 = new class_327();
        CLIENT.field_1705 = new class_329(CLIENT);
        CLIENT.textureManager = new class_1060();
        CLIENT.apiServices = new class_7497((id, secure) -> null);
        CLIENT.field_1687 = new class_638();
        handler = new class_634(CLIENT, new class_2535(), new class_8675());
        CLIENT.field_1724 = new class_746(CLIENT.field_1687, new GameProfile(CLIENT.session.method_44717(), CLIENT.session.method_1676()), handler);
        CLIENT.field_1687.method_18456().add(CLIENT.field_1724);
        chatHud().addMessageHook = message -> {
            ChatComponentAddMessageEvent event = new ChatComponentAddMessageEvent(message);
            Welraro.postEvent(event, Phase.PRE);
            return event.getMessage();
        };
        files(false);

        String entrypoint = FabricLoaderImpl.INSTANCE.getModJson().getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();
        ClientCommandInternals.registerCommands();
        Welraro.postEvent(new FinishLoadingResourcesEvent(), Phase.POST);
        CLIENT.method_5383();
        show();
    }

    /** One line of the script: a game happening, then what the mod shows. */
    public static void line(String line) throws InterruptedException {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        out.println("> " + line);
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        try {
            if (pendingTitle != null && parts[0].equals("item")) {
                String[] slotAndText = rest.split(" ", 2);
                items.put(Integer.parseInt(slotAndText[0]), item(slotAndText[1]));
            } else if (pendingTitle != null && parts[0].equals("model")) {
                String[] slotAndValue = rest.split(" ");
                items.get(Integer.parseInt(slotAndValue[0])).method_57379(class_9334.field_49637, new class_9280(List.of(Float.parseFloat(slotAndValue[1]))));
            } else if (pendingTitle != null && parts[0].equals("end")) {
                openContainer(pendingTitle, items);
                pendingTitle = null;
                items.clear();
            } else if (parts[0].equals("container")) {
                pendingTitle = rest;
            } else {
                happen(parts[0], rest, handler);
            }
        } catch (Exception e) {
            out.println("[error] " + e);
            e.printStackTrace();
        }
        CLIENT.method_5383();
        show();
    }

    private static void happen(String keyword, String rest, class_634 handler) throws Exception {
        class_2561 text = class_2561.method_43470(rest);
        if (keyword.startsWith("/")) {
            handler.method_45730((keyword + " " + rest).substring(1).strip());
            return;
        }
        switch (keyword) {
            case "chat" -> {
                S2CPacketEvents.ChatMsg pre = new S2CPacketEvents.ChatMsg(text);
                Welraro.postEvent(pre, Phase.PRE);
                if (pre.isCancelled()) return;
                chatHud().method_1812(pre.getText());
                Welraro.postEvent(new S2CPacketEvents.ChatMsg(pre.getText()), Phase.POST);
            }
            case "title" -> {
                Welraro.postEvent(new TitleEvent(text));
                CLIENT.field_1705.method_34004(text);
                titleSeen = text;
            }
            case "actionbar" -> {
                Welraro.postEvent(new OverlayMessageEvent(text));
                CLIENT.field_1705.method_1758(text, false);
            }
            case "bossbar" -> {
                BOSS_BAR.method_5413(text);
                Welraro.postEvent(new BossBarEvents.SetText(text), Phase.POST);
            }
            case "footer" -> {
                PLAYER_LIST.method_1924(text);
                Welraro.postEvent(new S2CPacketEvents.TabListFooter(text), Phase.POST);
            }
            case "tablist" -> {
                handler.playerList.clear();
                if (!rest.isEmpty()) for (String name : rest.split("\\|")) {
                    class_640 entry = new class_640(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), ""), false);
                    entry.method_2962(class_2561.method_43470(name));
                    handler.playerList.add(entry);
                }
            }
            case "scoreboard" -> {
                List<class_9015> holders = CLIENT.field_1687.method_8428().knownScoreHolders;
                holders.clear();
                if (!rest.isEmpty()) for (String scoreLine : rest.split("\\|")) holders.add(() -> scoreLine);
            }
            case "sound" -> {
                String[] id = rest.contains(":") ? rest.split(":", 2) : new String[] {"minecraft", rest};
                class_3414 sound = class_3414.method_47908(class_2960.method_60655(id[0], id[1]));
                class_2767 packet = new class_2767(() -> sound, 0, 0, 0);
                Welraro.postEvent(new S2CPacketEvents.PlaySound(packet.method_11894(), packet.method_11890(), packet.method_11893()), Phase.POST);
            }
            case "slot" -> {
                String[] slotAndText = rest.split(" ", 2);
                Welraro.postEvent(new S2CPacketEvents.SlotUpdate(Integer.parseInt(slotAndText[0]), item(slotAndText[1])), Phase.POST);
            }
            case "hover" -> {
                if (!(CLIENT.field_1755 instanceof ContainerScreen screen)) throw new IllegalStateException("no container is open");
                screen.hovered = rest.isEmpty() ? null : screen.method_17577().method_7611(Integer.parseInt(rest));
                screen.method_25394(new class_332(), 0, 0, 1.0F);
            }
            case "close" -> CLIENT.method_1507(null);
            case "click", "scroll" -> {
                String[] at = rest.split(" ");
                double x = Double.parseDouble(at[0]), y = Double.parseDouble(at[1]);
                screen().method_25394(new class_332(), (int) x, (int) y, 1.0F);
                if (keyword.equals("scroll")) {
                    screen().method_25401(x, y, 0, Double.parseDouble(at[2]));
                    return;
                }
                class_11909 click = new class_11909(x, y, new class_11910(at.length > 2 && at[2].equals("right") ? 1 : 0, 0));
                screen().method_25402(click, false);
                if (CLIENT.field_1755 != null) CLIENT.field_1755.method_25406(click);
            }
            case "write" -> rest.codePoints().forEach(codePoint -> screen().method_25400(new class_11905(codePoint, 0)));
            case "press" -> screen().method_25404(new class_11908(switch (rest) {
                case "escape" -> 256;
                case "enter" -> 257;
                case "tab" -> 258;
                case "backspace" -> 259;
                default -> throw new IllegalArgumentException("unknown key " + rest);
            }, 0, 0));
            case "chatclick" -> {
                class_2561 message = chatHud().addedMessages.reversed().stream().filter(m -> m.getString().contains(rest)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no chat line holds " + rest));
                int[] end = {-message.getString().indexOf(rest)};
                class_2558 event = message.method_27658((style, piece) -> {
                    int start = end[0];
                    end[0] += piece.length();
                    return Optional.ofNullable(end[0] > 0 && start < rest.length() ? style.method_10970() : null);
                }, class_2583.field_24360).orElseThrow(() -> new IllegalArgumentException("nothing to click at " + rest));
                switch (event) {
                    case class_2558.class_10609 command -> handler.method_45730(command.command().replaceFirst("^/", ""));
                    case class_2558.class_10608 link -> out.println("[link] " + link.uri());
                    default -> throw new IllegalStateException("unknown click event " + event);
                }
            }
            case "modmenu" -> {
                String entrypoint = FabricLoaderImpl.INSTANCE.getModJson().getAsJsonObject("entrypoints").getAsJsonArray("modmenu").get(0).getAsString();
                ModMenuApi api = (ModMenuApi) Class.forName(entrypoint).getDeclaredConstructor().newInstance();
                CLIENT.method_1507(api.getModConfigScreenFactory().create(CLIENT.field_1755));
            }
            case "inventory" -> {
                String[] slotAndText = rest.split(" ", 2);
                CLIENT.field_1724.method_31548().method_5447(Integer.parseInt(slotAndText[0]), item(slotAndText[1]));
            }
            case "tick" -> {
                for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) {
                    CLIENT.method_1574();
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
                    Welraro.postEvent(new TickEvent(), Phase.POST);
                }
            }
            case "render" -> {
                WorldRenderContext world = new WorldRenderContext() {
                    private final class_4587 matrices = new class_4587();
                    private final class_4597 consumers = new class_4597.class_4598();

                    @Override
                    public class_4587 matrices() {
                        return matrices;
                    }

                    @Override
                    public class_4597 consumers() {
                        return consumers;
                    }
                };
                WorldRenderEvents.BEFORE_TRANSLUCENT.invoker().beforeTranslucent(world);
                WorldRenderEvents.END_MAIN.invoker().endMain(world);
                class_332 context = new class_332();
                CLIENT.field_1705.method_55805(context, CLIENT.method_61966());
                Welraro.postEvent(new RenderMainHudEvent(context), Phase.POST);
                if (CLIENT.field_1755 != null) CLIENT.field_1755.method_25394(context, 0, 0, 1.0F);
                context.drawnText.forEach(drawn -> out.println("[hud] " + drawn));
            }
            case "key" -> {
                class_304 binding = KeyBindingRegistryImpl.MODDED_KEY_BINDINGS.stream()
                        .filter(b -> b.method_1431().equals(rest) || b.method_1431().endsWith("." + rest)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no key binding " + rest));
                binding.field_1661++;
            }
            case "type" -> {
                EditBoxApplyFormatEvent event = new EditBoxApplyFormatEvent(rest);
                Welraro.postEvent(event, Phase.PRE);
                out.println("[hud] " + (event.getReturnValue() != null ? plain(event.getReturnValue()) : rest));
            }
            case "join" -> {
                CLIENT.currentServerEntry = new class_642("Server", rest.isEmpty() ? "play.wynncraft.com" : rest);
                ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, null, CLIENT);
            }
            case "leave" -> {
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, CLIENT);
                CLIENT.currentServerEntry = null;
            }
            case "nametag" -> {
                String[] a = rest.split(" ", 5);
                class_742 player = CLIENT.field_1687.method_18456().stream().filter(p -> p.method_5820().equals(a[0])).findFirst().orElseGet(() -> {
                    class_742 other = new class_745(CLIENT.field_1687, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + a[0]).getBytes(StandardCharsets.UTF_8)), a[0]));
                    CLIENT.field_1687.method_18456().add(other);
                    return other;
                });
                place(player, a, 1);
                // as the player renderer builds the state (label at the player's height), then submits its name tag
                class_10055 state = new class_10055();
                state.field_53337 = a.length > 4 ? class_2561.method_43470(a[4]) : player.method_5477();
                state.field_53338 = new class_243(0, 1.8, 0);
                Welraro.postEvent(new RenderEntityNameTagEvent.Player(player, state, new class_4587(), WORLD_TEXT, new class_12075()), Phase.PRE);
                if (state.field_53337 != null) WORLD_TEXT.method_73482(new class_4587(), state.field_53338, 0, state.field_53337, !state.field_53334, state.field_61820, state.field_53332, new class_12075());
            }
            case "textdisplay" -> {
                String[] a = rest.split(" ", 4);
                class_8113.class_8123 display = new class_8113.class_8123(class_2561.method_43470(a[3].replace("|", "\n")));
                place(display, a, 0);
                CLIENT.field_1687.entities.add(display);
                // its data from the server, as the network handler's mixin posts it
                Welraro.postEvent(new S2CPacketEvents.SetEntityData(display), Phase.POST);
                // as the text display renderer submits each line of its wrapped text
                class_10071 state = new class_10071();
                List<class_5481> lines = CLIENT.field_1772.method_1728(display.method_48915(), 200);
                var cached = new class_8113.class_8123.class_8125(lines, lines.stream().mapToInt(CLIENT.field_1772::method_30880).max().orElse(0));
                for (class_5481 textLine : lines) {
                    TextDisplaySubmitTextEvent event = new TextDisplaySubmitTextEvent(display, state, cached, WORLD_TEXT, new class_4587(), class_327.class_6415.field_33995,
                            false, state.field_61820, -1, 0x40000000, 0);
                    Welraro.postEvent(event, Phase.PRE);
                    if (!event.isCancelled()) WORLD_TEXT.method_73478(new class_4587(), 0, 0, textLine, false, class_327.class_6415.field_33995, state.field_61820, -1, 0x40000000, 0);
                }
            }
            case "wait" -> {
                for (long end = System.currentTimeMillis() + Long.parseLong(rest); System.currentTimeMillis() < end; Thread.sleep(10)) {
                    CLIENT.method_5383();
                }
            }
            default -> throw new IllegalArgumentException("unknown line");
        }
    }

    /** Puts the entity at the x y z that start at a[at]. */
    private static void place(class_1297 entity, String[] a, int at) {
        entity.method_5814(Double.parseDouble(a[at]), Double.parseDouble(a[at + 1]), Double.parseDouble(a[at + 2]));
    }

    /** An item from "name|lore|lore...". */
    private static class_1799 item(String text) {
        String[] nameAndLore = text.split("\\|", -1);
        class_1799 stack = new class_1799(new class_1792("Item"), 1);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(nameAndLore[0]));
        List<class_2561> lore = new ArrayList<>();
        for (int i = 1; i < nameAndLore.length; i++) lore.add(class_2561.method_43470(nameAndLore[i]));
        stack.method_57379(class_9334.field_49632, new class_9290(lore));
        return stack;
    }

    /** As the game opens a server's container: screen first, then the contents packet. */
    private static void openContainer(String title, Map<Integer, class_1799> items) {
        int rows = Math.min(6, items.keySet().stream().mapToInt(slot -> slot / 9 + 1).max().orElse(1));
        class_1277 inventory = new class_1277(rows * 9);
        ContainerMenu menu = new ContainerMenu(inventory, rows, CLIENT.field_1724.method_31548());
        CLIENT.field_1724.field_7512 = menu;
        CLIENT.method_1507(new ContainerScreen(menu, class_2561.method_43470(title)));
        items.forEach(inventory::method_5447);
        Welraro.postEvent(new S2CPacketEvents.ContainerUpdate(), Phase.POST);
    }

    /** Prints what changed on screen since the last line. */
    private static void show() {
        List<class_2561> chat = chatHud().addedMessages;
        for (; chatSeen < chat.size(); chatSeen++) out.println("[chat] " + plain(chat.get(chatSeen)).replace("\n", "\n[chat] "));
        List<String> sent = CLIENT.field_1724.field_3944.sent;
        for (; sentSeen < sent.size(); sentSeen++) out.println("[sent] " + sent.get(sentSeen));
        var sounds = CLIENT.method_1483().played;
        for (; soundsSeen < sounds.size(); soundsSeen++) out.println("[sound] " + sounds.get(soundsSeen).method_4775());
        if (CLIENT.field_1755 != screenSeen) {
            screenSeen = CLIENT.field_1755;
            String title = screenSeen instanceof class_437 screen ? plain(screen.method_25440()) : "";
            out.println("[screen] " + (screenSeen == null ? "none" : screenSeen.getClass().getName().replaceAll(".*\\.", "")
                    + (title.isEmpty() ? "" : " \"" + title + "\"")));
        }
        if (CLIENT.field_1705.field_2016 != titleSeen && (titleSeen = CLIENT.field_1705.field_2016) != null) out.println("[title] " + plain((class_2561) titleSeen));
        if (CLIENT.field_1705.field_2039 != subtitleSeen && (subtitleSeen = CLIENT.field_1705.field_2039) != null) out.println("[title] subtitle: " + plain((class_2561) subtitleSeen));
        if (!CLIENT.field_1774.method_1460().equals(clipboardSeen)) out.println("[clipboard] " + (clipboardSeen = CLIENT.field_1774.method_1460()));
        files(true);
    }

    /** Files under the working welraro/ folder that are new or changed. */
    private static void files(boolean print) {
        if (!Files.isDirectory(Path.of("welraro"))) return;
        try (Stream<Path> walk = Files.walk(Path.of("welraro"))) {
            for (Path file : walk.filter(Files::isRegularFile).sorted().toList()) {
                String stamp = Files.getLastModifiedTime(file) + " " + Files.size(file);
                if (!stamp.equals(FILES.put(file, stamp)) && print) out.println("[file] " + file);
            }
        } catch (IOException e) {
            out.println("[error] " + e);
        }
    }

    private static class_437 screen() {
        if (CLIENT.field_1755 == null) throw new IllegalStateException("no screen is open");
        return CLIENT.field_1755;
    }

    private static class_338 chatHud() {
        return CLIENT.field_1705.method_1743();
    }

    /** Plain text as shown: no formatting codes; private-use characters (the mod's texture-font glyphs such as emojis) as {@code <U+E000>}. */
    private static String plain(class_2561 text) {
        return plain(text.method_30937());
    }

    private static String plain(class_5481 text) {
        StringBuilder builder = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            if (Character.getType(codePoint) == Character.PRIVATE_USE) builder.append(String.format("<U+%04X>", codePoint));
            else builder.appendCodePoint(codePoint);
            return true;
        });
        return class_124.method_539(builder.toString());
    }

    /** A server container (as the game's generic container): its rows of slots, then the player's inventory. */
    static final class ContainerMenu extends class_1703 {
        ContainerMenu(class_1263 inventory, int rows, class_1263 playerInventory) {
            super(1);
            for (int i = 0; i < rows * 9; i++) method_7621(new class_1735(inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
            for (int i = 0; i < 36; i++) method_7621(new class_1735(playerInventory, (i + 9) % 36, 8 + i % 9 * 18, 32 + (rows + i / 9) * 18));
        }
    }

    /** A container screen; the overrides post what the mod's AbstractContainerScreenMixin posts. */
    static final class ContainerScreen extends class_465<ContainerMenu> {
        class_1735 hovered;

        ContainerScreen(ContainerMenu menu, class_2561 title) {
            super(menu, CLIENT.field_1724.method_31548(), title);
        }

        @Override
        protected void method_25426() {
            Welraro.postEvent(new ContainerEvents.Init(this), Phase.PRE);
            super.method_25426();
            Welraro.postEvent(new ContainerEvents.Init(this), Phase.POST);
        }

        @Override
        public void method_25432() {
            Welraro.postEvent(new ContainerEvents.Close(this));
            super.method_25432();
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            Welraro.postEvent(new ContainerEvents.Render(this, context, mouseX, mouseY, delta), Phase.PRE);
            super.method_25394(context, mouseX, mouseY, delta);
            method_2380(context, mouseX, mouseY);
            Welraro.postEvent(new ContainerEvents.Render(this, context, mouseX, mouseY, delta), Phase.POST);
        }

        @Override
        public void method_71085(class_332 context, int mouseX, int mouseY, float delta) {
            Welraro.postEvent(new ContainerEvents.RenderContents(this, context, mouseX, mouseY, delta), Phase.PRE);
            super.method_71085(context, mouseX, mouseY, delta);
            Welraro.postEvent(new ContainerEvents.RenderContents(this, context, mouseX, mouseY, delta), Phase.POST);
        }

        @Override
        protected void method_64508(class_332 context, int mouseX, int mouseY) {
            Welraro.postEvent(new ContainerEvents.DrawSlots(this, context));
            super.method_64508(context, mouseX, mouseY);
        }

        @Override
        protected void method_2385(class_332 context, class_1735 slot, int mouseX, int mouseY) {
            EventBus.postEvent(new ContainerEvents.DrawSlot(this, context, slot), Phase.PRE);
            super.method_2385(context, slot, mouseX, mouseY);
            EventBus.postEvent(new ContainerEvents.DrawSlot(this, context, slot), Phase.POST);
        }

        /** The hovered item's tooltip: its name and lore lines, as the listeners leave them. */
        @Override
        protected void method_2380(class_332 context, int x, int y) {
            class_1799 stack = hovered == null ? class_1799.field_8037 : hovered.method_7677();
            if (stack.method_7960()) return;
            List<class_2561> lines = new ArrayList<>(List.of(stack.method_7964()));
            class_9290 lore = stack.method_57824(class_9334.field_49632);
            if (lore != null) lines.addAll(lore.comp_2400());
            ContainerEvents.DrawItemTooltip event = new ContainerEvents.DrawItemTooltip(this, context, field_22793, lines, Optional.empty(), x, y, null, stack);
            Welraro.postEvent(event, Phase.PRE);
            if (!event.isCancelled()) event.getText().forEach(line -> out.println("[tooltip] " + plain(line)));
        }
    }
}
