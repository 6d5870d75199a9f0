// Stand-in for Minecraft's SharedSuggestionProvider, not its code.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    /** Offers the candidates that the typed text begins, or begins a word of (after ':' or '_'). */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = "_" + builder.getRemaining().toLowerCase(Locale.ROOT).replace(':', '_');
        for (String candidate : candidates) {
            if (("_" + candidate.toLowerCase(Locale.ROOT).replace(':', '_')).contains(typed)) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        return suggest(candidates.toList(), builder);
    }
}
