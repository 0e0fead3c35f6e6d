/*
 * Coroutine body that decodes the edit source into a bitmap bounded by maxSize for image export.
 * create copies the captured exporter, edit result and size into a fresh instance for each run.
 * invoke builds such an instance and runs it straight to invokeSuspend, which decodes
 * synchronously and never suspends.
 */
package app.mediaedit;

import app.media2.BitmapLoader;
import io.belledex.travelboast.mediaeditor.EditResult;
import io.belledex.travelboast.mediaeditor.ExportUseCase;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.belledex.travelboast.mediaeditor.MediaEditExporter$exportImage$bitmap$1", f = "MediaEditExporter.kt", l = {},
               m = "invokeSuspend", v = 2)
public final class ExportImageBitmapCoroutine extends SuspendLambda implements
        Function2 {
    public final ExportUseCase exporter;
    public final EditResult options;
    public final int maxSize;

    public ExportImageBitmapCoroutine(ExportUseCase exporter, EditResult result,
                               int maxSize, Continuation<? super ExportImageBitmapCoroutine> continuation) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, (Continuation) continuation);
        this.exporter = exporter;
        this.options = result;
        this.maxSize = maxSize;
    }

    @Override
    public final Continuation<Unit> create(Object obj,
                                            Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ExportImageBitmapCoroutine(exporter, options, maxSize, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object objectA, Object continuation) {
        return ((ExportImageBitmapCoroutine) (Object) this.create((CoroutineScope) objectA, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before any decoding starts.
        ResultKt.throwOnFailure(obj);
        // The result is whatever BitmapLoader.decodeSampledBitmap returns for the exporter's
        // context, the edit source and maxSize.
        return BitmapLoader.decodeSampledBitmap(this.exporter.context, this.options.source,
                this.maxSize);
    }
}
