package org.pentaho.di.trans.steps.excelinput;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.pentaho.di.core.annotations.Step;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.step.StepMetaInterface;

/** Stand-in for Kettle's ExcelInputMeta, written for this project: reads each file's named sheets as text with POI. */
@Step(id = "ExcelInput")
public class ExcelInputMeta implements StepMetaInterface {

    private ExcelInputField[] field;
    private String[] fileName;
    private String[] sheetName;
    private int[] startRow;
    private int[] startColumn;
    private boolean startsWithHeader;
    private boolean ignoreEmptyRows;

    public void setField(ExcelInputField[] field) {
        this.field = field;
    }

    public void setFileName(String[] fileName) {
        this.fileName = fileName;
    }

    public void setSheetName(String[] sheetName) {
        this.sheetName = sheetName;
    }

    public void setStartRow(int[] startRow) {
        this.startRow = startRow;
    }

    public void setStartColumn(int[] startColumn) {
        this.startColumn = startColumn;
    }

    public void setStartsWithHeader(boolean startsWithHeader) {
        this.startsWithHeader = startsWithHeader;
    }

    public void setIgnoreEmptyRows(boolean ignoreEmptyRows) {
        this.ignoreEmptyRows = ignoreEmptyRows;
    }

    // The stand-in reads every cell as text; these settings change nothing.
    public void setSpreadSheetType(SpreadSheetType spreadSheetType) {
    }

    public void setFileRequired(String[] fileRequired) {
    }

    public void setIncludeSubFolders(String[] includeSubFolders) {
    }

    /**
     * This setting is ignored here. Kettle adds the files it read to the result file list.
     */
    public void setAddResultFile(boolean addResultFile) {
    }

    /**
     * This setting is ignored here. In Kettle, stopping on empty ends reading a sheet at its first
     * empty row, but this stub goes on to the sheet's last row.
     */
    public void setStopOnEmpty(boolean stopOnEmpty) {
    }

    public void setAcceptingFilenames(boolean acceptingFilenames) {
    }

    public void setStrictTypes(boolean strictTypes) {
    }

    /**
     * This setting is ignored here. Any exception fails the whole step, whereas Kettle can skip
     * bad rows when errors are ignored.
     */
    public void setErrorIgnored(boolean errorIgnored) {
    }

    public void setErrorLineSkipped(boolean errorLineSkipped) {
    }

    public void setBadLineFilesExtension(String badLineFilesExtension) {
    }

    public void setErrorFilesExtension(String errorFilesExtension) {
    }

    public void setLineNumberFilesExtension(String lineNumberFilesExtension) {
    }

    @Override
    public List<LinkedHashMap<String, Object>> processRows(Trans trans, List<LinkedHashMap<String, Object>> rows) throws Exception {
        List<LinkedHashMap<String, Object>> result = new ArrayList<>();
        DataFormatter formatter = new DataFormatter();
        for (String file : fileName) {
            try (InputStream in = new FileInputStream(file); Workbook workbook = WorkbookFactory.create(in)) {
                for (int s = 0; s < sheetName.length; s++) {
                    Sheet sheet = workbook.getSheet(sheetName[s]);
                    if (sheet == null) {
                        throw new KettleException("No sheet " + sheetName[s] + " in " + file);
                    }
                    int column = startColumn[s];
                    int first = startRow[s] + (startsWithHeader ? 1 : 0);
                    for (int r = first; r <= sheet.getLastRowNum(); r++) {
                        Row row = sheet.getRow(r);
                        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
                        for (int i = 0; i < field.length; i++) {
                            Cell cell = row == null ? null : row.getCell(column + i);
                            String text = cell == null ? "" : formatter.formatCellValue(cell);
                            values.put(field[i].getName(), text.isEmpty() ? null : text);
                        }
                        if (!ignoreEmptyRows || values.values().stream().anyMatch(Objects::nonNull)) {
                            result.add(values);
                        }
                    }
                }
            }
        }
        return result;
    }
}
