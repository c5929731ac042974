/*
 * Custom tab header for a JTabbedPane: one row holding a roaming-status label, an expand button
 * that opens a popup menu, the title, and a close button wired to the caller's listener. The
 * constructor installs itself as the tab component, and the static setters later reach it again
 * through getTabComponentAt. The four icons are static, loaded by the first constructor call and
 * shared by every header.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

public final class TabHeaderComponent extends JPanel {
    private JLabel roamingLabel;
    private IconButton expandButton;
    private JLabel titleLabel;
    private IconButton closeButton;
    private static ImageIcon closeIcon;
    private static ImageIcon closeHoverIcon;
    private static ImageIcon closePressedIcon;
    private static ImageIcon expandIcon;
    private static boolean iconsLoaded = false;
    // cached result of supportsTabComponents
    private static boolean tabComponentsSupported = false;

    public static void setTabTitle(JTabbedPane tabs, int tabIndex, String title) {
        TabHeaderComponent tab;

        tab = (TabHeaderComponent) tabs.getTabComponentAt(tabIndex);

        // Falls back to the plain tab title when no custom header is installed at that index.
        if (tab != null) {
            tab.titleLabel.setText(title);
        } else {
            tabs.setTitleAt(tabIndex, title);
        }
    }

    public static void setTabIcon(JTabbedPane tabs, int tabIndex, ImageIcon icon) {
        TabHeaderComponent tab;

        // There is no null check here, so the tab must already carry one of these headers; a plain
        // tab gives a NullPointerException.
        tab = (TabHeaderComponent) tabs.getTabComponentAt(tabIndex);
        tab.roamingLabel.setIcon(icon);
    }

    public TabHeaderComponent(JTabbedPane tabs, int tabIndex, String title, ActionListener al, JPopupMenu menu) {
        super(new FlowLayout(FlowLayout.LEFT, 5, 2));

        // Only closeIcon is tested, since all four icons are assigned together.
        if (closeIcon == null) {
            closeIcon = new ImageIcon(Platform.getImage("/ic_close_black_18dp.png"));
            closeHoverIcon = new ImageIcon(Platform.getImage("/ic_close_black_on_gray_18dp.png"));
            closePressedIcon = new ImageIcon(Platform.getImage("/ic_close_black_18dp.png"));
            expandIcon = new ImageIcon(Platform.getImage("/ic_expand_more_black_18dp.png"));
        }

        titleLabel = new JLabel(title);
        titleLabel.setLabelFor(this);
        expandButton = new IconButton(expandIcon, expandIcon, expandIcon);
        expandButton.addMouseListener(new PopupMenuOpener(this, menu, expandButton));
        roamingLabel = new JLabel("");
        roamingLabel.setToolTipText(Messages.getString("servertab.tooltip.roamingstatus"));
        closeButton = new IconButton(closeIcon, closeHoverIcon, closePressedIcon);
        closeButton.listeners.add(al);
        closeButton.setToolTipText(Messages.getString("servertab.tooltip.close"));
        this.add(roamingLabel);
        this.add(expandButton);
        this.add(titleLabel);
        this.add(closeButton);
        this.setOpaque(false);
        roamingLabel.setOpaque(false);
        tabs.setToolTipTextAt(tabIndex, Messages.getString("servertab.tooltip.title"));
        ComponentStyles.setAccessibleNameOf(tabs, "");
        ComponentStyles.setAccessibleDescription(tabs, "");
        tabs.setTabComponentAt(tabIndex, this);
    }

    /**
     * Probes by reflection whether JTabbedPane has getTabComponentAt(int); getMethod throws rather
     * than returning null, and any Throwable leaves the cached flag unchanged. Once the flag is
     * true, it stays true.
     */
    public static boolean supportsTabComponents() {
        try {
            Class<?> tabbedPaneClass;
            Method m;
            JTabbedPane tabbedPane;

            tabbedPane = new JTabbedPane();
            tabbedPaneClass = tabbedPane.getClass();
            m = tabbedPaneClass.getMethod("getTabComponentAt", int.class);

            if (m != null) {
                tabComponentsSupported = true;
            }
        } catch (Throwable t) {
        }

        return tabComponentsSupported;
    }
}
