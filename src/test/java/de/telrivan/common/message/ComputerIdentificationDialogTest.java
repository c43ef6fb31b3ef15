package de.telrivan.common.message;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Tests the text of <code>ComputerIdentificationDialog</code> on this machine. Needs a display and
 * stubs/ on the PATH, so that "ipconfig /all" prints this machine's adapters.
 */
public class ComputerIdentificationDialogTest {

  @Test
  public void listsEveryAdapterOfThisMachine() throws Exception {
    ComputerIdentificationDialog dialog = new ComputerIdentificationDialog();
    // The text area sits in the scroll pane that is the first component of the content pane.
    JScrollPane scrollPane = (JScrollPane) dialog.getContentPane().getComponent(0);
    String text = ((JTextArea) scrollPane.getViewport().getView()).getText();
    dialog.dispose();

    // Each Linux network device has a directory here with "type" and "address" files.
    for (File device : new File("/sys/class/net").listFiles()) {
      String type = Files.readString(new File(device, "type").toPath()).trim();
      String address = Files.readString(new File(device, "address").toPath()).trim();
      // 772 is the loopback device
      if (type.equals("772") || address.length() != 17)
        continue;
      // The dialog shows the address as ipconfig does: upper case, separated by dashes.
      String mac = address.toUpperCase().replace(':', '-');
      assertTrue(text, text.contains(
        "  Card description: " + device.getName() + "\n" + "  MAC Address: " + mac + "\n"));
    }
    // The domain comes last, so no failure cut the text short.
    assertTrue(text, text.endsWith("  Domain: " + NetworkAdapterScanner.getDomainName()));
  }
}
