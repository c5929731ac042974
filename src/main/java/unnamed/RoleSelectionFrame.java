package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * The window for selecting a role.
 */
public final class RoleSelectionFrame extends JFrame implements CertificateView, ImageListener
{
    /**
     * Reference to this frame, handed to the listeners created in showWithTitle.
     */
    RoleSelectionFrame self = this;

    /*
    * Objects
    */

    ResultListener listener;

    /**
     * The parent frame.
     */
    private Frame parentFrame;

    // user panel
    private RoleInfo[] roles;
    /**
     * roleButtons[i] belongs to roles[i]; onRoleButtonClicked relies on that index match.
     */
    private JPanel roleButtonsPanel;
    private JButton[] roleButtons;

    // displays the combined roles
    private RoleInfo[] combinedRoles;
    /**
     * Null when there are no combined roles; updateCombinedEnabled and onRoleButtonClicked check
     * for that.
     */
    private JButton combinedButton;

    // multi-role selection support
    private JPanel checkBoxPanel;
    /**
     * roleCheckBoxes[i] belongs to combinedRoles[i]. It stays null unless buildCheckBoxes created
     * the boxes.
     */
    private JCheckBox[] roleCheckBoxes;
    /**
     * When true, the combined button submits every combined role and no check boxes are built.
     */
    private boolean combinedMode;
    /**
     * Holds names, not display names, of the roles to pre-check; may be null.
     */
    private String[] selectedRoles;

    // displays the all the user rows
    private JScrollPane scrollPane;

    /**
     * Creates a window for selecting a role.
     *
     * @param aListener the controller to interact with
     * @param parentFrame the parent frame for the window
     * @param aRoles of type RoleInfo
     * @param aCombinedRoles of type RoleInfo
     * @param aCombinedMode boolean to display the results combined or not
     * @param someSelectedRoles of type array[String] to pre-select the checkboxes
     */
    public RoleSelectionFrame(ResultListener aListener, Frame parentFrame, Vector aRoles, Vector aCombinedRoles, boolean aCombinedMode, String[] someSelectedRoles)
    {
        // Only builds the empty panels; buttons and check boxes are created in showWithTitle.
        this.listener = aListener;
        this.parentFrame = parentFrame;

        // store the roles
        this.roles = RoleSelectionFrame.toRoleArray(aRoles);
        this.combinedRoles = RoleSelectionFrame.toRoleArray(aCombinedRoles);
        this.combinedMode = aCombinedMode;
        this.selectedRoles = someSelectedRoles;

        // allocate buttons array
        this.roleButtons = new JButton[this.roles.length];

        // create user button panel
        this.roleButtonsPanel = new JPanel(new GridLayout(0, 1));

        // create secondary panel where we put optional selection stuff in
        this.checkBoxPanel = new JPanel();

        // create scroll pane with both panels
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.add(this.roleButtonsPanel);
        
        // add the additional checkBoxPanel only, if we actually want to allow multiple role selections and we have more than 0 combined roles
        if ((this.combinedRoles.length > 0) && (!this.combinedMode))
        {
            panel.add(this.checkBoxPanel);
        }

        this.scrollPane = new JScrollPane(panel);

        ComponentStyles.setAccessibleNameOf(this.roleButtonsPanel, Messages.getString("servertab.select_role"));
    }

    /**
     * Every element must be a RoleInfo; the vector's order is kept, so indexes match the buttons
     * built later.
     */
    private static RoleInfo[] toRoleArray(Vector someRoles)
    {
        RoleInfo[] ri = new RoleInfo[someRoles.size()];
        Enumeration e = someRoles.elements();
        int i = 0;

        while (e.hasMoreElements())
        {
            ri[i++] = (RoleInfo) e.nextElement();
        }

        return ri;
    }

