/*
 * A BottomSheetBehavior callback subclass whose only override, a(View), has an empty body, so that
 * event is ignored.
 */
package sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class EmptySheetCallback extends BottomSheetBehavior.c_2
{
	//~: Methods :

	@Override
	public final void a( View view )
	{

	}
}
