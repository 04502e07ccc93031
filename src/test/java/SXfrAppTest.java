import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SXfrAppTest {

  @AfterEach
  void close() { AppFix.close(); }

  @Test // job 1: the dialogue and the listing of the default system
  void start_lists_default_system() {
    SXfrApp app = AppFix.open(new SXfrApp());
    assertTrue(app.syst_sel.getSelectedItem().startsWith("WIECHERT_Z"));
    String txt = app.mesg_txa.getText();
    assertTrue(txt.contains("Per 7.000 [sec]   Damp 0.456"), txt);
    assertTrue(txt.contains("Vstat = 350"), txt);
  }
}
