/*
 * Registers the client command "scanparty" (aliases "scan-party" and "sp"). The command hands the
 * scan to WynnCommand.executor and returns SINGLE_SUCCESS at once, whatever the scan's outcome.
 * The scan passes the whitelist check, reads the party list from PartyScanFeature and prints the
 * names. It then sends one "ri" command per member, in fetch or cache mode as set by Config. A
 * static running flag stops two scans from overlapping.
 */
package com.welraro.command.client.commands;

import com.mojang.brigadier.context.CommandContext;
import com.welraro.command.client.WynnCommand;
import com.welraro.config.Config;
import com.welraro.feature.PartyScanFeature;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.general;
import com.welraro.util.welraro.Whitelist;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

import static com.mojang.brigadier.Command.SINGLE_SUCCESS;

@Environment(EnvType.CLIENT)
public class ScanParty {
    public static final WynnCommand COMMAND = WynnCommand.of("scanparty")
            .description("Uses command (/raidinfo) on all party members")
            .aliases("scan-party", "sp")
            .executes(context -> {
                WynnCommand.executor.submit(() -> {
                    try {
                        scanParty(context);
                    } catch (IOException | InterruptedException e) {
                        // Runnable cannot throw checked exceptions, so they are wrapped unchecked.
                        throw new RuntimeException(e);
                    }
                });
                return SINGLE_SUCCESS;
            });
    /**
     * Set at scan start and cleared in finally, so a second call during a scan only reports an
     * error.
     */
    private static boolean running = false;
    public static HashMap<Object, Object> itemList = new HashMap<>();

    private static int scanParty(CommandContext<FabricClientCommandSource> context) throws IOException, InterruptedException {
        // A null permission result ends the scan silently, still reporting success.
        if (Whitelist.permissionCheck(true) == null) return SINGLE_SUCCESS;

        if (running) {
            McUtils.sendError("Already running!");
            return SINGLE_SUCCESS;
        }

        running = true;

        try {
            List<String> partyMembers = PartyScanFeature.getPartyList();

            // The not-in-party case is tested before the empty list, so it gets its own message.
            if (PartyScanFeature.notInParty) {
                McUtils.sendError("You are not in a party.");
                return SINGLE_SUCCESS;
            }

            if (partyMembers.isEmpty()) {
                McUtils.sendError("§cFailed to recognize party members.");
                return SINGLE_SUCCESS;
            }

            StringBuilder printParty = new StringBuilder("§2Party members: ");

            for (int index = 0; index < partyMembers.size(); index++) {
                printParty.append(partyMembers.get(index)).append("§2, ");
            }

            // Drops the last two characters to trim the trailing ", ": for members A and B,
            // "...A§2, B§2, " becomes "...A§2, B§2".
            McUtils.sendFeedback(printParty.substring(0, (printParty.length() - 2)));
            TimeUnit.MILLISECONDS.sleep(50);

            for (String value : partyMembers) {
                // For member "§6Bob" with always-fetch off, this sends "ri cache" plus the name
                // with its color prefix removed.
                McUtils.sendCommand(String.format("ri %s %s", Config.partyScanAlwaysFetch ? "fetch" : "cache", general.removeColorPrefix(value)));
            }
        } catch (Exception e){
            McUtils.sendError("Party scan failed: " + e.getMessage());
        } finally {
            // Runs on every exit, including the early returns and caught errors, so the flag
            // cannot stay stuck.
            running = false;
        }

        return SINGLE_SUCCESS;
    }
}
