/*
 * Tests TagRepositoryLoader.readRepositories on folders holding an XML repository with fragment
 * files, broken XML, legacy spreadsheets or nothing at all. It then tests the TagRepository it
 * returns: resolving tags by type and slash path, adding tags, listing all tags, and moving
 * folders in and out of fragments. Reading problems are not thrown but reported to a
 * DiagnosticListener, which here collects them so tests can count them and read their message
 * keys. Fragment files are found under the name getFragmentFileName builds from a fragment's name
 * and id.
 */
package com.oblevia.toolbox.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.oblevia.publisher.api.startup.UsualOptions;
import com.oblevia.toolbox.diagnostic.DiagnosticListener;
import com.oblevia.toolbox.message.MessageSource;
import com.oblevia.toolbox.message.MessageSupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TagRepositoryLoaderTest {

    /**
     * Root holds the Login tag, a Billing subfolder whose Invoice tag has a child tag Total, and a
     * reference to fragment frag1 named Shop.
     */
    private static final String REPOSITORY = "<repository id='root' name='All tags'>\n"
            + "  <tags><tag id='t1' name='Login' type='REQ'/></tags>\n"
            + "  <subFolders class='list'>\n"
            + "    <folder id='f1' name='Billing'>\n"
            + "      <tags><tag id='t2' name='Invoice' type='REQ'><tags><tag id='t3' name='Total' type='REQ'/></tags></tag></tags>\n"
            + "    </folder>\n"
            + "  </subFolders>\n"
            + "  <fragmentReferences><entry><string>frag1</string><string>Shop</string></entry></fragmentReferences>\n"
            + "</repository>\n";

    /**
     * The fragment frag1: folder Shop with a BA tag Cart carrying an owner property.
     */
    private static final String FRAGMENT = "<folder id='frag1' name='Shop'>\n"
            + "  <tags><tag id='t4' name='Cart' type='BA'>"
            + "<properties><entry><string>owner</string><string>Ann</string></entry></properties></tag></tags>\n"
            + "</folder>\n";

    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    /**
     * Collects the reports of one test; each test gets a fresh list.
     */
    private final List<MessageSource> reports = Lists.newArrayList();

    private final DiagnosticListener listener = new DiagnosticListener() {
        @Override
        public void report(MessageSource msg) {
            reports.add(msg);
        }
    };

    /**
     * newFolder refuses a name already used, so this helper runs at most once per test.
     */
    private File writeXmlRepository() throws IOException {
        final File dir = temp.newFolder("xml");
        FileUtils.writeStringToFile(new File(dir, TagRepositoryLoader.TAG_REPOSITORY_XML), REPOSITORY, StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(dir, TagRepositoryLoader.getFragmentFileName("Shop", "frag1")), FRAGMENT, StandardCharsets.UTF_8);
        return dir;
    }

    private TagRepository loadXmlRepository() throws IOException {
        return TagRepositoryLoader.readRepositories(writeXmlRepository(), listener);
    }

    @Test
    public void loadsRepositoryAndFragmentThenResolvesTags() throws IOException {
        final TagRepository repository = loadXmlRepository();

        // The path is folder Billing, tag Invoice, then its child tag Total.
        final Tag total = repository.resolve("REQ", "Billing/Invoice/Total");
        assertNotNull(total);
        // Parent links restored after reading
        assertEquals("Billing/Invoice/Total", TagUtils.getFullName(total));

        // A fragment's folder name, Shop, starts the path just as a subfolder's name does.
        final Tag cart = repository.resolve("BA", "Shop/Cart");
        assertNotNull(cart);
        assertEquals("Ann", cart.getProperties().get("owner"));
        assertEquals("Shop/Cart", TagUtils.getFullName(cart));

        // Type is part of the key; a REQ tag also answers for AIM
        assertNull(repository.resolve("BA", "Billing/Invoice"));
        assertSame(repository.resolve("REQ", "Login"), repository.resolve("AIM", "Login"));
        // Well-formed files give no report.
        assertTrue(reports.isEmpty());
    }

    @Test
    public void aMalformedFragmentIsReportedAndSkippedAndAMalformedRepositoryIsReported() throws IOException {
        final File dir = temp.newFolder("broken");
        // Billing refers to frag1, which is readable, while root refers to frag0, whose file is
        // cut off.
        FileUtils.writeStringToFile(new File(dir, TagRepositoryLoader.TAG_REPOSITORY_XML), "<repository id='root' name='All tags'>\n"
                + "  <subFolders class='list'><folder id='f1' name='Billing'>"
                + "<fragmentReferences><entry><string>frag1</string><string>Shop</string></entry></fragmentReferences></folder></subFolders>\n"
                + "  <fragmentReferences><entry><string>frag0</string><string>Broken</string></entry></fragmentReferences>\n"
                + "</repository>\n", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(dir, TagRepositoryLoader.getFragmentFileName("Broken", "frag0")), "<folder id='frag0'", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(dir, TagRepositoryLoader.getFragmentFileName("Shop", "frag1")), FRAGMENT, StandardCharsets.UTF_8);

        final TagRepository repository = TagRepositoryLoader.readRepositories(dir, listener);
        // The broken frag0 is reported and skipped, yet frag1 still loads under Billing.
        assertTrue(Iterables.getOnlyElement(repository.getSubFolders()).getFragments().containsKey("frag1"));
        assertEquals("UnreadableFile", Iterables.getOnlyElement(reports).getMessageBundle().getKey().getKey());

        // Now the repository file itself is cut off: reading returns an empty repository rather
        // than throwing.
        FileUtils.writeStringToFile(new File(dir, TagRepositoryLoader.TAG_REPOSITORY_XML), "<repository id='root'", StandardCharsets.UTF_8);
        assertTrue(Iterables.isEmpty(TagRepositoryLoader.readRepositories(dir, listener).gatherChildren()));
        // reports still holds the first report, so two means this read added one, and that one
        // names the file.
        assertEquals(2, reports.size());
        assertTrue(MessageSupport.format(reports.get(1)).contains(TagRepositoryLoader.TAG_REPOSITORY_XML));
    }

    @Test
    public void addsTagsToLoadedRepository() throws IOException {
        final TagRepository repository = loadXmlRepository();

        final Tag cart = repository.resolve("BA", "Shop/Cart");
        // Adding an existing path returns the tag already there.
        assertSame(cart, repository.addTag("BA", "Shop/Cart", TagFactory.PERSISTENT_FACTORY));

        final Tag item = repository.addTag("BA", "Shop/Cart/Item", TagFactory.PERSISTENT_FACTORY);
        assertSame(cart, item.getParent());
        assertSame(item, repository.resolve("BA", "Shop/Cart/Item"));

        // Nothing of Stock/Level exists for TA, yet the new tag's full name is the whole path, so
        // addTag creates the missing levels.
        final Tag created = repository.addTag("TA", "Stock/Level/Low", TagFactory.PERSISTENT_FACTORY);
        assertEquals("Stock/Level/Low", TagUtils.getFullName(created));
        assertSame(created, repository.resolve("TA", "Stock/Level/Low"));
    }

    @Test
    public void walksAllTagsIncludingFragments() throws IOException {
        final List<String> names = Lists.newArrayList();
        for (Tag tag : TagUtils.gatherAllTags(loadXmlRepository())) {
            names.add(TagUtils.tagTransferContent(tag));
        }
        // Login, Invoice, Total and Cart, the last from the fragment, each formatted as @TYPE:
        // path.
        assertEquals(4, names.size());
        assertTrue(names.containsAll(Lists.newArrayList("@REQ: Login", "@REQ: Billing/Invoice", "@REQ: Billing/Invoice/Total", "@BA: Shop/Cart")));
    }

    @Test
    public void editsFoldersAndFragmentsOfLoadedRepository() throws IOException {
        final TagRepository repository = loadXmlRepository();
        final TagFolder shop = repository.getFragments().get("frag1");
        final TagFolder billing = Iterables.getOnlyElement(repository.getSubFolders());

        // Absorbing makes the fragment an ordinary subfolder and drops both its fragment entry and
        // its reference.
        repository.absorbFragment(shop);
        assertTrue(repository.getFragments().isEmpty());
        assertTrue(repository.getFragmentReferences().isEmpty());
        assertTrue(Iterables.contains(repository.getSubFolders(), shop));

        repository.createFragment(billing);
        assertTrue(repository.hasFragment(billing));
        // Billing is turned into a fragment, then removed; its tags stop resolving while Shop's
        // tags, now in a subfolder, still resolve.
        assertTrue(repository.removeFolder(billing));
        assertFalse(repository.hasFragment(billing));
        assertNull(repository.resolve("REQ", "Billing/Invoice"));
        assertNotNull(repository.resolve("BA", "Shop/Cart"));
    }

    @Test
    public void tagsOptionLoadsRepository() throws Exception {
        final File dir = writeXmlRepository();
        final Option tags = UsualOptions.tags();
        final Options options = new Options();
        options.addOption(tags);
        // The option object is what getTagRepository reads after the parse.
        new PosixParser().parse(options, new String[] {"-t", dir.getPath()});

        assertNotNull(UsualOptions.getTagRepository(tags).resolve("BA", "Shop/Cart"));
    }

    @Test
    public void importsLegacySpreadsheets() throws Exception {
        final File dir = temp.newFolder("legacy");
        final WritableWorkbook workbook = Workbook.createWorkbook(new File(dir, "tagRepository.xls"));
        final WritableSheet sheet = workbook.createSheet("tags", 0);
        // The first row names the columns, and each later row gives type, path and property cells.
        // The last row has no type and is expected to give the UnreadableRow report.
        final String[][] rows = {
            {"type", "path", "owner", "status"},
            {"REQ", "Billing/Invoice", "Ann", ""},
            {"REQ", "Billing/Invoice/Total", "Bob", "draft"},
            {"", "No/Type"},
        };
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < rows[row].length; column++) {
                sheet.addCell(new Label(column, row, rows[row][column]));
            }
        }
        // The workbook must be written and closed before the loader reads the file.
        workbook.write();
        workbook.close();
        // A second file that is not a spreadsheet is expected to give the UnreadableFile report.
        FileUtils.writeStringToFile(new File(dir, "aimRepository2.xls"), "not a spreadsheet", StandardCharsets.UTF_8);

        final TagRepository repository = TagRepositoryLoader.readRepositories(dir, listener);

        final Tag invoice = repository.resolve("REQ", "Billing/Invoice");
        assertEquals("Ann", invoice.getProperties().get("owner"));
        // The empty status cell adds no property at all.
        assertFalse(invoice.getProperties().containsKey("status"));
        final Tag total = repository.resolve("REQ", "Billing/Invoice/Total");
        // The path alone makes Invoice the parent of Total.
        assertSame(invoice, total.getParent());
        assertEquals("draft", total.getProperties().get("status"));

        // Two reports in any order, each with a non-empty formatted message.
        assertEquals(2, reports.size());
        final List<String> keys = Lists.newArrayList();
        for (MessageSource report : reports) {
            keys.add(report.getMessageBundle().getKey().getKey());
            assertFalse(MessageSupport.format(report).isEmpty());
        }
        assertTrue(keys.containsAll(Lists.newArrayList("UnreadableRow", "UnreadableFile")));
    }

    @Test
    public void folderWithoutRepositoryFilesGivesEmptyRepository() throws IOException {
        // A folder with no repository file gives an empty repository and no report.
        final TagRepository repository = TagRepositoryLoader.readRepositories(temp.newFolder("empty"), listener);

        assertTrue(Iterables.isEmpty(repository.gatherChildren()));
        assertTrue(reports.isEmpty());
    }
}
