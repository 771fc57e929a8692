package com.oblevia.toolbox.tag;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.oblevia.toolbox.diagnostic.DiagnosticListener;
import com.oblevia.toolbox.diagnostic.DiagnosticReport;
import com.oblevia.toolbox.message.MessageFactory;
import com.oblevia.toolbox.message.MessageSupport;
import com.oblevia.toolbox.source.FileSource;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.commons.lang.StringUtils;

/**
 * Reads the tags of a legacy spreadsheet (tagRepository.xls, aimRepository*.xls).
 * <p>
 * Layout: the first sheet; a header row; then one tag per row, with its type in the first column,
 * its path ("a/b/c") in the second, and one property per further column, named by its header.
 */
final class LegacyTagLoader {

    private static final int TYPE_COLUMN = 0;
    private static final int PATH_COLUMN = 1;
    private static final int FIRST_PROPERTY_COLUMN = 2;

    private LegacyTagLoader() {
    }

    /**
     * @param xls the spreadsheet to read
     * @param diagnosticListener receives the unreadable file or rows
     * @return the tags read, each with its parents, type and properties
     */
    static Iterable<Tag> loadTags(File xls, DiagnosticListener diagnosticListener) {
        final List<Tag> result = Lists.newArrayList();
        final Workbook workbook;
        try {
            // Fails with BiffException on contents jxl cannot read as a workbook.
            workbook = Workbook.getWorkbook(xls);
        } catch (BiffException e) {
            // An unreadable file is reported, not thrown, and yields no tags.
            report(diagnosticListener, xls, "UnreadableFile", xls.getPath(), e.getMessage());
            return result;
        } catch (IOException e) {
            report(diagnosticListener, xls, "UnreadableFile", xls.getPath(), e.getMessage());
            return result;
        }
        try {
            // Only the first sheet is read; any other sheet is ignored.
            final Sheet sheet = workbook.getSheet(0);
            // An empty sheet gives no tags and no diagnostic.
            if (sheet.getRows() == 0) {
                return result;
            }
            final Cell[] header = sheet.getRow(0);
            // Row 0 is the header.
            for (int row = 1; row < sheet.getRows(); row++) {
                final Cell[] cells = sheet.getRow(row);
                final String type = contents(cells, TYPE_COLUMN);
                final List<String> path = Lists.newArrayList(TagUtils.toPath(contents(cells, PATH_COLUMN)));
                // The row is skipped and reported with its 1-based number as the spreadsheet shows
                // it, e.g. index 4 as "5".
                if (type.isEmpty() || path.isEmpty()) {
                    report(diagnosticListener, xls, "UnreadableRow", xls.getPath(), String.valueOf(row + 1));
                    continue;
                }
                // Parents are plain folders: only the full path matters
                TagFolder parent = null;
                // Each row builds its own new folders, which are not shared across rows and not
                // merged. setParent only links upwards, so no folder lists the tag; e.g. "a/b/c"
                // gives folders a and b and a tag c whose parent is b.
                for (String folderName : path.subList(0, path.size() - 1)) {
                    final TagFolder folder = new TagFolder(folderName);
                    folder.setParent(parent);
                    parent = folder;
                }
                final Tag tag = new Tag(type, path.get(path.size() - 1));
                tag.setParent(parent);
                final Map<String, String> properties = Maps.newLinkedHashMap();
                // Only columns with a header give properties; empty keys and values are skipped,
                // and a repeated header keeps the value of its last column.
                for (int column = FIRST_PROPERTY_COLUMN; column < header.length; column++) {
                    final String key = contents(header, column);
                    final String value = contents(cells, column);
                    if (!key.isEmpty() && !value.isEmpty()) {
                        properties.put(key, value);
                    }
                }
                tag.addProperties(properties);
                result.add(tag);
            }
        } finally {
            // Closed even when a row throws.
            workbook.close();
        }
        return result;
    }

    private static String contents(Cell[] cells, int column) {
        // Rows may be shorter than the header, and their missing columns read as empty.
        if (column >= cells.length) {
            return "";
        }
        // A null content becomes "" and surrounding white space is trimmed.
        return StringUtils.trimToEmpty(cells[column].getContents());
    }

    static void report(DiagnosticListener diagnosticListener, File file, String key, String... args) {
        // Messages are keyed under this class; the arguments are the path and, for a row, its
        // 1-based number.
        final MessageFactory messages = MessageFactory.forClass(LegacyTagLoader.class);
        diagnosticListener.report(DiagnosticReport.createDiagnostic(new FileSource(file),
                messages.create(MessageSupport.key(key), (Object[]) args)));
    }
}
