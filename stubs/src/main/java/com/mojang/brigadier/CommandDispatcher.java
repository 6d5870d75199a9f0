// Stand-in for Brigadier's CommandDispatcher, not its code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        // Brigadier's parse reads the input into nodes and arguments; this stub only stores input
        // and source, and execute does all parsing.
        return new ParseResults<>(command, source);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(root, new StringReader(parse.input()), parse.source(), arguments, true);
        return node.getCommand().run(new CommandContext<>(parse.source(), arguments));
    }

    /** Completes the last, partly typed word: matching literals, and what the arguments' providers suggest. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input();
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        List<String> found = new ArrayList<>();
        try {
            CommandNode<S> node = walk(root, new StringReader(input.substring(0, Math.max(0, start - 1))),
                    parse.source(), arguments, false);
            CommandContext<S> context = new CommandContext<>(parse.source(), arguments);
            for (CommandNode<S> child : node.getChildren()) {
                SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                if (!child.canUse(parse.source())) continue;
                if (child.isLiteral() && child.getName().startsWith(builder.getRemaining())) {
                    found.add(child.getName());
                } else if (child.getCustomSuggestions() != null) {
                    found.addAll(child.getCustomSuggestions().getSuggestions(context, builder).join().getList());
                }
            }
        } catch (CommandSyntaxException e) {
            // nothing to offer after a word that does not parse
        }
        // Brigadier's Suggestions carry a text range and Suggestion objects; these hold plain
        // strings only.
        return CompletableFuture.completedFuture(new Suggestions(found));
    }

    /**
     * Follows the first child, in order, whose word parses and whose own rest parses; the error of the
     * last argument that failed is reported, else "Unknown or incomplete command".
     */
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
            boolean needCommand) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (needCommand && node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
            return node;
        }
        if (node != root) {
            if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument");
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // Children are tried in insertion order; Brigadier instead tries only a literal child when
        // the next word matches one.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> before = new HashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (value == null) continue;
                if (!child.isLiteral()) arguments.put(child.getName(), value);
                return walk(child, reader, source, arguments, needCommand);
            } catch (CommandSyntaxException e) {
                arguments.clear();
                arguments.putAll(before);
                error = e;
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command");
    }
}