    /**
     * @param title the title of the window
     * @param icon the icon of the combined button
     */
    @Override
    public final void showWithTitle(String title, Image icon)
    {
        // set title and icon
        setTitle(Platform.localize(title));

        List icons = Arrays.asList(Platform.getDefaultImages());

        if (icons != null)
        {
            setIconImages(icons);
        }

        // if no roles or combined roles set than just reset the connection
        if ((this.roles.length <= 0) && (this.combinedRoles.length <= 0))
        {
            // With nothing to choose, the window is never shown.
            this.listener.reset();
            return;
        }

        // create key listener
        RoleButtonKeyListener rbkl = new RoleButtonKeyListener(self);

        // create click listener
        ButtonClickListener bcl = new ButtonClickListener(self);

        // create role buttons
        for (int i = 0; i < this.roles.length; i++)
        {
            this.roleButtons[i] = new JButton(this.roles[i].getLabel());
            this.roleButtons[i].setEnabled(this.roles[i].enabled);
            this.roleButtons[i].setIcon(new ImageIcon(this.roles[i].iconImage));
            this.roleButtons[i].setHorizontalAlignment(SwingConstants.LEFT);
            ComponentStyles.setAccessibleNameOf(this.roleButtons[i], this.roles[i].getLabel());
            ComponentStyles.setAccessibleDescription(this.roleButtons[i], this.roles[i].getName());
            this.roleButtonsPanel.add(this.roleButtons[i]);

            // register us as action listener with the button
            this.roleButtons[i].addActionListener(bcl);
            // All buttons share one key listener, which forwards Enter to onRoleButtonClicked.
            this.roleButtons[i].addKeyListener(rbkl);
        }

        // create a combined button (optional)
        if (this.combinedRoles.length > 0)
        {
            // Several combined roles get a generic label with the passed icon; a single one shows
            // its own name and icon.
            if (this.combinedRoles.length > 1)
            {
                this.combinedButton = new JButton(Messages.getString("servertab.combined"));
                this.combinedButton.setIcon(new ImageIcon(icon));
                ComponentStyles.setAccessibleNameOf(this.combinedButton, Messages.getString("servertab.combined"));
            }
            else
            {
                this.combinedButton = new JButton(this.combinedRoles[0].getLabel());
                this.combinedButton.setIcon(new ImageIcon(this.combinedRoles[0].iconImage));
                ComponentStyles.setAccessibleNameOf(this.combinedButton, this.combinedRoles[0].getLabel());
            }

            // Enabled only if at least one combined role is enabled.
            this.combinedButton.setEnabled(false);

            for (int i = 0; i < this.combinedRoles.length; i++)
            {
                if (this.combinedRoles[i].enabled)
                {
                    this.combinedButton.setEnabled(true);
                    break;
                }
            }

            this.combinedButton.setHorizontalAlignment(SwingConstants.LEFT);
            this.roleButtonsPanel.add(this.combinedButton);

            // register us as action listener with the button
            this.combinedButton.addActionListener(bcl);
            this.combinedButton.addKeyListener(rbkl);
        }
        else
        {
            // so we can check for null later
            this.combinedButton = null;
        }

        // build the check boxes and update the combined button
        if (!this.combinedMode)
        {
            // In selection mode this replaces the state set above: the button is enabled only
            // while at least one check box is checked. Example: no pre-selected roles leaves it
            // disabled.
            buildCheckBoxes();
            updateCombinedEnabled();
        }

        // add window listener
        super.addWindowListener(new WindowCloseListener4(this));

        // the scroll pane
        this.scrollPane.setMinimumSize(new Dimension(128, 64));
        super.getContentPane().add(this.scrollPane);

        // build frame and display it
        super.setResizable(true);
        // Pack before centering so the final size is used.
        super.pack();
        DialogUtils.centerOn(this.parentFrame, this);
        super.setVisible(true);
        Platform.show(this);
    }

