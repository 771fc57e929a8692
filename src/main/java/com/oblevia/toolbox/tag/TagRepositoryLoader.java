/*
 * Builds a project's tag repository from tagRepository.xml: the file runs through an XSLT
 * migration, is parsed with JDOM and unmarshalled by XStream, then each referenced fragment is
 * read from its own XML file and attached to its folder. If that XML file cannot be opened, the
 * repository is filled from the legacy spreadsheets instead. Read failures are reported to the
 * diagnostic listener and give an empty or partial repository, not an exception.
 */
package com.oblevia.toolbox.tag;

import com.google.common.collect.Lists;
import com.google.common.io.Closeables;
import com.google.common.io.PatternFilenameFilter;
import com.oblevia.toolbox.message.MessageSupport;
import com.oblevia.toolbox.diagnostic.DiagnosticListener;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.JDomReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.IOUtils;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class TagRepositoryLoader {

    public static final String TAG_REPOSITORY_XML = "tagRepository.xml";
    static final String TAG_REPOSITORY_XLS = "tagRepository.xls";

    private static final String AIM_REPOSITORY_XLS_REGEXP = "aimRepository.*\\.xls";

    private TagRepositoryLoader() {
    }

    /**
     * The outer catch only sees the XML file failing to open, since readFragments handles its own
     * missing files; the legacy import then reads tagRepository.xls if present, then every
     * aimRepository*.xls.
     */
    public static TagRepository readRepositories(File projectDir, DiagnosticListener diagnosticListener) {
        try {
            final File xmlRepo = new File(projectDir, TAG_REPOSITORY_XML);
            final TagRepository repo;
            try {
                repo = read(new FileInputStream(xmlRepo));
            } catch (TransformerException e) {
                    LegacyTagLoader.report(diagnosticListener, xmlRepo, "UnreadableFile", xmlRepo.getPath(), e.getMessage());
                    return new TagRepository();
            }
            if (repo != null) {
                readFragments(projectDir, repo, diagnosticListener);
                return repo;
            }
            // Null from read means unparsable or unreadable content; after reporting, control
            // leaves the try and the empty repository at the end is returned.
            LegacyTagLoader.report(diagnosticListener, xmlRepo, "UnreadableFile", xmlRepo.getPath(), "no tags read");
        } catch (FileNotFoundException ex) {
            // No XML repository: import the legacy spreadsheets
            final TagRepository repository = new TagRepository();
            final File repoFile = new File(projectDir, TAG_REPOSITORY_XLS);
            if (repoFile.exists()) {
                importLegacyTags(repository, repoFile, diagnosticListener);
            }
            for (File f : gatherAimRepositories(projectDir)) {
                importLegacyTags(repository, f, diagnosticListener);
            }
            return repository;
        }
        return new TagRepository();
    }

    /**
     * Rebuilds each legacy tag's slash path and resolves or creates it, so entries with the same
     * type and path share one tag and all their properties land on it.
     */
    public static void importLegacyTags(final TagRepository repository, File repoFile, DiagnosticListener diagnosticListener) {
        for (Tag tag : LegacyTagLoader.loadTags(repoFile, diagnosticListener)) {
            final String fullName = TagUtils.getFullName(tag);
            final Tag container = repository.addTag(tag.getType(), fullName, TagFactory.PERSISTENT_FACTORY);
            container.addProperties(tag.getProperties());
        }
    }

    @SuppressWarnings({"unchecked"})
    public static <T> T read(final InputStream stream) throws TransformerException {
        try {
            final SAXBuilder builder = new SAXBuilder();
            final Document doc = builder.build(applyMigrations(stream));
            final XStream xStream = createXStream();
            return (T) xStream.unmarshal(new JDomReader(doc));

        } catch (JDOMException e) {
            // Unparsable content: nothing read
        } catch (IOException e) {
            // Unreadable content: nothing read
        } finally {
            Closeables.closeQuietly(stream);
        }
        return null;
    }

    public static InputStream applyMigrations(InputStream inputStream) throws TransformerException {
        // The stylesheet comes from the classpath beside this class and is closed here; the input
        // stream is left open for the caller.
        InputStream migrationStylesheet = TagRepositoryLoader.class.getResourceAsStream("tag_description_migration.xsl");
        try {
            return MessageSupport.transform(inputStream, migrationStylesheet);
        } finally {
            IOUtils.closeQuietly(migrationStylesheet);
        }
    }

    public static XStream createXStream() {
        final XStream xStream = new XStream();
        // Default security limits unmarshalling to allowed types; the wildcard admits this package
        // and its subpackages, and the aliases and attribute settings fix the element and
        // attribute names the files use.
        XStream.setupDefaultSecurity(xStream);
        xStream.allowTypesByWildcard(new String[] {TagContainer.class.getPackage().getName() + ".**"});
        xStream.alias("repository", TagRepository.class);
        xStream.alias("tag", Tag.class);
        xStream.alias("folder", TagFolder.class);
        xStream.useAttributeFor(TagContainer.class, "id");
        xStream.useAttributeFor(TagContainer.class, "name");
        xStream.useAttributeFor(Tag.class, "type");
        return xStream;
    }

    public static Iterable<File> gatherAimRepositories(File projectDirectory) {
        final File[] files = projectDirectory.listFiles(new PatternFilenameFilter(AIM_REPOSITORY_XLS_REGEXP));
        // listFiles gives null for a missing directory or an I/O error; the filter must match the
        // whole name, and the unspecified order becomes the import order.
        if (files == null) {
            // Missing or unreadable directory
            return Lists.newArrayList();
        }
        return Lists.newArrayList(files);
    }

    private static void readFragments(File basedir, TagFolder folder, DiagnosticListener diagnosticListener) {
        // Load folder fragments
        for (Map.Entry<String, String> fragmentEntry : folder.getFragmentReferences().entrySet()) {
            // A missing fragment file is skipped silently; a migration error is reported and the
            // next reference is tried.
            try {
                // References map fragment id to folder name: folder Specs with id 42 reads
                // Specs_42.xml from the base directory, so nested fragments' files sit beside the
                // top-level one.
                final File fragmentFile = new File(basedir, getFragmentFileName(fragmentEntry.getValue(), fragmentEntry.getKey()));
                final TagFolder fragment;
                try {
                    fragment = read(new FileInputStream(fragmentFile));
                } catch (TransformerException e) {
                    LegacyTagLoader.report(diagnosticListener, fragmentFile, "UnreadableFile", fragmentFile.getPath(), e.getMessage());
                    continue;
                }
                if (fragment != null) {
                    folder.addFragment(fragment);
                }
            } catch (FileNotFoundException e) {
                // Noop
            }
        }
        // Recursing into sub-folders, then into fragments just attached, loads fragments
        // referenced by fragments at any depth.
        for (TagFolder subFolder : folder.getSubFolders()) {
            readFragments(basedir, subFolder, diagnosticListener);
        }
        for (TagFolder subFolder : folder.getFragments().values()) {
            readFragments(basedir, subFolder, diagnosticListener);
        }
    }

    public static String getFragmentFileName(String folderName, String fragmentId) {
        return folderName + '_' + fragmentId + ".xml";
    }
}
