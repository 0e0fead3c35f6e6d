/*
 * Makes the panel's prompt text visible and attaches a PromptClickListener built with the adapter
 * and kind 0.
 */
package app.handlers;

import android.view.View;
import android.widget.TextView;

import io.belledex.travelboast.EditorMapAdapter;

public final class ShowTextAction implements rn.a_2 {

    public final EditorMapAdapter.PanelHolder holder;
    public final EditorMapAdapter owner;

    public ShowTextAction(EditorMapAdapter.PanelHolder holder, EditorMapAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        ((TextView) holder.binding.promptText).setVisibility(View.VISIBLE);
        ((TextView) holder.binding.promptText).setOnClickListener(new PromptClickListener(owner, 0));
        return cn.s_2.a;
    }
}
