/*
 * Binds a RegistrationActivity's toolbar, the email, password and name inputs, and the
 * TextInputLayouts wrapping them. It routes taps on the registration button and the privacy policy
 * field to the activity. Neither clickable view is stored on the activity, so the binder keeps
 * both for unbind, which clears the fields, removes the two listeners and forgets the target.
 */
package net.garvotro;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class RegistrationBinder<T extends RegistrationActivity> implements Unbinder {
    protected T target;
    private View buttonRegistrationView;
    private View privacyPolicyFieldView;

    public RegistrationBinder(final T target, Finder viewFinder, Object obj) {
        this.target = target;
        target.toolbar = viewFinder.findRequiredViewAsType(obj, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Each input and its wrapper are separate required lookups. A layout missing either one
        // makes the constructor throw IllegalStateException, with the field name in the message.
        target.fieldEmail = viewFinder.findRequiredViewAsType(obj, R.id.fieldEmail, "field 'fieldEmail'", TextInputEditText.class);
        target.fieldPassword = viewFinder.findRequiredViewAsType(obj, R.id.fieldPassword, "field 'fieldPassword'", TextInputEditText.class);
        target.fieldName = viewFinder.findRequiredViewAsType(obj, R.id.fieldName, "field 'fieldName'", TextInputEditText.class);
        target.wrapperEmail = viewFinder.findRequiredViewAsType(obj, R.id.wrapperEmail, "field 'wrapperEmail'", TextInputLayout.class);
        target.wrapperPassword = viewFinder.findRequiredViewAsType(obj, R.id.wrapperPassword, "field 'wrapperPassword'", TextInputLayout.class);
        target.wrapperName = viewFinder.findRequiredViewAsType(obj, R.id.wrapperName, "field 'wrapperName'", TextInputLayout.class);
        // The registration button forwards to loginClick, which takes no view argument. The
        // description uses that method name, so a missing button is reported as loginClick.
        View buttonRegistration = viewFinder.findRequiredView(obj, R.id.buttonRegistration, "method 'loginClick'");
        buttonRegistrationView = buttonRegistration;
        buttonRegistration.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.loginClick();
            }
        });
        View privacyPolicyField = viewFinder.findRequiredView(obj, R.id.privacyPolicyField, "method 'privacyPolicyFieldClick'");
        privacyPolicyFieldView = privacyPolicyField;
        privacyPolicyField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // privacyPolicyFieldClick likewise receives no view.
                target.privacyPolicyFieldClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A repeated call throws here, before the listener resets could dereference the nulled
        // view fields.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.toolbar = null;
        target.fieldEmail = null;
        target.fieldPassword = null;
        target.fieldName = null;
        target.wrapperEmail = null;
        target.wrapperPassword = null;
        target.wrapperName = null;
        buttonRegistrationView.setOnClickListener(null);
        buttonRegistrationView = null;
        privacyPolicyFieldView.setOnClickListener(null);
        privacyPolicyFieldView = null;
        this.target = null;
    }
}
