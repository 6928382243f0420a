// Stand-in for Minecraft's ParentElement (class_4069): an element that hands mouse input to its children, as the game does.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_4069 extends class_364 {
    List<? extends class_364> method_25396();

    boolean method_25397();

    void method_25398(boolean dragging);

    class_364 method_25399();

    void method_25395(class_364 focused);

    default Optional<class_364> method_19355(double mouseX, double mouseY) {
        for (class_364 element : method_25396()) {
            if (element.method_25405(mouseX, mouseY)) return Optional.of(element);
        }
        return Optional.empty();
    }

    /** The click goes to the hovered child alone; if it takes it, it gets focus, and a left click starts dragging it. */
    @Override
    default boolean method_25402(class_11909 click, boolean doubled) {
        Optional<class_364> hovered = method_19355(click.comp_4798(), click.comp_4799());
        if (hovered.isEmpty()) return false;
        if (hovered.get().method_25402(click, doubled)) {
            method_25395(hovered.get());
            if (click.method_74245() == 0) method_25398(true);
        }
        return true;
    }

    @Override
    default boolean method_25406(class_11909 click) {
        if (click.method_74245() == 0 && method_25397()) {
            method_25398(false);
            if (method_25399() != null) return method_25399().method_25406(click);
        }
        return false;
    }

    @Override
    default boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return method_25399() != null && method_25397() && click.method_74245() == 0 && method_25399().method_25403(click, offsetX, offsetY);
    }

    @Override
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return method_19355(mouseX, mouseY).filter(e -> e.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)).isPresent();
    }

    /** Keys and typed characters go to the focused child. */
    @Override
    default boolean method_25404(class_11908 input) {
        return method_25399() != null && method_25399().method_25404(input);
    }

    @Override
    default boolean method_25400(class_11905 input) {
        return method_25399() != null && method_25399().method_25400(input);
    }

    @Override
    default void method_25365(boolean focused) {
    }

    @Override
    default boolean method_25370() {
        return method_25399() != null;
    }
}
