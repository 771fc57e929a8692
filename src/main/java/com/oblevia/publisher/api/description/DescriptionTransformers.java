/*
 * Finds or strips the code elements inside a description, working on its element form. Code
 * elements are matched by the tag name from CodeUtils at any depth.
 */
package com.oblevia.publisher.api.description;

import com.google.common.collect.Lists;
import com.oblevia.common.codeparser.CodeUtils;

import java.util.List;

import org.jdom.Content;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.filter.Filter;

public final class DescriptionTransformers {

  private static final Filter CODE_FILTER = new ElementFilter(CodeUtils.codeTag());

  private DescriptionTransformers() {}

  public static Description removeCodeElements(Description description) {
    Element node = Descriptions.descriptionAsElement(description);

    // Descendants are copied to a list before detaching, so the tree is not changed under the live
    // descendant iterator.
    List<Element> code = Lists.newArrayList(node.getDescendants(CODE_FILTER));
    for (Content locCode : code) {
      locCode.detach();
    }

    return Descriptions.fromElement(node);
  }

  public static Iterable<Element> extractCodeElements(Description description) {
    if (description.isStructured()) {
      StructuredDescription structuredDescription = (StructuredDescription) description;
      StructuredDescription defaultDescription = DescriptionUtils.findDefault(structuredDescription);
      // For a structured description, only the default sub-description's text is searched when
      // that default is simple; otherwise the whole description is used.
      if (defaultDescription instanceof SimpleDescription) {
        return Lists.newArrayList(Descriptions.descriptionAsElement(((SimpleDescription) defaultDescription).getText()).getDescendants(CODE_FILTER));
      }
    }
    return Lists.newArrayList(Descriptions.descriptionAsElement(description).getDescendants(CODE_FILTER));
  }

}
