/*
 * Shows an AnimLabel's current frame and then advances its frame index on each action event, so a
 * repeating event source plays the frames as a loop.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.AnimLabel;

public final class AnimLabelTicker implements ActionListener {
    private AnimLabel label;

    private AnimLabelTicker(AnimLabel label) {
        this.label = label;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.label.setIcon(AnimLabel.getFrames(this.label)[AnimLabel.getFrameIndex(this.label)]);
        // Modulo wraps the index: with 4 frames, index 3 returns to 0.
        AnimLabel.setFrameIndex(this.label, (AnimLabel.getFrameIndex(this.label) + 1) % AnimLabel.getFrames(this.label).length);
        this.label.repaint();
    }

    // Gives AnimLabel access to the private constructor.
    public AnimLabelTicker(AnimLabel label, byte unused) {
        this(label);
    }
}
