package com.welraro.util.enums;

/**
 * An enum whose constants carry a display name.
 */
public interface NameLinkedEnum<T extends Enum<T>> {
    String getName();
}
