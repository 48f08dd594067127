/*
 * Drives PdfPrinter with a fake adapter that calls back immediately, so each print has finished
 * before print returns and the file can be read straight away. Pages records the attributes, the
 * page ranges and the descriptor it was given. It writes one text marker per page, and with zero
 * pages it reports a failed write.
 */
package app.print;

import static org.junit.Assert.*;

import android.os.*;
import android.print.*;

import app.db.StoragePaths;
import java.io.*;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class PdfPrinterTest {
    private final PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();

    /** Lays out the given pages and writes one "/Type /Page" object per page; no pages fail. */
    private static class Pages extends PrintDocumentAdapter {
        final int count;
        PrintAttributes laidOut;
        PageRange[] asked;
        ParcelFileDescriptor written;

        Pages(int count) {
            this.count = count;
        }

        @Override
        public void onLayout(PrintAttributes old, PrintAttributes attrs, CancellationSignal c, LayoutResultCallback cb, Bundle b) {
            laidOut = attrs;
            cb.onLayoutFinished(new PrintDocumentInfo.Builder("bill").setPageCount(count).build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor out, CancellationSignal c, WriteResultCallback cb) {
            asked = pages;
            written = out;
            // Zero pages exercises the failure callback. PdfPrinter must still close the
            // descriptor, and the truncated file stays empty.
            if (count == 0) {
                cb.onWriteFailed("no pages");
                return;
            }
            try {
                // The stream is not closed here, so the check in print() that the descriptor is
                // invalid can only pass if PdfPrinter closed it.
                FileOutputStream s = new FileOutputStream(out.getFileDescriptor());
                s.write("%PDF-1.4\n".getBytes());
                for (int i = 0; i < count; i++) s.write("<< /Type /Page >>\n".getBytes());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            cb.onWriteFinished(pages);
        }
    }

    private String print(Pages pages) throws IOException {
        new PdfPrinter(a4).print(pages, new File(StoragePaths.billsDir), "240305001_Ravi.pdf");
        assertFalse(pages.written.getFileDescriptor().valid());
        return new String(Files.readAllBytes(new File(StoragePaths.billsDir, "240305001_Ravi.pdf").toPath()));
    }

    @Test
    public void printsAllPagesIntoTheBillsFolder() throws IOException {
        // delete removes the bills folder only if it is empty. The print must succeed either way,
        // because PdfPrinter creates the folder with mkdirs.
        new File(StoragePaths.billsDir).delete();
        Pages pages = new Pages(2);
        assertEquals("%PDF-1.4\n<< /Type /Page >>\n<< /Type /Page >>\n", print(pages));
        assertSame(a4, pages.laidOut);
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, pages.asked);
    }

    @Test
    public void reprintReplacesTheOldFileAndAFailedWriteIsClosed() throws IOException {
        print(new Pages(2));
        // A one-page print over the two-page file leaves a single page marker, and the failed
        // zero-page write leaves the file empty. Both results come from truncating on open.
        assertEquals("%PDF-1.4\n<< /Type /Page >>\n", print(new Pages(1)));
        assertEquals("", print(new Pages(0)));
    }

    @Before
    public void setUp() {
        TestApp.fresh();
    }
}
