/*
 * Implements two callback interfaces over one target object whose type depends on the callback
 * used: onResult treats it as ProxyBillingActivityV2, onComplete as MapAdapter. onResult forwards
 * a finished activity result and closes the activity. onComplete turns a Task outcome into a
 * resume or cancel on the adapter.
 */
package app.billing.internal;

import android.content.Intent;
import android.os.ResultReceiver;

import activityresult.ActivityResultData;
import activityresult.ResultCallback;
import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import concurrency.MapAdapter;
import results.FailureFactory;

public final class ProxyActivityCallbacks implements ResultCallback, OnCompleteListener {

    public final Object target;

    public ProxyActivityCallbacks(Object obj) {
        this.target = obj;
    }

    @Override // activityresult.ResultCallback
    public final void onResult(Object obj) {
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        ActivityResultData result = (ActivityResultData) obj;
        proxyBillingActivityV2.getClass();
        Intent intent = result.data;
        int responseCode = zzc.zzi(intent, "ProxyBillingActivityV2").a;
        // The response code and intent extras reach the receiver only when the activity's Z field
        // is non-null; a null intent sends null extras.
        ResultReceiver resultReceiver = proxyBillingActivityV2.Z;
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
        }
        int resultCode = result.resultCode;
        // -1 is Activity.RESULT_OK, so the line is logged when the activity result is not OK or
        // the response code is nonzero.
        if (resultCode != -1 || responseCode != 0) {
            zzc.zzn("ProxyBillingActivityV2", "Billing program info dialog finished with resultCode " + resultCode + " and billing's responseCode: " + responseCode);
        }
        // finish() runs in every case, whether or not a receiver was set.
        proxyBillingActivityV2.finish();
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        MapAdapter mapAdapter = (MapAdapter) this.target;
        Exception exception = task.getException();
        // The exception is checked first, so a task carrying an exception always resumes with a
        // failure. Only an exception-free task is tested for cancellation before its result is
        // used.
        if (exception == null) {
            if (task.isCanceled()) {
                mapAdapter.cancel(null);
                return;
            } else {
                mapAdapter.resumeWith(task.getResult());
                return;
            }
        }
        mapAdapter.resumeWith(FailureFactory.failure(exception));
    }
}
