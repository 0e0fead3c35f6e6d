/*
 * Groups static helpers in one companion object: a permission check that also consults the
 * matching app op, a last-resort path for reporting coroutine exceptions, two-way conversion
 * between the search SDK's SearchResult and the app's SearchResultData, low-level coroutine start
 * helpers, and a color formatter for CSS. The helpers do not call one another. The two companion
 * flags are written and read by the animation helpers in CommonUtils, which fill them on first
 * use. The file-level suppression is what lets the coroutine helpers reach kotlinx internal
 * members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.hinge

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.Process
import com.mapbox.geojson.BoundingBox
import com.mapbox.geojson.Point
import com.mapbox.search.internal.bindgen.LonLatBBox
import com.mapbox.search.internal.bindgen.ResultAccuracy
import com.mapbox.search.internal.bindgen.ResultMetadata
import com.mapbox.search.internal.bindgen.ResultType
import com.mapbox.search.internal.bindgen.RoutablePoint
import com.mapbox.search.internal.bindgen.SearchAddress
import com.mapbox.search.internal.bindgen.SearchResult
import com.mapbox.search.internal.bindgen.SuggestAction
import compat.AppOpsContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.flow.internal.StackFrameContinuation
import kotlinx.coroutines.internal.DiagnosticCoroutineContextException
import kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed
import kotlinx.coroutines.internal.platformExceptionHandlers
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.internal.updateThreadContext
import markers.HelperMarker
import search.SearchResultData
import search.SuggestActionData
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

/**
 * 分门别类的函数将它们放在一起<br>
 * Put functions in one place.
 */
class AppHelpers : HelperMarker {

    /**
     * initialized guards a one-time test-class lookup done by CommonUtils' animation helpers, and
     * instrumented holds that lookup's outcome. instrumented means nothing until initialized is
     * true.
     */
    companion object {
        /** Whether the instrumented test lookup has already been done. */
        @JvmField
        var initialized: Boolean = false

        /** Whether the instrumented test class is present. */
        @JvmField
        var instrumented: Boolean = false

        /**
         * Checks a permission and its app op.
         * Returns 0 if granted, -1 if the permission is denied and -2 if the app op is denied.
         */
        @JvmStatic
        fun checkPermissionOp(context: Context, permission: String): Int {
            // pid and uid both describe this process. uid also picks a package when the context
            // reports no package name.
            val pid: Int = Process.myPid()
            val uid: Int = Process.myUid()
            var pkgName: String? = context.packageName
            // The runtime permission is checked first, so a denial returns -1 before any app op is
            // looked at.
            val permissionCheckResult: Int = context.checkPermission(permission, pid, uid)
            if (permissionCheckResult == PackageManager.PERMISSION_DENIED) {
                return PackageManager.PERMISSION_DENIED
            }
            // 权限没有对应的op, 视为已授予
            // No app op for this permission: treat it as granted
            val permOp: String = AppOpsManager.permissionToOp(permission)
                ?: return PackageManager.PERMISSION_GRANTED
            // When the context has no package name, the first package sharing this uid is used. A
            // null or empty list counts as denied (-1).
            if (pkgName == null) {
                val packageManager: PackageManager = context.packageManager
                val packageNames: Array<String>? = packageManager.getPackagesForUid(uid)
                if ((packageNames == null) || (packageNames.size <= 0)) {
                    // 找不到任何与uid对应的packageName.
                    return PackageManager.PERMISSION_DENIED
                }
                pkgName = packageNames[0]
            }
            val curMode: Int
            val myUid: Int = Process.myUid()
            val packageName: String? = context.packageName
            // uid and myUid both come from Process.myUid(), so this branch runs whenever the
            // context's package name is non-null. When pkgName came from the uid fallback,
            // packageName is null and the else branch runs.
            if ((myUid == uid) && (packageName == pkgName)) {
                // From Android Q on, the op is checked without being noted. It is checked first
                // for the Binder calling uid with pkgName, then, if allowed, for this uid with the
                // package name AppOpsContext gives. A missing AppOpsManager counts as
                // MODE_IGNORED.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val appOpsManager: AppOpsManager? = context.getSystemService(AppOpsManager::class.java)
                    val callingUid: Int = Binder.getCallingUid()
                    var mode: Int = appOpsManager?.checkOpNoThrow(permOp, callingUid, pkgName)
                        ?: AppOpsManager.MODE_IGNORED
                    if (mode == AppOpsManager.MODE_ALLOWED) {
                        val opPackageName: String? = AppOpsContext.opPackageName(context)
                        mode = appOpsManager?.checkOpNoThrow(permOp, uid, opPackageName)
                            ?: AppOpsManager.MODE_IGNORED
                    }
                    curMode = mode
                } else {
                    // Before Q, noteProxyOpNoThrow both records the op and returns its mode.
                    curMode = context.getSystemService(AppOpsManager::class.java)
                        .noteProxyOpNoThrow(permOp, pkgName)
                }
            } else {
                curMode = context.getSystemService(AppOpsManager::class.java)
                    .noteProxyOpNoThrow(permOp, pkgName)
            }
            // Any mode other than MODE_ALLOWED yields -2. For example, a granted permission whose
            // op is ignored returns -2, not -1.
            return if (curMode != AppOpsManager.MODE_ALLOWED) {
                // The app op denies the permission
                -2
            } else {
                PackageManager.PERMISSION_GRANTED
            }
        }

