/*
 * validate casts root to TextInputLayout and casts the error fields to String, while getRoot casts
 * root to FrameLayout. Each method therefore works only on instances from its matching
 * constructor; the FrameLayout form stores an ImageView and a ProgressBar in the error fields.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;

public class InputValidator implements ViewBinding {
    public final ViewGroup root;
    public Object requiredError;
    public Object defaultError;

    public InputValidator(TextInputLayout root) {
        this.defaultError = "";
        this.root = root;
    }

    public InputValidator(FrameLayout root, ImageView image, ProgressBar progress) {
        this.root = root;
        this.defaultError = image;
        this.requiredError = progress;
    }

    public boolean check(CharSequence text) {
        throw null;
    }

    /**
     * When requiredError is non-null, null or empty text shows that error and fails before check
     * runs. For example, "" with requiredError "Required" returns false. Otherwise check decides,
     * and a pass clears the error.
     */
    public boolean validate(CharSequence text) {
        TextInputLayout layout = (TextInputLayout) this.root;
        if ((String) this.requiredError != null && (text == null || text.length() == 0)) {
            layout.setError((String) this.requiredError);
            return false;
        }
        if (this.check(text)) {
            layout.setError("");
            return true;
        }
        layout.setError((String) this.defaultError);
        return false;
    }

    @Override
    public View getRoot() {
        return (FrameLayout) this.root;
    }
}
