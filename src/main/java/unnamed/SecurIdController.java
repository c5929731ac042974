/*
 * Runs a multi-step SecurID sign-in by putting itself in place as the platform dialog provider.
 * The constructor keeps the previous provider, and any dialog call it does not recognise is passed
 * on to that provider. When chooseItems arrives with the tag key, the step key picks a prompt. The
 * prompt opens a SecurIdDialog and blocks the calling thread on that dialog's monitor until submit
 * or cancel records the answer and sets the answered flag. The fields state and nextState track
 * the step: state decides whether a failure alert comes before the passcode prompt, and nextState
 * decides which help text onHelp shows. The show, hide and showMessage calls go to the session,
 * using the server and auth method gathered from setServer, setServers and setAuthMethods.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.JLabel;

import se.selrelix.client.MainWinControlInterface;

public final class SecurIdController implements DialogProvider, StatusView, SecurIdCallback, ConnectionEvents
{
    private static String tagKey;
    private static String newPinEnterKey;
    private static String newPinOkKey;
    private static String newPinFailKey;
    private static String pinCodeKey;
    private static String tooManyAttemptsKey;
    private static String badUserKey;


    static 
    {
       // Keys matched against chooseItems's msg (the tag) and xml (the step) arguments.
       // badUserKey is matched in showInfo instead.
       tagKey            = "CA_SID_TAG";
       newPinEnterKey    = "CA_SID_NEWPIN_ENTER";
       newPinOkKey       = "CA_SID_NEWPIN_OK";
       newPinFailKey     = "CA_SID_NEWPIN_FAIL";
       pinCodeKey        = "CA_SID_PIN_CODE";
       tooManyAttemptsKey= "CA_SID_TOO_MANY_ATTEMPTS";
       badUserKey        = "CA_SID_BAD_USER";
    }
    
    private ClientUiFactory viewFactory;
    /**
     * Provider that was installed before this one; any dialog not handled here is delegated to it,
     * and alerts are shown through it.
     */
    private DialogProvider  dialogs;
    private SecurIdPromptView promptView;
    /**
     * Dialog currently open, or null between prompts; its object is also the monitor for the
     * answer handshake, so submit, cancel and onHelp need it to be non-null.
     */
    private SecurIdDialog   dialog;
    /**
     * Set under the dialog monitor by submit or cancel and cleared by the waiter; it lets the
     * waiter skip waiting if the answer came first, and keeps wakeups without an answer from
     * ending the wait.
     */
    private boolean          answered;
    private ConnectionController session;
    private AuthMethod      context;
    private String            userName;
    /**
     * Values last submitted, or null after a cancel; the prompt methods return it.
     */
    private String[]          answer;
    /**
     * Step that finished last: 1 at start or after a cancel, 2 after a passcode, 3 after a new
     * PIN, 5 after the too-many-attempts prompt; 4 is set by the new-PIN-ok step and by a repeated
     * passcode.
     */
    private int               state;
    /**
     * Step the open dialog belongs to; onHelp reads it, cancel resets it to 1, and it is copied
     * into state once the answer arrives.
     */
    private int               nextState;
    /**
     * Passcode from the previous prompt, compared with the next one; cleared when a prompt ends
     * without two values.
     */
    private String            lastAnswer;
    
    
    /**
     * Takes over the platform dialog provider and builds the first-step prompt view with this
     * object as its callback.
     */
    public SecurIdController(ConnectionController session, MainWinControlInterface mainWindow, ClientUiFactory viewFactory)
    {
        this.answered = false;
        this.state    = 1;
        this.nextState= 1;
        
        this.session     = session;
        this.viewFactory = viewFactory;
        // The old provider must be read before this object is installed, or dialogs would point
        // back at this object and delegation would call itself.
        this.dialogs     = Platform.getDialogs();
        Platform.setDialogs(this);
        promptView = viewFactory.createPromptWindow(mainWindow, this);
    }
    
    /**
     * Asks for a passcode and returns the dialog's answer, or null on cancel; e.g. with lastAnswer
     * "123456" and a new answer {pin, "123456"}, it shows the no-wait alert, sets state 4 and
     * prompts again.
     */
    private String[] promptForPasscode(Frame frame)
    {
        while(true)
        {
            // State 2 means a passcode was submitted last time and another is now requested, so
            // the previous one is reported as failed.
            if(state == 2)
                showAlert(frame, Messages.getString("ca_securid.step2.wintitle"), Messages.getString("ca_securid.step2.err.failleadtext"), Messages.getString("ca_securid.step2.err.failtext"));
            SecurIdDialog securidialog;
            // Set before showing so that onHelp picks the step-2 help while this dialog is open.
            nextState = 2;
            securidialog = viewFactory.createMultiPromptWindow(this);
            dialog = securidialog;
            // Whether or not showing returns at once, the answered flag below lets the wait end
            // only after submit or cancel has run.
            securidialog.showInputWithRandom(Messages.getString("ca_securid.step2.wintitle"), Messages.getString("ca_securid.step2.leadtext"), false, Messages.getString("ca_securid.step2.pincode"), false, Messages.getString("ca_securid.step2.random"), false);
            {
                java.lang.Object obj = dialog;
                synchronized(obj)
                {
                    // Looping on the flag keeps a spurious wakeup or an interrupt from ending the
                    // wait; exceptions from wait are dropped and the wait resumes.
                    while(!answered)
                        try
                        {
                            obj.wait();
                        }
                        catch(java.lang.Exception exception) { }
                    // Cleared while still holding the monitor so the next prompt starts waiting
                    // afresh.
                    answered = false;
                }
            }
            dialog = null;
            // After a cancel, nextState is already 1, so a cancelled prompt leaves state 1 rather
            // than 2.
            state = nextState;
            nextState = 1;
            // A cancel (null) or an answer without exactly two values ends the prompt and forgets
            // the previous passcode.
            if(answer == null || answer.length != 2)
            {
                lastAnswer = null;
                break;
            }
            // a passcode equal to the previous one is rejected and asked for again
            if(lastAnswer == null || !lastAnswer.equals(answer[1]))
            {
                lastAnswer = answer[1];
                break;
            }
            showAlert(frame, Messages.getString("ca_securid.step2.wintitle"), Messages.getString("ca_securid.step2.err.nowaitleadtext"), Messages.getString("ca_securid.step2.err.nowaittext"));
            // State 4 keeps the next pass of the loop from also showing the failure alert.
            state = 4;
        }
        return answer;
    }
    /**
     * Shows a one-field prompt for the too-many-attempts step, waits with the same handshake, and
     * returns the answer as given, or null on cancel; frame is not used.
     */
    private String[] showTooManyAttempts(Frame frame)
    {
        nextState = 5;
        SecurIdDialog securidialog;
        SecurIdController window = this;
        securidialog = viewFactory.createMultiPromptWindow(window);
        dialog = securidialog;
        securidialog.showInput(Messages.getString("ca_securid.step2.wintitle"), Messages.getString("ca_securid.step2.err.toomanyleadtext"), false, Messages.getString("ca_securid.step2.err.toomanyprompt"), false);
        {
            java.lang.Object obj = dialog;
            synchronized(obj)
            {
                while(!answered)
                    try
                    {
                        obj.wait();
                    }
                    catch(java.lang.Exception exception) { }
                answered = false;
            }
        }
        dialog = null;
        state = nextState;
        nextState = 1;
        return answer;
    }
    /**
     * Asks for the new PIN twice and repeats with a mismatch alert until both entries match or the
     * user cancels; e.g. {"1111","2222"} alerts and asks again, while {"1111","1111"} is returned.
     * It reads answer[0] and answer[1], so a submitted answer needs two values.
     */
    private String[] promptNewPin(Frame frame)
    {
        while(true)
        {
            nextState = 3;
            SecurIdDialog securidialog;
            SecurIdController window = this;
            securidialog = viewFactory.createMultiPromptWindow(window);
            dialog = securidialog;
            securidialog.showInputWithRandom(Messages.getString("ca_securid.step3.wintitle"), Messages.getString("ca_securid.step3.leadtext"), true, Messages.getString("ca_securid.step3.pin"), false, Messages.getString("ca_securid.step3.pinagain"), false);
            {
                java.lang.Object obj = dialog;
                synchronized(obj)
                {
                    while(!answered)
                        try
                        {
                            obj.wait();
                        }
                        catch(java.lang.Exception exception) { }
                    answered = false;
                }
            }
            dialog = null;
            state = nextState;
            nextState = 1;
            if(answer == null || answer[0].equals(answer[1]))
                break;
            showAlert(frame, Messages.getString("ca_securid.step3.err.wintitle"), Messages.getString("ca_securid.step3.err.leadtext"), Messages.getString("ca_securid.step3.err.notsame"));
        }
        return answer;
    }
    
    @Override
    public final void cancel()
    {
        dialog.closeDialog();
        nextState = 1;
        answer = null;
        {
            // Locks the same object the waiter captured; the waiter sets dialog to null only after
            // it wakes.
            java.lang.Object obj = dialog;
            synchronized(obj)
            {
                answered = true;
                try
                {
                    obj.notify();
                }
                catch(java.lang.Exception exception) { }
            }
        }
    }
    
    @Override
    public final void submit(String[] answer)
    {
        dialog.closeDialog();
        this.answer = answer;
        {
            java.lang.Object obj = dialog;
            synchronized(obj)
            {
                answered = true;
                try
                {
                    obj.notify();
                }
                catch(java.lang.Exception exception) { }
            }
        }
    }
    
    @Override
    public final void onCancel()
    {
        cancel();
    }
    
    @Override
    public final void onHelp()
    {
        String title;
        String lead;
        String text;
        switch(nextState)
        {
        case 2: // '\002'
            title = Messages.getString("ca_securid.step2.help.wintitle");
            lead = Messages.getString("ca_securid.step2.help.leadtext");
            text = Messages.getString("ca_securid.step2.help.text");
            break;
        case 3: // '\003'
            title = Messages.getString("ca_securid.step3.help.wintitle");
            lead = Messages.getString("ca_securid.step3.help.leadtext");
            text = Messages.getString("ca_securid.step3.help.text");
            break;
        default:
            return;
        }
        dialog.showHelp(title, lead, text);
    }
    
    @Override
    public final void show()
    {
        session.show();
    }
    @Override
    public final void showMessage(String msg, boolean iswarning)
    {
        // userName holds the server given through setServer(s). The session selects that server
        // and method first, then connects with the entered text as the user name.
        session.serverSelected(userName);
        session.authMethodSelected(context);
        session.connect(userName, msg, new String[] {
            ""
        }, null, iswarning);
    }
    
    @Override
    public final void hide()
    {
        session.hide();
    }
    
    /**
     * Error-style alert sent through the saved provider, so it does not pass back through this
     * object's showError.
     */
    private void showAlert(Frame frame, String title, String lead, String text)
    {
        dialogs.showError(frame, title, lead, text, null, true, false, null, true, true);
    }
    
    @Override
    public final void setup(String prompt, String server)
    {
        promptView.showPrompt(Messages.getString("ca_securid.step1.wintitle"), Messages.getString("ca_securid.step1.leadtext"), Messages.getString("ca_securid.step1.prompt"));
    }
    
    @Override
    public final void closeWindow()
    {
        promptView.closePrompt();
    }
    
    @Override
    public final void setUsername(String msg)
    {
        promptView.setInputText(msg);
    }
    
    @Override
    public final void setServers(String fields[])
    {
        if(fields != null && fields.length > 0)
            userName = fields[0];
    }
    
    @Override
    public final void setAuthMethods(Object[] objs)
    {
        if(objs != null && objs.length > 0)
            context = (AuthMethod)objs[0];
    }
    
    @Override
    public final void setServer(String username)
    {
        userName = username;
    }
    
    /**
     * These dialog calls pass unchanged to the saved provider; only showInfo and chooseItems check
     * for SecurID keys first.
     */
    @Override
    public final ConfirmDialog showDialog(Frame frame, String msg, String xml, String paint, String finish, boolean value1, boolean value2, DialogListener listener, boolean value3, boolean value4)
    {
        return dialogs.showDialog(frame, msg, xml, paint, finish, value1, value2, listener, value3, value4);
    }
    
    @Override
    public final void showInfo(Frame frame, String msg, String xml, String paint, boolean validate, boolean show, DialogListener listener, boolean link, boolean visible)
    {
        if(badUserKey.equals(xml))
        {
            showAlert(frame, Messages.getString("ca_securid.step1.err.wintitle"), Messages.getString("ca_securid.step1.err.leadtext"), Messages.getString("ca_securid.step1.err.text"));
            return;
        } else
        {
            dialogs.showInfo(frame, msg, xml, paint, validate, show, listener, link, visible);
            return;
        }
    }
    
    @Override
    public final void showWarning(Frame frame, String msg, String xml, String paint, boolean validate, boolean show, DialogListener listener, boolean link, boolean visible)
    {
        dialogs.showWarning(frame, msg, xml, paint, validate, show, listener, link, visible);
    }
    
    @Override
    public final void showError(Frame frame, String msg, String xml, String paint, String finish, boolean show, boolean scroll, DialogListener listener, boolean link, boolean visible)
    {
        dialogs.showError(frame, msg, xml, paint, finish, show, scroll, listener, link, visible);
    }
    
    @Override
    public final boolean checkFlag(Frame frame, int value)
    {
        return dialogs.checkFlag(frame, value);
    }
    
    @Override
    public final boolean confirm(Frame frame, String msg, String xml, String paint, String finish, boolean validate, boolean show, boolean scroll, boolean link)
    {
        return dialogs.confirm(frame, msg, xml, paint, finish, validate, show, scroll, link);
    }
    
    @Override
    public final boolean confirmDetailed(Frame frame, String msg, String xml, String paint, String finish, boolean validate, boolean show, boolean scroll, boolean link, DialogListener listener, boolean next, boolean confirm, boolean instant)
    {
        return dialogs.confirmDetailed(frame, msg, xml, paint, finish, validate, show, scroll, link, listener, next, confirm, instant);
    }
    
    @Override
    public final String getString(Frame frame, String msg, boolean value)
    {
        return dialogs.getString(frame, msg, value);
    }
    
    @Override
    public final String[] chooseItems(Frame frame, String msg, String xml, JLabel render, String validate[], boolean last[], DialogCallback listener)
    {
        if(tagKey.equals(msg))
        {
            if(newPinEnterKey.equals(xml))
                return promptNewPin(frame);
            if(newPinOkKey.equals(xml))
            {
                // Any state but 2 lets the passcode prompt that follows open without the failure
                // alert.
                state = 4;
                showAlert(frame, Messages.getString("ca_securid.step3.ok.wintitle"), null, Messages.getString("ca_securid.step3.ok.text"));
                return new String[0];
            }
            // A failed PIN only shows an alert; state stays as the new-PIN step left it.
            if(newPinFailKey.equals(xml))
            {
                showAlert(frame, Messages.getString("ca_securid.step3.err.wintitle"), Messages.getString("ca_securid.step3.err.leadtext"), Messages.getString("ca_securid.step3.err.incorrect"));
                return new String[0];
            }
            if(pinCodeKey.equals(xml))
                return promptForPasscode(frame);
            if(tooManyAttemptsKey.equals(xml))
                return showTooManyAttempts(frame);
        }
        return dialogs.chooseItems(frame, msg, xml, render, validate, last, listener);
    }
    
    /**
     * The methods from here to the end have empty bodies, so these field, visibility and enable
     * calls change nothing in this controller.
     */
    @Override
    public final void setExtraFields(AuthInputField fields[])
    {
    }
    
    @Override
    public final void setExtraIndex(int state)
    {
    }
    
    @Override
    public final void setColumnCount(int count)
    {
    }
    
    @Override
    public final void setExtraChoices(Object objs[])
    {
    }
    
    @Override
    public final void setDynamicFields(String options[])
    {
    }
    
    /**
     * Status text is discarded as well.
     */
    @Override
    public final void setStatusMessage(String message)
    {
    }
    
    @Override
    public final void setAuthMethod(Object obj)
    {
    }
    
    @Override
    public final void setServerHidden(boolean value)
    {
    }
    
    @Override
    public final void setAuthMethodHidden(boolean value)
    {
    }
    
    @Override
    public final void setUsernameHidden(boolean value)
    {
    }
    
    @Override
    public final void setPropertiesHidden(boolean value)
    {
    }
    
    @Override
    public final void setCancelHidden(boolean value)
    {
    }
    
    @Override
    public final void setOkHidden(boolean value)
    {
    }
    
    @Override
    public final void setHelpHidden(boolean value)
    {
    }
    
    /**
     * Enable and disable requests are ignored too.
     */
    @Override
    public final void enableServer(boolean value)
    {
    }
    
    @Override
    public final void enableProperties(boolean value)
    {
    }
    
    @Override
    public final void enableOk(boolean value)
    {
    }
    
    @Override
    public final void enableCancel(boolean value)
    {
    }
    
    @Override
    public final void enableHelp(boolean value)
    {
    }
    
    @Override
    public final void setUsernameEnabled(boolean value)
    {
    }
    
    @Override
    public final void enableAuthMethod(boolean value)
    {
    }
    
    
}
