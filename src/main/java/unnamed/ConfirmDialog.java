/*
 * Builds and shows a confirmation window, either a JDialog or a JFrame, holding an HTML message,
 * an optional icon, an OK or Yes button, optional Cancel or No, extra and Details buttons, and an
 * optional don't-show-again checkbox. The constructor does all the work: it lays out the
 * components, wires small listener objects that call back into close, closeDialog or
 * toggleDetails, then sizes, places and shows the window. A static list of open dialogs is shared
 * by all instances; it is used to close earlier dialogs with the same message and details and to
 * stagger new ones vertically. For a modal frame the constructor blocks until closeDialog sets
 * done and notifies the window's monitor.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.RootPaneContainer;

public class ConfirmDialog   {
    private String message;

    private String details;

    /**
     * Package-visible so WindowCloseListener2 can move focus to it when the window opens.
     */
    JButton okButton = null;

    private JButton cancelButton = null;

    private JButton detailsButton = null;

    private JButton extraButton = null;

    private JPanel buttonPanel;

    private JFrame owner;

    /**
     * Result to read after the dialog closes: true for OK, Yes or the extra button, false for
     * Cancel, No, closing the window or being closed as a duplicate. It starts true, so it also
     * reads true when the constructor skips the dialog because of the don't-show setting.
     */
    public boolean accepted = true;

    /**
     * True only when the extra button closed the dialog.
     */
    public boolean closedByExtra;

    private boolean cancelEnabled;

    private boolean yesNoStyle;

    private JLabel iconLabel;

    /**
     * Every constructed dialog not yet closed with dispose set; all access synchronizes on the
     * vector itself.
     */
    private static Vector openDialogs = new Vector();

    /**
     * Whether the details panel is currently in the message panel; flipped by toggleDetails.
     */
    private boolean detailsShown = false;

    private JTextArea detailsArea = null;

    private JPanel detailsPanel = null;

    // The components that are part of the added don't show again feature

    private JCheckBox dontShowBox=null;

    /**
     * Null when no don't-show-again checkbox is wanted; DontShowItemListener writes the checkbox
     * state into it.
     */
    DialogListener dontShowSetting;

    private String extraButtonText = null;

    private boolean useFrame = false;

    private String title = null;

    //The Window, be it a Dialog or a JFrame, that actually represents
    //this Dialog.
    public Window window=null;
    private RootPaneContainer rootContainer = null;
    /**
     * Set by closeDialog under the window's monitor; the modal-frame wait loop at the end of the
     * constructor exits on it.
     */
    private boolean done = false;

    // Panel holding the message, the details and the buttons
    private Container messagePanel;


    /**
     * Casts the owner to JFrame, so a non-null owner that is a plain Frame fails with
     * ClassCastException, while null passes through.
     */
    public ConfirmDialog(Frame owner, String title, String subtitle, String message,
                                String details, boolean cancelEnabled, boolean yesNoStyle, boolean modal, boolean openedShown, 
                                int optionIcon, DialogListener dontShow, String extraButtonText, boolean useFrame, boolean showOnTop) {
        this((JFrame)owner, title, subtitle, message, details, cancelEnabled, yesNoStyle, modal, openedShown, optionIcon, dontShow, extraButtonText, useFrame, showOnTop);
    }

    private ConfirmDialog(JFrame owner, String title, String subtitle, String message,
                                String details, boolean cancelEnabled, boolean yesNoStyle, boolean modal, boolean openedShown, 
                                int optionIcon, DialogListener dontShow, String extraButtonText, boolean useFrame, boolean showOnTop) {
        
        // Skip the dialog entirely if the user chose not to show it again

        if ((dontShow != null) && dontShow.isInvokeWarningHidden()) {
            // Nothing is built or registered here: window stays null and accepted keeps its
            // initial true.
            return;
        }
        
        // Registered before layout so openCount later includes this dialog, which makes the
        // smallest stagger 40 pixels.
        synchronized (openDialogs) {
            openDialogs.add(this);
        }
     
        this.owner = owner;
        this.title = title;
        this.message = message;
        this.details = details;
        this.cancelEnabled = cancelEnabled;
        this.yesNoStyle = yesNoStyle;
        this.extraButtonText = extraButtonText;
        this.dontShowSetting = dontShow;

        //Prepare a Dialog or a JFrame to go ahead
        this.useFrame = useFrame;
        if (this.useFrame) {
            // A JFrame has no modal flag of its own; modality for it is emulated by the wait loop
            // at the end of the constructor.
            JFrame f = new JFrame(title);
            f.setIconImage(Platform.getDefaultImage());
            window = f;
            rootContainer = f;
        }
        else {
            // The JDialog takes the modal flag directly, so setVisible blocks for a modal dialog.
            JDialog d = new JDialog(owner, title, modal);
            window = d;
            rootContainer = d;
        }
        // Closing the window from its title bar is handled as cancel.
        window.addWindowListener(new WindowCloseListener2(this));


        // Out-of-range icon codes fall back to 0; if DialogUtils returns no icon, iconLabel stays
        // null and no icon column is added.
        if (optionIcon < 0 || optionIcon > 4) {
            optionIcon = 0;
        }
        Icon icon = DialogUtils.getOptionIcon(optionIcon);
        if (icon != null) {
            iconLabel = new JLabel(icon);
        }

        // Set the screen size limits
        // The message pane shouldn't be any wider or higher than a third
        // of the screen

        int maxWidth = 600;
        // Defaults used when the screen bounds cannot be read; otherwise each limit is a third of
        // the first screen, e.g. 1920x1080 gives 640x360.
        int maxHeight = 300;

        try
        {
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] devices = env.getScreenDevices();
            GraphicsDevice defaultDevice = devices[0];
            GraphicsConfiguration config = defaultDevice.getDefaultConfiguration();
            Rectangle r = config.getBounds();
            Dimension screenSize = new Dimension(r.width, r.height);
            // With a null owner this call throws NullPointerException before the limits are
            // replaced, so the catch below keeps the defaults.
            owner.getFontMetrics(owner.getFont()).charWidth('M');
            maxWidth = r.width / 3;
            maxHeight = r.height / 3;
        }
        catch(NullPointerException e)
        {
            //Keep the default limits, e.g. when there is no owner
        }


        // Now for the Layout.
        
        Container c = null;
        GridBagConstraints messageConstraints;
        GridBagConstraints buttonConstraints;
        Insets insets;

        // Content pane layout: the icon column goes WEST and the message panel CENTER.
        c = rootContainer.getContentPane( );
        c.setLayout(new BorderLayout( ));
        JPanel iconPanel = new JPanel(new GridBagLayout( ));
        messageConstraints = new GridBagConstraints( );
        messageConstraints.anchor = GridBagConstraints.NORTH;
        insets = new Insets(10, 10, 10, 0);
        messageConstraints.insets = insets;
        // weighty 1.0 with the NORTH anchor pins the icon to the top of its column instead of
        // centring it vertically.
        messageConstraints.weighty = 1.0;
        if (iconLabel != null) {
            iconPanel.add(iconLabel, messageConstraints);
            c.add(iconPanel, BorderLayout.WEST);
        }

        messagePanel = new JPanel(new BorderLayout( ));

        c.add(messagePanel, BorderLayout.CENTER);
        JTextPane messageText = new JTextPane();
        // Rendered as HTML in the icon panel's font family; read-only and transparent so it looks
        // like a label but can still be selected and focused.
        messageText.setContentType("text/html");
        messageText.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
        messageText.setText(DialogUtils.toHtmlWithFont(message, iconPanel.getFont().getFamily()));
        messageText.setCaretPosition(0);
        messageText.setEditable(false);
        messageText.setOpaque(false);
        messageText.setBackground(new Color(0,0,0,0));
        ComponentStyles.setAccessibleNameOf(messageText, this.title);
        ComponentStyles.applyFocusBorder(messageText);
        JScrollPane messageScrollPane = new JScrollPane(messageText);
        // The scroll pane gets the text's preferred size plus a 20 pixel margin, capped at
        // maxWidth and maxHeight; e.g. 900x120 text on a 1920x1080 screen gives 920x140, capped to
        // 640x140.
        Dimension messagePanelSize = new Dimension(messageText.getPreferredSize());
        messagePanelSize.width += 20;
        messagePanelSize.height += 20;
        if(messagePanelSize.width > maxWidth) messagePanelSize.width = maxWidth; 
        if(messagePanelSize.height > maxHeight) messagePanelSize.height = maxHeight;
        messageScrollPane.setPreferredSize(messagePanelSize);
        messagePanel.add(messageScrollPane, BorderLayout.NORTH);
        

        // One row with any number of columns; buttons appear in the order they are added: OK,
        // extra, Details, then Cancel or No.
        buttonPanel = new JPanel(new GridLayout(1, 0, 10, 10));
           
        JPanel buttonBarPanel = new JPanel(new GridBagLayout( ));
        buttonConstraints = new GridBagConstraints();
        buttonConstraints.insets = new Insets(10, 10, 10, 10);
        buttonConstraints.weightx = 1.0;
           // If the don't show again option is required, add it to the south side
           if(dontShowSetting!=null)
             {
                 // The checkbox takes the west cell with weightx 1.0; resetting weightx to 0
                 // afterwards gives the spare width to the checkbox, pushing the buttons right.
                 dontShowBox = new JCheckBox(Messages.getString("confirmdialog.dont_show_this_again"));
                 buttonConstraints.anchor  = GridBagConstraints.WEST;
                 buttonConstraints.gridwidth=1; 
                 buttonBarPanel.add(dontShowBox, buttonConstraints);
                 buttonConstraints.weightx = 0.0;
             }

        okButton = new JButton(Messages.getString( yesNoStyle ? "confirmdialog.yes" : "confirmdialog.ok"));
        ComponentStyles.setAccessibleDescription(okButton, message);
        okButton.setFocusable( true);
        okButton.setDefaultCapable( true);
        // Focus is requested again by WindowCloseListener2 once the window opens.
        okButton.requestFocusInWindow( );
        try
        {
        	// Makes Enter trigger OK; a failure is only printed so construction continues.
        	rootContainer.getRootPane().setDefaultButton(okButton);
        }
        catch(Exception e1)
		{
			e1.printStackTrace( );
		}

        buttonPanel.add(okButton);
       
           buttonConstraints.anchor = GridBagConstraints.EAST;
           // REMAINDER makes the button panel the last cell of the bar's row.
           buttonConstraints.gridwidth = buttonConstraints.REMAINDER;
           buttonBarPanel.add(buttonPanel,buttonConstraints);
        
        

        
        messagePanel.add(buttonBarPanel,BorderLayout.SOUTH);

        if (extraButtonText != null) {
            extraButton = new JButton(extraButtonText);
            buttonPanel.add(extraButton);
        }

        // With details present, a Details button is created in both branches; openedShown decides
        // whether the area starts expanded (toggleDetails flips detailsShown to true first) or
        // collapsed.
        if (details != null) {
            if (!openedShown) {
                updateDetails();
            }
            else {
                toggleDetails();
            }
        }
        
        // yesNoStyle adds a No button even when cancelEnabled is false.
        if (cancelEnabled || yesNoStyle) {
            cancelButton = new JButton(Messages.getString(yesNoStyle ? "confirmdialog.no" : "confirmdialog.cancel"));
            buttonPanel.add(cancelButton);
        }

        // Listeners are attached only after every optional button exists; each listener just
        // forwards to this dialog.
        okButton.addActionListener(new OkListener(this));
        if (dontShowBox != null) {
            dontShowBox.addItemListener(new DontShowItemListener(this));
        }
        if (cancelButton != null) {
            cancelButton.addActionListener(new CancelListener(this));
        }

        if (extraButton != null) {
            extraButton.addActionListener(new ExtraButtonListener(this));
        }

        if (detailsButton != null) {
            detailsButton.addActionListener(new DetailsToggleListener(this));
        }

        window.pack();
        // Allow the user to resize the dialog

        if(window instanceof JDialog)
             { 
                 ((JDialog)window).setResizable(true); 
             }
        else {
                 if(window instanceof JFrame)
                     {
                         ((JFrame)window).setResizable(true);
                     }
              }
        // Runs before placement so the stagger below counts only dialogs still open once
        // duplicates are closed.
        closeDuplicates();

        // e.g. with two open dialogs including this one the offset is 20 * 3 = 60 pixels.
        int yStagger = 20 * (1 + openCount( ));
        DialogUtils.centerRelativeTo(window, owner, yStagger);
        DialogUtils.keepOnScreen(window);
        if (showOnTop) {
            window.setAlwaysOnTop(true);
        }
        window.setVisible(true);
        // For a modal frame the constructor thread blocks here until closeDialog sets done; the
        // loop also rides out notifications that do not set done, and an interrupt ends the wait
        // early.
        if(useFrame && modal) {
        synchronized(window) {
            try {
                while(!done) {
                    window.wait();
                }
            } catch (InterruptedException e) {
                // We don't care if the thread was interrupted;
                // we'll take it no matter what!
            }
        }
    }

        
    }
    
    /**
     * Null-tolerant equality: two nulls are equal, exactly one null is not, otherwise the result
     * is o1.equals(o2).
     */
    private static boolean objectsEqual(Object o1, Object o2) {
        if(o1 == null && o2 != null) return false;
        if(o2 == null && o1 != null) return false;
        if(o1 != null && !o1.equals(o2)) return false;
        return true;
    }
    
    /**
     * Dialogs count as equal when both message and details match; closeDuplicates relies on this
     * to find older copies.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof ConfirmDialog)) return false;
        
        ConfirmDialog d = (ConfirmDialog) o;
        if(objectsEqual(null,null)==false) return false;
        if(objectsEqual(this.message, d.message)==false) return false;
        if(objectsEqual(this.details, d.details)==false) return false;
           
        return true;
    }
    
    /**
     * Includes the calling dialog itself once it has been registered in the constructor.
     */
    private static int openCount( ) {
        synchronized (openDialogs) {
            return openDialogs.size( );
        }
    }


    /**
     * Matches are collected under the lock and closed afterwards, because closeDialog takes the
     * same lock to remove each one and removal during the enumeration would disturb the walk.
     * Closed duplicates end with accepted false and closedByExtra false.
     */
    private void closeDuplicates( ) {
        Vector s = new Vector();
        synchronized(openDialogs) {
            Enumeration e=openDialogs.elements();
            while(e.hasMoreElements()) {
                ConfirmDialog d = (ConfirmDialog) e.nextElement();
                if(d==null) continue;
                if(d==this) continue;
                if(!d.equals(this)) continue;
                s.add(d);
            }
        }
        Enumeration e=s.elements();
        while(e.hasMoreElements()) {
            ConfirmDialog d=(ConfirmDialog) e.nextElement();
            if(d==null) continue;
            d.closeDialog(false, true, false);
        }
    }

    final void close(boolean accepted) {
        closeDialog(accepted, true, false);
    }

    /**
     * Records the result, disposes the window and, when dispose is true, unregisters the dialog
     * and sets done. It then notifies one thread waiting on the owner's monitor and one waiting on
     * the window's, which wakes the modal-frame wait in the constructor. Every caller shown passes
     * dispose true.
     */
    final void closeDialog(boolean accepted, boolean dispose, boolean extra) {
        this.accepted = accepted;
        this.closedByExtra = extra;
        window.dispose();
        if (dispose) {
            synchronized (openDialogs) {
                openDialogs.remove(this);            
            }
        }
        
        if (owner != null) {
            // notify must be called while holding the object's monitor, otherwise it throws
            // IllegalMonitorStateException.
            synchronized (owner) {
                owner.notify();
            }
        }
        synchronized(window) {
            if(dispose) {
                done = true;
            }
            window.notify();
        }
        
    }

    final void toggleDetails() {
        detailsShown = !detailsShown;
        updateDetails();
    }

    /**
     * Brings the Details button label and the details panel in line with detailsShown. The button
     * is created on the first call; the text area, scroller and panel are built the first time
     * details are shown and reused afterwards. The closing pack and keepOnScreen are needed
     * because the window size changes.
     */
    private void updateDetails( ) {
        if (!detailsShown) {
            if (detailsButton == null) {
                detailsButton = new JButton(Messages.getString("confirmdialog.details.open"));
                buttonPanel.add(detailsButton);
            } else {
                detailsButton.setText(Messages.getString("confirmdialog.details.open"));
            }
            // A non-null detailsArea means detailsPanel was built, so removing it collapses the
            // details.
            if (detailsArea != null) {
                messagePanel.remove(detailsPanel);
            }
        } else {
            if (detailsButton == null) {
                detailsButton = new JButton(Messages.getString("confirmdialog.details.close"));
                buttonPanel.add(detailsButton);
            } else {
                detailsButton.setText(Messages.getString("confirmdialog.details.close"));
            }
            if (detailsArea == null) {
                int rows;
                int columns;

                rows = 5;
                columns = 80;
                detailsArea = new JTextArea(details, rows, columns);
                // Selecting text with the mouse copies it to the system clipboard.
                new SelectionCopyListener(this, detailsArea);
                JScrollPane scroller = new JScrollPane(detailsArea);
                GridBagLayout detailsLayout = new GridBagLayout( );
                GridBagConstraints detailsConstraints = new GridBagConstraints( );
                detailsPanel = new JPanel(detailsLayout);
            
                detailsArea.setEditable(false);
                // Gives the read-only area the same cursor as the OK button.
                detailsArea.setCursor(okButton.getCursor( ));
                scroller.setVerticalScrollBarPolicy(scroller.VERTICAL_SCROLLBAR_AS_NEEDED);
                detailsConstraints.fill = GridBagConstraints.BOTH;
                detailsConstraints.gridwidth = 1;
                detailsConstraints.weightx = 1.0;
                detailsConstraints.weighty = 1.0;
                detailsConstraints.gridwidth = GridBagConstraints.REMAINDER;
                detailsConstraints.insets = new Insets(5, 10, 5, 10);
            
                detailsLayout.setConstraints(scroller, detailsConstraints);
                detailsPanel.add(scroller);
                detailsArea.setFocusable( true);
            }
            // Details take the CENTER slot, between the message at NORTH and the button bar at
            // SOUTH.
            messagePanel.add(detailsPanel,BorderLayout.CENTER);
        }
        window.pack();

        DialogUtils.keepOnScreen(window);
    }

    /**
     * Same result as pressing Cancel: closes with accepted false; synchronized on this dialog.
     */
    public final synchronized void cancel( ) {
        close(false);
    }
    

  
}
