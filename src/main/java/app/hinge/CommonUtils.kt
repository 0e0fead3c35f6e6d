/*
 * Groups unrelated static helpers: feature lookup by name, path joining, reading the PCR clock
 * from MPEG transport stream packets, undispatched coroutine start with result unwrapping,
 * in-place repeating-key XOR over a segmented buffer, animation starters that skip themselves
 * under an instrumented test, and launching an ad overlay. As a ValueProvider, get() builds the
 * default event SchedulingConfig. The two animation helpers share the flags in AppHelpers, so
 * whichever runs first does the test-class lookup and later calls reuse its result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.hinge

import adclient.AdClientRegistry
import adlaunch.AdLauncher
import adutil.AdUtil
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import bytes.SegmentBuffer
import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel
import com.google.android.gms.internal.ads.zzbie
import com.google.android.gms.internal.ads.zzdyz
import inject.ValueProvider
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState
import markers.UtilityMarker
import media.PacketData
import scheduling.SchedulingConfig
import scheduling.SchedulingConfigValue
import scheduling.SchedulingOptions
import timing.CurrentTimeClock
import transport.EventPriority
import webfeatures.Feature
import webfeatures.FeatureRegistry
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.createFailure

/**
 * 分门别类的函数将它们放在一起<br>
 * Put functions in one place.
 */
class CommonUtils : UtilityMarker, ValueProvider {

