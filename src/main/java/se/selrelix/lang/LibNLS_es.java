/*
 * Spanish-language texts for a three-step card identification and PIN-change dialog, supplied
 * through the standard ResourceBundle lookup. All texts are kept in one static key/value table
 * that getContents hands to ListResourceBundle. Keys follow the pattern ca_securid.stepN.part:
 * wintitle is a window title, leadtext a heading, text a body, prompt or random or pincode a field
 * label, and button keys label the shared buttons. Any key not found here, such as the step2
 * toomany keys that the Dutch table has, is resolved only through the bundle's parent chain.
 */
package se.selrelix.lang;

import java.util.ListResourceBundle;

/**
 *
 * The LibNLS class implements some rudimentary NLS Messages.
 * 
 */

public class LibNLS_es extends ListResourceBundle {

	/**
	 * Each row is a two-element {key, value} pair. ListResourceBundle rejects a null key or value,
	 * and a repeated key keeps only the value from its last row. Values hold explicit \n breaks,
	 * so the component that shows them must render newlines itself. Backslash-escaped quotes keep
	 * the English expansion of PIN inside the Spanish help text.
	 */
	static final private Object[][] entries = {

		// Main window
		{"ca_securid.step1.wintitle", "Etapa 1 : Identificación"},
		{"ca_securid.step2.wintitle", "Etapa 2 : Identificación"},
		{"ca_securid.step3.wintitle", "Etapa 3 : modificar el Código PIN"},
		{"ca_securid.step1.err.wintitle", "Etapa 1 : Identificación"},
		{"ca_securid.step2.help.wintitle", "Etapa 2 : Identificación"},
		{"ca_securid.step3.help.wintitle", "Etapa 3 : información Código PIN"},
		{"ca_securid.step3.err.wintitle", "Etapa 3 : modificar el Código PIN"},
		{"ca_securid.step3.ok.wintitle", "Etapa 3 : modificar el Código PIN"},
		
		
		// ok / error texts
		{"ca_securid.step3.err.incorrect", "El nuevo Código PIN no es el adecuado: comience de\nnuevo la operación.\n\nPara más información remitanse a las instrucciones\nque recibieron de nosotros. "},
		{"es", "incorrecto, intentelo de nuevo.\nTenga cuidado por favor con la utilización de mayúsculas y\nminúsculas.\n\nPara más información remitanse a las instrucciones\nque recibieron de nosotros. "},
		{"ca_securid.step2.err.failleadtext", "Número aleatorio y/o código PIN erroneo"},
		{"ca_securid.step2.err.failtext", "El número aleatorio y/o el Código PIN que ha introducido\nes incorrecto, intentelo de nuevo.\nTenga cuidado por favor con la utilización de mayúsculas y\nminúsculas.\n\nPara más información remitanse a las instrucciones\nque recibieron de nosotros. "},
		{"ca_securid.step3.err.notsame", "Los dos Códigos PIN que ha introducido no son \nidenticos. Vuelva a comenzar por favor."},
		{"ca_securid.step3.ok.text", "IMPORTANTE: Usted ha modificado correctamente su \nCódigo PIN. Este sera necesario para cada conexión\nademás de las cifras aleatorias que aparecen en la pantalla\nde la tarjeta. \n\nEspere por favor que la tarjeta renueve las cifras\naleatorias e intente conectarse de nuevo."},
		{"ca_securid.step2.err.nowaitleadtext", "Número aleatorio"},
		{"ca_securid.step2.err.nowaittext","Espere por favor que la tarjeta renueve las cifras\naleatorias y intente de nuevo."},
		{"ca_securid.step1.err.leadtext", "Identificante de la tarjeta erroneo"},
		{"ca_securid.step1.err.text", "Empiece de nuevo ya que el identificante de la tarjeta que\nha introducido es erroneo.Tenga cuidado por favor con\nla utilización de mayúsculas y minúsculas.\n\nPara más información remitanse a las instrucciones \nrecibidas. "},

		// prompts
		{"ca_securid.step1.prompt", "Identificante de la tarjeta"},
		{"ca_securid.step1.leadtext", "Indique su :"},
		{"ca_securid.step2.leadtext", "Indique su :"},
		{"ca_securid.step2.random", "Número aleatorio"},
		{"ca_securid.step2.pincode", "Código PIN"},
		{"ca_securid.step3.err.leadtext", "Nuevo Código PIN"},
		{"ca_securid.step3.leadtext", "Introduzca su nuevo Código PIN"},
		{"ca_securid.step3.pin", "Nuevo Código PIN"},
		{"ca_securid.step3.pinagain", "Confirmelo"},

		// button texts
		{"ca_securid.button.help", "Ayuda"},
		{"ca_securid.button.connect", "Conexión"},
		{"ca_securid.button.cancel", "Abandonar"},

		// help texts
		{"ca_securid.step2.help.leadtext", "Número aleatorio y código PIN"},
		{"ca_securid.step2.help.text", "El Código PIN (\"Personal Identifying Number\") es su\ncontraseña personal. Durante du primera conexión\ndebe utilizar el Código PIN que se le ha \nenviado y modificarlo. Durante las siguientes conexiones,\nUsted debe utilizar el nuevo Código PIN.\n\nEl número aleatorio es la serie de cifras\nque aparecen en la pantalla de la tarjeta de identificación. \nEstos números cambian cada minuto."},
		{"ca_securid.step3.help.leadtext", "Código PIN "},
		{"ca_securid.step3.help.text", "El Código PIN (\"Personal Identifying Number\") es su \ncontraseña personal que debe utilizar con el número \naleatorio."}
	};
	
	// Get all entries
	@Override
	public Object[][] getContents() {
		// ListResourceBundle calls this to build its lookup map, so the rows are read when the
		// first lookup happens. The shared static array is returned directly rather than a copy.
		return entries;
	}
}
