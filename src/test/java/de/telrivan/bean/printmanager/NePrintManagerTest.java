/*
 * Drives the print manager over a painted panel and checks several results: page counts, the scale
 * it derives from a page count or from fit to page, where the chart lands on a rendered page, the
 * repeated strip with its listener passes, and a real printer job writing PostScript. setUp runs
 * before each test, so every test starts from the paper, header and overlap set there. printPage
 * renders one page into an image, and the tests probe its pixels.
 */
package de.telrivan.bean.printmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests the page layout of the print manager on a chart of 1000 x 500, green left of x = 100, red
 * up to x = 700 and blue right of it, printed on pages of 600 x 400 that overlap by 20, without
 * header and footer.
 */
public class NePrintManagerTest {

    private NePrintManager printManager;

    @Before
    public void setUp() {
        // Three vertical bands of known colour let each printed pixel show which part of the chart
        // it comes from.
        JPanel chart = new JPanel() {
            protected void paintComponent(Graphics g) {
                g.setColor(Color.green);
                g.fillRect(0, 0, 100, 500);
                g.setColor(Color.red);
                g.fillRect(100, 0, 600, 500);
                g.setColor(Color.blue);
                g.fillRect(700, 0, 300, 500);
            }
        };
        chart.setSize(1000, 500);
        printManager = new NePrintManager(chart);
        Paper paper = new Paper();
        paper.setSize(600, 400);
        // The imageable area covers the whole paper, so no margin shifts the chart.
        paper.setImageableArea(0, 0, 600, 400);
        printManager.getPageFormat(0).setPaper(paper);
        printManager.setOrientation(PageFormat.PORTRAIT);
        printManager.setHeaderPosition(0);
        printManager.setFooterPosition(0);
        printManager.setPageOverlap(20);
    }

    @Test
    public void pagesAtAScaleOverlap() {
        // 1000 across: 600 + 580 -> 2 pages; 500 down: 400 + 380 -> 2 pages
        assertEquals(4, printManager.getNumberOfPages());
        // At 100 % the 4 pages form 2 columns and 2 rows.
        assertEquals(2, printManager.getNumberOfPageColumns());

        // 2000 x 1000 printed: 4 x 3 pages
        assertEquals(200.0, printManager.setScaleFactor(200), 1e-6);
        // 2000 across needs 4 columns, since 600 + 2 * 580 = 1760 falls short. 1000 down needs 3
        // rows, since 400 + 380 = 780 falls short. 4 * 3 gives 12 pages.
        assertEquals(12, printManager.getNumberOfPages());

        // no more than 25 pages across: (25 * 600 - 24 * 20) / 1000 = 14.52
        assertEquals(1452.0, printManager.setScaleFactor(5000), 1e-6);
        // At the cap 14.52 the chart is 14520 wide, and 25 * 600 - 24 * 20 = 14520 exactly, which
        // is 25 columns.
        assertEquals(25, printManager.getMaxNoOfPageRowsCols(printManager.getMaxScalingFactor()).width);
    }

    @Test
    public void chartIsFittedToThePages() {
        // 3 pages across: (3 * 600 - 2 * 20) / 1000 = 1.76; 880 down needs 3 pages
        printManager.setNumberOfPageColumns(3);
        // At 1.76 the chart is 1760 wide and fills the 3 columns exactly. Down, 400 + 380 = 780 is
        // short of 880, so a third row follows.
        assertEquals(176.0, printManager.getScaleFactor(), 1e-6);
        assertEquals(3, printManager.getNumberOfPageRows());

        // stretched, the 3 pages down are filled too: (3 * 400 - 2 * 20) / 500 = 2.32
        printManager.setStretchedPaging(true);
        // Stretched gives 3 columns by 3 rows, which is 9 pages.
        assertEquals(9, printManager.getNumberOfPages());

        printManager.setStretchedPaging(false);
        printManager.fitToPage();
        assertEquals(1, printManager.getNumberOfPages());
        // 1000 across onto 600 allows 0.6 and 500 down onto 400 allows 0.8, so the smaller 0.6
        // fits both on one page.
        assertEquals(60.0, printManager.getScaleFactor(), 1e-6);

        // centered at 50 %: the chart, 500 wide, starts 50 into the page of 600
        printManager.setFitToPageMode(false);
        printManager.setScaleFactor(50);
        printManager.setAlignment(1);
        BufferedImage page = printPage(0);
        // Page x 45 lies in the white margin, and 55 lies in the green band, which starts at page
        // x 50.
        assertEquals(Color.white.getRGB(), page.getRGB(45, 2));
        assertEquals(Color.green.getRGB(), page.getRGB(55, 2));
    }

