/*
 * Runs one of several deferred tasks, chosen by kind, with payload and extra cast to the types
 * that branch expects. Kind 0 turns a search response into actions posted back through the task's
 * mainExecutor onto its executor: error actions, a 404 for no results, a selection path for a
 * single result, one request per result, or a converted results list. Kind 3 forces a
 * high-priority send on a transport and then counts down a latch. The other kinds forward a
 * typeface or an exception to the payload object.
 */
package app.drawing

import android.database.SQLException
import android.graphics.Typeface
import android.util.Log

import androidx.compose.ui.platform.k_2

import app.holder.ViewBindings

import app.hinge.AppHelpers

import app.tasks2.CallbackRunnable

import app.exception.IgnorableException

import app.tasks3.Cancellable

import app.tasks3.HttpErrorException

import app.request.BaseRequestOptions

import com.mapbox.search.internal.bindgen.SearchResponse
import com.mapbox.search.internal.bindgen.SearchResult

import hj.m_2
import hj.n_2
import hj.o_2
import hj.r_2
import hj.s_2

import java.io.IOException
import java.util.concurrent.CountDownLatch

import t.i

import ba.d_2

import ea.TransportImpl
import ea.u_2

/**
 * A payload or extra of the wrong type for its kind throws ClassCastException from run.
 */