    companion object{

		/**
		 * 检查具有指定名称的功能是否受支持<br>
		 * Check whether a feature with the given name is supported
		 */
		@JvmStatic
		fun hasFeature(name: String): Boolean {
			// Several features may share one public name. An unknown name throws RuntimeException,
			// and the result is true if any matching feature reports support.
			val features: Collection<Feature> = Collections.unmodifiableSet(FeatureRegistry.allFeatures)
			val matching: HashSet<Feature> = HashSet()
			for (feature: Feature in features) {
				if (feature.publicName() == name) {
					matching.add(feature)
				}
			}
			if (matching.isEmpty()) {
				throw RuntimeException("Unknown feature " + name)
			}
			for (feature: Feature in matching) {
				if (feature.isSupported()) {
					return true
				}
			}
			return false
		}

		/**
		 * 将字符串路径部分拼接起来，中间加上/<br>
		 * Join path parts, path separator is /
		 */
		@JvmStatic
		fun joinPath(base: String, path: String): String {
			// 删除尾和首多余的 "/"
			val subPath: String = path.trimStart('/')
			// Exactly one slash joins the parts: "api//" and "//v1" give "api/v1".
			val mainPath: String = base.trimEnd('/')
			return mainPath + '/' + subPath
		}

		/**
		 * 从传输流包中读取PCR时间戳<br>
		 * Read the PCR timestamp from a transport stream packet
		 */
		@JvmStatic
		fun parseTimestamp(data: PacketData, position: Int, pid: Int): Long {
			// Returns TIME_UNSET unless the packet has at least 5 bytes, no transport error, the
			// wanted PID, and an adaptation field that carries a PCR.
			data.setPosition(position)
			if (data.bytesLeft() < 5) {
				return TIME_UNSET
			}
			val header: Int = data.readInt()
			if (header and 0x800000 != 0) {
				// Transport error indicator is set
				return TIME_UNSET
			}
			// Bits 8 to 20 of the header hold the 13-bit PID.
			if ((header and 0x1FFF00) shr 8 != pid) {
				// Packet belongs to another PID
				return TIME_UNSET
			}
			val adaptationFieldControl: Int =
				header and 0x20
			val pcrFlags = 0x10
			// This needs the adaptation-field bit 0x20, a field length of at least 7, at least 7
			// bytes left, and the PCR flag 0x10. The order of the && checks matters because each
			// readUnsignedByte advances the position.
			if (adaptationFieldControl != 0 && data.readUnsignedByte() >= 7 && data.bytesLeft() >= 7 &&
				data.readUnsignedByte() and pcrFlags == pcrFlags
			) {
				val programClockReferenceScratch = ByteArray(6)
				data.readBytes(0, programClockReferenceScratch, 6)
				// The 33-bit PCR base spans bytes 0 to 3 plus the top bit of byte 4. For example,
				// bytes 00 00 00 01 80 give (1 shl 1) or (0x80 shr 7) = 3 ticks of 90 kHz. The
				// extension is dropped.
				var timeValue: Long = programClockReferenceScratch[0].toLong() and 0xFFL shl 25
				timeValue = timeValue or (programClockReferenceScratch[1].toLong() and 0xFFL shl 17)
				timeValue = timeValue or (programClockReferenceScratch[2].toLong() and 0xFFL shl 9)
				timeValue = timeValue or (programClockReferenceScratch[3].toLong() and 0xFFL shl 1)
				timeValue =
					timeValue or (
						programClockReferenceScratch[4]
							.toLong() and 0xFFL shr 7
						)
				return timeValue
			}
			return TIME_UNSET
		}

		/**
		 * 将异常完成的状态转换为失败的结果<br>
		 * Turn an exceptionally completed state into a failed result
		 */
		@JvmStatic
		fun Any?.unwrap(): Any? = if (this is CompletedExceptionally) {
			// createFailure yields Result's boxed failure form, so a reader treating this as a
			// Result sees the cause as an exception.
			createFailure(this.cause)
		} else {
			this
		}


		@JvmStatic
		fun View.startAnimationIfNotTest(animation: Animation) {
			// The first call caches the outcome of Class.forName in AppHelpers. If the test class
			// exists, the animation never starts.
			if (!AppHelpers.initialized) {
				AppHelpers.initialized = true
				AppHelpers.instrumented = try {
					Class.forName("io.belledex.travelboast.ui.TravelBoastInstrumentedTest")
					true
				} catch (_: ClassNotFoundException) {
					false
				}
			}
			if (AppHelpers.instrumented) {
				return
			}
			this.startAnimation(animation)
		}

		@JvmStatic
		fun AnimationDrawable.startDrawableIfNotTest() {
			// Uses the same cached check as startAnimationIfNotTest.
			if (!AppHelpers.initialized) {
				AppHelpers.initialized = true
				AppHelpers.instrumented = try {
					Class.forName("io.belledex.travelboast.ui.TravelBoastInstrumentedTest")
					true
				} catch (_: ClassNotFoundException) {
					false
				}
			}
			if (AppHelpers.instrumented) {
				return
			}
			this.start()
		}

		/**
		 * 不经调度地启动`callback`, 若未挂起则立即返回结果<br>
		 * Start `callback` undispatched and return its result if it did not suspend
		 */
		@JvmStatic
		fun <T> callWithCompletion(
			completion: ScopeCoroutine<T>,
			receiver: ScopeCoroutine<T>,
			callback: suspend ScopeCoroutine<T>.() -> T,
		): Any? {
			// The callback runs on this thread until it first suspends. A synchronous throw
			// becomes CompletedExceptionally, so it completes the scope like any other result.
			val state: Any? = try {
				callback.startCoroutineUninterceptedOrReturn(receiver, completion)
			} catch (e: Throwable) {
				CompletedExceptionally(e)
			}
			if (state === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
			// If children are still running, the call reports suspension. Otherwise an exceptional
			// final state is thrown, and any other state is unboxed and returned.
			val result: Any? = completion.makeCompletingOnce(state)
			if (result === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
			if (result is CompletedExceptionally) throw result.cause
			return result.unboxState()
		}

		/**
		 * 用密钥循环异或游标之后的所有字节<br>
		 * XOR all bytes from the cursor on with the repeating key
		 */
		@JvmStatic
		fun xorWithKey(cursor: SegmentBuffer.Cursor, key: ByteArray) {
			// keyOffset carries across segments so the key stays in phase. With a 3-byte key and
			// two 2-byte segments, the bytes use key indices 0,1 then 2,0.
			var keyOffset: Int = 0
			var position: Long
			do {
				val data: ByteArray? = cursor.data
				var offset: Int = cursor.start
				val limit = cursor.end
				if (data != null) {
					while (offset < limit) {
						val keyIndex: Int = keyOffset % key.size
						data[offset] = (data[offset].toInt() xor key[keyIndex].toInt())
							.toByte()
						offset++
						keyOffset = keyIndex + 1
					}
				}
				// Move on to the next segment
				check(cursor.offset != cursor.buffer!!.size) { "no more bytes" }
				// The next seek goes just past the current segment, or to 0 when offset is -1. The
				// loop stops when seek returns -1.
				position = cursor.offset
			} while (cursor.seek(if (position == -1L) 0L else position + (cursor.end - cursor.start)) != -1)
		}

		@JvmStatic
		fun openAdOverlay(
			context: Context,
			adOverlay: AdOverlayInfoParcel,
			shouldCallOnOverlayOpened: Boolean,
			auxiliaryNavigationInfo: zzdyz,
		) {
			// When F is 4 and c is null, no AdActivity is started. Instead the b and P callbacks
			// run and AdLauncher opens the target directly. It uses the activity from d only when
			// a is non-null, asks for an activity context, and an activity is available.
			if ((adOverlay.F == 4) && (adOverlay.c == null)) {
				adOverlay.b?.onAdClicked()
				adOverlay.P?.zzdu()
				val activity: Activity? = adOverlay.d.zzj()
				val launchInfo = adOverlay.a
				val navigationalContext: Context =
					if (launchInfo != null && launchInfo.useActivityContext && activity != null) {
						activity
					} else {
						context
					}
				AdLauncher.launch(
					navigationalContext, launchInfo,
					adOverlay.y, launchInfo?.launchTarget, auxiliaryNavigationInfo, adOverlay.L,
				)
				return
			}

			// Otherwise AdActivity receives the overlay parcel, wrapped in a Bundle stored under
			// the same key.
			val intent: Intent = Intent()
			intent.setClassName(context, "com.google.android.gms.ads.AdActivity")
			intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar",
				adOverlay.H.d)
			intent.putExtra("shouldCallOnOverlayOpened", shouldCallOnOverlayOpened)
			val params: Bundle = Bundle(1)
			params.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", adOverlay)
			intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", params)
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (context !is Activity) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			}
			// A flag read through AdClientRegistry picks the tracked start, which also receives
			// the navigation info and L.
			if (AdClientRegistry.current.flagReader.zzd(zzbie.zzoB) as Boolean) {
				AdUtil.startActivityTracked(context, intent, auxiliaryNavigationInfo, adOverlay.L)
				return
			}
			AdUtil.startActivity(context, intent)
		}
    }

