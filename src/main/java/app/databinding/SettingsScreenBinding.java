/*
 * Keeps the views of a screen layout, all set once by the constructor: a toolbar, back, help and
 * save buttons, a RecyclerView and a nested ListHeaderBinding. getRoot returns the outer
 * ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import g6.a_2;

public final class SettingsScreenBinding implements a_2 {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final RecyclerView itemList;

    /**
     * Holds another binding object rather than a View, so the header's own views are reached
     * through that object's fields.
     */
    @NonNull
    public final ListHeaderBinding header;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ImageButton helpButton;

    @NonNull
    public final ImageButton saveButton;

    /**
     * saveButton comes third here, right after backButton, and helpButton comes last; the three
     * ImageButton parameters share a type, so a swap still compiles.
     */
    public SettingsScreenBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageButton backButton,
            @NonNull ImageButton saveButton,
            @NonNull RecyclerView itemList,
            @NonNull ListHeaderBinding header,
            @NonNull Toolbar toolbar,
            @NonNull ImageButton helpButton
    ) {
        this.root = root;
        this.backButton = backButton;
        this.saveButton = saveButton;
        this.itemList = itemList;
        this.header = header;
        this.toolbar = toolbar;
        this.helpButton = helpButton;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }
}
