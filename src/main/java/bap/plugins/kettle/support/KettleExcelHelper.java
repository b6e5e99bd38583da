/*
 * Excel helpers for Kettle extraction: open a workbook from a path, list its sheet names, and read
 * a sheet's header row as strings. getWorkbook checks the path and its xls/xlsx suffix before
 * letting POI parse the file; getTitle goes through readTitle(Workbook, String) and then
 * readTitle(Sheet), which takes the first row that physically exists as the header. main is a
 * command-line demo of these calls.
 */
package bap.plugins.kettle.support;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * @description: Kettle 抽取excel文件数据工具类
 */
public class KettleExcelHelper {

    // Excel 2003 后缀
    private static final String OFFICE_EXCEL_XLS = "xls";
    // Excel 2007 后缀
    private static final String OFFICE_EXCEL_XLSX = "xlsx";

    /**
     * The suffix test is case-sensitive: "data.xls" passes but "DATA.XLS" is rejected. A blank
     * path or missing suffix throws IllegalArgumentException before any file is opened.
     */
    public static Workbook getWorkbook(String filepath) throws EncryptedDocumentException, InvalidFormatException, IOException {

        InputStream is = null;
        Workbook wb = null;
        if (StringUtils.isBlank(filepath)) {
            throw new IllegalArgumentException("文件路径不能为空");
        }
        String suffix = getSuffix(filepath);
        if (StringUtils.isBlank(suffix)) {
            throw new IllegalArgumentException("文件后缀不能为空");
        } else if (!(OFFICE_EXCEL_XLS.equals(suffix) || OFFICE_EXCEL_XLSX.equals(suffix))) {
            throw new IllegalArgumentException("该文件非Excel文件");
        }
        try {
            is = new FileInputStream(filepath);
            // The stream is only needed while the workbook is created; the finally block closes it
            // whether or not create throws.
            wb = WorkbookFactory.create(is);
        } finally {
            if(is!=null){
                is.close();
            }
        }
        return wb;
    }

    private static String getSuffix(String filepath){
        if (StringUtils.isBlank(filepath)) {
            return "";
        }
        // Uses the last dot, so "a.b.xlsx" gives "xlsx"; a trailing dot gives "" and is rejected
        // as blank by the caller.
        int index = filepath.lastIndexOf(".");
        if (index == -1) {
            return "";
        }
        return filepath.substring(index + 1, filepath.length());
    }

    public  static String[] getSheets(Workbook workbook){
        // Names come out in the order the workbook's sheet iterator yields them.
        Iterator<Sheet> sheetIterator = workbook.sheetIterator();
        List<String> arr = new ArrayList<String>();
        while (sheetIterator.hasNext()){
            Sheet next = sheetIterator.next();
            arr.add(next.getSheetName());
        }
        String[] strings = new String[arr.size()];
        arr.toArray(strings);
        return strings;
    }

    /**
     * A null workbook gives null. The sheet is passed on with no null check, so sheetName must
     * exist in the workbook.
     */
    public static Row readTitle(Workbook workbook,String sheetName) throws IOException {
        Row returnRow = null;
        if(workbook != null){
            Sheet sheet = workbook.getSheet(sheetName);
            returnRow = readTitle(sheet);
        }
        return returnRow;
    }

    public  static String[] getTitle(Workbook workbook,String sheetName) throws IOException {
        Row row = readTitle(workbook,sheetName);
        // The array is sized by physical cells and the row iterator visits only those cells, so
        // the two counts agree; getStringCellValue needs text cells, as POI throws on numeric
        // ones.
        int size = row.getPhysicalNumberOfCells();
        List<String> arr = new ArrayList<String>();
        String[] strings = new String[size];
        for (Cell cell:row) {
            arr.add(cell.getStringCellValue());
        }
        arr.toArray(strings);
        return strings;
    }

    /**
     * 读取标题行
     */
    public static Row readTitle(Sheet sheet) throws IOException {
        Row returnRow = null;
        // getLastRowNum is a 0-based index, hence the inclusive loop; missing rows come back null
        // and are skipped, so a header on row 3 is still found. If no row is present, null is
        // returned.
        int totalRow = sheet.getLastRowNum();
        for (int i = 0; i <= totalRow; i++) {
            Row row = sheet.getRow(i);
            if (row != null) {
                returnRow = row;
                break;
            }
        }
        return returnRow;
    }

    public static void main(String[] args) throws EncryptedDocumentException, InvalidFormatException, IOException {
        // Reads the file named by the first argument (else a fixed local file) and prints its sheet names and the headers of Sheet1.
        Workbook workbook = getWorkbook(args.length > 0 ? args[0] : "C:\\Users\\Administrator\\Desktop\\test.xls");
        String[] sheets = KettleExcelHelper.getSheets(workbook);
        System.out.println("sheetName:"+Arrays.toString(sheets));
        // "Sheet1" has to exist in the file, since getTitle uses the row without checking it for
        // null.
        String[] title = KettleExcelHelper.getTitle(workbook, "Sheet1");
        System.out.println("title:"+Arrays.toString(title));

    }


}
