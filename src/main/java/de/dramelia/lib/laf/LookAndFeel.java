/*
 * Synthetica look and feel loaded from the bundled synth.xml resource, reporting its own
 * identifier and display name.
 */
package de.dramelia.lib.laf;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

public class LookAndFeel extends SyntheticaLookAndFeel {

  public LookAndFeel() {
    super("/de/dramelia/lib/laf/synth.xml");
  }

  @Override
  public String getID() {
    return "drameliaLookAndFeel";
  }

  @Override
  public String getName() {
    return "Northwind Look and Feel";
  }
}
