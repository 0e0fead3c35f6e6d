/*
 * Serves five unrelated callback interfaces from one object that holds an untyped target and an
 * integer selector. Each callback casts target to the type it needs, so an instance works only
 * through the interface whose target type it was built with. Any other use fails with
 * ClassCastException on the first call. Only create reads type.
 */
package app.misc

import android.content.Context
import androidx.media3.effect.DefaultVideoFrameProcessor
import androidx.media3.effect.k_2
import androidx.media3.effect.m_2
import app.auth2.AuthProvider
import app.insets.Checks
import app.insets.ListenerGroup
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import core.AppInstance
import gl.GlErrors
import media.FrameDescriptor
import media.PlayerHost
import media.TextureHandle
import platform.PlatformInfo
import player.SceneBuilder
import ranges.Bounds
import services.ServiceConsumer
import services.ServiceController
import transform.ClampedTransform
import transform.ValueTransform
import java.util.concurrent.Executor

/**
 * Shared callback object: [type] selects what [create] returns, the other callbacks
 * cast [target] to the type they work on.
 */
class DelegatingHandler(
    @JvmField val target: Any?,
    @JvmField val type: Int,
) : MediaEditRequest<Any?>, k_2.a_2, ListenerGroup.Event<Any?>, ValueTransform, OnCompleteListener<Any?> {

    override fun create(container: DependencyContainer): Any? {
        // Type 0 returns target unchanged. Every other value builds a new ServiceController on
        // each call and uses target as the qualifier under which the container holds the Executor.
        when (type) {
            0 -> return target
            else -> {
                val qualifier = target as QualifiedType
                return ServiceController(
                    container.get(Context::class.java),
                    container.get(AppInstance::class.java).getKey(),
                    container.setOf(QualifiedType.of(ServiceConsumer::class.java)),
                    container.getProvider(PlatformInfo::class.java),
                    container.getQualified(qualifier) as Executor,
                )
            }
        }
    }

    override fun b(producer: k_2, texture: TextureHandle, timestamp: Long) {
        val owner = target as m_2
        // The three checks run before anything is recorded, so a failing check leaves owner.l and
        // owner.m untouched.
        Checks.checkNotNullState(owner.o)
        Checks.checkState(!owner.s)
        GlErrors.checkError()
        owner.l.add(m_2.d_2(texture, timestamp))
        owner.m.put(texture.texId, m_2.e_2(producer, timestamp))
        // The first texture sets owner.q and returns without calling owner.a(). Every later
        // texture goes straight to owner.a() after being recorded.
        if (!owner.q) {
            val processor: DefaultVideoFrameProcessor = owner.o
            processor.h(3, owner.h, FrameDescriptor(owner.b, texture.width, texture.height, 1.0f, 0L))
            owner.q = true
            return
        }

        owner.a()
    }

    override fun mapValue(d: Double): Double {
        val range = target as ClampedTransform
        // The input is clamped before mapping. For example, with min 0 and max 1, an input of 1.5
        // reaches the inner transform as 1.0.
        return range.transform.mapValue(Bounds.clamp(d, range.min, range.max))
    }

    override fun invoke(o: Any?) {
        val sceneBuilder = target as SceneBuilder
        (o as PlayerHost.Listener).onUpdate(sceneBuilder.snapshot())
    }

    /**
     * Calls handleCompletion whether the task succeeded or failed, because the task itself is
     * never inspected.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as AuthProvider).handleCompletion()
    }
}
