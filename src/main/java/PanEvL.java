/*
 * Gives the plot and run panels one base class that implements the mouse, mouse-motion, component,
 * action, item and window listener interfaces with empty bodies, so a panel can act as its own
 * listener and override only what it handles.
 */
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

// PANEL WITH EMPTY EVENT LISTENERS - base class of the plot and run panels
// ------------------------------------------------------------------------
public class PanEvL extends Panel
  implements MouseListener, MouseMotionListener, ComponentListener,
             ActionListener, ItemListener, WindowListener
{
  /**
   * A subclass that overrides press, drag and release receives them even when they are called
   * through a PanEvL reference, as the tests' drag helper does to draw a zoom box.
   */
  public void mouseClicked(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mouseMoved(MouseEvent e) {}
  public void mouseDragged(MouseEvent e) {}
  public void componentResized(ComponentEvent e) {}
  public void componentMoved(ComponentEvent e) {}
  public void componentShown(ComponentEvent e) {}
  public void componentHidden(ComponentEvent e) {}
  public void actionPerformed(ActionEvent e) {}
  public void itemStateChanged(ItemEvent e) {}
  /**
   * Window callbacks do nothing here, so closing a window has no effect unless a subclass
   * overrides windowClosing.
   */
  public void windowOpened(WindowEvent e) {}
  public void windowClosing(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
}
