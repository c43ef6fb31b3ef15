package de.telrivan.bean.printmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests the page layout of the print manager on a chart of 1000 x 500, red left of x = 700 and
 * blue right of it, printed on pages of 600 x 400 that overlap by 20, without header and footer.
 */
public class NePrintManagerTest {

    private NePrintManager printManager;

    @Before
    public void setUp() {
        JPanel chart = new JPanel() {
            protected void paintComponent(Graphics g) {
                g.setColor(Color.red);
                g.fillRect(0, 0, 700, 500);
                g.setColor(Color.blue);
                g.fillRect(700, 0, 300, 500);
            }
        };
        chart.setSize(1000, 500);
        printManager = new NePrintManager(chart);
        Paper paper = new Paper();
        paper.setSize(600, 400);
        paper.setImageableArea(0, 0, 600, 400);
        printManager.getPageFormat(0).setPaper(paper);
        printManager.setOrientation(PageFormat.PORTRAIT);
        printManager.setHeaderPosition(0);
        printManager.setFooterPosition(0);
        printManager.setPageOverlap(20);
    }

    private void assertRectangle(double x, double y, double width, double height, Rectangle2D r) {
        assertEquals(x, r.getX(), 1e-6);
        assertEquals(y, r.getY(), 1e-6);
        assertEquals(width, r.getWidth(), 1e-6);
        assertEquals(height, r.getHeight(), 1e-6);
    }

    @Test
    public void pagesAtAScaleOverlap() {
        // 1000 across: 600 + 580 -> 2 pages; 500 down: 400 + 380 -> 2 pages
        assertEquals(4, printManager.getNumberOfPages());
        assertEquals(2, printManager.getNumberOfPageColumns());
        assertRectangle(580, 380, 600, 400, printManager.getPageRectangle(3));

        // 2000 x 1000 printed: 4 x 3 pages, each showing half as much of the chart
        assertEquals(200.0, printManager.setScaleFactor(200), 1e-6);
        assertEquals(12, printManager.getNumberOfPages());
        assertRectangle(290, 190, 300, 200, printManager.getPageRectangle(5));

        // no more than 25 pages across: (25 * 600 - 24 * 20) / 1000 = 14.52
        assertEquals(1452.0, printManager.setScaleFactor(5000), 1e-6);
        assertEquals(25, printManager.getMaxNoOfPageRowsCols(printManager.getMaxScalingFactor()).width);
    }

    @Test
    public void chartIsFittedToThePages() {
        // 3 pages across: (3 * 600 - 2 * 20) / 1000 = 1.76; 880 down needs 3 pages
        printManager.setNumberOfPageColumns(3);
        assertEquals(176.0, printManager.getScaleFactor(), 1e-6);
        assertEquals(3, printManager.getNumberOfPageRows());

        // stretched, the 3 pages down are filled too: (3 * 400 - 2 * 20) / 500 = 2.32
        printManager.setStretchedPaging(true);
        assertEquals(9, printManager.getNumberOfPages());
        assertRectangle(2 * 580 / 1.76, 2 * 380 / 2.32, 600 / 1.76, 400 / 2.32, printManager.getPageRectangle(8));

        printManager.setStretchedPaging(false);
        printManager.fitToPage();
        assertEquals(1, printManager.getNumberOfPages());
        assertEquals(60.0, printManager.getScaleFactor(), 1e-6);

        // centered at 50 %: the chart, 500 wide, starts 50 into the page of 600
        printManager.setFitToPageMode(false);
        printManager.setScaleFactor(50);
        printManager.setAlignment(1);
        assertRectangle(-100, 0, 1200, 800, printManager.getPageRectangle(0));
    }

    private BufferedImage printPage(int pageIndex) {
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.setColor(Color.white);
        g2.fillRect(0, 0, 600, 400);
        assertEquals(NePrintManager.PAGE_EXISTS, printManager.print(g2, printManager.getPageFormat(pageIndex), pageIndex));
        g2.dispose();
        return image;
    }

    @Test
    public void printedPageHasTheChartsPixels() {
        // the second page shows the chart from x = 580 on
        BufferedImage page = printPage(1);
        assertEquals(Color.red.getRGB(), page.getRGB(10, 2));
        assertEquals(Color.blue.getRGB(), page.getRGB(200, 2));
        assertEquals(Color.white.getRGB(), page.getRGB(500, 2));
        assertEquals(NePrintManager.NO_SUCH_PAGE, printManager.print(page.createGraphics(), printManager.getPageFormat(4), 4));

        // a header line moves the chart down
        printManager.setPrintDatePosition(0);
        printManager.setPageNumbersPosition(0);
        printManager.setHeaderPosition(2);
        page = printPage(1);
        assertEquals(Color.white.getRGB(), page.getRGB(10, 2));
        assertEquals(Color.red.getRGB(), page.getRGB(10, 40));
    }

    @Test
    public void printerJobPrintsEveryPage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
            DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(factories[0].getPrintService(out));
        job.setPageable(printManager);
        job.print();
        String postScript = out.toString("ISO-8859-1");
        assertTrue(postScript.startsWith("%!PS"));
        assertEquals(4, postScript.split("%%Page: ").length - 1);
    }
}
