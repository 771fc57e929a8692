package com.oblevia.toolbox.tag;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.oblevia.toolbox.collection.CollectionUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;

/**
 * A Tag Repository contains tags, aggregated in folders.
 *
 */
public class TagFolder extends TagContainer {

    /**
     * List of aggregated child folders.
     */
    private Collection<TagFolder> subFolders = Lists.newArrayList();

    /**
     * Map of fragment references: fragmentId based.
     */
    private Map<String,String> fragmentReferences = Maps.newHashMap();

    /**
     * Map of fragments, as they are published in current container : fragmentId based.
     */
    private transient Map<String,TagFolder> fragments = Maps.newHashMap();

    /**
     * Generates a random UUID as the id, so two folders created with the same name still get
     * distinct ids.
     */
    public TagFolder(String name) {
        this(name, UUID.randomUUID().toString());
    }

    public TagFolder(String name, String id) {
        super(name, id);
    }

    /**
     * Folders, both sub-folders and fragments, come before tags.
     */
    @Override
    public Iterable<? extends TagContainer> gatherChildren() {
        return Iterables.concat(gatherAllFolders(), getSubTags());
    }

    @Override
    public <T> T accept(final Visitor<T> visitor) {
        return visitor.visitFolder(this);
    }

    @Override
    public TagContainer add(TagContainer container) {
        return container.accept(new Visitor<TagContainer>() {
            @Override
            public TagContainer visitFolder(TagFolder folder) {
                return TagFolder.this.addFolder(folder);
            }

            @Override
            public TagContainer visitTag(Tag tag) {
                return TagFolder.this.addTag(tag);
            }
        });
    }

    @Override
    public boolean remove(TagContainer container) {
        return container.accept(new Visitor<Boolean>() {
            @Override
            public Boolean visitFolder(TagFolder folder) {
                return TagFolder.this.removeFolder(folder);
            }

            @Override
            public Boolean visitTag(Tag tag) {
                return TagFolder.this.removeTag(tag);
            }
        }).booleanValue();
    }

    /**
     * Consumes path from the front, so the caller must pass a mutable list it no longer needs. An
     * empty path means the tag belongs directly in this folder, and it is created with the factory
     * only when no match exists.
     */
    @Override
    protected Tag addTag(String type, String name, final List<String> path, TagFactory factory) {
        if (path.isEmpty()) {
            try {
                return Iterables.find(tags, TagUtils.matching(type, name));
            } catch (NoSuchElementException e) {
                final Tag tag = factory.create(type, name);
                add(tag);
                return tag;
            }
        } else {
            final String subFolderOrTagName;
            subFolderOrTagName = path.remove(0);

            // 1. Search amongst current tags the namesake which is of the expected type
            try {
                final Tag child = Iterables.find(tags, TagUtils.matching(type, subFolderOrTagName));
                return child.addTag(type, name, path, factory);
            } catch (NoSuchElementException ex) {
                // 2. Search amongst sub folders
                TagContainer subFolder;
                try {
                    // Also searches fragments, so a path can pass through a fragment without a
                    // duplicate folder being created.
                    subFolder = Iterables.find(gatherAllFolders(), TagUtils.named(subFolderOrTagName));
                } catch (NoSuchElementException e) {
                    // Sub folder not found, create a new one
                    final TagContainer sub = factory.create(subFolderOrTagName);
                    subFolder = add(sub);
                }
                return subFolder.addTag(type, name, path, factory);
            }
        }
    }

    /**
     * Append an existing sub-folder.
     *
     * @param folder the folder to be added
     * @return the added folder
     */
    public TagFolder addFolder(final TagFolder folder) {
        // Sets the parent first, so the full name of the added folder includes this one.
        folder.setParent(this);
        subFolders.add(folder);
        return folder;
    }

    public Iterable<TagFolder> getSubFolders() {
        return Lists.newArrayList(subFolders);
    }

