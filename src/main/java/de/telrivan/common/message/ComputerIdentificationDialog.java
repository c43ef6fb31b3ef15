/*
 * Builds a Swing dialog whose constructor fills one text area with the operating system, user
 * name, host name, IP addresses, network adapter descriptions with MAC addresses, and domain name.
 * Adapter data comes from static fields of NetworkAdapterScanner, which are filled by its scan
 * call. When ControlFlags.dialogFlag() returns false, both the IP loop and the adapter loop stop
 * after their first entry.
 */
package de.telrivan.common.message;

import java.awt.Dimension;
import java.awt.Font;
import java.net.InetAddress;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <code>ComputerIdentificationDialog</code> displays system, host and MAC address information.
 */
public final class ComputerIdentificationDialog extends JDialog {
  private JTextArea outputArea;

  public ComputerIdentificationDialog() {
        
    boolean dialogFlag = ControlFlags.dialogFlag();
    // Must run before any append, because it creates outputArea.
    initLayout();

    outputArea.setText("");
        
    outputArea.append("  OS: " + 
      System.getProperty("os.name") + ", " + 
      System.getProperty("os.version") + ", " + 
      System.getProperty("os.arch") + "\n");

    outputArea.append("  User name: " + 
      System.getProperty("user.name") + "\n");

    try {                  
      
      // get the name as well as the addresses of one host
      String host = InetAddress.getLocalHost().getHostName();    
      outputArea.append("  Name of host: " + host + "\n");         
      outputArea.append("\n");                  
      
      outputArea.append("  IP-Addresses:\n");      
      InetAddress [] inetArray  = InetAddress.getAllByName(host);
      for (InetAddress inet : inetArray) {        
        String hostAdress = inet.getHostAddress();          
        outputArea.append("  " + hostAdress + "\n");
        // A false flag ends the loop after the first address, so a host with three addresses shows
        // one.
        if (!dialogFlag)
          break;
      }
      
      outputArea.append("\n");    
      outputArea.append("  Mac-Addresses: \n\n");      

      // get the mac-addresses
      NetworkAdapterScanner.scan();
      // The loop reads the static count and arrays that scan() filled just above.
      for (int i = 0; i < NetworkAdapterScanner.count; i++) {
        outputArea.append(
          "  Card description: " + NetworkAdapterScanner.descriptions[i] + "\n");         
        outputArea.append(
          "  MAC Address: " + NetworkAdapterScanner.macAddresses[i] + "\n");
        if (!dialogFlag)
          break;      
      }
      
      outputArea.append("  Domain: " + NetworkAdapterScanner.getDomainName());
   
    } catch (Exception e) {
      // Any failure, such as an unresolvable host, appends the exception text at that point and
      // skips every later section.
      outputArea.append(e.toString());
      
    }
    
    // Moves the caret to the start, so the scroll pane shows the top of the text rather than its
    // end.
    outputArea.setCaretPosition(0);    
  }


  private void initLayout() {
      
    setSize(new Dimension(800, 640));
    outputArea = new JTextArea();
    
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle("EXAMPLESOFT Computer Identification Information");    
        
    outputArea.setColumns(20);
    outputArea.setFont(new Font("Verdana", Font.PLAIN, 18));    
    outputArea.setRows(5);
    JScrollPane scrollPane = new JScrollPane(outputArea);   
    add(scrollPane);
  }  
}
