/*
 * Dutch counterpart of the card identification and PIN-change texts, served as a
 * ListResourceBundle from a single static table of key/value rows that getContents hands to the
 * base class. The step1 keys cover the card identifier, step2 the random code and PIN, and step3
 * the new PIN with its confirmation. Each step has matching wintitle, leadtext and text variants,
 * plus err, help and ok forms. Unlike the Spanish table, this one also defines
 * ca_securid.step2.err.toomanyleadtext and ca_securid.step2.err.toomanyprompt, so lookups for
 * those keys succeed here without falling back to a parent bundle.
 */
package se.selrelix.lang;

import java.util.ListResourceBundle;

/**
 *
 * The LibNLS class implements some rudimentary NLS Messages.
 * 
 */

public class LibNLS_nl extends ListResourceBundle {

	/**
	 * Rows must be {String key, String value}. A null in either slot makes ListResourceBundle
	 * throw when it loads the table. If a key is duplicated, the value in the later row replaces
	 * the earlier one. Line breaks are embedded as \n, and some values end in a trailing space or
	 * newline, which is kept verbatim in the displayed text.
	 */
	static final private Object[][] entries = {
		// Main window
		{"ca_securid.step1.wintitle", "1e etappe : Identificatie"},
		{"ca_securid.step2.wintitle", "2e etappe : Identificatie"},
		{"ca_securid.step3.wintitle", "3e etappe : PIN-code wijzigen"},
		{"ca_securid.step1.err.wintitle", "1e etappe : Identificatie"},
		{"ca_securid.step2.help.wintitle", "2e etappe : Identificatie"},
		{"ca_securid.step3.help.wintitle", "3e etappe : informatie PIN-code "},
		{"ca_securid.step3.err.wintitle", "3e etappe : PIN-code wijzigen"},
		{"ca_securid.step3.ok.wintitle", "3e etappe : PIN-code wijzigen"},
		{"ca_securid.step2.err.toomanyleadtext","Wacht tot een nieuwe willekeurige cijfercode verschijnt\nen vul deze vervolgens in het veld hieronder in."},
		
		// ok / error texts
		{"ca_securid.step3.err.incorrect", "De nieuwe ingevoerde PIN-code is onjuist : \ngelieve opnieuw invoeren\n\nU kunt verdere details vinden in de ontvangen instructies.\n"},
		{"ca_securid.step2.err.failleadtext", "Willekeurige cijfercode en/of PIN-code"},
		{"ca_securid.step2.err.failtext", "De willekeurige cijfercode en/of PIN-code die u ingevoerd heeft \nis onjuist, gelieve opnieuw te proberen\nAttentie : ze zijn gevoelig voor hoofdletters en kleine letters.\n\nU kunt verdere details vinden in de ontvangen instructies.\n"},
		{"ca_securid.step3.err.notsame", "De twee PIN-codes die u ingevoerd heeft zijn niet \nidentiek. Gelieve opnieuw beginnen."},
		{"ca_securid.step3.ok.text", "BELANGRIJK : U heeft uw PIN-code juist gewijzigd. Deze \nzal bij elke verbinding gevraagd worden, evenals de\nwillekeurige cijfercode die u op uw dynamische code kaart\nkunt vinden.\n\nGelieve te wachten tot de kaart de willekeurige cijfers \nvernieuwt, vervolgens probeert u het opnieuw."},
		{"ca_securid.step2.err.nowaitleadtext", "Willekeurige cijfercode"},
		{"ca_securid.step2.err.nowaittext","Gelieve te wachten tot de kaart de willekeurige cijfers \nvernieuwt, vervolgens probeert u het opnieuw."},
		{"ca_securid.step2.err.toomanyprompt", "Willekeurige cijfercode"},
		{"ca_securid.step1.err.leadtext", "Onjuiste identificatiekaart"},
		{"ca_securid.step1.err.text", "De identificatiekaart die u ingevoerd heeft is onjuist, gelieve\nopnieuw te beginnen. Attentie : deze identificatie is gevoelig voor\nhoofdletters en kleine letters.\n\nU kunt verdere details vinden in de ontvangen\ninstructies."},

		// prompts
		{"ca_securid.step1.prompt", "Identificatiekaart"},
		{"ca_securid.step1.leadtext", "Gelieve het volgende in te voeren :"},
		{"ca_securid.step2.leadtext", "Gelieve het volgende in te voeren :"},
		{"ca_securid.step2.random", "Willekeurige cijfercode"},
		{"ca_securid.step2.pincode", "PIN-code"},
		{"ca_securid.step3.err.leadtext", "Nieuwe PIN-code"},
		{"ca_securid.step3.leadtext", "Gelieve uw nieuwe PIN-code in te voeren"},
		{"ca_securid.step3.pin", "Nieuwe PIN-code"},
		{"ca_securid.step3.pinagain", "Bevestig deze"},

		// button texts
		{"ca_securid.button.help", "Help"},
		{"ca_securid.button.connect", "Inloggen"},
		{"ca_securid.button.cancel", "Uit"},

		// help texts
		{"ca_securid.step2.help.leadtext", "Willekeurige cijfercode en/of PIN-code"},
		{"ca_securid.step2.help.text", "De PIN-code (\"Personal Identifying Number\") is uw\npersoonlijke password. Bij uw eerste verbinding,\ngebruikt u de initiële code die uw gekregen heeft\nen wijzigt deze : bij elke volgende verbinding voert u,\nuw nieuwe code in.\n\nDe willekeurige cijfercode is de reeks verschenen cijfers\nop het scherm van uw identificatie kaart. Deze reeks verandert\nelke minuut."},
		{"ca_securid.step3.help.leadtext", "PIN-code "},
		{"ca_securid.step3.help.text", "De PIN-code (\"Personal Identifying Number\") is uw \npersoonlijke password samen te gebruiken met de willekeurige\ncijfercode"}
	};
	
	// Get all entries
	@Override
	public Object[][] getContents() {
		// The base class reads these rows to fill its lookup map. The same static array instance
		// is returned on every call.
		return entries;
	}
}
