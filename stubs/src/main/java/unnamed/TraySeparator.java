/*
 * Separator entry of the tray-icon library stand-in's menu (see TrayMenu).
 */
package unnamed;

public class TraySeparator {
}
