/*
 * Checks KettleExcelHelper on small workbooks built by write, in both .xlsx and .xls form. The
 * sheet names come back in creation order, the title is read from a row that is not the first, and
 * bad paths are refused with IllegalArgumentException before any file is opened. main is checked
 * by the text it prints for a path given as its first argument.
 */
package bap.plugins.kettle.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KettleExcelHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Sheet1 的标题在第三行，另有一个空的 Other 表 */
    private String write(Workbook wb, String name) throws Exception {
        // Only row index 2 is created, so rows 0 and 1 do not exist and getTitle has to find the
        // title past them.
        Row row = wb.createSheet("Sheet1").createRow(2);
        row.createCell(0).setCellValue("ID");
        row.createCell(1).setCellValue("NAME");
        wb.createSheet("Other");
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            wb.write(out);
        }
        return file.getPath();
    }

    @Test
    public void readsSheetsAndTitleOfXlsxAndXls() throws Exception {
        // The same checks run on an XSSFWorkbook file and an HSSFWorkbook file, so getWorkbook
        // must open both formats.
        for (String path : new String[] {write(new XSSFWorkbook(), "a.xlsx"), write(new HSSFWorkbook(), "a.xls")}) {
            Workbook wb = KettleExcelHelper.getWorkbook(path);
            assertArrayEquals(new String[] {"Sheet1", "Other"}, KettleExcelHelper.getSheets(wb));
            assertArrayEquals(new String[] {"ID", "NAME"}, KettleExcelHelper.getTitle(wb, "Sheet1"));
            assertTrue(wb.getAllPictures().isEmpty());
        }
    }

    @Test
    public void refusesBadPathsBeforeOpening() throws Exception {
        // None of these files exists, so the expected IllegalArgumentException can only come from
        // the path check. A blank path, a wrong suffix, an upper-case .XLSX and a missing suffix
        // are all refused.
        for (String path : new String[] {" ", "a.txt", "a.XLSX", "noSuffix"}) {
            try {
                KettleExcelHelper.getWorkbook(path);
                fail(path);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void mainPrintsSheetsAndTitleOfTheNamedFile() throws Exception {
        String path = write(new XSSFWorkbook(), "main.xlsx");
        String out = Support.stdout(() -> KettleExcelHelper.main(new String[] {path}));
        assertTrue(out, out.contains("sheetName:[Sheet1, Other]") && out.contains("title:[ID, NAME]"));
    }
}
