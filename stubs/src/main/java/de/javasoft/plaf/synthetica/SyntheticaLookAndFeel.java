/*
 * Stand-in for the commercial Synth-based look-and-feel base class that de.dramelia.lib.laf builds
 * on, which no registry serves: a javax.swing.plaf.synth look and feel that loads its theme from
 * the classpath resource the subclass names.
 */
package de.javasoft.plaf.synthetica;

import java.awt.Color;
import java.awt.Graphics;
import java.io.InputStream;
import java.text.ParseException;

import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthPainter;

public class SyntheticaLookAndFeel extends SynthLookAndFeel {

    public SyntheticaLookAndFeel(String xmlResource) {
        InputStream in = SyntheticaLookAndFeel.class.getResourceAsStream(xmlResource);
        if (in == null) {
            throw new IllegalArgumentException("theme not found: " + xmlResource);
        }
        try {
            load(in, SyntheticaLookAndFeel.class);
        } catch (ParseException e) {
            throw new IllegalArgumentException("theme " + xmlResource + ": " + e.getMessage());
        }
    }

    /** Synth's defaults lack the per-component fonts; Label.font is the theme's font. */
    public javax.swing.UIDefaults getDefaults() {
        javax.swing.UIDefaults d = super.getDefaults();
        d.put("Label.font", new javax.swing.plaf.FontUIResource("Dialog", java.awt.Font.PLAIN, 12));
        return d;
    }

    /** Draws a one-pixel border; the theme names it for the regions that need a visible edge. */
    public static class BorderPainter extends SynthPainter {
        private void border(SynthContext context, Graphics g, int x, int y, int w, int h) {
            Color c = context.getStyle().getColor(context, javax.swing.plaf.synth.ColorType.FOREGROUND);
            g.setColor(c == null ? Color.GRAY : c.brighter());
            g.drawRect(x, y, w - 1, h - 1);
        }

        public void paintButtonBorder(SynthContext c, Graphics g, int x, int y, int w, int h) {
            border(c, g, x, y, w, h);
        }

        public void paintToggleButtonBorder(SynthContext c, Graphics g, int x, int y, int w, int h) {
            border(c, g, x, y, w, h);
        }

        public void paintTextFieldBorder(SynthContext c, Graphics g, int x, int y, int w, int h) {
            border(c, g, x, y, w, h);
        }

        public void paintPasswordFieldBorder(SynthContext c, Graphics g, int x, int y, int w, int h) {
            border(c, g, x, y, w, h);
        }

        public void paintComboBoxBorder(SynthContext c, Graphics g, int x, int y, int w, int h) {
            border(c, g, x, y, w, h);
        }

        public void paintScrollPaneBorder(SynthContext c, Graphics g, int x, int y, int w, int h) {
            border(c, g, x, y, w, h);
        }

        public void paintCheckBoxBorder(SynthContext c, Graphics g, int x, int y, int w, int h) {
            border(c, g, x, y, w, h);
        }

        /** A scroll bar's thumb: a grey block with the edge. */
        public void paintScrollBarThumbBackground(SynthContext c, Graphics g, int x, int y, int w, int h,
                int orientation) {
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(x, y, w, h);
            border(c, g, x, y, w, h);
        }

        public void paintArrowButtonBorder(SynthContext c, Graphics g, int x, int y, int w, int h) {
            border(c, g, x, y, w, h);
        }

        /** A scroll bar's arrow button: a triangle pointing its way. */
        public void paintArrowButtonForeground(SynthContext c, Graphics g, int x, int y, int w, int h,
                int direction) {
            int cx = x + w / 2, cy = y + h / 2, s = Math.max(3, Math.min(w, h) / 3);
            int[][] p;
            switch (direction) {
            case javax.swing.SwingConstants.NORTH:
                p = new int[][] { { cx - s, cx + s, cx }, { cy + s / 2, cy + s / 2, cy - s / 2 - 1 } };
                break;
            case javax.swing.SwingConstants.SOUTH:
                p = new int[][] { { cx - s, cx + s, cx }, { cy - s / 2, cy - s / 2, cy + s / 2 + 1 } };
                break;
            case javax.swing.SwingConstants.WEST:
                p = new int[][] { { cx + s / 2, cx + s / 2, cx - s / 2 - 1 }, { cy - s, cy + s, cy } };
                break;
            default:
                p = new int[][] { { cx - s / 2, cx - s / 2, cx + s / 2 + 1 }, { cy - s, cy + s, cy } };
            }
            g.setColor(c.getStyle().getColor(c, javax.swing.plaf.synth.ColorType.FOREGROUND));
            g.fillPolygon(p[0], p[1], 3);
        }
    }

    /** The box of check boxes and radio buttons (a ring for radio buttons), marked when selected. */
    public static class BoxIcon implements javax.swing.Icon {
        public int getIconWidth() {
            return 13;
        }

        public int getIconHeight() {
            return 13;
        }

        public void paintIcon(java.awt.Component c, Graphics g, int x, int y) {
            boolean round = c instanceof javax.swing.JRadioButton || c instanceof javax.swing.JRadioButtonMenuItem;
            boolean selected = c instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton) c).isSelected();
            g.setColor(Color.WHITE);
            g.fillRect(x + 1, y + 1, 11, 11);
            g.setColor(c.isEnabled() ? Color.DARK_GRAY : Color.LIGHT_GRAY);
            if (round) {
                g.drawOval(x, y, 12, 12);
                if (selected) {
                    g.fillOval(x + 3, y + 3, 7, 7);
                }
            } else {
                g.drawRect(x, y, 12, 12);
                if (selected) {
                    g.drawLine(x + 3, y + 6, x + 5, y + 9);
                    g.drawLine(x + 5, y + 9, x + 9, y + 3);
                }
            }
        }
    }
}
