/*
 * Builds an ability tree view of one character of a Wynncraft player. of() checks the player's
 * info and the character UUID, then derives the class and a chat title. It then fetches the class
 * layout, the class descriptions and the character's own tree in parallel and hands all three to
 * the constructor. The character tree's UUID becomes the tree id, and buildChatPage renders one
 * page of the result as chat text.
 */
package com.welraro.wynncraft.ability.tree.trees;

import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.ability.tree.data.CharacterTree;
import com.welraro.wynncraft.ability.tree.data.ClassTreeMap;
import com.welraro.wynncraft.ability.tree.data.FullClassTree;
import com.welraro.wynncraft.character.ClassType;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import net.minecraft.class_2561;

public class PlayerTree extends AbilityTree {

    protected PlayerTree(ClassType classType, class_2561 title, ClassTreeMap classTree, FullClassTree fullTree, CharacterTree characterTree) throws MissingApiDataException {
        // The tree id comes from the fetched character tree, so that fetch must have produced a
        // tree before construction.
        super(characterTree.getUuid(), classType, classTree, fullTree);

        this.title = title;
        this.treeData = new TreeData(characterTree);
    }

    public static PlayerTree of(WynncraftPlayer player, String characterUUID) throws IllegalArgumentException, ExecutionException, InterruptedException, MissingApiDataException {
        player.softCheckName();
        WynncraftPlayerInfo info = player.getWynncraftPlayer().getInfo();

        if (info == null) {
            throw new IllegalArgumentException("Invalid WynncraftPlayerInfo");
        }

        WynncraftPlayerInfo.CharacterData data = info.getCharacterData(characterUUID);

        if (data == null) {
            throw new IllegalArgumentException("Invalid character UUID");
        }

        ClassType classType = ClassType.fromName(data.getType().toLowerCase());

        class_2561 title = class_2561.method_30163(
                String.format("§2Ability Tree of §b%s's §%s%s",
                        player.getName(),
                        (player.getInfo().getActiveCharacter() != null && player.getInfo().getActiveCharacter().equals(characterUUID)) ? "6" : "e",
                        player.getInfo().getCharacterData(characterUUID).getCharacterDisplayName().getString()));

        // The three fetches run on the common pool at the same time. Each get() below blocks the
        // caller, and an exception thrown inside a supplier surfaces as ExecutionException.
        CompletableFuture<ClassTreeMap> classTree = CompletableFuture.supplyAsync(() -> ClassTreeMap.of(classType));
        CompletableFuture<FullClassTree> descriptionTree = CompletableFuture.supplyAsync(() -> FullClassTree.of(classType));

        CompletableFuture<CharacterTree> characterTree =  CompletableFuture.supplyAsync(() -> CharacterTree.of(player, characterUUID));

        return new PlayerTree(classType, title, classTree.get(), descriptionTree.get(), characterTree.get());
    }

    public TextBlock buildChatPage(String page) {
        return this.getPage(page, false).buildChatTextBlock();
    }
}
