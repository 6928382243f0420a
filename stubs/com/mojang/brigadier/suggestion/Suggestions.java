// Stand-in for Brigadier's Suggestions: the sorted, de-duplicated completions for one position.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }

    public List<Suggestion> getList() {
        return suggestions;
    }

    public boolean isEmpty() {
        return suggestions.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    public static Suggestions merge(String command, Collection<Suggestions> input) {
        List<Suggestion> all = new ArrayList<>();
        for (Suggestions s : input) all.addAll(s.getList());
        return create(command, all);
    }

    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        Map<String, Suggestion> unique = new LinkedHashMap<>();
        // Duplicates are dropped by text alone, keeping the first; Brigadier's suggestions also
        // carry a range and compare by it.
        for (Suggestion s : suggestions) unique.putIfAbsent(s.getText(), s);
        List<Suggestion> sorted = new ArrayList<>(unique.values());
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        return new Suggestions(sorted);
    }

    @Override
    public String toString() {
        return suggestions.toString();
    }
}
