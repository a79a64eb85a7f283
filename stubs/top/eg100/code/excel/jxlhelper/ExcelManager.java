package top.eg100.code.excel.jxlhelper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import top.eg100.code.excel.jxlhelper.annotations.ExcelContent;
import top.eg100.code.excel.jxlhelper.annotations.ExcelSheet;

/**
 * Stand-in for jxlhelper's ExcelManager (no registry serves it), writing through jxl: one sheet
 * named by the beans' @ExcelSheet, a title row from the @ExcelContent fields, then a row a bean.
 */
public class ExcelManager {

    /** Writes the list to the stream and closes it; false when the list is empty or writing fails. */
    public boolean toExcel(OutputStream outputStream, List<?> list) {
        try {
            if (list == null || list.isEmpty()) {
                return false;
            }
            Class<?> beanClass = list.get(0).getClass();
            ExcelSheet excelSheet = beanClass.getAnnotation(ExcelSheet.class);
            WritableWorkbook workbook = Workbook.createWorkbook(outputStream);
            WritableSheet sheet = workbook.createSheet(
                    excelSheet == null ? beanClass.getSimpleName() : excelSheet.sheetName(), 0);
            for (Field field : beanClass.getDeclaredFields()) {
                ExcelContent content = field.getAnnotation(ExcelContent.class);
                if (content == null) {
                    continue;
                }
                field.setAccessible(true);
                sheet.addCell(new Label(content.index(), 0, content.titleName()));
                for (int row = 0; row < list.size(); row++) {
                    Object value = field.get(list.get(row));
                    sheet.addCell(new Label(content.index(), row + 1, value == null ? "" : value.toString()));
                }
            }
            workbook.write();
            workbook.close();
            return true;
        } catch (IOException | WriteException | IllegalAccessException e) {
            return false;
        } finally {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
