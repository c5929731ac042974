/*
 * First-step prompt window that can be shown, closed, and given input text.
 */
package unnamed;

public interface SecurIdPromptView
{
    public abstract void showPrompt(String title, String leadin, String prompt);
    
    public abstract void closePrompt();
    
    public abstract void setInputText(String message);
}
