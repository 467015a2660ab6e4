package com.sydevia.xuesong.util;

import c.c.o;
import c.c.p;
import c.e.a.at;
import c.e.m;

import java.io.FileOutputStream;
import java.io.IOException;

public class ExcelWriter {
    private m workbook;
    private c.e.l sheet;

    /**
     * On any exception this logs and returns null. writeCell then does nothing while sheet is
     * still null.
     */
    public c.e.l open(String filePath, String sheetName) {
        FileOutputStream fos;
        try {
            // This creates or truncates the file before the workbook exists, even if later steps
            // fail.
            fos = new FileOutputStream(filePath);
            workbook = c.l.a(fos);
            sheet = workbook.h(sheetName, 0);

            //设置列头的格式样式
            c.e.j headFont = new c.e.j(
                    c.e.j.bUY,
                    14,
                    c.e.j.bVd,
                    false,
                    o.bTZ,
                    c.c.e_2.bQE);
            c.e.i headCellFormat = new c.e.i(headFont);
            headCellFormat.b(c.c.a_2.bPX);
            headCellFormat.b(p.bUg);

            return sheet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only valid after open succeeded, since workbook is otherwise null. It writes before closing.
     */
    public void close() throws c.e.a.o, IOException {
        workbook.write();
        workbook.close();
    }

    /**
     * Synchronized so that writes from several threads reach the sheet one at a time. The column
     * comes before the row.
     */
    public synchronized void writeCell(int column, int row, String contents)
            throws at {
        if (sheet == null) return;

        c.e.d_2 label = new c.e.d_2(column, row, contents);
        sheet.a(label);

    }
}
