/*
 * Writes string cells into a single-sheet Excel workbook using the JXL library. open must succeed
 * first: it creates the file and sheet at index 0, writeCell adds labels to that sheet, and close
 * writes the workbook and closes it.
 */
package com.sydevia.xuesong.util;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import java.io.FileOutputStream;
import java.io.IOException;

public class ExcelWriter {
    private WritableWorkbook workbook;
    private WritableSheet sheet;

    public WritableSheet open(String filePath, String sheetName) {
        FileOutputStream fos;
        try {
            // Any failure in creating the file or the workbook is printed, and open returns null.
            fos = new FileOutputStream(filePath);
            workbook = Workbook.createWorkbook(fos);
            sheet = workbook.createSheet(sheetName, 0);

            //设置列头的格式样式
            WritableFont headFont = new WritableFont(
                    WritableFont.ARIAL,
                    14,
                    WritableFont.BOLD,
                    false,
                    UnderlineStyle.NO_UNDERLINE,
                    Colour.BLACK);
            WritableCellFormat headCellFormat = new WritableCellFormat(headFont);
            headCellFormat.setAlignment(Alignment.CENTRE);
            headCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);

            return sheet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void close() throws WriteException, IOException {
        // Nothing reaches the file until write; before a successful open, workbook is unset and
        // this throws NullPointerException.
        workbook.write();
        workbook.close();
    }

    /**
     * Synchronized so that cells from several threads are added one at a time; does nothing before
     * open has set the sheet. Column and row are zero-based, so (0, 0) is cell A1.
     */
    public synchronized void writeCell(int column, int row, String contents)
            throws RowsExceededException, WriteException {
        if (sheet == null) return;

        Label label = new Label(column, row, contents);
        sheet.addCell(label);

    }
}