        /**
         * 将异常交给平台的异常处理器, 再交给当前线程的未捕获异常处理器<br>
         * Pass the exception to the platform handlers, then to the current thread's uncaught exception handler
         */
        @JvmStatic
        fun handleCoroutineException(exception: Throwable, context: CoroutineContext) {
            // Handlers are tried in turn. One that throws ExceptionSuccessfullyProcessed ends all
            // processing, so neither later handlers nor the thread handler see the exception.
            for (handler in platformExceptionHandlers) {
                try {
                    handler.handleException(context, exception)
                } catch (_: ExceptionSuccessfullyProcessed) {
                    return
                } catch (ex: Throwable) {
                    // Any other throw is sent straight to the thread's uncaught handler, and the
                    // loop then moves on to the next handler. The throw is sent as-is if it is the
                    // exception itself; otherwise it is wrapped in a RuntimeException that carries
                    // the exception as suppressed.
                    val original: Throwable = if (exception === ex) {
                        exception
                    } else {
                        RuntimeException("Exception while trying to handle coroutine exception", ex)
                            .also { it.addSuppressed(exception) }
                    }
                    val currentThread: Thread = Thread.currentThread()
                    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, original)
                }
            }
            try {
                // The coroutine context is attached as a suppressed diagnostic so the final report
                // shows where the exception came from.
                exception.addSuppressed(DiagnosticCoroutineContextException(context))
            } catch (_: Throwable) {
                // suppressed is not supported, diagnostic information is lost
            }
            val currentThread: Thread = Thread.currentThread()
            // Unless a handler ended processing, the exception always reaches the current thread's
            // uncaught handler. For a thread with no handler set, that handler is its thread
            // group.
            currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
        }

        /**
         * 将[SearchResult]转换为[SearchResultData]<br>
         * Convert [SearchResult] to [SearchResultData]
         */
        @JvmStatic
        fun SearchResult.toResultModel(): SearchResultData {
            // Fields pass through unchanged, except bbox and action, which change type below.
            val id: String = this.id
            val mapboxId: String? = this.mapboxId
            val types: List<ResultType> = this.types
            val names: List<String> = this.names

            val namePreferred: String? = this.namePreferred
            val languages: List<String> = this.languages

            val addresses: List<SearchAddress>? = this.addresses

            val descrAddress: String? = this.descrAddress
            val matchingName: String? = this.matchingName

            val fullAddress: String? = this.fullAddress
            val distance: Double? = this.distance

            val center: Point? = this.center
            val accuracy: ResultAccuracy? = this.accuracy
            val routablePoints: List<RoutablePoint>? = this.routablePoints
            // The SDK box becomes a GeoJSON BoundingBox built from its min and max corners. A null
            // bbox stays null.
            val boundingBox: BoundingBox? = this.bbox?.run { BoundingBox.fromPoints(min, max) }
            val categories: List<String>? = this.categories
            val categoryIDs: List<String>? = this.categoryIDs

            val brand: List<String>? = this.brand
            val brandID: String? = this.brandID
            val icon: String? = this.icon
            val metadata: ResultMetadata? = this.metadata
            val externalIDs: HashMap<String, String>? = this.externalIDs
            val layer: String? = this.layer
            val userRecordID: String? = this.userRecordID
            val userRecordPriority: Int = this.userRecordPriority
            // The action is rebuilt as a SuggestActionData with the same five fields. A null
            // action stays null.
            val action: SuggestActionData? = this.action?.run {
                val endpoint: String = endpoint
                val path: String = path
                SuggestActionData(
                    endpoint,
                    path,
                    query,
                    body,
                    multiRetrievable,
                )
            }
            val serverIndex: Int? = this.serverIndex
            val eta: Double? = this.eta

            // Arguments follow the SearchResultData constructor order, with the box after
            // routablePoints and eta last. This order differs from SearchResult's.
            return SearchResultData(
                id,
                mapboxId,
                types,
                names,
                namePreferred,
                languages,
                addresses,
                descrAddress,
                matchingName,
                fullAddress,
                distance,
                center,
                accuracy,
                routablePoints,
                boundingBox,
                categories,
                categoryIDs,
                brand,
                brandID,
                icon,
                metadata,
                externalIDs,
                layer,
                userRecordID,
                userRecordPriority,
                action,
                serverIndex,
                eta,
            )
        }

        /**
         * 使用指定的数据创建SearchResult.<br>
         * Produce SearchResult from specified data
         */
        @JvmStatic
        fun SearchResultData.toSearchResult(): SearchResult {
            // Reverses toResultModel. The GeoJSON box becomes a LonLatBBox from its southwest and
            // northeast corners, and the action becomes a SuggestAction.
            val id: String? = this.id
            val mapboxId: String? = this.mapboxId
            val types: List<ResultType>? = this.types
            val names: List<String>? = this.names

            val namePreferred: String? = this.namePreferred
            val languages: List<String>? = this.languages

            val addresses: List<SearchAddress>? = this.addresses
            val descrAddress: String? = this.descrAddress
            val matchingName: String? = this.matchingName
            val fullAddress: String? = this.fullAddress
            val distance: Double? = this.distance
            val eta: Double? = this.eta
            val center: Point? = this.center
            val accuracy: ResultAccuracy? = this.accuracy
            val routablePoints: List<RoutablePoint>? = this.routablePoints
            val categories: List<String>? = this.categories
            val categoryIDs: List<String>? = this.categoryIDs
            val brand: List<String>? = this.brand
            val brandID: String? = this.brandID
            val icon: String? = this.icon
            val metadata: ResultMetadata? = this.metadata
            // SearchResult takes a HashMap, so a map that already is one passes through and any
            // other map is copied into a new HashMap.
            val externalIDs: HashMap<String, String>? =
                this.externalIDs?.let { it as? HashMap<String, String> ?: HashMap(it) }
            val layer: String? = this.layer
            val userRecordID: String? = this.userRecordID
            val userRecordPriority: Int = this.userRecordPriority
            val action: SuggestAction? =
                this.action?.run { SuggestAction(endpoint, path, query, body, multiRetrievable) }
            val serverIndex: Int? = this.serverIndex
            val bbox: LonLatBBox? = this.bbox?.run { LonLatBBox(southwest(), northeast()) }
            // Here eta follows distance and bbox comes last, matching the SearchResult
            // constructor.
            return SearchResult(
                id,
                mapboxId,
                types,
                names,
                namePreferred,
                languages,
                addresses,
                descrAddress,
                matchingName,
                fullAddress,
                distance,
                eta,
                center,
                accuracy,
                routablePoints,
                categories,
                categoryIDs,
                brand,
                brandID,
                icon,
                metadata,
                externalIDs,
                layer,
                userRecordID,
                userRecordPriority,
                action,
                serverIndex,
                bbox,
            )
        }

        /**
         * 创建协程并以可取消的方式启动它; 启动失败时将异常交给[completion]后再抛出<br>
         * Create the coroutine and start it cancellably; if starting fails, the exception is
         * passed to [completion] and rethrown
         */
        @JvmStatic
        fun <T> runSuspendBlock(
            block: suspend AbstractCoroutine<T>.() -> T,
            value: AbstractCoroutine<T>,
            completion: AbstractCoroutine<T>,
        ) {
            // The cast holds for compiled suspend lambdas. create binds value as the receiver and
            // completion as the continuation resumed when the block ends.
            try {
                val create: Continuation<Unit> =
                    (block as BaseContinuationImpl).create(value, completion).intercepted()
                // intercepted wraps the coroutine with the dispatcher from completion's context,
                // so the start goes through that dispatcher and respects the job's cancellation.
                create.resumeCancellableWith(Result.success(Unit))
                return
            } catch (e: Throwable) {
                completion.resumeWith(Result.failure(e))
                throw e
            }
        }

        /**
         * 将[Color]转换为CSS RGB值<br>
         * Convert [Color] to CSS RGB value
         */
        @JvmStatic
        fun Int.colorToRgba(): String {
            // Alpha is scaled to 0..1 with three decimals. For example, 0x80FF0000 gives
            // rgba(255,0,0,0.502), since 128/255 ≈ 0.50196. Locale.US keeps the decimal separator
            // a dot.
            return String.format(
                Locale.US, "rgba(%d,%d,%d,%.3f)",
                Color.red(this),
                Color.green(this),
                Color.blue(this),
                Color.alpha(this) / 255.0,
            )
        }

        /**
         * 在指定的上下文中不经调度地执行`callback`<br>
         * Run `callback` undispatched with the thread context of [context] installed
         */
        @JvmStatic
        suspend fun <T, V> runInContext(
            context: CoroutineContext,
            value: V,
            countOrElement: Any?,
            callback: suspend (V) -> T,
        ): T = suspendCoroutineUninterceptedOrReturn { completion ->
            val oldValue: Any? = updateThreadContext(context, countOrElement)
            // The context's thread elements are installed first, then the callback starts on this
            // thread without dispatch, wrapped in a StackFrameContinuation over completion. Its
            // result, or COROUTINE_SUSPENDED, is returned directly.
            try {
                val frame = StackFrameContinuation(completion, context)
                callback.startCoroutineUninterceptedOrReturn(value, frame)
            } finally {
                // The old thread context is restored in finally, even when the callback suspends
                // or throws. Any later resumption is left to completion.
                restoreThreadContext(context, oldValue)
            }
        }
    }
}
