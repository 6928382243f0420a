/*
 * When a raid ends, checks the player's inventory for healing potions and sends a chat reminder to
 * refill if charges are low. The first stack whose stripped name matches the "Potions of Healing
 * [n/30]" pattern decides the result: it notifies only when n is below the threshold. If no stack
 * matches, it notifies only when "Notify If No Stack" is enabled. The notification is built and
 * sent inside McUtils.execute as a centred chat block.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.raid.event.RaidEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1661;
import net.minecraft.class_1799;

public class PotionNotificationFeature extends Feature {

    public PotionNotificationFeature() {
        super("Potion Refill Notification", "Notification after completing a raid to refill your potions", false, ConfigCategories.RAID);
        this.addAuthors("ModAuthorOne");
    }

    /**
     * Clamped to between 1 and 30, with a default of 10. The comparison is strict, so with
     * threshold 10 a stack with 10 charges sends nothing, and one with 9 charges sends the
     * reminder.
     */
    public final Config<Integer> potionNotifierThreshold = this.createConfig("potionNotifierThreshold", 10)
            .setDisplayName("Potion Refill Threshold")
            .setDescription("Sends a notification to refill your potions upon completing a raid if you have less than this amount of remaining potion charges")
            .modify(m -> m.min(1).max(30));

    public final Config<Boolean> notifyIfNoStack = createConfig("notifyIfNoStack", true)
            .setDisplayName("Notify If No Stack")
            .setDescription("Send the notification if you don't have any potion stacks in your inventory");

    @EventHandler
    public void onRaidEnd(RaidEvents.End event) {
        class_1661 inventory = McUtils.getPlayer().method_31548();
        // Copies the inventory's stack list before iterating, so the scan works on a snapshot.
        List<class_1799> items = new ArrayList<>(inventory.field_7547);

        for (class_1799 item : items) {
            Optional<Integer> charges = this.potionChargesFromItem(item);
            if (charges.isPresent()) {
                // The first potion stack found decides; warn if it is below the threshold, then exit
                int amount = charges.get();
                if (amount < potionNotifierThreshold.get()) {
                    this.sendNotification();
                }
                return;
            }
        }

        // Reached only when no stack produced a charge count.
        if (notifyIfNoStack.get()) this.sendNotification();
    }

    private void sendNotification() {
        // The message is built and sent inside McUtils.execute. It states the threshold, not the
        // actual charge count, and drops the plural "s" only when the threshold is 1.
        McUtils.execute(() -> {
            TextBlock block = new TextBlock().addLine()
                    .addLine(WynncraftFontTexts.makeWynncraftBanner("Potion Refill Notification",
                            ColorInteger.RED, ColorInteger.BLACK, WynncraftFontTexts.BannerEnds.BOX))
                    .addLine(String.format("§7You have less than §f%d §7potion charge%s remaining!", potionNotifierThreshold.get(), (potionNotifierThreshold.get() == 1) ? "" : "s"));
            block.centralizeChat().sendChat();
        });
    }

    public Optional<Integer> potionChargesFromItem(class_1799 itemStack) {
        try {
            // Removes each "§" and the character after it, so formatting codes do not break the
            // pattern match.
            String name = itemStack.method_7964().getString().replaceAll("§.", "");

            // The pattern is compiled on each call. It captures the charge count, so "Potions of
            // Healing [7/30]" gives 7. Because find() is used, the text may appear anywhere in the
            // name.
            Pattern p = Pattern.compile("Potions of Healing \\[(\\d+)/30]");
            Matcher m = p.matcher(name);

            if (m.find()) {
                return Optional.of(Integer.parseInt(m.group(1)));
            }

        } catch (Exception e) {
            // Any exception while reading or parsing the name is treated as "not a potion stack".
            return Optional.empty();
        }
        return Optional.empty();
    }

}
