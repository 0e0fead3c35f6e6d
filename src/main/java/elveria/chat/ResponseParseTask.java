package elveria.chat;

import elveria.ElveRiaGenerator;
import elveria.RouteLoadCallback;

import io.belledex.travelboast.elveria.api.GenerateRouteResponse;

// Runs one of two tasks, chosen by kind.
public final class ResponseParseTask implements Runnable {
    /**
     * Kind 0 loads a stored route response. Any other kind reports a file error, with body passed
     * as the first argument.
     */
    public final int kind;
    public final String body;
    public final Object owner;
    public final Object payload;

    public ResponseParseTask(Object owner, String body, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.body = body;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                ChatViewModel viewModel = (ChatViewModel)this.owner;
                RouteLoadCallback callback = (RouteLoadCallback)this.payload;
                // Body is the lookup key here. A missing entry yields null.
                String storedJson = viewModel.history.readResponse(this.body);
                ElveRiaGenerator.GenerationOutcome.Success success = null;
                if (storedJson != null) {
                    GenerateRouteResponse response = null;
                    // Malformed JSON is ignored and leaves response null.
                    try {
                        response = ElveRiaGenerator.gson.fromJson(storedJson, GenerateRouteResponse.class);
                    } catch (Exception e) {
                    }

                    if (response != null) {
                        ElveRiaGenerator.GenerationOutcome outcome = ElveRiaGenerator.Companion.toOutcome(response);
                        // Only a Success outcome is passed on. Any other outcome is treated like a
                        // missing response.
                        if (outcome instanceof ElveRiaGenerator.GenerationOutcome.Success) {
                            success = (ElveRiaGenerator.GenerationOutcome.Success)outcome;
                        }
                    }
                }

                // The callback always runs on the main thread, with the success or with null
                // (CallbackTask kind 3, absent).
                final ElveRiaGenerator.GenerationOutcome.Success result = success;
                viewModel.mainHandler.post(() -> callback.invoke(result));
                break;
            // The other kind is made by app.assetloader.MainThreadDownloadListener, not in the
            // build (the asset packs' other version).
            default:
                // ((MainThreadDownloadListener)this.owner).listener.onFileError(this.body, (Throwable)this.payload);
        }
    }
}
