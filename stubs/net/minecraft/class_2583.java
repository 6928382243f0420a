// Stand-in for Minecraft's Style (class_2583): immutable text style value (real behaviour).
package net.minecraft;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null, null, null);

    @Nullable private final class_5251 color;
    @Nullable private final Boolean bold;
    @Nullable private final Boolean italic;
    @Nullable private final Boolean underlined;
    @Nullable private final Boolean strikethrough;
    @Nullable private final Boolean obfuscated;
    @Nullable private final class_2558 clickEvent;
    @Nullable private final class_2568 hoverEvent;
    @Nullable private final String insertion;
    @Nullable private final class_11719 font;

    private class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                       Boolean obfuscated, class_2558 clickEvent, class_2568 hoverEvent, String insertion, class_11719 font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
        this.font = font;
    }

    @Nullable public class_5251 method_10973() { return color; }
    public boolean method_10984() { return bold == Boolean.TRUE; }
    public boolean method_10966() { return italic == Boolean.TRUE; }
    public boolean method_10965() { return underlined == Boolean.TRUE; }
    public boolean method_10986() { return strikethrough == Boolean.TRUE; }
    public boolean method_10987() { return obfuscated == Boolean.TRUE; }
    @Nullable public class_2558 method_10970() { return clickEvent; }
    @Nullable public class_2568 method_10969() { return hoverEvent; }
    @Nullable public String method_10935() { return insertion; }
    @Nullable public class_11719 method_27708() { return font; }
    /**
     * Any style equal to field_24360 counts as empty here, while the game only counts that exact
     * instance.
     */
    public boolean method_10967() { return this == field_24360 || equals(field_24360); }

    /**
     * This and each other with-method here build a new style even when the value is unchanged,
     * where the game returns the same instance; method_27702 then skips its identity shortcuts but
     * merges to the same values.
     */
    public class_2583 method_27703(@Nullable class_5251 color) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_10977(@Nullable class_124 color) {
        return method_27703(color != null ? class_5251.method_27718(color) : null);
    }

    public class_2583 method_36139(int rgb) {
        return method_27703(class_5251.method_27717(rgb));
    }

    public class_2583 method_10982(@Nullable Boolean bold) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_10978(@Nullable Boolean italic) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_30938(@Nullable Boolean underlined) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_36140(@Nullable Boolean strikethrough) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_36141(@Nullable Boolean obfuscated) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_10958(@Nullable class_2558 clickEvent) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_10949(@Nullable class_2568 hoverEvent) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_10975(@Nullable String insertion) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_27704(@Nullable class_11719 font) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    /** Only colour formats stand in class_124 here, so a format sets the colour. */
    public class_2583 method_27706(class_124 formatting) {
        return method_10977(formatting);
    }

    /** Values unset here are taken from parent. */
    public class_2583 method_27702(class_2583 parent) {
        if (this == field_24360) return parent;
        if (parent == field_24360) return this;
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough, obfuscated != null ? obfuscated : parent.obfuscated,
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent,
                insertion != null ? insertion : parent.insertion, font != null ? font : parent.font);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(hoverEvent, s.hoverEvent)
                && Objects.equals(insertion, s.insertion) && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + ", clickEvent=" + clickEvent
                + ", hoverEvent=" + hoverEvent + ", insertion=" + insertion + ", font=" + font + "}";
    }
}
