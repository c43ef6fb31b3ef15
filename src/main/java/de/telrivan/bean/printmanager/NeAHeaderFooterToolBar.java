package de.telrivan.bean.printmanager;

import javax.swing.JToolBar;

/*!
 *****************************************************************************
 *  The header/footer tool bar of the print preview. It reports the user's
 *  settings to its property change listeners by the events
 *  "headeroffpressed", "headerleftpressed", "headercenteredpressed",
 *  "headerrightpressed", the same for the footer, "headertextmodified" and
 *  "footertextmodified" (the text), "dateoffpressed", "headerdatepressed",
 *  "footerdatepressed", "pagenumberoffpressed", "pagenumberheaderpressed",
 *  "pagenumberfooterpressed" and "choosefontpressed".
 *****************************************************************************
 */
public abstract class NeAHeaderFooterToolBar extends JToolBar
{
    /*!
     *****************************************************************************
     *  Shows the header text, without reporting it as modified.
     *****************************************************************************
     */
    public abstract void setHeaderText(String headerText);

    /*!
     *****************************************************************************
     *  Shows the footer text, without reporting it as modified.
     *****************************************************************************
     */
    public abstract void setFooterText(String footerText);

    /*!
     *****************************************************************************
     *  Shows the header as centered, without reporting it.
     *****************************************************************************
     */
    public abstract void activateHeaderCenterIcon();

    /*!
     *****************************************************************************
     *  Shows the footer as centered, without reporting it.
     *****************************************************************************
     */
    public abstract void activateFooterCenterIcon();
}
