/*
 * Builds the per-argument models that a template renderer queries by property name. Each model
 * answers fixed keys for the parameter's name and description, then lets a CustomValuator override
 * any other key. It then resolves 'description' and 'description.<keyword>' against the value's
 * description, falling back to the default sub-description when a keyword does not match.
 * isProperty mirrors getProperty so a renderer can tell whether a key is known before asking for
 * it.
 */
package com.oblevia.publisher.api.description;

import com.oblevia.toolbox.template.PropertySource;

import org.jdom.Text;
import org.jdom.output.XMLOutputter;

final class ArgumentModelFactory {

  private ArgumentModelFactory() {
  }

  /**
   * Uses DefaultCustomValuator, which reports no custom values, so only the built-in keys apply.
   */
  static ArgumentModel createArgumentModel(String parameter, Description parameterDescription, String value, Description valueDescription, boolean optional) {
    return new ArgumentModel(parameter, parameterDescription, value, valueDescription, new DefaultCustomValuator(), optional);
  }

  static ArgumentModel createArgumentModelWithValuator(String parameter, Description parameterDescription, String value, Description valueDescription,
      CustomValuator customValuator,
      boolean optional) {
    return new ArgumentModel(parameter, parameterDescription, value, valueDescription, customValuator, optional);
  }

  public static class ArgumentModel implements PropertySource {

    private final String parameterName;
    private final Description parameterDescription;
    private final String value;
    private final Description valueDescription;
    private final boolean optional;
    private final CustomValuator customValuator;

    public ArgumentModel(String parameter, Description parameterDescription, String value, Description valueDescription, CustomValuator customValuator,
        boolean optional) {
      this.parameterName = parameter;
      this.parameterDescription = parameterDescription;
      this.value = value;
      this.valueDescription = valueDescription;
      this.customValuator = customValuator;
      this.optional = optional;
    }

    @Override
    public String getValue() {
      return value;
    }

    public boolean isOptional() {
      return optional;
    }

    /**
     * Order matters: the two parameter keys are answered before the valuator is asked, so a
     * valuator can never override them, while description keys can be overridden. Unknown keys
     * yield an empty string, not null.
     */
    public String getProperty(String name) {
      if ("parameter".equals(name)) {
        return parameterName;
      }

      if ("parameter.description".equals(name)) {
        return parameterDescription.getData();
      }

      if (customValuator.hasCustomValue(parameterName, name)) {
        return customValuator.getCustomValue(parameterName, name);
      }

      if ("description".equals(name)) {
        if (valueDescription instanceof StructuredDescription) {
          // Structured text is XML-escaped through a JDOM Text node, so 'a < b' becomes 'a &lt;
          // b'; plain descriptions are returned as stored.
          return encodeValue(DescriptionUtils.findDefault((StructuredDescription) valueDescription).getData());
        }
        return valueDescription.getData();
      }

      if (name.startsWith("description.")) {
        // For 'description.login' the keyword is 'login'.
        String keyword = name.substring("description.".length());
        if (valueDescription instanceof StructuredDescription) {
          StructuredDescription subDescription = getFromKeyword(keyword, (StructuredDescription) valueDescription);
          if (subDescription != null) {
            return encodeValue(((SimpleDescription) subDescription).getText());
          }
        }
        // If not found, describe with default value
        return getProperty("description");
      }

      return "";
    }

    /**
     * 'ignore' is reported as a property even though getProperty has no case for it and answers it
     * with an empty string.
     */
    public boolean isProperty(String name) {
      if ("ignore".equals(name)) {
        return true;
      }
      if ("parameter".equals(name)) {
        return true;
      }
      if ("parameter.description".equals(name)) {
        return true;
      }
      if ("description".equals(name)) {
        if (valueDescription instanceof StructuredDescription) {
          StructuredDescription defaultSubDescription = DescriptionUtils.findDefault((StructuredDescription) valueDescription);
          // A structured value description without a default sub-description reports no
          // 'description' property.
          if (defaultSubDescription == null) {
            return false;
          } else {
            return true;
          }
        }
        return true;
      }
      if (name.startsWith("description.")) {
        String keyword = name.substring("description.".length());
        if (valueDescription instanceof StructuredDescription) {
          StructuredDescription subDescription = getFromKeyword(keyword, (StructuredDescription) valueDescription);
          if (subDescription != null) {
            return true;
          }
        }
        // If not found, describe with default value
        return isProperty("description");
      }
      return false;
    }

    /**
     * Depth-first search: sub-descriptions are checked before the node itself, so the deepest
     * match in iteration order wins; null means no node carries the keyword.
     */
    private static StructuredDescription getFromKeyword(String keyword, StructuredDescription description) {
      for (StructuredDescription sub : description.getSubDescriptions()) {
        StructuredDescription result = getFromKeyword(keyword, sub);
        if (result != null) {
          return result;
        }
      }
      if (description.getKeywords().contains(keyword)) {
        return description;
      } else {
        return null;
      }
    }

    private static String encodeValue(String value) {
      return new XMLOutputter().outputString(new Text(value));
    }
  }

}
