package unnamed;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job "the client's language from the settings": gui_locale=fr_FR makes the windows built at the
 * start speak French (Messages.setLocale), whatever the machine's language.
 */
class LocaleSettingTest {

    @Test
    @Timeout(60)
    void windowsSpeakTheLanguageOfTheSetting() throws Exception {
        new ClientHarness("gui_locale=fr_FR").start(null);
        LoginSteps.mainWindow("Ne connecté");
        ClientHarness.waitForWindow(LoginSteps.MAIN + "Connexion ouvert");
    }
}
