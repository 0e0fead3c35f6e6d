package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import g6.a_2;

/**
 * Holds the views of a list screen; rootLayout is the root that getRoot returns.
 */
public final class ListScreenBinding implements a_2 {
    @NonNull public final FloatingActionButton addButton;
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final View emptyView;
    @NonNull public final TextView emptyText;
    @NonNull public final RecyclerView itemList;
    @NonNull public final SwipeRefreshLayout refreshLayout;
    @NonNull public final Toolbar toolbar;
    @NonNull public final ImageButton backButton;

    /**
     * emptyView takes any View, so a TextView meant for emptyText also compiles there; keep this
     * order. The constructor stores references only.
     */
    public ListScreenBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull FloatingActionButton addButton, @NonNull View emptyView,
            @NonNull TextView emptyText, @NonNull RecyclerView itemList,
            @NonNull SwipeRefreshLayout refreshLayout, @NonNull Toolbar toolbar,
            @NonNull ImageButton backButton) {
        this.rootLayout = rootLayout;
        this.addButton = addButton;
        this.emptyView = emptyView;
        this.emptyText = emptyText;
        this.itemList = itemList;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
        this.backButton = backButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
