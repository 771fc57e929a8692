package com.oblevia.toolbox.template;

/**
 * Supplies the values a template renders for one key
 *
 *
 * $key$ renders the value, $key.property$ renders a property of it
 */
public interface PropertySource
{
    /**
     * @return the text rendered for $key$
     */
    public String getValue();

    /**
     * @param name property name, the text after the first dot
     *
     * @return the text rendered for $key.name$
     */
    public String getProperty(String name);

    /**
     * @param name property name, the text after the first dot
     *
     * @return whether $key.name$ is rendered with getProperty
     */
    public boolean isProperty(String name);
}
