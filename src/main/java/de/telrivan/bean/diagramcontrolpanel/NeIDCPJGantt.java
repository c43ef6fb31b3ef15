package de.telrivan.bean.diagramcontrolpanel;

/**
 * Gantt used by the <CODE>NeDiagramControlPanel</CODE> that provides its
 * diagram zoom factor.
 */
public interface NeIDCPJGantt {

	/**
	 * Gets the zoom factor of the diagram.
	 *
	 * @return zoom factor of the diagram
	 */
	double getDiagramZoomFactor();

}
