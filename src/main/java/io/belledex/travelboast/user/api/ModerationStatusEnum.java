/*
 * Lists five moderation states. $ENTRIES builds a Kotlin EnumEntries from values() once, so
 * getEntries returns the same list on every call.
 */
package io.belledex.travelboast.user.api;


import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ModerationStatusEnum {
    PENDING,
    PROCESSING,
    APPROVED,
    REJECTED,
    ERROR;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ModerationStatusEnum> getEntries() {
        return $ENTRIES;
    }
}
