/*
 * Authentication callback that reports failures in a dialog and on standard output. It forwards
 * proceed and cancel events to the AuthMethod given at construction, if there is one, which is how
 * a chained method advances to its next child.
 */
package unnamed;

import se.selrelix.auth.AGSignatureException;

public final class DelegatingAuthCallback extends AuthCallback
{
    private AuthMethod method;

    public DelegatingAuthCallback(String name, AuthMethod method) {
        super(name);
        this.method = method;
    }

    /**
     * The failure text comes from the exception message, and signature exceptions add their
     * details to the dialog.
     */
    public final void onAuthError(String lastCommand, AuthException lastException) {
        Platform.showInfo(
            Platform.localize(Messages.getString("auth.base.error.title2")),
            Messages.format("auth.base.authfailed", new String[] { lastException.getMessage() }),
            lastException instanceof AGSignatureException ? ((AGSignatureException)lastException).getDetails() : null,
            false
        );
        System.out.println("AGC: Auth method fail, " + lastCommand + ": " + lastException.getMessage());
    }

    public final void showMessage(String message) {
        Platform.showDialog(Platform.localizeDefault(), message, null, false);
    }

    public final void onProceed(boolean success) {
        if (method != null) {
            method.onProceed(success);
        }
    }

    public final void onCancel() {
        if (method != null) {
            method.onCancel();
        }
    }

    /**
     * The name reported is the username held by the base callback.
     */
    public final synchronized String getName() {
        return getUsername();
    }

}
