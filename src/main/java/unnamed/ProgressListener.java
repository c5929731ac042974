/*
 * Declares six callbacks an implementer receives: an error carried as a CancelListener2, a status
 * string, a long progress value, and start, finish and cancel notices.
 */
package unnamed;

// ==============================================================================
//                           ProgressListener interface
// ==============================================================================

public interface ProgressListener {
    public void onError( CancelListener2 error );

    public void onStatus( String string );

    public void onProgress( long progress );

    public void onStart();

    public void onFinish();

    public void onCancel();

}
