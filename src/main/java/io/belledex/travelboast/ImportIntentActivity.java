/*
 * Shows its layout, then forwards the launching intent to MapActivity and closes itself. onCreate
 * inflates the root view and pads the main view by the system bar insets. It then copies the
 * action, categories, clip data and data of the incoming intent into a new intent for MapActivity,
 * starts that intent and finishes.
 */
package io.belledex.travelboast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Set;

public final class ImportIntentActivity extends AppCompatActivity {
    public static final int FLAGS = 0;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View rootView = this.getLayoutInflater().inflate(R.layout.activity_import_intent, null, false);
        // If inflation yields no view, onCreate stops with an exception that names rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        this.setContentView((ConstraintLayout) rootView);
        View mainView = this.findViewById(R.id.main);
        // The view keeps clear of the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });

        Intent intent = this.getIntent();
        Intent mapIntent = new Intent(this, MapActivity.class);
        mapIntent.setFlags(268468224);
        // A null launching intent still starts MapActivity, only without a forwarded action,
        // categories or data.
        if (intent != null) {
            mapIntent.setAction(intent.getAction());
            Set<String> categories = intent.getCategories();
            if (categories != null) {
                Set<String> categories2 = categories;

                for (String category : categories2) {
                    mapIntent.addCategory(category);
                }
            }

            mapIntent.setClipData(intent.getClipData());
            mapIntent.setData(intent.getData());
        }

        this.startActivity(mapIntent);
        // Finishing removes this activity once MapActivity has been started.
        this.finish();
    }
}
