import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SCmpAppTest {

  @AfterEach
  void close() { AppFix.close(); }

  @Test // job 8: three systems, each with its system, SIG^2 and scale choice
  void start_lists_three_systems() {
    SCmpApp app = AppFix.open(new SCmpApp());
    assertTrue(app.syst_sel[0].getSelectedItem().startsWith("WOOD-AND"));
    assertTrue(app.syst_sel[1].getSelectedItem().startsWith("WWSSN_SP"));
    assertTrue(app.syst_sel[2].getSelectedItem().startsWith("WWSSN_LP"));
    assertEquals("0.050", app.sig2_sel[1].getSelectedItem().trim());
    assertEquals("1.000", app.fscl_sel[2].getSelectedItem().trim());
  }
}
