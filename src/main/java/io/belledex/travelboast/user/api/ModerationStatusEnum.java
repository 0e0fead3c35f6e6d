package io.belledex.travelboast.user.api;

import androidx.compose.ui.platform.j_2;

import kotlin.enums.EnumEntries;

public enum ModerationStatusEnum {
    PENDING,
    PROCESSING,
    APPROVED,
    REJECTED,
    ERROR;

    /**
     * Built from values() once, so getEntries() returns the same instance every time.
     */
    private static final EnumEntries $ENTRIES = j_2.a(values());

    public static EnumEntries<ModerationStatusEnum> getEntries() {
        return $ENTRIES;
    }
}
