/*
 * Gives the applets one base class that implements the action, item, window, focus and text
 * listener interfaces with empty bodies, so a subclass can be passed as the listener for its
 * controls and frames and override only the callbacks it uses; any event it does not override is
 * ignored.
 */
import java.applet.Applet;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

// APPLET WITH EMPTY EVENT LISTENERS - base class of the applets
// --------------------------------------------------------------
public class AppEvL extends Applet
  implements ActionListener, ItemListener, WindowListener, FocusListener, TextListener
{
  public void actionPerformed(ActionEvent e) {}
  public void itemStateChanged(ItemEvent e) {}
  public void windowOpened(WindowEvent e) {}
  public void windowClosing(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void focusGained(FocusEvent e) {}
  public void focusLost(FocusEvent e) {}
  public void textValueChanged(TextEvent e) {}
}
