import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TsgAppTest {

  @AfterEach
  void close() { AppFix.close(); }

  @Test // start: the parameter choice offers no instrument, user parameters and KIRNOS
  void start_builds_dialogue() {
    TsgApp app = AppFix.open(new TsgApp());
    assertEquals("NO INSTR", app.parm_sel.getSelectedItem());
    assertEquals("KIRNOS", app.parm_sel.getItem(2));
  }
}