    private void buildCheckBoxes()
    {
        // Without combined roles nothing is built and roleCheckBoxes stays null.
        if (this.combinedRoles.length == 0)
        {
            return;
        }

        // create key listener
        KeyPressListener kpl = new KeyPressListener(this);

        // create action listener
        ActionTriggerListener all = new ActionTriggerListener(this);

        // create a panel to hold all check boxes
        JPanel cbPanel = new JPanel(new GridLayout(0, 1));

        // create > 1 check boxes
        this.roleCheckBoxes = new JCheckBox[this.combinedRoles.length];

        for (int i = 0; i < this.combinedRoles.length; i++)
        {
            this.roleCheckBoxes[i] = new JCheckBox(this.combinedRoles[i].getLabel());
            this.roleCheckBoxes[i].setEnabled(this.combinedRoles[i].enabled);
            this.roleCheckBoxes[i].setHorizontalAlignment(SwingConstants.LEFT);

            // compute selection state
            if (this.selectedRoles != null)
            {
                for (int j = 0; j < this.selectedRoles.length; j++)
                {
                    // Matches on getName, not the display name. A null entry in selectedRoles
                    // would throw here.
                    if (this.selectedRoles[j].equals(this.combinedRoles[i].getName()))
                    {
                        this.roleCheckBoxes[i].setSelected(true);
                        break;
                    }
                }
            }

            cbPanel.add(this.roleCheckBoxes[i]);

            // register us as action listener with the check box so we can decide
            // on updateCombinedEnabled whether to enable the combined button or not
            this.roleCheckBoxes[i].addKeyListener(kpl);
            this.roleCheckBoxes[i].addActionListener(all);
        }

        // layout check boxes horizontally
        this.checkBoxPanel.setLayout(new BoxLayout(this.checkBoxPanel, BoxLayout.LINE_AXIS));
        // A 35 pixel gap indents the check boxes relative to the buttons.
        this.checkBoxPanel.add(Box.createRigidArea(new Dimension(35, 0)));
        this.checkBoxPanel.add(cbPanel);
    }

    /**
     * Keeps the combined button enabled only while some check box is checked. Does nothing in
     * combined mode or without a combined button.
     */
    final void updateCombinedEnabled()
    {
        // no button -> no check boxes or combined flag set
        // -> means no button to handle
        if ((this.combinedButton == null) || this.combinedMode)
        {
            return;
        }

        // update "combined" button enabled state
        boolean isSelected = false;

        for (int i = 0; (this.roleCheckBoxes != null) && (i < this.roleCheckBoxes.length); i++)
        {
            if (this.roleCheckBoxes[i].isSelected())
            {
                isSelected = true;
                break;
            }
        }

        this.combinedButton.setEnabled(isSelected);
    }

    /**
     * Brings the window to the front.
     */
    @Override
    public final void bringToFront()
    {
        toFront();
    }

    /**
     * Buttons are matched by identity; a button that is neither a role button nor the combined
     * button is ignored.
     */
    public final void onRoleButtonClicked(JButton button)
    {
        // check if it is a user button
        for (int i = 0; i < this.roleButtons.length; i++)
        {
            // A single role is always reported with false as the third argument.
            if (this.roleButtons[i] == button)
            {
                // use user name and role
                this.listener.setResults(new String[] { this.roles[i].getName() }, new String[] { this.roles[i].getLabel() }, false);
                return;
            }
        }

        // check if it is the combined button
        if (this.combinedButton == button)
        {
            String[] roles2;
            String[] rolesD;

            if (this.combinedMode)
            {
                // Every combined role is sent, including ones whose enabled flag is false.
                roles2 = new String[this.combinedRoles.length];
                rolesD = new String[this.combinedRoles.length];

                for (int i = 0; i < this.combinedRoles.length; i++)
                {
                    roles2[i] = this.combinedRoles[i].getName();
                    rolesD[i] = this.combinedRoles[i].getLabel();
                }
            }
            else
            {
                // determine number of selected roles
                int size = 0;

                // Two passes: count first so both arrays are exactly sized, then fill in check box
                // order. Example: boxes 0 and 2 of 3 checked give two entries, from
                // combinedRoles[0] and combinedRoles[2].
                for (int i = 0; i < this.roleCheckBoxes.length; i++)
                {
                    if (this.roleCheckBoxes[i].isSelected())
                    {
                        size += 1;
                    }
                }

                roles2 = new String[size];
                rolesD = new String[size];

                // collect selected roles
                int j = 0;

                for (int i = 0; i < this.roleCheckBoxes.length; i++)
                {
                    if (this.roleCheckBoxes[i].isSelected())
                    {
                        roles2[j] = this.combinedRoles[i].getName();
                        rolesD[j++] = this.combinedRoles[i].getLabel();
                    }
                }
            }

            // The flag is true exactly when the roles came from the check boxes.
            this.listener.setResults(roles2, rolesD, !this.combinedMode);
        }
    }

    /**
     * Closes the window.
     */
    @Override
    public final void close()
    {
        Platform.post(this);
        dispose();
    }
}
