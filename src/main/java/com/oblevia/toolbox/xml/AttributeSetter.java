/*
 * Consumer that sets one fixed attribute on each element it is given; XmlBuilder.attribute creates
 * it, and JDOM replaces an existing attribute of the same name.
 */
package com.oblevia.toolbox.xml;

import com.oblevia.toolbox.function.Consumer;

import org.jdom.Element;

final class AttributeSetter implements Consumer<Element>
{
    private String name;
    private String value;

    AttributeSetter(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    @Override
    public final void process(Element e)
    {
        e.setAttribute(this.name, this.value);
    }
}
