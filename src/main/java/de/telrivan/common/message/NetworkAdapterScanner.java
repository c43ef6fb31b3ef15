package de.telrivan.common.message;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;

/**
 * <code>NetworkAdapterScanner</code> finds the network adapters of this computer with their
 * descriptions and MAC addresses. A parser subclass reads them from the output of a system
 * program; the results are kept in <code>descriptions</code> and <code>macAddresses</code>, in
 * parallel, with <code>count</code> as the fill level.
 */
abstract class NetworkAdapterScanner {

  /** Number of adapters found by the last scan. */
  static int count;

  /** Description of each adapter found, up to <code>count</code>. */
  static String[] descriptions = new String[64];

  /** MAC address of each adapter found, up to <code>count</code>. */
  static String[] macAddresses = new String[64];

  /**
   * Scans the network adapters: picks the parser of the "ipconfig /all" output and runs it.
   */
  static void scan() throws ParseException {
    // Only MacAddressParser is chosen here; the results land in the static fields, which every
    // caller shares.
    new MacAddressParser().collectMacAddresses();
  }

  /**
   * Fills <code>descriptions</code>, <code>macAddresses</code> and <code>count</code>.
   */
  abstract void collectMacAddresses() throws ParseException;

  /**
   * Runs the program <code>command</code> (found on the PATH, arguments separated by blanks) and
   * returns what it writes to its standard output.
   */
  static String runCommand(String command) throws IOException {
    Process process = Runtime.getRuntime().exec(command);
    try (InputStream in = process.getInputStream()) {
      // readAllBytes blocks until the program closes its standard output. Without a charset, the
      // bytes are decoded with the platform default.
      return new String(in.readAllBytes());
    }
  }

  /**
   * Returns the ending of a fully qualified name in this computer's domain, that is "." followed by
   * the domain name.
   */
  static String getDomainSuffix() {
    // For example, the domain "corp.local" gives ".corp.local".
    return "." + getDomainName();
  }

  /**
   * Returns the DNS domain of this computer: its fully qualified name without the host name, or an
   * empty string when the name has no domain.
   */
  static String getDomainName() {
    try {
      InetAddress localHost = InetAddress.getLocalHost();
      String name = localHost.getCanonicalHostName();
      int idx = name.indexOf('.');
      // Without a name for the address the canonical name is the address itself.
      if (idx < 0 || name.equals(localHost.getHostAddress())) {
        return "";
      }
      // Everything after the first dot, so "pc1.corp.local" gives "corp.local".
      return name.substring(idx + 1);
    }
    catch (UnknownHostException e) {
      // A local host whose name cannot be resolved counts as having no domain.
      return "";
    }
  }
}
