package com.belvarel.quranquiz.enums;

/**
 * Lists of questions that are not a quiz's own. A quiz's list has no type (null).
 */
public enum ListType {
    BOOKMARKS,
    EXTERNAL
}
