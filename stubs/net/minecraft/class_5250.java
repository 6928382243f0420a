// Stand-in for Minecraft's MutableText (class_5250): literal content, a style and siblings (real behaviour).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String content) {
        this.content = content;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        return method_10862(styleUpdater.apply(style));
    }

    public class_5250 method_27696(class_2583 styleOverride) {
        return method_10862(styleOverride.method_27702(style));
    }

    public class_5250 method_27692(class_124 formatting) {
        return method_10862(style.method_27706(formatting));
    }

    public class_5250 method_54663(int color) {
        return method_10862(style.method_36139(color));
    }

    @Override
    public <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 parent) {
        class_2583 own = style.method_27702(parent);
        Optional<T> result = visitor.accept(own, content);
        for (int i = 0; result.isEmpty() && i < siblings.size(); i++) {
            result = siblings.get(i).method_27658(visitor, own);
        }
        return result;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(content).method_10862(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public List<class_2561> method_44746() {
        List<class_2561> pieces = new ArrayList<>();
        method_27658((pieceStyle, text) -> {
            if (!text.isEmpty()) pieces.add(class_2561.method_43470(text).method_10862(pieceStyle));
            return Optional.empty();
        }, class_2583.field_24360);
        return pieces;
    }

    @Override
    public class_5481 method_30937() {
        return visitor -> method_27658((pieceStyle, text) -> {
            // Each code point goes to the visitor unchanged. Minecraft's ordered text also reads
            // legacy section-sign formatting codes in the string and applies them to the style,
            // which this stub does not do.
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                if (!visitor.accept(i, pieceStyle, text.codePointAt(i))) return Optional.of(Boolean.FALSE);
            }
            return Optional.empty();
        }, class_2583.field_24360).isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_5250 other && content.equals(other.content)
                && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, style, siblings);
    }

    @Override
    public String toString() {
        return "literal{" + content + "}" + (style.method_10967() ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings);
    }
}