	override fun get(): Any {
		val clock: CurrentTimeClock = CurrentTimeClock()
		val values: HashMap<EventPriority, SchedulingConfigValue> = HashMap()
		val priority: EventPriority = EventPriority.DEFAULT
		val flags: Set<SchedulingOptions.Flag>? = Collections.emptySet()
		if (flags == null) {
			throw NullPointerException("Null flags")
		}
		// DEFAULT gets 30000 ms (30 s) and 86400000 ms (24 h) with no flags. HIGHEST gets 1000 ms
		// and 24 h. VERY_LOW gets 24 h twice and requires DEVICE_IDLE.
		values[priority] = SchedulingConfigValue(
			30000L,
			86400000L,
			flags,
		)
		val priority1: EventPriority = EventPriority.HIGHEST
		if (flags == null) {
			throw NullPointerException("Null flags")
		}
		values[priority1] = SchedulingConfigValue(
			1000L,
			86400000L,
			flags,
		)
		val priority2: EventPriority = EventPriority.VERY_LOW
		if (flags == null) {
			throw NullPointerException("Null flags")
		}
		val idleFlags: Set<SchedulingOptions.Flag>? =
			Collections.unmodifiableSet(HashSet(Arrays.asList(*arrayOf(SchedulingOptions.Flag.DEVICE_IDLE))))
		if (idleFlags == null) {
			throw NullPointerException("Null flags")
		}
		values[priority2] = SchedulingConfigValue(
			86400000L,
			86400000L,
			idleFlags,
		)
		// Every EventPriority constant needs an entry, so adding a constant without one makes
		// get() throw.
		if (values.keys.size < EventPriority.values().size) {
			throw IllegalStateException("Not all priorities have been configured")
		}
		return SchedulingConfig(clock, values)
	}
}

/** Marker for an unknown timestamp. */
private const val TIME_UNSET: Long = -9223372036854775807L
