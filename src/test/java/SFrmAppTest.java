import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SFrmAppTest {

  @AfterEach
  void close() { AppFix.close(); }

  @Test // start: the damping choice holds its seven entries
  void start_builds_dialogue() {
    SFrmApp app = AppFix.open(new SFrmApp());
    assertEquals(7, app.sdmp_sel.getItemCount());
    assertEquals("ADJUST", app.sdmp_sel.getItem(6));
  }
}
