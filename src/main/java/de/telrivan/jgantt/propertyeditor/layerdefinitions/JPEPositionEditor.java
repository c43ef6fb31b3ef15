/*
 * A modal Swing dialog for choosing a label's position and reference position. It shows both as a
 * code snippet, on a schematic canvas and on a live preview JGantt. The two sliders, the nine
 * anchor radio buttons and mouse drags on the DrawPanel canvas all edit sliderPosition, and
 * positionMode routes that point to layerPosition or refPosition. DrawPanel's converters translate
 * between slider units and canvas pixels through shared fields such as scale, tempX and tempY.
 * Anchor buttons, mode switches and drags end in refreshAll, which keeps canvas, sliders, text and
 * the preview label in step; OK alone writes the points back into the NePProperty objects. The
 * static launchArgs array, when non-null, switches several branches to different behaviour.
 */
package de.telrivan.jgantt.propertyeditor.layerdefinitions;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeLabelAttachment;
import de.telrivan.common.beanbase.NeRelativeValueReference;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JPEPositionEditor extends JDialog
{
    /**
     * Margin, in the 330-unit scale the canvas spans, between the canvas edge and the black
     * preview box: 65 + 200 + 65 = 330, so slider values -100 and 100 land on the box lines and 0
     * lands on the centre.
     */
    public static final int OVERFLOW_PERCENTAGE = 65;
    /**
     * Pixel size of the cursor marks; also the pixel distance that 100 reference-slider units map
     * to in sliderToRefCanvas.
     */
    public static final int OVAL_WIDTH = 25;
    /**
     * Slider range in position mode, ±125, which reaches 25 units past the box into the 65-unit
     * margin.
     */
    public static final int POSITIONMODE_LIMITS = 125;
    /**
     * Slider range in reference mode, ±400, which sliderToRefCanvas maps to 100 pixels either side
     * of refOrigin.
     */
    public static final int REF_POSITIONMODE_LIMITS = 400;
    /**
     * Base length for the preview symbol: initSampleJGantt makes its extent 500 x 500 and its line
     * width 50.
     */
    public static final int LAYERDEFINITION_RECTANGLE_SIDELENGTH = 25;
    /**
     * Values for positionMode: position mode edits layerPosition, reference mode edits
     * refPosition, and any other value makes paint draw only the combined square.
     */
    public static final int POSITION_MODE_LAYERPOSITION = 0;
    public static final int POSITION_MODE_REFPOSITION = 1;
    public static final int POSITION_MODE_BOTH = 2;

    /**
     * Cleared around programmatic slider updates so the change listeners ignore the events those
     * updates fire; it must be set back to true, or user slider moves stop taking effect.
     */
    boolean syncing = true;
    /**
     * Gates mouseDragged; setControlsEnabled sets it, and either mode radio sets it back to true.
     */
    boolean controlsEnabled = true;
    boolean initialized = true;
    /**
     * Set to true only in the OK handler, so after the modal dialog returns a caller can tell OK
     * apart from cancel or window close.
     */
    boolean confirmed = false;
    /**
     * debugLabel is created and filled only when this is true.
     */
    boolean debugMode = false;
    boolean refMode;
    /**
     * Holds one of the POSITION_MODE_ values and decides which point slider, button and drag input
     * writes, which converter maps it to the canvas, and which cursor paint draws.
     */
    int positionMode;
    int previousMode;
    String mousePosPrefix = "MousePos:";

    JPanel controlPanel;
    JPanel anchorPanel;
    JPanel buttonPanel;
    JPanel modePanel;

    JButton okButton;
    JButton cancelButton;

    DrawPanel drawPanel;

    /**
     * Cursor location in canvas pixels, kept in step with sliderPosition by the DrawPanel
     * converters.
     */
    Point canvasPoint;
    Point initialPosition;
    /**
     * The point the sliders edit, in slider units; the mode radio handlers make it the same object
     * as layerPosition or refPosition.
     */
    Point sliderPosition;
    /**
     * Canvas pixel that reference-mode offsets are measured from; it is drawn as a small red dot.
     */
    Point refOrigin;
    Point refPosition;
    Point layerPosition;

    /**
     * Preview chart built by initSampleJGantt and placed in the dialog's right column.
     */
    JGantt ganttChart;
    JPEJGanttPropertyEditor ganttEditor=null;
    MouseListenerForPreviewJGantt previewMouseListener;

    JSlider xSlider;
    JSlider ySlider;

    JLabel positionLabel;
    JLabel debugLabel;

    ButtonGroup anchorGroup;
    ButtonGroup modeGroup;
    JRadioButton customRadio;

    GridBagConstraints constraints;
    JPanel placeholderPanel=new JPanel();

    /**
     * The single label attached to the preview's "standard" layer; applyPositions writes both
     * points into it.
     */
    NeLabelAttachment labelAttachment;

    /**
     * Canvas size in pixels, refreshed on every paint; the converters read these fields, so they
     * work with the last painted size.
     */
    int canvasWidth;
    int canvasHeight;
    /**
     * Slider units across the canvas. paint and sliderToCanvas reset it to 330, refCanvasToSlider
     * sets it to 530, and canvasToSlider reads whatever value it holds at that moment.
     */
    int scale;
    /**
     * Margin widths in pixels, set in paint as OVERFLOW_PERCENTAGE times the pixels per slider
     * unit.
     */
    int marginX;
    int marginY;
    /**
     * Scratch coordinates written by the DrawPanel converters and by drags; ButtonListener reads
     * them to compute the offset in reference mode.
     */
    int tempX;
    int tempY;
    /**
     * Canvas point of the position cursor; adding offsetX and offsetY to it places the square
     * drawn in the combined view.
     */
    int anchorX;
    int anchorY;
    int offsetX;
    int offsetY;

    double scaleX;
    double scaleY;

    JRadioButton topLeftRadio;
    JRadioButton topCenterRadio;
    JRadioButton topRightRadio;
    JRadioButton centerLeftRadio;
    JRadioButton centerCenterRadio;
    JRadioButton centerRightRadio;
    JRadioButton bottomLeftRadio;
    JRadioButton bottomCenterRadio;
    JRadioButton bottomRightRadio;

    JCheckBox showRefCheckBox;
    JRadioButton positionRadio;
    JRadioButton refPositionRadio;

    /**
     * Properties the dialog was opened for; they stay null when it is launched with plain Points,
     * and then OK writes nothing back.
     */
    NePProperty positionProperty=null;
    NePProperty refPositionProperty=null;

    
    /*Constructor for launching without JPE*/
    public JPEPositionEditor(JFrame owner, Point position, Point refPosition, boolean refMode)
    {
        super(owner, true);
        // The caller's Point object itself becomes layerPosition; no copy is made here.
        this.layerPosition=position;
        this.initialPosition=this.layerPosition;
        this.refPosition=refPosition;
        this.refMode=refMode;
        // Must follow the assignments above, because it picks sliderPosition from layerPosition or
        // refPosition.
        selectInitialSlider(refMode);
        buildUI();
    }
    
    /*Constructor for launching with JPE*/
    public JPEPositionEditor(JPEJGanttPropertyEditor owner, NePProperty position, NePProperty refPosition, boolean refMode)
    {
        super(owner, true);
        this.ganttEditor=owner;
        this.positionProperty=position;
        this.refPositionProperty=refPosition;
        // The property values are cast to Point, so each property must hold a Point or a
        // ClassCastException is thrown.
        this.layerPosition=(Point) positionProperty.getValue();
        this.refPosition=(Point) refPositionProperty.getValue();
        selectInitialSlider(refMode);
        // Unlike the other constructor, initialPosition here is the point being edited, which in
        // reference mode is refPosition.
        this.initialPosition=this.sliderPosition;
        this.refMode=refMode;
        buildUI();
    }
    
    /**
     * Picks which point the sliders start on: refPosition in reference mode, layerPosition
     * otherwise, and layerPosition in both modes while launchArgs is set.
     */
    private void selectInitialSlider(boolean refMode)
    {
        String [] launchArgs=JPEPositionEditor.getLaunchArgs();
        if (refMode)
        {
        	this.sliderPosition=refPosition;
            if (launchArgs != null) {
                this.sliderPosition = this.layerPosition;
    		}
        }
        else
        {
        	this.sliderPosition=layerPosition;
        }
    }
    
    /**
     * Creates and wires all controls, builds the preview chart, lays out the dialog, then derives
     * the starting cursor, anchor and offset. The order matters: initSampleJGantt must run before
     * ganttChart is added and before refreshAll reaches applyPositions. canvasWidth and
     * canvasHeight are taken from the fixed draw panel size before the first conversion uses them.
     */
    private void buildUI()
    {
    	Point p=sliderPosition;
        String[] launchArgs = JPEPositionEditor.getLaunchArgs();

        // This range is provisional; the mode branch below replaces it.
        xSlider=new JSlider(-125,125);
        ySlider=new JSlider(-125,125);
        drawPanel=new DrawPanel();
        controlPanel=new JPanel();
        anchorPanel=new JPanel();
        modePanel=new JPanel();
        buttonPanel=new JPanel();    
        okButton=new JButton("OK");
        cancelButton=new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        positionLabel=new JLabel();
        positionLabel.setFont(new Font(positionLabel.getFont().getFontName(), positionLabel.getFont().getStyle(),15));
        previewMouseListener=new MouseListenerForPreviewJGantt();

        String [] v = launchArgs;
        if (debugMode){
            debugLabel=new JLabel();
            debugLabel.setFont(new Font(positionLabel.getFont().getFontName(), positionLabel.getFont().getStyle(),15));
        }

        customRadio=new JRadioButton();
        showRefCheckBox=new JCheckBox("Show Position with RefPosition");
        positionRadio=new JRadioButton("Position");
        refPositionRadio=new JRadioButton("RefPosition");

        // Reference mode starts with the reference radio and the ±400 range; when launchArgs is
        // set it switches back to position mode with ±125.
        if (refMode){
        	refPositionRadio.setSelected(true);
            positionMode=POSITION_MODE_REFPOSITION;
            previousMode=POSITION_MODE_REFPOSITION;
            xSlider.setMinimum(-REF_POSITIONMODE_LIMITS);
            xSlider.setMaximum(REF_POSITIONMODE_LIMITS);
            ySlider.setMinimum(-REF_POSITIONMODE_LIMITS);
            ySlider.setMaximum(REF_POSITIONMODE_LIMITS);
    		if (v != null) {
                positionRadio.setSelected(true);
                positionMode = POSITION_MODE_LAYERPOSITION;
                previousMode = positionMode;
                xSlider.setMinimum(-POSITIONMODE_LIMITS);
                xSlider.setMaximum(POSITIONMODE_LIMITS);
                ySlider.setMinimum(-POSITIONMODE_LIMITS);
                ySlider.setMaximum(POSITIONMODE_LIMITS);
            }
        }
        else{
        	positionRadio.setSelected(true);
            positionMode=POSITION_MODE_LAYERPOSITION;
            previousMode=positionMode;
            xSlider.setMinimum(-POSITIONMODE_LIMITS);
            xSlider.setMaximum(POSITIONMODE_LIMITS);
            ySlider.setMinimum(-POSITIONMODE_LIMITS);
            ySlider.setMaximum(POSITIONMODE_LIMITS);
        }
        
        anchorPanel.setLayout(new GridLayout(3,3));
        anchorPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        modePanel.setLayout(new GridLayout(3,1));
        modePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        anchorGroup=new ButtonGroup();
        modeGroup=new ButtonGroup();

        
        modeGroup.add(positionRadio);
        modeGroup.add(refPositionRadio);
        modePanel.add(positionRadio);
        modePanel.add(refPositionRadio);

        topLeftRadio=new JRadioButton("Top Left");
        anchorGroup.add(topLeftRadio);
        // Anchor targets are in position-slider units: ±100 puts the point on an edge of the
        // preview box and 0 on its centre line.
        topLeftRadio.addActionListener(new ButtonListener(-100, -100));
        anchorPanel.add(topLeftRadio);
        
        topCenterRadio=new JRadioButton("Top Center");
        anchorGroup.add(topCenterRadio);
        topCenterRadio.addActionListener(new ButtonListener(0, -100));
        anchorPanel.add(topCenterRadio);

        topRightRadio=new JRadioButton("Top Right");
        anchorGroup.add(topRightRadio);	
        topRightRadio.addActionListener(new ButtonListener(100, -100));
        anchorPanel.add(topRightRadio);
        
        centerLeftRadio=new JRadioButton("Center Left");
        anchorGroup.add(centerLeftRadio);
        centerLeftRadio.addActionListener(new ButtonListener(-100, 0));
        anchorPanel.add(centerLeftRadio);
        
        centerCenterRadio=new JRadioButton("Center Center");
        anchorGroup.add(centerCenterRadio);
        centerCenterRadio.addActionListener(new ButtonListener(0, 0));
        anchorPanel.add(centerCenterRadio);

        centerRightRadio=new JRadioButton("Center Right");
        anchorGroup.add(centerRightRadio);
        centerRightRadio.addActionListener(new ButtonListener(100, 0));
        anchorPanel.add(centerRightRadio);

        bottomLeftRadio=new JRadioButton("Bottom Left");
        anchorGroup.add(bottomLeftRadio);   
        bottomLeftRadio.addActionListener(new ButtonListener(-100, 100));
        anchorPanel.add(bottomLeftRadio);

        bottomCenterRadio=new JRadioButton("Bottom Center");
        anchorGroup.add(bottomCenterRadio); 
        bottomCenterRadio.addActionListener(new ButtonListener(0, 100));
        anchorPanel.add(bottomCenterRadio);

        bottomRightRadio=new JRadioButton("Bottom Right");
        anchorGroup.add(bottomRightRadio);    
        bottomRightRadio.addActionListener(new ButtonListener(100, 100)); 
        anchorPanel.add(bottomRightRadio);

        // customRadio belongs to the group but sits on no panel; selecting it clears the nine
        // visible anchors when the point matches none of them.
        anchorGroup.add(customRadio);
        customRadio.setSelected(true);
        
        // Three-by-two grid with four cells filled: anchors, code label, mode radios and buttons.
        controlPanel.setLayout(new GridLayout(3,2,5,5));                 
        controlPanel.add(anchorPanel);
        controlPanel.add(positionLabel);
        controlPanel.add(modePanel);
        controlPanel.add(buttonPanel);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        ySlider.setOrientation(JSlider.VERTICAL);
        // DrawPanel handles drags itself. The release listener is also attached to both sliders,
        // and it commits the point and refreshes the preview chart only when the mouse is let go.
        drawPanel.addMouseMotionListener(drawPanel);
        drawPanel.addMouseListener(previewMouseListener);
        
        /* Add ActionListener */
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {   
                // Properties are written only here, and only when the dialog was opened with them.
                if (positionProperty != null){
                    positionProperty.setValue(layerPosition);
                }
                if (refPositionProperty != null){
                    refPositionProperty.setValue(refPosition);
                }
                confirmed=true;
                JPEPositionEditor.this.dispose();
            }
        });
        
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {   
                // The fields keep any edits made before closing, so confirmed is what tells this
                // path apart from OK.
                JPEPositionEditor.this.dispose();
            }
        });

        xSlider.addChangeListener(new ChangeListener()
        {
                    public void stateChanged(ChangeEvent ce)
                    {
                        if (syncing)
                        {
                            // Writes into the Point that sliderPosition refers to, which after a
                            // mode switch is also layerPosition or refPosition; the copy on the
                            // next line gives the new value its own object before it is stored.
                            sliderPosition.x = xSlider.getValue();
                            sliderPosition=new Point(sliderPosition.x, sliderPosition.y);
                            // The canvas cursor and the stored point follow the slider at once,
                            // but the preview chart changes only on mouse release through
                            // previewMouseListener.
                            if (positionMode == POSITION_MODE_LAYERPOSITION) {
                                canvasPoint = drawPanel.sliderToCanvas(sliderPosition);
                                layerPosition = sliderPosition;
                            }
                            if (positionMode == POSITION_MODE_REFPOSITION) {
                                canvasPoint = drawPanel.sliderToRefCanvas(sliderPosition);
                                refPosition = sliderPosition;
                            }
                            drawPanel.repaint();

                            refreshLabels();

                            customRadio.setSelected(true);
                            checkForRadioButtons();
                        }
                    }
                }
                );
        xSlider.addMouseListener(previewMouseListener);

        ySlider.addChangeListener(new ChangeListener()
                {
                public void stateChanged(ChangeEvent ce)
                {
                if (syncing)
                {
                    // Same steps as the x listener, applied to the vertical axis.
                    sliderPosition.y = ySlider.getValue();
                    sliderPosition=new Point(sliderPosition.x, sliderPosition.y);
                    if (positionMode == POSITION_MODE_LAYERPOSITION) {
                        canvasPoint = drawPanel.sliderToCanvas(sliderPosition);
                        layerPosition = sliderPosition;
                    }
                    if (positionMode == POSITION_MODE_REFPOSITION) {
                        canvasPoint = drawPanel.sliderToRefCanvas(sliderPosition);
                        refPosition = sliderPosition;
                    }
                        drawPanel.repaint();

                        refreshLabels();

                        customRadio.setSelected(true);
                        checkForRadioButtons();
                    }
                }
                }
        );
        ySlider.addMouseListener(previewMouseListener);

        positionRadio.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ac){
                controlsEnabled=true;
                // In position mode ySlider is inverted so that its top end gives negative y, which
                // sliderToCanvas places towards the top of the canvas.
                sliderPosition=layerPosition;
                positionMode=POSITION_MODE_LAYERPOSITION;
                xSlider.setInverted(false);
                ySlider.setInverted(true);
                // setMinimum and setMaximum can clamp the value and fire change events, and with
                // syncing on those events would overwrite the point being restored.
                syncing=false;   
                xSlider.setMinimum(-POSITIONMODE_LIMITS);
                xSlider.setMaximum(POSITIONMODE_LIMITS);
                ySlider.setMinimum(-POSITIONMODE_LIMITS);
                ySlider.setMaximum(POSITIONMODE_LIMITS);
                syncing=true;

                canvasPoint = drawPanel.sliderToCanvas(sliderPosition);
                refreshAll();
            }});

	refPositionRadio.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ac){
                // The cursor showing at this moment becomes the reference origin; when coming from
                // position mode, that is the position cursor.
                refOrigin=canvasPoint;
                controlsEnabled=true;
                sliderPosition=refPosition;
                positionMode=POSITION_MODE_REFPOSITION;
                // sliderToRefCanvas negates both axes, so a reference x of -100 lies 25 px right
                // of refOrigin. Inverting xSlider, and leaving the vertical slider uninverted,
                // makes each slider move the cursor in the direction it is dragged.
                ySlider.setInverted(false);
                syncing=false;
                xSlider.setInverted(true);
                xSlider.setMinimum(-REF_POSITIONMODE_LIMITS);
                xSlider.setMaximum(REF_POSITIONMODE_LIMITS);
                ySlider.setMinimum(-REF_POSITIONMODE_LIMITS);
                ySlider.setMaximum(REF_POSITIONMODE_LIMITS);
                syncing=true;

                canvasPoint = drawPanel.sliderToRefCanvas(sliderPosition);
                refreshAll();
            }});

        // Must come before the layout below adds ganttChart.
        initSampleJGantt();

        JPanel sliderPanel=new JPanel();
        JLabel dump=new JLabel();
        dump.setSize(5,200);
        sliderPanel.setLayout(new GridLayout(3,1));
	sliderPanel.add(dump);
        sliderPanel.add(ySlider);
        sliderPanel.add(dump);

        JPanel addBorders=new JPanel();
        addBorders.setLayout(new BorderLayout());

        addBorders.add(BorderLayout.WEST,sliderPanel);
        addBorders.add(BorderLayout.CENTER,drawPanel);
        addBorders.add(BorderLayout.SOUTH,xSlider);

        // The final layout puts ySlider in column 0 and drawPanel in column 1, both three rows
        // tall, xSlider below the canvas, and controlPanel and ganttChart in column 2. Adding a
        // component here moves it out of any panel it was added to above.
        this.setLayout(new GridBagLayout());
	constraints = new GridBagConstraints();
    
	constraints.gridx=0;
	constraints.gridy=0;
	constraints.gridheight=3;   
	constraints.fill=GridBagConstraints.BOTH;
	constraints.ipady=200;
	this.add(ySlider, constraints);

	constraints = new GridBagConstraints();
	constraints.gridx=1;
	constraints.gridy=0;
	constraints.gridheight=3;
	constraints.fill=GridBagConstraints.BOTH;
	this.add(drawPanel, constraints);

	constraints = new GridBagConstraints();
	constraints.gridx=1;
	constraints.gridy=3;
	constraints.fill=GridBagConstraints.BOTH;
	this.add(xSlider, constraints);

	constraints = new GridBagConstraints();
	constraints.gridx=2;
	constraints.gridy=0;
	this.add(controlPanel, constraints);

	constraints = new GridBagConstraints();
	constraints.gridx=2;
	constraints.gridy=2;
	constraints.weightx=1;
	constraints.insets=new Insets(0,20,0,20);
	constraints.fill=GridBagConstraints.BOTH;
	this.add(ganttChart, constraints);

        drawPanel.setLocation(20,20);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE); 

	// Inside the property editor the size is set through its setSizeOfChild; standalone, the
	// dialog sizes itself.
	if (this.ganttEditor != null){
	    this.ganttEditor.setSizeOfChild(this, 1268,500);
	}
	else{
	    this.setSize(1268,500);
	}
        // Fixing the canvas size here makes canvasWidth and canvasHeight known before the first
        // paint, and the conversions below depend on them.
        drawPanel.setSize(new Dimension(496,446));
        canvasWidth = drawPanel.getWidth();
        canvasHeight = drawPanel.getHeight();
        scale = 330;    
        // A zero origin makes the next call turn refPosition into a plain pixel offset: 100
        // reference units become 25 px with the sign reversed.
        refOrigin=new Point(0,0);
	Point tempPoint=drawPanel.sliderToRefCanvas(refPosition);
	int tempX=tempPoint.x;
	int tempY=tempPoint.y;
        // In reference mode, refOrigin goes on the position cursor and the anchor on the reference
        // cursor; with launchArgs set, the anchor is the position cursor instead. Position mode
        // anchors on the position cursor.
        if (refMode){
    		refOrigin=drawPanel.sliderToCanvas(layerPosition);
            canvasPoint = drawPanel.sliderToRefCanvas(refPosition);
    		anchorX = canvasPoint.x;
    		anchorY = canvasPoint.y;
            if (v != null) {
                layerPosition = sliderPosition;
                canvasPoint = drawPanel.sliderToCanvas(layerPosition);
        		anchorX = canvasPoint.x;
        		anchorY = canvasPoint.y;
            }
        }
        else{
		    layerPosition=sliderPosition;
            canvasPoint = drawPanel.sliderToCanvas(layerPosition);
		    anchorX = canvasPoint.x;
		    anchorY = canvasPoint.y;
        }
    	// Setting the sliders fires change events, which syncing=false keeps from rewriting the
    	// points; the inversion follows the same per-mode rule as the radio handlers.
    	syncing=false;
	xSlider.setValue(sliderPosition.x);
        ySlider.setValue(sliderPosition.y);
        xSlider.setInverted(refMode);
        ySlider.setInverted(!refMode);
    	syncing=true;
	// Offset of the zero-origin reference pixel from the canvas centre; the combined view adds
	// this offset to the anchor.
	offsetX=tempX-canvasWidth/2;
	offsetY=tempY-canvasHeight/2;
        this.setTitle("Position and RefPosition of Label0");
        refreshAll();
    }

    /**
     * Commits sliderPosition to the point of the current mode, then pushes both points into the
     * preview label. It needs labelAttachment and ganttChart, so it must not run before
     * initSampleJGantt.
     */
    private void applyPositions(){
        if (positionMode == POSITION_MODE_LAYERPOSITION) {
            layerPosition = sliderPosition;
        }
        if (positionMode == POSITION_MODE_REFPOSITION) {
            refPosition = sliderPosition;
        }
        labelAttachment.setPosition(this.layerPosition);
        labelAttachment.setRefPosition(this.refPosition);

         // nudge the resolution back and forth to force the preview to redraw
         double zoom=ganttChart.getTimeScaleResolution();
         ganttChart.setTimeScaleResolution(zoom*1.001);
         ganttChart.setTimeScaleResolution(zoom);
    }

    /**
     * Builds the preview chart: no table and no top time scale, with one node "0" whose start and
     * end lie inside the time scale range. Four layer definitions are drawn over it: a light grey
     * bar carrying the label symbol, a thin black bar, a zero-length black mark and a shifted,
     * invisible-line layer.
     */
    public void initSampleJGantt(){
        NeSymbol s;
        s=new NeSymbol(8,103);
        String[] args = JPEPositionEditor.getLaunchArgs();
        s.setExtent(new Dimension(LAYERDEFINITION_RECTANGLE_SIDELENGTH*20, LAYERDEFINITION_RECTANGLE_SIDELENGTH*20));
        s.setLineWidth(LAYERDEFINITION_RECTANGLE_SIDELENGTH*2);
        s.setAreaStyle(Color.BLACK);
        s.setLineStyle(Color.BLACK);
        ganttChart = new JGantt();
        ganttChart.setTableVisible(false);
        ganttChart.setTableRowTitlesVisible(false);
        ganttChart.setTimeScaleAtTopVisible(false);
        ganttChart.setTimeScaleStart(1259708400683L);
        ganttChart.setTimeScaleEnd(1270418400683L);
        ganttChart.setTimeScaleViewStart(1262300400683L);
        String [] v = args;
        ganttChart.setNodeSetName("NODES");
        ganttChart.setNodeDesign(null);
        ganttChart.setDiagramRowMinimumHeight(10);
        
        // The set name must match setNodeSetName above, and the value references below read these
        // attribute names.
        NeIEntitySet nes = ganttChart.getAppData().createEntitySet("NODES");
        nes.addEntityAttribute("start", Date.class, "Start");
        nes.addEntityAttribute("end", Date.class, "End");
        nes.addEntityAttribute("pc",Double.class,"PC");

        // The template entity is filled in and then passed to createEntity, which creates the
        // single node with id "0".
        NeIEntity ne = ganttChart.getAppData().getEntitySet("NODES").getTemplateEntity();
        
        ne.setValue("start", 1261708400683L);
        ne.setValue("end", 1269682800683L);
        ne.setValue("pc", 50.0);        
        nes.createEntity("0", ne);

        NeILayerDefinition ld;
        ld = ganttChart.getGanttGraph().createLayerDefinition("standard");
        ld.setStartValueReference(new NeValueReference("start"));
        ld.setEndValueReference(new NeValueReference("end"));
        ld.setAreaStyle(Color.LIGHT_GRAY);
        ld.setHeight(1500);
        ld.attachLabel(s, this.layerPosition, this.refPosition);
        // Only one label is attached to ld, so the first element from iterateLabels is that label;
        // applyPositions later updates this object.
        labelAttachment=((NeLabelAttachment) ld.iterateLabels().next());
        NeILayerDefinition ldstandard2 = ganttChart.getGanttGraph().createLayerDefinition("standard2");
        ldstandard2.setStartValueReference(new NeValueReference("start"));
        ldstandard2.setEndValueReference(new NeValueReference("end"));
        ldstandard2.setAreaStyle(Color.BLACK);
        ldstandard2.setHeight(5);
        NeILayerDefinition ldstandard3 = ganttChart.getGanttGraph().createLayerDefinition("standard3");
        NeILayerDefinition ldstandard4 = ganttChart.getGanttGraph().createLayerDefinition("standardForOffset");
        // A fully transparent line colour (alpha 0) keeps this shifted layer's outline from
        // showing.
        ldstandard4.setVerticalOffset(-1600);
        ldstandard4.setLineStyle(new Color(0,0,0,0));
        ldstandard4.setStartValueReference(new NeValueReference("start"));
        ldstandard4.setEndValueReference(new NeValueReference("end"));
        // The factor 0.01 turns pc into a fraction, so pc 50 gives 0.5, halfway between start and
        // end. Using the same reference for both ends gives zero length, which
        // setZeroLengthLayerVisible keeps drawn.
        NeRelativeValueReference rvr = new NeRelativeValueReference("pc",0.01,new NeValueReference("start"),new NeValueReference("end"));
        ldstandard3.setStartValueReference(rvr);
        ldstandard3.setEndValueReference(rvr);
        ldstandard3.setZeroLengthLayerVisible(true);
        ldstandard3.setAreaStyle(Color.BLACK);
        ldstandard3.setHeight(1500);
        
        if (v != null) {
        	NeGraphicalComponent.d(!NeGraphicalComponent.W());
        }
    }

    /**
     * Enables or disables the nine anchor buttons, both sliders and canvas drags. The mode radios
     * stay usable, and choosing either one sets controlsEnabled back to true but leaves the
     * widgets as they are.
     */
    public void setControlsEnabled(boolean enable){
        controlsEnabled=enable;
        topLeftRadio.setEnabled(enable);
        topCenterRadio.setEnabled(enable);
        topRightRadio.setEnabled(enable);
        centerLeftRadio.setEnabled(enable);
        centerCenterRadio.setEnabled(enable);
        centerRightRadio.setEnabled(enable);
        bottomLeftRadio.setEnabled(enable);
        bottomCenterRadio.setEnabled(enable);
        bottomRightRadio.setEnabled(enable);
        xSlider.setEnabled(enable);
        ySlider.setEnabled(enable);
    }

    /**
     * Runs after sliderPosition has changed through a button, a mode switch or a drag, so that
     * canvas, sliders, text and the preview chart all show it.
     */
    public void refreshAll(){
        drawPanel.repaint();
        refreshSliders();
        refreshLabels();
        applyPositions();
        repaint();
    }

    /**
     * Moves only the canvas cursor; sliderPosition and the stored points stay unchanged.
     */
    public void setValue(Point point){
        canvasPoint=point;
        drawPanel.repaint();
    }
    /**
     * Places the nine anchor names just inside the box margins; fixed pixel amounts pull the
     * centre and right-hand texts to the left.
     */
    private void drawLabels(Graphics graphics){
    	int vertSpacing=(int)(marginY*1.2);
        graphics.drawString("Top Left",marginX,vertSpacing);
        graphics.drawString("Top Center",canvasWidth/2-20,vertSpacing);
    	graphics.drawString("Top Right",canvasWidth-marginX-52,vertSpacing); 
    	graphics.drawString("Center Left",marginX+1,canvasHeight/2);
        graphics.drawString("Center Center",canvasWidth/2-32,canvasHeight/2);
    	graphics.drawString("Center Right",canvasWidth-marginX-65,canvasHeight/2);
    	graphics.drawString("Bottom Left",marginX+1,canvasHeight-marginY);
        graphics.drawString("Bottom Center",canvasWidth/2-32,canvasHeight-marginY);
    	graphics.drawString("Bottom Right",canvasWidth-marginX-65,canvasHeight-marginY);
    }

    public void refreshLabels()
    {
    	// Shows the points as the two setter calls that would reproduce them, for example
    	// layerDef.setPosition (new Point(-100, -100)).
    	positionLabel.setText("<html>&nbsp;&nbsp;layerDef.setPosition (new Point("+layerPosition.x+", "+layerPosition.y+"));<br>"+"&nbsp;&nbsp;layerDef.setRefPosition (new Point("+refPosition.x+", "+refPosition.y+"));</html>");
   		if(debugMode){
   			debugLabel.setText("<html>oldCanvas: " + canvasPoint.x +", "+ canvasPoint.y +"<br>midCanvas: "+canvasWidth/2+", "+canvasHeight/2+"<br>"+mousePosPrefix+"</html>");
            }
    }

    /**
     * Mutes the change listeners while moving the sliders, because their handlers would otherwise
     * select customRadio and rewrite the points. JSlider clamps values to its range, so a dragged
     * point beyond ±125 shows as the slider end while the stored point keeps its value.
     */
    public void refreshSliders(){
    	syncing=false;
    	ySlider.setValue(sliderPosition.y);
    	xSlider.setValue(sliderPosition.x);
    	syncing=true;
    	checkForRadioButtons();
    }

    /**
     * Selects the anchor radio that matches sliderPosition and otherwise leaves customRadio
     * selected. Only exact values of -100, 0 and 100 on both axes match: (100, -100) selects
     * topRightRadio, while (50, 0) matches the y case but no x case and stays custom.
     */
    public void checkForRadioButtons()
    {
        int x=sliderPosition.x;
        String [] v = JPEPositionEditor.getLaunchArgs();
        int y=sliderPosition.y;
        customRadio.setSelected(true);
        
        // while launch args are set, selection cascades on through the following buttons
        switch(y){
		case -100:
            switch (x){
	           	case -100:
                    topLeftRadio.setSelected(true);
                    if (v == null) {
                        break;
                    }
		        case 0:
		         	topCenterRadio.setSelected(true);
                    if (v == null) {
                        break;
                    }
		        case 100:
		        	topRightRadio.setSelected(true);
            }
            if (v == null) {
                break;
            }
	     case 0:
		    switch (x){
	            case -100:
	            	centerLeftRadio.setSelected(true);
                    if (v == null) {
                        break;
                    }
		        case 0:
		         	centerCenterRadio.setSelected(true);
                    if (v == null) {
                        break;
                    }
		        case 100:
		        	centerRightRadio.setSelected(true);
                }    
                if (v == null) {
                    break;
                }
		     case 100:
		    	switch (x){
	            case -100:
	        		bottomLeftRadio.setSelected(true);
                    if (v == null) {
                        break;
                    }
		        case 0:
		         	bottomCenterRadio.setSelected(true);
                    if (v == null) {
                        break;
                    }
		        case 100:
		        	bottomRightRadio.setSelected(true);
                }
        }
        repaint();
    }
    /**
     * Standalone demo in reference mode with position (-100, -100) and reference position (100,
     * 100). The dialog is modal, so setVisible blocks until it is disposed, and the prints show
     * the final points whether OK or cancel closed it.
     */
    public static void main(String[] args)
    {
        JPEPositionEditor p=new JPEPositionEditor(null,new Point(-100,-100),new Point(100,100), true);
        p.setVisible(true);
        System.out.println(p.layerPosition.toString());
        System.out.println(p.refPosition.toString());
    } 

    /**
     * Anchor button handler that holds its target in position-slider units.
     */
    class ButtonListener implements ActionListener
    {
        int x, y;

        ButtonListener(int x, int y){
            this.x = x;
            this.y = y;
        }

        public void actionPerformed(ActionEvent ae)
        {
            syncing = false;

            // syncSlidersToPosition moves the sliders to layerPosition, which in position mode
            // still holds the old value; refreshAll later resets the sliders to sliderPosition.
            sliderPosition = new Point(x, y);
            syncSlidersToPosition();

            if (positionMode == POSITION_MODE_LAYERPOSITION) {
                canvasPoint = drawPanel.sliderToCanvas(sliderPosition);
                layerPosition = sliderPosition;
            }
            if (positionMode == POSITION_MODE_REFPOSITION) {
                canvasPoint = drawPanel.sliderToRefCanvas(sliderPosition);
                refPosition = sliderPosition;
            }

        	// In reference mode the offset is recomputed from tempX and tempY, which
        	// sliderToRefCanvas has just set.
        	if (positionMode==POSITION_MODE_REFPOSITION){
            	offsetX=tempX-canvasWidth/2;
            	offsetY=tempY-canvasHeight/2;
        	}

            refreshAll();
            syncing = true;
        }
    }

    /**
     * Commits the point being edited and redraws the preview chart when a drag or a slider press
     * ends.
     */
    class MouseListenerForPreviewJGantt implements MouseListener{
        public void mouseClicked(MouseEvent me){}
        public void mousePressed(MouseEvent me){}
        public void mouseReleased(MouseEvent me){

            String [] v = JPEPositionEditor.getLaunchArgs();
                if (positionMode==POSITION_MODE_LAYERPOSITION){
                        layerPosition = sliderPosition;
                        // With launchArgs set, position mode falls through and also copies
                        // sliderPosition into refPosition.
                        if (v == null) {
                            applyPositions();
                            return;
                        }
                }
                if (positionMode==POSITION_MODE_REFPOSITION){
                        refPosition = sliderPosition;
                }
                applyPositions();
        }

        public void mouseEntered(MouseEvent me){}
        public void mouseExited(MouseEvent me){}
    }

    /**
     * Preview canvas that paints the margin box, axes, anchor names and the cursor of the current
     * mode, converts between slider units and pixels, and turns drags into points. It reads and
     * writes the dialog's shared fields directly, including tempX, tempY, scale and the margins.
     */
    class DrawPanel extends Canvas implements MouseMotionListener
    {
        Point topLeft, topRight, bottomLeft, bottomRight;

        DrawPanel(){
            this.setBackground(SystemColor.text);
            topLeft = new Point(OVERFLOW_PERCENTAGE, OVERFLOW_PERCENTAGE);
            topRight = new Point((this.getWidth()-OVERFLOW_PERCENTAGE), OVERFLOW_PERCENTAGE);
            bottomLeft = new Point(OVERFLOW_PERCENTAGE, (this.getHeight()-OVERFLOW_PERCENTAGE));
            bottomRight = new Point((this.getWidth()-OVERFLOW_PERCENTAGE), (this.getHeight()-OVERFLOW_PERCENTAGE));
        }

        /**
         * Recomputes the margins on every paint so the converters match the drawn box. At 496 x
         * 446 pixels, marginX is int(65 * 496 / 330) = 97 and marginY is int(65 * 446 / 330) = 87.
         */
        public void paint(Graphics graphics){      
        	canvasWidth = this.getWidth();
                String[] v = JPEPositionEditor.getLaunchArgs();
                canvasHeight=this.getHeight();
                graphics.setFont(new Font(graphics.getFont().getFontName(), graphics.getFont().getStyle(),10));

                if (positionMode==POSITION_MODE_LAYERPOSITION){    //POSITION MODE
                    //REFERENCE SYSTEM
                    scale=330;
                    scaleX=(1.0*canvasWidth)/(1.0*scale);
                    scaleY=(1.0*canvasHeight)/(1.0*scale);
                    //OVERFLOW
                    marginX=(int)(OVERFLOW_PERCENTAGE*scaleX);
                    marginY=(int)(OVERFLOW_PERCENTAGE*scaleY);

                    graphics.setColor(Color.GRAY);
                    graphics.drawLine(canvasWidth/2,marginY+1,canvasWidth/2,canvasHeight-marginY-1);
                    graphics.drawLine(marginX+1,canvasHeight/2,canvasWidth-marginX-1,canvasHeight/2);
	            drawLabels(graphics);

                    graphics.setColor(Color.BLACK);
                    //PREVIEW BOX
                    graphics.drawLine(0, marginY,canvasWidth, marginY);           //top
                    graphics.drawLine(marginX,0,marginX,canvasHeight);            //left
                    graphics.drawLine(0,canvasHeight-marginY,canvasWidth, canvasHeight-marginY);      //bottom    
                    graphics.drawLine(canvasWidth-marginX,0,canvasWidth-marginX, canvasHeight);       //right

                    //CURSOR 
                    graphics.setColor(Color.RED);
                    // The position cursor is a red cross 50 px long with a 25 px circle around its
                    // centre.
                    graphics.drawLine(canvasPoint.x-OVAL_WIDTH, canvasPoint.y, canvasPoint.x+OVAL_WIDTH, canvasPoint.y);
                    graphics.drawLine(canvasPoint.x,canvasPoint.y-OVAL_WIDTH,canvasPoint.x,canvasPoint.y+OVAL_WIDTH);
                    graphics.drawOval(canvasPoint.x-OVAL_WIDTH/2,canvasPoint.y-OVAL_WIDTH/2,OVAL_WIDTH, OVAL_WIDTH);   
                }

                if (positionMode==POSITION_MODE_REFPOSITION){
                    // REF POSITION MODE 
                    scale=330; 
                    scaleX=(1.0*canvasWidth)/(1.0*scale);
                    scaleY=(1.0*canvasHeight)/(1.0*scale);
                    //OVERFLOW
                    marginX=(int)(OVERFLOW_PERCENTAGE*scaleX);
                    marginY=(int)(OVERFLOW_PERCENTAGE*scaleY);

                    graphics.setColor(Color.GRAY);
                    graphics.drawLine(canvasWidth/2,marginY+1,canvasWidth/2,canvasHeight-marginY-1);
                    graphics.drawLine(marginX+1,canvasHeight/2,canvasWidth-marginX-1,canvasHeight/2);
                    drawLabels(graphics);
                    graphics.setColor(Color.BLACK);
                    //PREVIEW BOX
                    graphics.drawLine(0, marginY,canvasWidth, marginY);           //top
                    graphics.drawLine(marginX,0,marginX,canvasHeight);            //left
                    graphics.drawLine(0,canvasHeight-marginY,canvasWidth, canvasHeight-marginY);             //bottom           
                    graphics.drawLine(canvasWidth-marginX,0,canvasWidth-marginX, canvasHeight);        //right

                    //CURSOR
                    graphics.setColor(Color.BLUE);   
                    // The reference cursor is a blue 50 px square around canvasPoint, plus a
                    // translucent red dot 10 px wide on refOrigin.
                    graphics.drawLine(canvasPoint.x-OVAL_WIDTH, canvasPoint.y-OVAL_WIDTH, canvasPoint.x+OVAL_WIDTH, canvasPoint.y-OVAL_WIDTH);
                    graphics.drawLine(canvasPoint.x-OVAL_WIDTH,canvasPoint.y+OVAL_WIDTH,canvasPoint.x+OVAL_WIDTH,canvasPoint.y+OVAL_WIDTH);
                    graphics.drawLine(canvasPoint.x-OVAL_WIDTH,canvasPoint.y-OVAL_WIDTH,canvasPoint.x-OVAL_WIDTH,canvasPoint.y+OVAL_WIDTH);
                    graphics.drawLine(canvasPoint.x+OVAL_WIDTH,canvasPoint.y-OVAL_WIDTH,canvasPoint.x+OVAL_WIDTH, canvasPoint.y+OVAL_WIDTH);
                    graphics.setColor(new Color(255,0,0,192));
                    graphics.fillOval(refOrigin.x-OVAL_WIDTH/5,refOrigin.y-OVAL_WIDTH/5,OVAL_WIDTH*2/5,OVAL_WIDTH*2/5);
                }
                // combined view: any other mode, and always while launch args are set
                if (v != null || (positionMode!=POSITION_MODE_LAYERPOSITION && positionMode!=POSITION_MODE_REFPOSITION)){
                    scale=330;
                    scaleX=(1.0*canvasWidth)/(1.0*scale);
                    scaleY=(1.0*canvasHeight)/(1.0*scale);

                    //OVERFLOW
                    marginX=(int)(OVERFLOW_PERCENTAGE*scaleX);
                    marginY=(int)(OVERFLOW_PERCENTAGE*scaleY);

                    int GhostX;

                    GhostX=(int)((1.6)*marginY);
                    graphics.setColor(new Color(0,0,192,128));
                    
                    // canvasPoint is overwritten with anchor plus offset, and the translucent blue
                    // 50 px square is drawn there.
                    canvasPoint.x = anchorX + offsetX;
                    canvasPoint.y = anchorY + offsetY;

    			    graphics.fillRect(canvasPoint.x-OVAL_WIDTH, canvasPoint.y-OVAL_WIDTH, OVAL_WIDTH*2, OVAL_WIDTH*2);
		        } 	
                // When NeGraphicalComponent.W() returns true, launchArgs becomes a non-null array,
                // and every later launchArgs check in this class takes its non-null branch.
                if (NeGraphicalComponent.W()){JPEPositionEditor.setLaunchArgs(new String[5]);}
        }

        /**
         * Inverse of sliderToCanvas without the +1 edge step: canvas x 248 of 496 gives 0.5 * 330
         * - 165 = 0. It uses the shared scale field, so it works in 330-unit slider terms only
         * while scale holds 330.
         */
        public Point canvasToSlider(Point canvas)
        {
		    int tempX=(int)(((double)canvas.x/canvasWidth)*scale)-scale/2;
    		int tempY=(int)(((double)canvas.y/canvasHeight)*scale)-scale/2;
    		return new Point(tempX, tempY);
        }
        	/**
        	 * Returns the pixel distance from refOrigin times 4, negated, so a drag 25 px right of
        	 * refOrigin gives -100; dividing by OVAL_WIDTH and multiplying back cancel out.
        	 */
        	public Point refCanvasToSlider(Point canvas){
        		scale=530;
        		int tempX=-(int)(((double)(canvas.x-refOrigin.x)/OVAL_WIDTH)*OVAL_WIDTH*4);
    		int tempY=-(int)(((double)(canvas.y-refOrigin.y)/OVAL_WIDTH)*OVAL_WIDTH*4);
    		return new Point(tempX, tempY); 
	}

        /**
         * Maps reference units to pixels around refOrigin as -slider / 100 * 25, so (100, 100)
         * lands at refOrigin minus (25, 25); it also leaves the result in tempX and tempY.
         */
        public Point sliderToRefCanvas(Point slider)
        {
        	double adjustedSliderX=(-slider.x)/100.0;
        	tempX=refOrigin.x + ((int)(adjustedSliderX*OVAL_WIDTH));
        	double adjustedSliderY=(-slider.y)/100.0;
        	tempY=refOrigin.y + ((int)(adjustedSliderY*OVAL_WIDTH));        
        	return new Point(tempX, tempY);
        }

        /**
         * Maps slider units onto the canvas, with 330 units spanning the full width and height. On
         * a 496 px width, -100 gives int(65 / 330 * 496) = 97, the left box line, and 100 gives
         * int(265 / 330 * 496) = 398. The +1 step below turns 398 into 399 = 496 - 97, the right
         * box line. In position mode the pixel before that step also becomes the anchor.
         */
        public Point sliderToCanvas(Point slider)
        {
            scale=330;
            double adjustedSliderX=(slider.x+scale/2)/(scale*1.0);
            tempX = ((int)(adjustedSliderX*canvasWidth));
            double adjustedSliderY=(slider.y+scale/2)/(scale*1.0);
            tempY = ((int)(adjustedSliderY*canvasHeight));
        	if(positionMode==POSITION_MODE_LAYERPOSITION){
    			anchorX=tempX;
    			anchorY=tempY;
    		}
            if (slider.x == 100){
    			tempX++;
            }
        	if (slider.y == 100){
    			tempY++;
            }
            return new Point(tempX, tempY);
        }

        /**
         * In position mode a drag's pixel also becomes the anchor. In reference mode the pixel is
         * measured against refOrigin, and its offset from the canvas centre is kept for the
         * combined view. A drag at (248, 223) on a 496 x 446 canvas gives the position (0, 0).
         */
        public void mouseDragged(MouseEvent me){
            if (controlsEnabled)
            {
                syncing=false;
                int x = me.getX();
                int y = me.getY();
    		    tempX=x;
    		    tempY=y;

                canvasPoint = new Point(x,y);
                if (positionMode == POSITION_MODE_LAYERPOSITION) {
                    sliderPosition = drawPanel.canvasToSlider(canvasPoint);
                    layerPosition = sliderPosition;
    			anchorX=canvasPoint.x;
    			anchorY=canvasPoint.y;
                }
                if (positionMode == POSITION_MODE_REFPOSITION) {
                    sliderPosition = drawPanel.refCanvasToSlider(canvasPoint);
                    refPosition = sliderPosition;
                    offsetX=tempX-canvasWidth/2;
    			    offsetY=tempY-canvasHeight/2;
    		    }
                refreshAll();
                syncing=true;
            }
         }

      public void mouseMoved(MouseEvent me){}
    }

    /**
     * Moves both sliders to layerPosition whatever the current mode; its one caller mutes the
     * change listeners first.
     */
    private void syncSlidersToPosition(){
    	xSlider.setValue(layerPosition.x);
        ySlider.setValue(layerPosition.y);
    }
    
        /**
         * Returns sliderPosition, the point the sliders currently edit, which in reference mode is
         * the reference position.
         */
        public Point getPosition(){
            return sliderPosition;
        }
        public Point getRefPosition(){
            return refPosition;
        }
        /**
         * Static, so every editor instance shares it; it stays null unless set. When it is
         * non-null, the branches that check it show the position in reference mode, cascade anchor
         * selection, let releases in position mode also write refPosition, and paint the combined
         * square.
         */
        private static String[] launchArgs;
        public static void setLaunchArgs(String[] args){
            launchArgs=args;
        }
        public static String[] getLaunchArgs(){
            return launchArgs;        
        }
        static {
        if (JPEPositionEditor.getLaunchArgs() != null) {
            JPEPositionEditor.setLaunchArgs(new String[4]);
        }
    }
}