class TaskRunnable(@JvmField val kind: Int, @JvmField val payload: Any?, @JvmField val extra: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val fragment = payload as SearchTask
                val response = extra as SearchResponse
                val queue = fragment.resolver
                val snapshot = fragment.origin
                val client = fragment.executor
                val context = fragment.mainExecutor
                // If the context is already cancelled, the response is dropped and nothing is
                // posted.
                if (!context.isCancelled()) {
                    val closeable = fragment.responseContext
                    val id = response.getResponseUUID()
                    val kind = closeable.apiType
                    val args = closeable.locale
                    val selection = closeable.coordinate
                    val result = r_2(kind, args, selection, id)
                    // Collects every Cancellable started below so that the general catch block can
                    // cancel them all on failure.
                    val list = ArrayList<Cancellable>()
                    try {
                        // On the error path, each error type maps to its own action, posted via
                        // context onto client.
                        if (response.getResults().isError()) {
                            val error5 = response.getResults().getError() as com.mapbox.search.internal.bindgen.Error?
                            if (error5 == null) {
                                ViewBindings.fail(SearchTask.NullErrorAction)
                            } else {
                                when (error5.getTypeInfo()) {
                                    null -> {
                                        val error9 = IllegalStateException("CoreSearchResponse.error.typeInfo is null")
                                        context.post(client, SearchTask.NullTypeAction(error9))
                                    }
                                    com.mapbox.search.internal.bindgen.Error.Type.CONNECTION -> {
                                        val error4 = "Unable to perform search request: ".plus(error5.getConnectionError().getMessage())
                                        val error8 = IOException(error4)
                                        context.post(client, SearchTask.ConnectionAction(error8))
                                    }
                                    com.mapbox.search.internal.bindgen.Error.Type.SERVICE -> {
                                        val data = SearchTask.ServiceAction(k_2.l(error5))
                                        context.post(client, data)
                                    }
                                    com.mapbox.search.internal.bindgen.Error.Type.INTERNAL -> {
                                        val error3 = "Unable to perform search request: ".plus(error5.getInternalError().getMessage())
                                        val error7 = Exception(error3)
                                        context.post(client, SearchTask.InternalAction(error7))
                                    }
                                    com.mapbox.search.internal.bindgen.Error.Type.OTHER -> {
                                        val other = SearchTask.ApiErrorAction(error5)
                                        // The OTHER type runs a CallbackRunnable of kind 2
                                        // directly on client rather than going through
                                        // context.post.
                                        client.execute(CallbackRunnable(2, context, other))
                                    }
                                    else -> {}
                                }
                            }
                        } else {
                            val obj2 = response.getResults().getValue() as? Any?
                            val value7 = obj2 ?: throw IllegalArgumentException("Required value was null.")
                            val raw6 = value7 as List<SearchResult>
                            val obj6 = response.getRequest()
                            val created = BaseRequestOptions(obj6, result)
                            val buildResponse = fragment.buildResponse(response, created)
                            // A null snapshot also enters this branch, because null !is X is true,
                            // so only snapshots whose i() is n_2.b_2 or n_2.a_2 take the
                            // bulk-conversion branch.
                            if ((snapshot?.i()) !is n_2.b_2 && (snapshot?.i()) !is n_2.a_2) {
                                // With a snapshot and zero results, a 404 error is posted. With a
                                // null snapshot and zero results, control falls to the loop below,
                                // which starts nothing and posts DoneAction.
                                if (snapshot != null && raw6.isEmpty()) {
                                    val error6 = HttpErrorException("No result found", 404)
                                    context.post(client, SearchTask.EmptyAction(error6))
                                } else {
                                    // Shortcut for exactly one result: when s_2.c accepts it and
                                    // s_2.a converts it, selection happens here. If the conversion
                                    // gives null, ListAction is posted instead.
                                    if (snapshot != null && raw6.size == 1) {
                                        val obj7 = raw6.first()
                                        val ptr = AppHelpers.convert(obj7)
                                        val undefined = s_2.c(ptr)
                                        if (undefined) {
                                            val obj9 = raw6.first()
                                            val coreInfo = AppHelpers.convert(obj9)
                                            val item = s_2.a(coreInfo, created)
                                            if (item != null) {
                                                val cancellable: Cancellable?
                                                fragment.listener.onSelected(response.getRequest(), raw6.first())
                                                if (fragment.selectFirst) {
                                                    val selector = fragment.selector
                                                    val task = fragment.options
                                                    val selectAction = SearchTask.SelectAction(fragment, item, buildResponse)
                                                    cancellable = selector.start(item, task, selectAction)
                                                } else {
                                                    cancellable = null
                                                }
                                                // No selection started, either because selectFirst
                                                // is false or because selector.start returned null,
                                                // so FinishAction is posted at once.
                                                if (cancellable == null ) {
                                                    val task2 = fragment.executor
                                                    val context2 = fragment.mainExecutor
                                                    val finishAction = FinishAction(fragment, item, buildResponse)
                                                    context2.post(task2, finishAction)
                                                    return
                                                }
                                                // A started selection is tracked by the context and
                                                // kept in list, and run returns without posting
                                                // anything more.
                                                context.track(cancellable)
                                                list.add(cancellable)
                                                return
                                            }
                                            context.post(client, SearchTask.ListAction(raw6))
                                            return
                                        }
                                    }
                                    // Each ResultAction gets this shared props container, its own
                                    // index and the full result list.
                                    val props = i<Result<m_2>>()
                                    for (value9 in raw6.withIndex()) {
                                        val index = value9.index
                                        val raw7 = value9.value
                                        val ptr3 = AppHelpers.convert(raw7)
                                        // Each result starts its own request through queue.b, and
                                        // every request is tracked by the context and kept in list
                                        // for cancellation.
                                        val req = queue.b (ptr3, created, fragment.source , fragment.options, SearchTask.ResultAction(props, index, raw6, fragment, response, buildResponse))
                                        context.track(req)
                                        list.add(req)
                                    }
                                    // An empty list starts no requests, so DoneAction is posted
                                    // directly.
                                    if (raw6.isEmpty()) {
                                        context.post(client, SearchTask.DoneAction(buildResponse))
                                    }
                                }
                            } else {
                                // Converts every result with s_2.a and skips the nulls. For
                                // example, 3 results with one failed conversion give 2 entries.
                                val itr5 = ArrayList<o_2>()
                                for (value9 in raw6) {
                                    val ptr2 = AppHelpers.convert(value9)
                                    val entry5 = s_2.a(ptr2, created)
                                    if (entry5 != null) {
                                        itr5.add(entry5)
                                    }
                                }
                                // The flag is true only when every result converted. ResultsAction
                                // is posted with the entries either way.
                                val query2 = itr5.size == raw6.size
                                ViewBindings.verify(SearchTask.ListCheck(raw6, itr5, created), query2)
                                context.post(client, SearchTask.ResultsAction(fragment, itr5, buildResponse))
                            }
                        }
                    } catch (ignored: IgnorableException) {
                        // Deliberately swallowed.
                    } catch (e: Exception) {
                        // Cancels every request or selection started before the failure.
                        val f = list.iterator()
                        while (f.hasNext()) {
                            f.next().cancel()
                        }
                        // ErrorAction is posted only when isFinished is false and the finished
                        // field, read under the context's lock, is also false; otherwise the
                        // exception is rethrown.
                        if (!context.isFinished()) {
                            val finished = synchronized(context) {
                                context.finished
                            }
                            if (!finished) {
                                context.post(client, SearchTask.ErrorAction(e))
                                return
                            }
                        }
                        // Rethrown to the caller of run when the context had already finished.
                        throw e
                    }
                }
                // Reached both after a cancelled context and after branches that do not return
                // early.
                return
            }
            1 -> {
                val exoHolder = payload as h3.m_2
                val e = extra as Exception
                val handler = exoHolder.b
                handler.outer.r.O(e)
                return
            }
            2 -> {
                val viewBinding = this.payload as n1.f_2.c_2
                viewBinding.c(extra as Typeface)
                return
            }
            3 -> {
                val cc = payload as nf.c_2
                val latch = extra as CountDownLatch
                try {
                    val transport = cc.h
                    // The transport context is built with HIGHEST priority and handed to
                    // u_2.a().d.a with the argument 1.
                    val priority = d_2.HIGHEST
                    if (transport is TransportImpl<*>) {
                        val transportContext = transport.a.e(priority)
                        u_2.a().d.a(transportContext, 1)
                    } else {
                        // The tag is "TRuntime.ForcedSender", and level 5 is Log.WARN, so the
                        // warning is logged only when that level is enabled for the tag.
                        val tag = "TRuntime.".plus("ForcedSender")
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport))
                        }
                    }
                } catch (ignored: SQLException) {
                }
                // Released after the try finishes normally or after a swallowed SQLException, so a
                // thread waiting on the latch can continue.
                latch.countDown()
                return
            }
            else -> {
                (payload as rj.m_2).a(extra as Exception)
                return
            }
        }
    }
}
