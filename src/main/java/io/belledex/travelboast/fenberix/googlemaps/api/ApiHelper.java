/*
 * Declares one suspend operation that sends an ImportRoute and resumes with a Flow of
 * FenbeRixPoint lists.
 */
package io.belledex.travelboast.fenberix.googlemaps.api;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface ApiHelper {
    Object fenbeRix(ImportRoute fenbeRix, Continuation<? super Flow<? extends List<FenbeRixPoint>>> continuation);
}
