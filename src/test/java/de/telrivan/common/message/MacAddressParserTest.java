package de.telrivan.common.message;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests <code>MacAddressParser</code> on a fixed "ipconfig /all" text. The parser runs the
 * program found on the PATH, so the scan runs in a JVM of its own whose PATH starts with a folder
 * holding an <code>ipconfig</code> that prints the text.
 */
public class MacAddressParserTest {

  /** Two adapters, with a tunnel between them whose physical address is no MAC address. */
  private static final String IPCONFIG_ALL = String.join("\r\n",
    "",
    "Windows IP Configuration",
    "",
    "   Host Name . . . . . . . . . . . . : pc1",
    "   Primary Dns Suffix  . . . . . . . :",
    "   Node Type . . . . . . . . . . . . : Hybrid",
    "",
    "Ethernet adapter Local Area Connection:",
    "",
    "   Connection-specific DNS Suffix  . :",
    "   Description . . . . . . . . . . . : Fast Ethernet Adapter",
    "   Physical Address. . . . . . . . . : 00-1A-2B-3C-4D-5E",
    "   DHCP Enabled. . . . . . . . . . . : Yes",
    "",
    "Tunnel adapter Teredo:",
    "",
    "   Description . . . . . . . . . . . : Teredo Tunneling Pseudo-Interface",
    "   Physical Address. . . . . . . . . : 00-00-00-00-00-00-00-E0",
    "",
    "Wireless LAN adapter Wireless Network Connection:",
    "",
    "   Description . . . . . . . . . . . : Wireless Adapter",
    "   Physical Address. . . . . . . . . : 00-1A-2B-3C-4D-6F",
    "   DHCP Enabled. . . . . . . . . . . : Yes",
    "");

  /**
   * A fresh folder per test, deleted afterwards.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Run in the JVM started by the test: scans and prints each adapter found.
   */
  public static void main(String[] args) throws Exception {
    // scan fills the static count, descriptions and macAddresses read below.
    NetworkAdapterScanner.scan();
    for (int i = 0; i < NetworkAdapterScanner.count; i++) {
      System.out.println(NetworkAdapterScanner.descriptions[i] + " = " + NetworkAdapterScanner.macAddresses[i]);
    }
  }

  @Test
  public void takesEachMacAddressWithTheDescriptionBeforeIt() throws Exception {
    File text = folder.newFile("ipconfig.txt");
    Files.writeString(text.toPath(), IPCONFIG_ALL);
    File ipconfig = folder.newFile("ipconfig");
    // A shell script that prints the text, so the test needs /bin/sh.
    Files.writeString(ipconfig.toPath(), "#!/bin/sh\nexec cat '" + text + "'\n");
    ipconfig.setExecutable(true);

    ProcessBuilder builder = new ProcessBuilder(
      new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-cp", System.getProperty("java.class.path"), MacAddressParserTest.class.getName());
    // The folder comes first in PATH, so this ipconfig is found before any other. Only the child's
    // PATH changes.
    builder.environment().put("PATH", folder.getRoot() + File.pathSeparator + System.getenv("PATH"));
    // Errors of the child end up in the output compared below.
    builder.redirectErrorStream(true);
    Process process = builder.start();
    // All output is read before waitFor, so the child cannot block on a full pipe.
    String output = new String(process.getInputStream().readAllBytes());
    process.waitFor();

    // The tunnel is left out, since its eight-group address is no MAC address. println ends lines
    // in "\n" on Unix.
    assertEquals(
      "Fast Ethernet Adapter = 00-1A-2B-3C-4D-5E\n" + "Wireless Adapter = 00-1A-2B-3C-4D-6F\n",
      output);
  }
}
