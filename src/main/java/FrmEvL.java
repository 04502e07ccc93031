import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// FRAME WITH EMPTY ITEM LISTENER - base class of the CALEX trace plot frame
// -------------------------------------------------------------------------
public class FrmEvL extends Frame implements ItemListener
{
  public FrmEvL(String title) { super(title) ; }

  /**
   * This is a no-op, so a subclass overrides it only if it reacts to item events.
   */
  public void itemStateChanged(ItemEvent e) {}
}
