/*
 * Static helpers turn the attributes and child elements of a JDOM Element into the identifiers,
 * maps, descriptions, paths, stereotypes and tags that the XML decoder passes to the entity
 * builders. Each getter reads only the element it is given and keeps no state, so the decoder can
 * call them in any order. Several attribute readers pass a missing attribute on as null.
 * getIdentifier instead fails when uuid is absent, and the path and stereotype readers apply that
 * rule to every nested part and stereotype.
 */
package com.oblevia.publisher.api.entitiescodecs;

import com.google.common.collect.Lists;
import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.description.Descriptions;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.IdentityUtils;
import com.oblevia.publisher.api.entities.Parameter;
import com.oblevia.publisher.api.entities.Stereotype;
import com.oblevia.publisher.api.entities.Tag;
import com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.jdom2.Element;

final class Common {
    private Common() {
    }

    static String getName(final Element element) {
        return element.getAttributeValue("name");
    }

    /**
     * The uuid attribute is mandatory: a missing one raises IllegalArgumentException before
     * Identifier.id is reached. Every caller that needs an element's own id, including path parts
     * and stereotypes, relies on this check.
     */
    static Identifier getIdentifier(final Element element) {
        String idString = element.getAttributeValue("uuid");
        if (idString == null) {
            throw new IllegalArgumentException("uuid is missing");
        }
        return Identifier.id(idString);
    }

    /**
     * Reads identity entries, in document order, from the part children of an optional path child.
     * With no path child the result is an empty list, and a part without uuid aborts the whole
     * read.
     */
    static Iterable<Identity> getPath(final Element element) {
        Collection<Identity> pathItems = Lists.newArrayList();
        Element pathElement = getChildElement(element, "path");
        if (pathElement != null) {
            for (Element partElement : pathElement.getChildren("part")) {
                Identifier id = getIdentifier(partElement);
                String name = partElement.getAttributeValue("name");
                pathItems.add(IdentityUtils.newIdentity(id, name));
            }
        }
        return pathItems;
    }

    static Iterable<Stereotype> getStereotypes(final Element element) {
        Collection<Stereotype> stereotypes = Lists.newArrayList();
        for (Element stereotypeElement : element.getChildren("stereotype")) {
            Identifier id = getIdentifier(stereotypeElement);
            String name = stereotypeElement.getAttributeValue("name");
            // Each stereotype carries its own property children, read with the same map rules as
            // getProperties.
            Stereotype stereotype = EntitiesBuilders.stereotype(id, name, getProperties(stereotypeElement));
            stereotypes.add(stereotype);
        }
        return stereotypes;
    }

    /**
     * Unlike getIdentifier, this reader and the three below do no presence check, so an absent
     * attribute reaches Identifier.id as null.
     */
    static Identifier getTypeId(final Element element) {
        return Identifier.id(element.getAttributeValue("type-id"));
    }

    static Identifier getOwnerId(final Element element) {
        return Identifier.id(element.getAttributeValue("owner-id"));
    }

    static Identifier getInstanceId(final Element element) {
        return Identifier.id(element.getAttributeValue("instance-id"));
    }

    static Identifier getOperationId(final Element element) {
        return Identifier.id(element.getAttributeValue("operation-id"));
    }

    static Map<String, String> getProperties(final Element element) {
        return getData(element, "property", "name", "value");
    }

    static Map<String, String> getMetrics(final Element element) {
        return getData(element, "metric", "name", "value");
    }

    /**
     * Collects name/value attribute pairs from the given child tag into a TreeMap, so keys come
     * back sorted rather than in document order. A pair missing either attribute is skipped, and a
     * repeated name keeps the last value: property a=1 then a=2 yields {a=2}. The caller gets an
     * unmodifiable view.
     */
    private static Map<String, String> getData(final Element element, final String tagName,
                                               final String nameAttr,
                                               final String valueAttr) {
        Map<String, String> map = new TreeMap<String, String>();
        for (Element propertyElement : element.getChildren(tagName)) {
            String name = propertyElement.getAttributeValue(nameAttr);
            String value = propertyElement.getAttributeValue(valueAttr);
            if (name != null && value != null) {
                map.put(name, value);
            }
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * The attribute is upper-cased with Locale.US so the enum lookup does not depend on the
     * default locale; for example "in" becomes "IN". A missing attribute fails at toUpperCase, and
     * an unknown name fails in valueOf.
     */
    static Parameter.Direction getDirection(final Element element) {
        return Parameter.Direction.valueOf(element.getAttributeValue("direction").toUpperCase(Locale.US));
    }

    private static Element getChildElement(Element element, String name) {
        return element.getChild(name);
    }

    static Iterable<Element> getChildren(Element element, String name) {
        return element.getChildren(name);
    }

    /**
     * A missing description child is treated as empty text, so Descriptions.fromString always
     * receives a non-null string.
     */
    static Description getDescription(final Element element) {
        Element descriptionElement = getChildElement(element, "description");
        String descriptionText = descriptionElement == null ? "" : descriptionElement.getText();
        return Descriptions.fromString(descriptionText);
    }

    /**
     * Each tag child becomes one tag, in document order. Its type, name and context attributes are
     * passed on even when absent.
     */
    static Iterable<Tag> getTags(final Element element) {
        Collection<Tag> tags = Lists.newArrayList();
        for (Element tag : element.getChildren("tag")) {
            tags.add(EntitiesBuilders.tag(
                    tag.getAttributeValue("type"),
                    tag.getAttributeValue("name"),
                    tag.getAttributeValue("context")
            ));
        }
        return tags;
    }
}
