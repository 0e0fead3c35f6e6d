/*
 * Keeps the views of a list layout: a RecyclerView, a SwipeRefreshLayout, an empty-state view and
 * text, a floating add button, a toolbar and a menu button. Each is a final reference set once,
 * and getRoot returns the outer ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;



public final class ListScreenBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final View emptyView;

    @NonNull
    public final ImageButton menuButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final Toolbar toolbar;

    /**
     * emptyView comes before emptyText here, the reverse of the field order, and menuButton is
     * last; callers must match this parameter order, not the declarations.
     */
    public ListScreenBinding(
            @NonNull ConstraintLayout root,
            @NonNull FloatingActionButton addButton,
            @NonNull View emptyView,
            @NonNull TextView emptyText,
            @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull Toolbar toolbar,
            @NonNull ImageButton menuButton
    ) {
        this.root = root;
        this.addButton = addButton;
        this.emptyText = emptyText;
        this.emptyView = emptyView;
        this.menuButton = menuButton;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Same ConstraintLayout as the first argument.
        return root;
    }
}