    /**
     * The image is painted white first, so anything the manager leaves unprinted reads as white.
     */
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
        // Page 1 starts at chart x 580, which is 600 minus the 20 overlap. Page x 10 is chart 590,
        // red. 200 is chart 780, blue. 500 would be chart 1080, past the chart's end.
        assertEquals(Color.red.getRGB(), page.getRGB(10, 2));
        assertEquals(Color.blue.getRGB(), page.getRGB(200, 2));
        assertEquals(Color.white.getRGB(), page.getRGB(500, 2));
        // Index 4 lies past the last of the 4 pages, which are numbered 0 to 3.
        assertEquals(NePrintManager.NO_SUCH_PAGE, printManager.print(page.createGraphics(), printManager.getPageFormat(4), 4));

        // a header line moves the chart down
        printManager.setPrintDatePosition(0);
        printManager.setPageNumbersPosition(0);
        printManager.setHeaderPosition(2);
        page = printPage(1);
        // The header fills the top rows: at y 2 the page is still white, and by y 40 the chart
        // shows.
        assertEquals(Color.white.getRGB(), page.getRGB(10, 2));
        assertEquals(Color.red.getRGB(), page.getRGB(10, 40));
    }

    @Test
    public void theOwnerLaysTheChartOutWhileItIsPrintedAndThePageColumnsRepeatItsStrip() {
        List<Object> passes = new ArrayList<>();
        // Records each new value, and on true sets a repeated width of 100 on the manager.
        printManager.addPropertyChangeListener(e -> {
            passes.add(e.getNewValue());
            if (Boolean.TRUE.equals(e.getNewValue()))
                printManager.setRepeatedWidth(100);
        });
        // 2000 printed, the pages after the first repeat 200 of it: 600 + 4 * 380 -> 5 pages across
        printManager.setScaleFactor(200);
        // Four columns would cover only 600 + 3 * 380 = 1740, short of 2000.
        assertEquals(5, printManager.getNumberOfPageColumns());

        // at 100 % the second page starts with the strip, then goes on at x = 580
        printManager.setScaleFactor(100);
        // Clearing the list leaves only the passes caused by printing page 1.
        passes.clear();
        BufferedImage page = printPage(1);
        // Printing fires true before the page and false after it. The true pass is when the
        // listener sets the strip.
        assertEquals(Arrays.asList(true, false), passes);
        // The strip fills page x 0 to 100 with chart 0 to 100, so 90 is green. From page x 100 the
        // chart resumes at 580: 190 is chart 670, red, and 230 is chart 710, blue.
        assertEquals(Color.green.getRGB(), page.getRGB(90, 2));
        assertEquals(Color.red.getRGB(), page.getRGB(190, 2));
        assertEquals(Color.blue.getRGB(), page.getRGB(230, 2));
    }

    @Test
    public void printerJobPrintsEveryPage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Looks up the stream services that render pageable jobs as PostScript. The first one is
        // made to write into the byte buffer.
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
            DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(factories[0].getPrintService(out));
        job.setPageable(printManager);
        job.print();
        // Latin-1 maps each byte to one char, so the text matches the output byte for byte.
        String postScript = out.toString("ISO-8859-1");
        assertTrue(postScript.startsWith("%!PS"));
        // Splitting on the page marker yields one piece more than there are markers, so the result
        // of 4 means 4 printed pages.
        assertEquals(4, postScript.split("%%Page: ").length - 1);
    }
}
