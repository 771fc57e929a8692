/*
 * Turns the code snippets embedded in a call's operation description into parsed calls whose
 * arguments have template references filled in. Code elements are rendered to plain text, joined
 * one per line and parsed. Each parsed argument value is then rendered as a template against a
 * model keyed by 'self' and by each parameter name, so placeholders can read properties such as
 * 'parameter' or 'description'.
 */
package com.oblevia.publisher.api.description;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.oblevia.common.codeparser.CodeParserUtils;
import com.oblevia.common.codeparser.ParsedCall;
import com.oblevia.publisher.api.entities.Argument;
import com.oblevia.publisher.api.entities.Call;
import com.oblevia.publisher.api.entities.Parameter;
import com.oblevia.toolbox.template.PropertySource;
import com.oblevia.toolbox.template.TemplateRenderer;

import java.util.Collection;
import java.util.Map;

import net.htmlparser.jericho.Renderer;
import net.htmlparser.jericho.Source;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class CodeExtractor {

  private CodeExtractor() {
    // helper class
  }

  public static Collection<ParsedCall> extractCode(Call call) {
    Iterable<Element> codeElements = DescriptionTransformers.extractCodeElements(call.getOperation().getDescription());
    String code = getCode(codeElements);
    Iterable<ParsedCall> calls = CodeParserUtils.parseCalls(code);

    Map<String, PropertySource> arguments = createArgumentsModel(call);

    // Copied into a list because Iterables.transform is lazy; the copy runs the interpolation
    // once, here.
    return Lists.newArrayList(Iterables.transform(calls, interpolateArguments(arguments)));
  }

  private static Function<ParsedCall,ParsedCall> interpolateArguments(final Map<String,PropertySource> arguments) {
    return new Function<ParsedCall,ParsedCall>() {
      public ParsedCall apply(ParsedCall call) {
        // A linked map keeps the argument order of the parsed call.
        Map<String, String> interpolatedArgs = Maps.newLinkedHashMap();
        for (Map.Entry<String, String> argument : call.arguments.entrySet()) {
          interpolatedArgs.put(argument.getKey(), interpolateArgument(argument.getValue(), arguments));
        }
        return ParsedCall.create(call.subject, interpolatedArgs);
      }
    };
  }

  private static Map<String, PropertySource> createArgumentsModel(Call call) {
    Map<String, PropertySource> model = Maps.newHashMap();
    // The self entry is optional and has a placeholder parameter description; its value is the
    // call's self name and description.
    model.put("self", ArgumentModelFactory.createArgumentModel("self",
                Descriptions.fromString("<self parameter: probably self.value.description wanted>"),
                call.getSelf().getName(),
                call.getSelf().getDescription(),
                true));
    
    for (Argument argument : call.getArguments()) {
      Parameter parameter = argument.getParameter();
      // A later argument with the same parameter name replaces the earlier entry in the model.
      model.put(parameter.getName(), ArgumentModelFactory.createArgumentModel(parameter.getName(),
          parameter.getDescription(),
          argument.getValue().getName(), argument.getValue().getDescription(), false));
    }
    return model;
  }

  private static String interpolateArgument(String value, Map<String,PropertySource> arguments) {
    // A fresh renderer is made for each value, and every value sees the same argument models.
    TemplateRenderer renderer = new TemplateRenderer(value);
    renderer.addPropertySources(arguments);
    return renderer.render();
  }

  private static String getCode(Iterable<Element> elements) {
    Iterable<String> textCodes = Iterables.transform(elements, renderCode());
    // Snippets are separated by a newline, so rendered texts 'a()' and 'b()' give 'a()' and 'b()'
    // on two lines.
    return Joiner.on("\n").join(Lists.newArrayList(textCodes));
  }

  private static Function<Element,String> renderCode() {
    return new Function<Element,String>() {

      public String apply(Element element) {
        // Raw format keeps the element's whitespace as written. Only the inner content is
        // serialized, without the code tag itself, and Jericho then renders that markup to text,
        // turning non-breaking spaces into ordinary spaces.
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat());
        Source source = new Source(outputter.outputString(element.getContent()));
        Renderer renderer = source.getRenderer();
        renderer.setConvertNonBreakingSpaces(true);
        return renderer.toString();
      }
    };
  }

}
