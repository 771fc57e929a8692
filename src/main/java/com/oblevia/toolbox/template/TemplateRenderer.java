package com.oblevia.toolbox.template;

import com.google.common.collect.Lists;
import com.oblevia.toolbox.text.DelimiterScanner;
import com.oblevia.toolbox.text.Lookup;
import com.oblevia.toolbox.text.Substitutor;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Renders a template whose placeholders name property sources
 *
 *
 * $key$ renders the value of the source registered under key, $key.property$ one of its
 * properties (split at the first dot) and $key.ignore$ nothing; an unknown key or property is
 * left as written. A backslash makes the next character literal.
 */
public final class TemplateRenderer
{
    private static final String DELIMITER = "$";

    private static final String IGNORE = "ignore";

    private final String template;

    /**
     * A LinkedHashMap keeps registration order for getUnusedKeys; registering a key again replaces
     * its source but keeps its place.
     */
    private final Map<String, PropertySource> sources = new LinkedHashMap<String, PropertySource>();

    /**
     * Accumulates across render calls and is never cleared.
     */
    private final Set<String> usedKeys = new LinkedHashSet<String>();

    public TemplateRenderer(String template)
    {
        this.template = template;
    }

    public final void addPropertySources(Map<String, PropertySource> sources)
    {
        this.sources.putAll(sources);
    }

    /**
     * Keys are marked used only when their placeholder is rendered.
     */
    public final String render()
    {
        Substitutor substitutor = new Substitutor(new DelimiterScanner(DELIMITER, DELIMITER, '\\'));
        return substitutor.substitute(this.template, new Lookup()
        {
            @Override
            public String lookup(String field)
            {
                return renderPlaceholder(field);
            }
        });
    }

    /**
     * @return the registered keys that no rendered placeholder referenced, in registration order
     */
    public final List<String> getUnusedKeys()
    {
        List<String> unused = Lists.newArrayList(this.sources.keySet());
        unused.removeAll(this.usedKeys);
        return unused;
    }

    private String renderPlaceholder(String field)
    {
        // Split at the first dot only: "a.b.c" gives key "a" and property "b.c".
        int dot = field.indexOf('.');
        String key = (dot < 0) ? field : field.substring(0, dot);
        PropertySource source = this.sources.get(key);
        if (null == source)
            return DELIMITER + field + DELIMITER;
        if (dot < 0)
        {
            this.usedKeys.add(key);
            return source.getValue();
        }
        String property = field.substring(dot + 1);
        // Checked before isProperty, so a source cannot supply a property named ignore.
        if (IGNORE.equals(property))
        {
            this.usedKeys.add(key);
            return "";
        }
        // An unsupported property stays as written, e.g. $a.x$, and does not mark the key used.
        if (!source.isProperty(property))
            return DELIMITER + field + DELIMITER;
        this.usedKeys.add(key);
        return source.getProperty(property);
    }
}
