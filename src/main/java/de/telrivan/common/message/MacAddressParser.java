package de.telrivan.common.message;

import java.io.IOException;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Scans the output of "ipconfig /all" line by line and fills descriptions and macAddresses in
 * parallel, with count as the shared fill level.
 */
final class MacAddressParser extends NetworkAdapterScanner {

  /**
   * Helper method to parse the output of the command "ipconfig /all".
   */
  @Override
  void collectMacAddresses() throws ParseException {

    count = 0;
    boolean parserFlag = ControlFlags.parserFlag();

    // execute ipconfig command and build tokenizer
    String result = "";
    try {
      result = runCommand("ipconfig /all");
    }
    catch (IOException e) {
      e.printStackTrace();
      throw new ParseException(e.getMessage(), 0);
    }
    String delimiter = "\n";
    String lastDescription = null;
    String domain = getDomainSuffix();
    StringTokenizer tokenizer = new StringTokenizer(result, delimiter);

    // parse tokens
    xxx:
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken().trim();
      // Once at least one address is found, a line ending with the domain suffix stops the scan;
      // before any address it is ignored.
      if (token.endsWith(domain) && count != 0) {
        break xxx;
      }

      // After ":" the MAC-Address may be present.
      int idx = token.indexOf(":");
      // idx > 0 skips lines that start with ":" or contain none, so a leading colon never counts
      // as a label.
      if (idx > 0) {
        String value = token.substring(idx + 1).trim();

        // If we have a MAC-Address add it and store the card description,
        // else take the value as description for a following MAC-Address
        // if one is present.
        if (isMacAddress(value)) {
          // The description is the value of the last non-MAC line, so it is null when a MAC line
          // comes first.
          descriptions[count] = lastDescription;
          macAddresses[count++] = value;
          // With parserFlag unset the MAC value is not kept as a description; with it set, the
          // loop ends after the first labelled line.
          if (!parserFlag) {
            continue;
          }
        }
        lastDescription = value;
        if (parserFlag)
          break;
      }
    }
  }


  /**
   * Check whether <code>address</code> represents a MAC-Address. Note:
   * Pattern uses regex expressions!
   */
  private static boolean isMacAddress(String address) {

    // Matches only six dash-separated hex pairs such as 00-1A-2B-3C-4D-5E; colon-separated forms
    // do not match.
    return Pattern
      .compile(
        "[0-9a-fA-F]{2}" + "-[0-9a-fA-F]{2}" + "-[0-9a-fA-F]{2}"
                + "-[0-9a-fA-F]{2}" + "-[0-9a-fA-F]{2}" + "-[0-9a-fA-F]{2}")
      .matcher(address).matches();
  }
}