    /**
     * Returns a copy with sub-folders first and fragments after. Callers can therefore add folders
     * while they iterate over it.
     */
    public Iterable<TagFolder> gatherAllFolders() {
        return Lists.newArrayList(Iterables.concat(subFolders, getFragments().values()));
    }

    /**
     * The reference (id to name) is what gets persisted, because the fragments map is transient.
     * The map is created lazily because the transient field can be null.
     */
    public void addFragment(TagFolder fragment) {
        fragment.setParent(this);
        if (fragments == null) {
            fragments = Maps.newHashMap();
        }
        // The loader rebuilds the fragment file name from this name and id.
        fragmentReferences.put(fragment.getId(), fragment.getName());
        fragments.put(fragment.getId(), fragment);
    }

    public Map<String, String> getFragmentReferences() {
        return Collections.unmodifiableMap(fragmentReferences);
    }

    /**
     * @return a map of fragments, fragmentId based.
     */
    public Map<String,TagFolder> getFragments() {
        if (fragments == null) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(fragments);
    }

    /**
     * The first element of path must be this folder's own name. The rest is matched against its
     * tags, and then its folders. For example, ["All tags","a","x"] on the repository looks for
     * "a/x". An empty path, or a head that names another folder, gives null.
     */
    final Tag findTag(final String type, final Iterable<String> path) {
        if (Iterables.isEmpty(path)) {
            return null;
        }
        final String tagName = CollectionUtils.head(path);
        if (tagName.equals(name)) {
            final Iterable<String> shortenedPath = CollectionUtils.tail(path);
            for (Tag tag : this.tags) {
                // Same rule as TagUtils.matching: a REQ tag also answers to an AIM lookup.
                if (tag.getType().equals(type) || ("REQ".equals(tag.getType()) && "AIM".equals(type))) {
                    final Tag inner = tag.findTag(type, shortenedPath);
                    if (inner == null) {
                        continue;
                    }
                    return inner;
                }
            }
            for (TagFolder subFolder : gatherAllFolders()) {
                final Tag tag = subFolder.findTag(type, shortenedPath);
                if (tag != null) {
                    return tag;
                }
            }
        }
        return null;
    }

    /**
     * Does current folder fragment the given one ?
     *
     * @param fragment folder to test fragmentation
     * @return <code>true</code> if fragment is referenced as a fragment in this folder
     */
    public boolean hasFragment(final TagFolder fragment) {
        return fragmentReferences.containsKey(fragment.getId());
    }

    /**
     * Turn a (volatile) sub-folder into a fragment held by current container.
     * Change sub-folder's volatility status.
     * @param folder the volatile folder to turn into a fragment
     */
    public void createFragment(final TagFolder folder) {
        folder.setVolatile(false);
        subFolders.remove(folder);
        addFragment(folder);
    }

    /**
     * Absorb fragment in current container. Fragment becomes sub-folder.
     * @param fragment fragment from current container to absorb
     */
    public void absorbFragment(final TagFolder fragment) {
        subFolders.add(fragment);
        fragments.remove(fragment.getId());
        fragmentReferences.remove(fragment.getId());
    }

    /**
     * @param folder the folder to be removed from current container or from current container's fragments.
     * @return <code>true</code> if the folder has been deleted. <code>false</code> otherwise.
     */
    public boolean removeFolder(TagFolder folder) {
        if (subFolders.remove(folder)) {
            return true;

        }
        final TagFolder removedFragment = fragments.remove(folder.getId());
        final String removedReference = fragmentReferences.remove(folder.getId());
        if (removedFragment != null && removedReference != null) {
            return true;
        }
        return false;
    }

    @Override
    protected Object readResolve() {
        // Missing from a file read by XStream: collections not written and the transient fragments
        if (subFolders == null) {
            subFolders = Lists.newArrayList();
        }
        if (fragmentReferences == null) {
            fragmentReferences = Maps.newHashMap();
        }
        if (fragments == null) {
            fragments = Maps.newHashMap();
        }
        // Gives the superclass a chance to restore its own fields, and returns whatever it
        // resolves to.
        return super.readResolve();
    }
}
