/*
 * Asks the server for the party list by sending the "party list" command, then turns the captured
 * chat text in chat_log into a list of member names. The three public fields coordinate the
 * request: catch_update stays true while a reply is awaited, and notInParty marks that no party
 * exists.
 */
package com.welraro.feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class PartyScan{
    public static boolean catch_update = false;
    public static String chat_log = "";
    public static boolean notInParty = false;

    private static String chatLine;

    public static void setChatLine(String chatLine){
            PartyScan.chatLine = chatLine;
    }
    public static String getChatLine(){
        return chatLine;
    }

    /**
     * Blocks the calling thread for up to about five seconds, sending the command once per second
     * until catch_update becomes false; an interrupt during the sleep propagates to the caller.
     */
    public static List<String> getPartyList() throws InterruptedException {
        chat_log = "";
        notInParty = false;
        catch_update = true;
        for (int i = 0; i < 5 && catch_update; i++) {
            class_310.method_1551().field_1724.field_3944.method_45730("party list");
            TimeUnit.SECONDS.sleep(1);
        }
        // Cleared here so that no further chat is collected once the wait ends.
        catch_update = false;
        if (notInParty){
            return new ArrayList<>();
        }
        List<String > partyMembers = new ArrayList<>();
        String regex = "";
        Collections.addAll(partyMembers, chat_log.split(regex));
        // Removes the "Party" and "and" words, any entry containing "members:", and empty pieces,
        // leaving the names.
        partyMembers.removeIf(s -> s.equals("Party")||s.contains("")||s.contains("") || s.contains("members:") || s.equals("and") || s.isEmpty());

        return partyMembers;
    }
}
