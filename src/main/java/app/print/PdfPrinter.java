/*
 * Renders a PrintDocumentAdapter into a PDF file without the system print dialog. print asks the
 * adapter for a layout using the stored attributes. Only inside the layout callback does it open
 * the target file and request every page. The descriptor is closed in both write callbacks,
 * whether the write finished or failed. print can return before anything is written unless the
 * adapter calls back synchronously.
 */
package app.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.IOException;

/**
 * Lays a print adapter's document out with the given attributes and writes all its pages into a
 * PDF file.
 */
public class PdfPrinter {
    private final PrintAttributes printAttributes;

    public PdfPrinter(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    public void print(final PrintDocumentAdapter printAdapter, final File dir, final String fileName) {
        // The old attributes, the cancellation signal and the extras are all passed as null.
        printAdapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                dir.mkdirs();
                try {
                    // TRUNCATE empties an older file of the same name, so a shorter reprint leaves
                    // no trailing bytes from a longer earlier one.
                    final ParcelFileDescriptor output = ParcelFileDescriptor.open(new File(dir, fileName),
                            ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
                    printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                            new PrintDocumentAdapter.WriteResultCallback() {
                                @Override
                                public void onWriteFinished(PageRange[] pages) {
                                    close(output);
                                }

                                @Override
                                public void onWriteFailed(CharSequence error) {
                                    close(output);
                                }
                            });
                } catch (IOException e) {
                    // If the file cannot be opened, onWrite is never called and the failure is
                    // only logged.
                    e.printStackTrace();
                }
            }
        }, null);
    }

    private void close(ParcelFileDescriptor output) {
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
