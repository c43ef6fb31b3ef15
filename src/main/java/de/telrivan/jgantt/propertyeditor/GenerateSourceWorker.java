/*
 * Normalizes the dialog's raw source off the event thread. The dialog's spinner timer runs while
 * its writer fills outputSource, and done() stops the timer, shows the result and moves the caret
 * back to the top of the text.
 */
package de.telrivan.jgantt.propertyeditor;

import javax.swing.SwingWorker;

class GenerateSourceWorker extends SwingWorker<Object, Object>
{
    final JPESourceCodeDialog dialog;

    GenerateSourceWorker(JPESourceCodeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    protected Object doInBackground() throws Exception
    {
        this.dialog.animationTimer.start();
        // Generiere den Source Code
        this.dialog.outputSource = this.dialog.sourceCodeWriter.normalizeSourceCode(this.dialog.sourceCode);
        return null;
    }

    @Override
    protected void done()
    {
        // Aktualisierungstimer ausschalten
        this.dialog.animationTimer.stop();
        // Source Code auf den Screen bringen
        this.dialog.textArea.setText(this.dialog.outputSource);
        this.dialog.textArea.setCaretPosition(0);
    }
}
